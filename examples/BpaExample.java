/*
 * Drives the in-memory database API end to end: open the BPA entry, load a file set, dump every
 * table's schema and rows, run a zone query, save, and close. Every call names the same entry, so
 * the open must come first and the close last.
 */
import com.TalraVia.memdb.JMemDBApi;
import com.TalraVia.memdb.MDBDefine;

// Reads <args[0]>.dat, prints its tables and the buses of zone A1, writes <args[1]>.dat.
public class BpaExample
{
	public static void main(String[] args)
	{
		String strDBName = MDBDefine.g_strBpaDBEntry;
		JMemDBApi.initMemDB(strDBName, MDBDefine.MDBFormatText, MDBDefine.MDBFieldNone);
		// The loader returns -1 instead of a count when the input is missing.
		System.out.println("read " + JMemDBApi.bpaFiles2MemDB(strDBName, "", args[0], 0) + " cards from " + args[0] + ".dat");
		for (int nTableIndex = 0; nTableIndex < JMemDBApi.getTableNum(strDBName); nTableIndex++)
		{
			System.out.println(JMemDBApi.getTableName(strDBName, nTableIndex) + " " + JMemDBApi.getTableDesp(strDBName, nTableIndex) + ": " + String.join(" | ", JMemDBApi.getFieldNameArray(strDBName, nTableIndex)));
			for (int nRecordIdx = 0; nRecordIdx < JMemDBApi.getTableRecordNum(strDBName, nTableIndex); nRecordIdx++)
			{
				System.out.println("  " + String.join(" | ", JMemDBApi.getRecordRowValueArray(strDBName, nTableIndex, nRecordIdx)));
			}
		}
		// Table 0 holds the buses; the result lists their record indices and is empty when no zone
		// matches.
		System.out.println("buses of zone A1: " + java.util.Arrays.toString(JMemDBApi.getBpaZoneFilteredIndexArray(strDBName, 0, new String[]{"A1"})));
		System.out.println("wrote " + JMemDBApi.bpaMemDB2Files(strDBName, "", args[1]) + " cards to " + args[1] + ".dat");
		JMemDBApi.exitMemDB(strDBName);
	}
}

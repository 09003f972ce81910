/*
 * Checks the BPA card reader and writer against the sample set under examples/case. Each test
 * opens the entry and loads six cards before it runs. The tests then inspect record counts and
 * values, round-trip the data through target/case, and filter records by zone.
 */
package com.TalraVia.memdb;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class BpaFileTest
{
	static final String DB = MDBDefine.g_strBpaDBEntry;

	@Before
	public void open()
	{
		JMemDBApi.initMemDB(DB, 0, 0);
		// The six cards become four bus records in table 0 and two line records in table 1.
		assertEquals(6, JMemDBApi.bpaFiles2MemDB(DB, "", "examples/case", 0));
	}

	String[] rows(int nTableIndex)
	{
		// Indices 0 to 3 cover every record of either table; RecordTest shows that indices past
		// the end add no line, so the line table yields two strings.
		return JMemDBApi.getRecordIdxRowsValueArray(DB, nTableIndex, new int[]{0, 1, 2, 3});
	}

	@Test
	public void read()
	{
		assertEquals(4, JMemDBApi.getTableRecordNum(DB, 0));
		assertEquals(2, JMemDBApi.getTableRecordNum(DB, 1));
		assertArrayEquals(new String[]{"BQ", "", "", "BUS3", "220", "A2", "60", "20"}, JMemDBApi.getRecordRowValueArray(DB, 0, 2));
		assertEquals("0.0100", JMemDBApi.getRecordValue(DB, 1, 0, 13));
		// A missing file set gives -1.
		assertEquals(-1, JMemDBApi.bpaFiles2MemDB(DB, "", "examples/none", 0));
	}

	@Test
	public void writeAndReadBack()
	{
		String[] strBusArray = rows(0), strLineArray = rows(1);
		assertEquals(6, JMemDBApi.bpaMemDB2Files(DB, "", "target/case"));
		// The entry is reopened before the written files are loaded back, and the rows are
		// compared with the ones taken before the save.
		JMemDBApi.initMemDB(DB, 0, 0);
		assertEquals(6, JMemDBApi.bpaFiles2MemDB(DB, "", "target/case", 0));
		assertArrayEquals(strBusArray, rows(0));
		assertArrayEquals(strLineArray, rows(1));
		JMemDBApi.exitMemDB(DB);
		// Saving after exitMemDB fails with -1.
		assertEquals(-1, JMemDBApi.bpaMemDB2Files(DB, "", "target/closed"));
	}

	@Test
	public void zoneFilter()
	{
		assertArrayEquals(new int[]{2, 3}, JMemDBApi.getBpaZoneFilteredIndexArray(DB, 0, new String[]{"A2"}));
		// None of the line records matches zone A2.
		assertArrayEquals(new int[]{}, JMemDBApi.getBpaZoneFilteredIndexArray(DB, 1, new String[]{"A2"}));
	}
}

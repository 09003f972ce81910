/*
 * Exercises the record API on three buses appended to table 0 before each test. The tests cover
 * typed reads, row and column reads, edits, key-checked insert, update and remove, exact, key and
 * fuzzy searches, field filters, and resource ids. Rows travel either as string arrays or as
 * backslash-joined lines that strLine2MDBField splits apart.
 */
package com.TalraVia.memdb;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class RecordTest
{
	static final String DB = MDBDefine.g_strBpaDBEntry;

	@Before
	public void open()
	{
		JMemDBApi.initMemDB(DB, 0, 0);
		// The values come as one flat array of record count times field count (3 × 8 = 24), and
		// the call returns the number of records added.
		assertEquals(3, JMemDBApi.appendRecord(DB, 0, 3, new String[]{
			"B", "", "", "BUS1", "220", "A1", "10", "5",
			"BQ", "", "", "BUS2", "220", "A2", "20.5", "7",
			"B", "", "", "BUS3", "110", "A1", "-3", "1"}));
	}

	@Test
	public void read()
	{
		assertEquals("BUS2", JMemDBApi.getRecordValue(DB, 0, 1, 3));
		assertEquals(10, JMemDBApi.getRecordIValue(DB, 0, 0, 6));
		assertEquals(20.5, JMemDBApi.getRecordDValue(DB, 0, 1, 6), 0);
		// Record index 3 is past the end and reads as null.
		assertNull(JMemDBApi.getRecordValue(DB, 0, 3, 0));
		assertArrayEquals(new String[]{"BUS1", "BUS2", "BUS3"}, JMemDBApi.getRecordColValueArray(DB, 0, 3));
		String[] strRowArray = JMemDBApi.getRecordRowValueArray(DB, 0, 2);
		assertEquals("110", strRowArray[4]);
		String[] strLineArray = JMemDBApi.getRecordConRowsValueArray(DB, 0, 6, 10);
		assertEquals(1, strLineArray.length);
		// The single returned line splits back into exactly the fields of record 0.
		assertArrayEquals(JMemDBApi.getRecordRowValueArray(DB, 0, 0), JMemDBApi.strLine2MDBField(strLineArray[0]));
		// Index 7 is out of range and is skipped, so only record 2 produces a line.
		strLineArray = JMemDBApi.getRecordIdxRowsValueArray(DB, 0, new int[]{2, 7});
		assertEquals(1, strLineArray.length);
		assertArrayEquals(strRowArray, JMemDBApi.strLine2MDBField(strLineArray[0]));
	}

	@Test
	public void write()
	{
		assertEquals(0, JMemDBApi.setRecordValue(DB, 0, 0, 7, "6"));
		assertEquals("6", JMemDBApi.getRecordValue(DB, 0, 0, 7));
		// A five-value row leaves the remaining fields empty, which is why Zone reads ""
		// afterwards.
		assertEquals(0, JMemDBApi.setRecordRowValueArray(DB, 0, 0, new String[]{"B", "", "", "BUS1", "220"}));
		assertEquals("", JMemDBApi.getRecordValue(DB, 0, 0, 5));
		assertEquals(3, JMemDBApi.insertRecord(DB, 0, new String[]{"B", "", "", "BUS0", "500", "A3"}));
		// The Name and kV pair BUS0/500 already exists, so a second insert is refused.
		assertEquals(-1, JMemDBApi.insertRecord(DB, 0, new String[]{"BE", "", "", "BUS0", "500"}));
		// Update finds the record by its key and returns its index, here 3, instead of adding a
		// record.
		assertEquals(3, JMemDBApi.updateRecord(DB, 0, new String[]{"BE", "", "", "BUS0", "500"}));
		assertEquals("BE", JMemDBApi.getRecordValue(DB, 0, 3, 0));
		assertEquals(-1, JMemDBApi.updateRecord(DB, 0, new String[]{"BE", "", "", "BUS9", "500"}));
		// Removing record 1 shifts the later records up, so BUS3 moves to index 1.
		assertEquals(0, JMemDBApi.removeRecord(DB, 0, 1));
		assertEquals("BUS3", JMemDBApi.getRecordValue(DB, 0, 1, 3));
		JMemDBApi.maint(DB, 0);
		// After maint the names come back in ascending order: BUS0, BUS1, BUS3.
		assertArrayEquals(new String[]{"BUS0", "BUS1", "BUS3"}, JMemDBApi.getRecordColValueArray(DB, 0, 3));
		JMemDBApi.clearTable(DB, 0);
		assertEquals(0, JMemDBApi.getTableRecordNum(DB, 0));
	}

	@Test
	public void find()
	{
		assertEquals(1, JMemDBApi.findRecordbyRow(DB, 0, JMemDBApi.getRecordRowValueArray(DB, 0, 1)));
		assertEquals(2, JMemDBApi.findRecordbyKey(DB, 0, new String[]{"BUS3", "110"}));
		// Empty entries are ignored and the others match as substrings. Record 2 passes because
		// "1" is in "110" and "3" is in "-3"; record 0 fails because its kV "220" has no "1".
		assertEquals(2, JMemDBApi.findRecordFuzzy(DB, 0, new String[]{"", "", "", "US", "1", "A1", "3"}));
		assertEquals(-1, JMemDBApi.findRecordFuzzy(DB, 0, new String[]{"", "", "", "US", "", "A3"}));
	}

	/**
	 * Field 3 (Name) is tested against the name list only when nRowContainer is
	 * MDB_CheckContainer, which limits the rows to BUS2 and BUS3.
	 */
	int[] filter(int nRowContainer, String strFields, String strOperators, String strConditions)
	{
		String[] strFieldArray = strFields.split(","), strOperatorArray = strOperators.split(","), strConditionArray = strConditions.split(",");
		return JMemDBApi.getFilterIndexArray(DB, 0, nRowContainer, 3, strFieldArray, strFieldArray.length, strOperatorArray, strOperatorArray.length, strConditionArray, strConditionArray.length, new String[]{"BUS2", "BUS3"});
	}

	@Test
	public void filter()
	{
		// Pl is compared as a number: only -3 is below 9, while 10 and 20.5 are not.
		assertArrayEquals(new int[]{2}, filter(0, "Pl", "<", "9"));
		assertArrayEquals(new int[]{1, 2}, filter(0, "Name", ">", "BUS1"));
		// Both conditions must hold: only BUS1 is in zone A1 with Pl at least 10.
		assertArrayEquals(new int[]{0}, filter(0, "Zone,Pl", "=,>=", "A1,10"));
		assertArrayEquals(new int[]{1}, filter(0, "Zone", "!=", "A1"));
		// A field name the table does not have matches nothing.
		assertArrayEquals(new int[]{}, filter(0, "Area", "=", "A1"));
		// BUS1 is outside the container and BUS2 is in zone A2, which leaves BUS3.
		assertArrayEquals(new int[]{2}, filter(MDBDefine.MDB_CheckContainer, "Zone", "=", "A1"));
	}

	@Test
	public void resourceIds()
	{
		String strId = JMemDBApi.formResourceId(DB, 0, 0);
		assertTrue(strId.matches("[0-9a-f]{32}"));
		// The id is 32 hex digits derived from the table name followed by the key values, each
		// ending in a backslash.
		assertEquals(JMemDBApi.calcResourceId("BpaDat_ACBus\\BUS1\\220\\"), strId);
		assertNotEquals(strId, JMemDBApi.formResourceId(DB, 0, 1));
		// Changing only the kV gives a different id.
		assertNotEquals(strId, JMemDBApi.calcResourceId("BpaDat_ACBus\\BUS1\\221\\"));
	}
}

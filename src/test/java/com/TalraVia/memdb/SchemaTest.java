/*
 * Checks the schema lookups of the BPA entry: tables, categories, field names, widths, types,
 * enums, restrictions and key flags, and the line splitter. Each test opens the entry first.
 * Lookups answer -1 or null for a closed entry or an index past the end.
 */
package com.TalraVia.memdb;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class SchemaTest
{
	static final String DB = MDBDefine.g_strBpaDBEntry;

	@Before
	public void open()
	{
		assertEquals(0, JMemDBApi.initMemDB(DB, MDBDefine.MDBFormatText, MDBDefine.MDBFieldNone));
	}

	@Test
	public void openAndClose()
	{
		assertEquals(2, JMemDBApi.getTableNum(DB));
		// The test expects the PG entry to fail to open here.
		assertEquals(-1, JMemDBApi.initMemDB(MDBDefine.g_strPGDBEntry, 0, 0));
		JMemDBApi.exitMemDB(DB);
		// Once the entry is closed, counts read -1 and names read null.
		assertEquals(-1, JMemDBApi.getTableNum(DB));
		assertNull(JMemDBApi.getTableName(DB, 0));
	}

	@Test
	public void categories()
	{
		assertEquals(2, JMemDBApi.getTableCategoryNum());
		assertEquals("支路", JMemDBApi.getTableCategoryName(1));
		assertEquals(0, JMemDBApi.getTableCategoryValue("节点"));
		assertEquals(MDBDefine.g_strMDBFieldCategoryTopo, JMemDBApi.getFieldCategoryName(MDBDefine.MDBFieldCategoryTopo));
		assertEquals(MDBDefine.MDBFieldCategoryAid, JMemDBApi.getFieldCategoryValue(MDBDefine.g_strMDBFieldCategoryAid));
		// An unknown category name gives -1.
		assertEquals(-1, JMemDBApi.getFieldCategoryValue("无"));
	}

	@Test
	public void tableSchema()
	{
		int nTableIndex = JMemDBApi.getTableIndex(DB, "BpaDat_ACLine");
		assertEquals(1, nTableIndex);
		assertEquals("交流节点", JMemDBApi.getTableDesp(DB, 0));
		assertEquals(1000, JMemDBApi.getTableMax(DB, nTableIndex));
		assertEquals(-1, JMemDBApi.getTableIndex(DB, "BpaDat_DCLine"));
		// Table 2 does not exist, so its capacity reads -1.
		assertEquals(-1, JMemDBApi.getTableMax(DB, 2));
	}

	@Test
	public void fieldSchema()
	{
		assertArrayEquals(new String[]{"Type", "Chg", "Owner", "Name", "kV", "Zone", "Pl", "Ql"}, JMemDBApi.getFieldNameArray(DB, 0));
		// The widths are fixed card columns and sum to 30 for a bus record (2+1+3+8+4+2+5+5).
		assertArrayEquals(new int[]{2, 1, 3, 8, 4, 2, 5, 5}, JMemDBApi.getFieldLenArray(DB, 0));
		int nFieldIdx = JMemDBApi.getFieldIndex(DB, 1, "kV2");
		assertEquals(7, nFieldIdx);
		assertEquals(MDBDefine.MDB_FLOAT, JMemDBApi.getFieldType(DB, 1, nFieldIdx));
		assertEquals(MDBDefine.MDBFieldCategoryTopo, JMemDBApi.getFieldCategory(DB, 1, nFieldIdx));
		assertEquals(2, JMemDBApi.getFieldEnumValue(DB, 0, 0, "BE"));
		assertEquals("BS", JMemDBApi.getFieldEnumName(DB, 0, 0, 3));
		// The Type field of table 0 has enum values 0 to 3, so 4 has no name.
		assertNull(JMemDBApi.getFieldEnumName(DB, 0, 0, 4));
		// Field 0 of the line table has no enum values.
		assertEquals(0, JMemDBApi.getFieldEnumArray(DB, 1, 0).length);
		assertEquals(2, JMemDBApi.getTableRestrictNum(DB, 1));
		assertEquals(13, JMemDBApi.getTableRestrictField(DB, 1, 1));
		// The line table has two restrictions, numbered 0 and 1, so index 2 gives -1.
		assertEquals(-1, JMemDBApi.getTableRestrictField(DB, 1, 2));
		assertTrue(JMemDBApi.isFieldPrimaryKey(DB, 1, 9));
		// A field can be a primary key without being a redis key, as field 9 is; field 3 is both.
		assertFalse(JMemDBApi.isFieldRedisKey(DB, 1, 9));
		assertTrue(JMemDBApi.isFieldPrimaryKey(DB, 1, 3) && JMemDBApi.isFieldRedisKey(DB, 1, 3));
	}

	@Test
	public void fieldTypeString()
	{
		assertEquals("字符串", JMemDBApi.getFieldTypeString(MDBDefine.MDB_STRING));
		assertEquals("字符", JMemDBApi.getFieldTypeString(MDBDefine.MDB_CHAR));
		// MDB_RESTRICT has no type name and maps to an empty string.
		assertEquals("", JMemDBApi.getFieldTypeString(MDBDefine.MDB_RESTRICT));
	}

	@Test
	public void strLine2MDBField()
	{
		// A backslash separates fields and two in a row give an empty field.
		assertArrayEquals(new String[]{"a", "", "b"}, JMemDBApi.strLine2MDBField("a\\\\b"));
		// A quoted part keeps its backslash and loses its quotes.
		assertArrayEquals(new String[]{"x\\y", "z"}, JMemDBApi.strLine2MDBField("\"x\\y\"\\z"));
		// A trailing backslash adds no field, and an empty line gives none.
		assertArrayEquals(new String[]{"a", "b"}, JMemDBApi.strLine2MDBField("a\\b\\"));
		assertEquals(0, JMemDBApi.strLine2MDBField("").length);
	}
}

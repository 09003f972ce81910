/*
 * Bridges Java to a native in-memory database library through static JNI methods, and adds two
 * pure-Java helpers for type labels and line splitting. The library is loaded once, when the class
 * is first initialized and before any native method can run. Table, field and record operations
 * name the database by string and address tables, fields and records by integer index;
 * getTableIndex and getFieldIndex turn names into those indices. The class keeps no fields of its
 * own, so all database state sits behind the native calls.
 */
package com.TalraVia.memdb;

import java.util.ArrayList;
import java.util.List;

public class JMemDBApi
{
	static {
		// Runs on first use of the class; if the MemDBJniApi library cannot be found on the
		// library path, the JVM throws UnsatisfiedLinkError and none of the native methods can be
		// used.
		System.loadLibrary("MemDBJniApi");
	}
	/**
	 * Private so the class is never instantiated; every member is static.
	 */
	private JMemDBApi(){}

	public static native int initMemDB(String strDBName, int nMDBFormat, int nFieldCategory);

	public static native void exitMemDB(String strDBName);

	public static native int getTableCategoryNum();

	public static native String getTableCategoryName(int nTableCategory);

	public static native int getTableCategoryValue(String strType);

	public static native int getFieldCategoryNum();

	public static native String getFieldCategoryName(int nFieldCategory);

	public static native int getFieldCategoryValue(String strCategory);

	public static native int getTableNum(String strDBName);

	public static native int getTableIndex(String strDBName, String strTableName);

	public static native String getTableName(String strDBName, int nTableIndex);

	public static native String getTableDesp(String strDBName, int nTableIndex);

	public static native int getTableCategory(String strDBName, int nTableIndex);

	public static native int getTableMax(String strDBName, int nTableIndex);

	public static native int getTableFieldNum(String strDBName, int nTableIndex);

	public static native int getTableRecordNum(String strDBName, int nTableIndex);

	public static native int getFieldIndex(String strDBName, int nTableIndex, String strFieldName);

	public static native String getFieldName(String strDBName, int nTableIndex, int nFieldIndex);

	public static native String getFieldDesp(String strDBName, int nTableIndex, int nFieldIndex);

	public static native int getFieldLen(String strDBName, int nTableIndex, int nFieldIndex);

	public static native int getFieldType(String strDBName, int nTableIndex, int nFieldIndex);

	public static native int getFieldCategory(String strDBName, int nTableIndex, int nFieldIndex);

	public static native String[] getFieldNameArray(String strDBName, int nTableIndex);

	public static native String[] getFieldDespArray(String strDBName, int nTableIndex);

	public static native int[] getFieldLenArray(String strDBName, int nTableIndex);

	public static native int[] getFieldTypeArray(String strDBName, int nTableIndex);

	public static native int[] getFieldCategoryArray(String strDBName, int nTableIndex);

	public static native int getFieldEnumNum(String strDBName, int nTableIndex, int nFieldIndex);

	public static native int getFieldEnumValue(String strDBName, int nTableIndex, int nFieldIndex, String strFieldEnum);

	public static native String getFieldEnumName(String strDBName, int nTableIndex, int nFieldIndex, int nEnumIdx);

	public static native String[] getFieldEnumArray(String strDBName, int nTableIndex, int nFieldIndex);

	public static native int getTableRestrictNum(String strDBName, int nTableIndex);

	public static native int getTableRestrictField(String strDBName, int nTableIndex, int nRestrictIdx);

	public static native double getRecordDValue(String strDBName, int nTableIndex, int nRecordIdx, int nFieldIdx);

	public static native int getRecordIValue(String strDBName, int nTableIndex, int nRecordIdx, int nFieldIdx);

	public static native String getRecordValue(String strDBName, int nTableIndex, int nRecordIdx, int nFieldIdx);

	public static native int setRecordValue(String strDBName, int nTableIndex, int nRecordIdx, int nFieldIdx, String strValue);

	public static native String[] getRecordColValueArray(String strDBName, int nTableIndex, int nFieldIdx);

	public static native String[] getRecordRowValueArray(String strDBName, int nTableIndex, int nRecordIdx);

	public static native int setRecordRowValueArray(String strDBName, int nTableIndex, int nRecordIdx, String[] strValueArray);

	public static native int insertRecord(String strDBName, int nTableIndex, String[] strRecordValue);

	public static native int appendRecord(String strDBName, int nTableIndex, int nRecordNum, String[] strRecordValue);

	public static native int removeRecord(String strDBName, int nTableIndex, int nRecordIdx);

	public static native int updateRecord(String strDBName, int nTableIndex, String[] strRecordValue);

	public static native int findRecordbyRow(String strDBName, int nTableIndex, String[] strRecordValue);

	public static native int findRecordbyKey(String strDBName, int nTableIndex, String[] strKeyArray);

	public static native int findRecordFuzzy(String strDBName, int nTableIndex, String[] strRecordValue);

	public static native void clearTable(String strDBName, int nTableIndex);

	public static native void maint(String strDBName, int nTableIndex);

	public static native String formResourceId(String strDBName, int nTableIndex, int nRecordIdx);

	public static native String calcResourceId(String strResourceId);

	public static native String[] getRecordConRowsValueArray(String strDBName, int nTableIndex, int nFieldIdx, int nValue);

	public static native String[] getRecordIdxRowsValueArray(String strDBName, int nTableIndex, int[] nRecordIdxArray);

	public static native int[] getFilterIndexArray(String strDBName, int nTableIndex, int nRowContainer, int nRefColIdx, String[] strFieldArray, int nFieldNum, String[] strOperatorArray, int nOperatorNum, String[] strFilterConditionArray, int nConditionNum, String[] ResourceIdArray);

	public static native int[] getBpaZoneFilteredIndexArray(String strDBName, int nTableIndex, String[] strZoneName);

	public static native boolean isFieldPrimaryKey(String strDBName, int nTableIndex, int nFieldIdx);

	public static native boolean isFieldRedisKey(String strDBName, int nTableIndex, int nFieldIdx);

	public static native int bpaFiles2MemDB(String strDBName, String strSpare, String strFilePrefixName, float nInverseFlag);

	public static native int bpaMemDB2Files(String strDBName, String strSpare, String strFilePrefixName);

	/**
	 * Maps an MDBDefine field type code to a Chinese label naming the value's width and kind, e.g.
	 * MDB_INT (3) gives the 32-bit integer label. MDB_NULL and any code without a branch, such as
	 * MDB_RESTRICT (10), fall through to the empty string, so an empty result does not tell a null
	 * type apart from an unknown one.
	 */
	public static String getFieldTypeString(int nFieldType)
	{
		if (nFieldType == MDBDefine.MDB_STRING){return "字符串";}
		else if (nFieldType == MDBDefine.MDB_INT){return "32位整数";}
		else if (nFieldType == MDBDefine.MDB_FLOAT){return "32位实数";}
		else if (nFieldType == MDBDefine.MDB_NULL){return "";}
		else if (nFieldType == MDBDefine.MDB_BIT){return "8位整数";}
		else if (nFieldType == MDBDefine.MDB_SHORT){return "16位整数";}
		else if (nFieldType == MDBDefine.MDB_DOUBLE){return "64位实数";}
		else if (nFieldType == MDBDefine.MDB_CHAR){return "字符";}
		return "";
	}

	/**
	 * Splits a line into fields separated by backslashes. A field wrapped in double quotes may
	 * contain backslashes, and the quotes are dropped. Text after the last backslash is the last
	 * field, so "a\b" and "a\b\" both give ["a","b"]. Two adjacent backslashes give an empty
	 * field, an empty line gives an empty array, and null throws NullPointerException.
	 */
	public static String[] strLine2MDBField(String strLine)
	{
		// The backslash is escaped in the char literal, so cSymbol holds a single backslash.
		char cSymbol = '\\';
		char cMarkSymbol = '"';
		List<String> listResult = new ArrayList<>();
		char[] charArray = strLine.toCharArray();
		// nStartIndex marks where the current field begins, and bInQuote turns off separator
		// handling until the closing quote.
		boolean bInQuote = false;
		int nStartIndex = 0,nIndex = 0;
		while (nIndex < charArray.length)
		{
			char c = charArray[nIndex];
			if(c == cMarkSymbol && bInQuote == false)
			{
				// The field start moves past the opening quote, so the quote itself is never
				// copied into the field.
				nStartIndex = nIndex + 1;
				bInQuote = true;
			}
			else if(c == cMarkSymbol && bInQuote == true)
			{
				int nCIdx = 0;
				// Copies the characters between the quotes; for the line "x\y"\z the closing quote
				// at index 4 copies indices 1 to 3, giving x\y.
				char[] cache = new char[nIndex - nStartIndex];
				for(int i=nStartIndex;i<nIndex;i++){ cache[nCIdx++] = charArray[i];}
				// skip the closing quote and the following separator
				nIndex = nIndex + 2;
				// The next field starts right after the skipped separator, index 6 in the example,
				// where z begins.
				nStartIndex = nIndex;
				listResult.add(new String(cache));
				bInQuote = false;
				// Skips the shared nIndex++ below, since the index has already been moved past the
				// separator.
				continue;
			}
			// Outside quotes a backslash ends the field, running from nStartIndex up to but not
			// including the separator; when two backslashes are adjacent, nIndex equals
			// nStartIndex and an empty string is added.
			if(!bInQuote && c == cSymbol)
			{
				char[] cache = new char[nIndex - nStartIndex];
				int nCIdx = 0;
				for(int i=nStartIndex;i<nIndex;i++){ cache[nCIdx++] = charArray[i];}
				listResult.add(new String(cache));
				nStartIndex = nIndex+1;
			}
			nIndex++;
		}
		// Adds the trailing field that has no separator after it, z in the example, giving [x\y,
		// z]. When the line ends in a backslash, or in a closing quote followed by a separator,
		// nStartIndex has reached or passed the length, so nothing is added.
		if(!bInQuote && nStartIndex < charArray.length){ listResult.add(new String(charArray, nStartIndex, charArray.length - nStartIndex));}
		return listResult.toArray(new String[0]);
	}
}

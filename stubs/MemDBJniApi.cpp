// Stand-in for the engine's native library MemDBJniApi: one in-memory BPA database behind JMemDBApi's native methods.
#include <jni.h>
#include <algorithm>
#include <fstream>
#include <vector>

typedef std::vector<std::string> Record;

struct Field
{
	std::string strName, strDesp;
	int nLen, nType, nCategory, nKey;
	bool bRestrict;
	Record vecEnum;
};

struct Table
{
	std::string strName, strDesp;
	int nCategory, nMax;
	char cCard;
	std::vector<Field> vecField;
	std::vector<Record> vecRecord;
};

static std::vector<Table> g_vecTable =
{
	{"BpaDat_ACBus", "交流节点", 0, 1000, 'B',
	{
		{"Type", "卡片类型", 2, 6, 0, 0, false, {"B", "BQ", "BE", "BS"}},
		{"Chg", "修改码", 1, 8, 0, 0},
		{"Owner", "所有者", 3, 6, 0, 0},
		{"Name", "节点名", 8, 6, 0, 2},
		{"kV", "基准电压", 4, 4, 0, 2},
		{"Zone", "分区", 2, 6, 0, 0},
		{"Pl", "有功负荷", 5, 4, 1, 0},
		{"Ql", "无功负荷", 5, 4, 1, 0}
	}},
	{"BpaDat_ACLine", "交流线路", 1, 1000, 'L',
	{
		{"Type", "卡片类型", 2, 6, 0, 0},
		{"Chg", "修改码", 1, 8, 0, 0},
		{"Owner", "所有者", 3, 6, 0, 0},
		{"Name1", "首端节点名", 8, 6, 2, 2},
		{"kV1", "首端电压", 4, 4, 2, 2},
		{"Meter", "计量端", 1, 8, 0, 0},
		{"Name2", "末端节点名", 8, 6, 2, 2},
		{"kV2", "末端电压", 4, 4, 2, 2},
		{"Ckt", "回路号", 1, 8, 0, 2},
		{"Sec", "分段号", 1, 3, 0, 1},
		{"In", "额定电流", 4, 4, 1, 0},
		{"Num", "并联数", 1, 3, 0, 0},
		{"R", "电阻", 6, 4, 1, 0, true},
		{"X", "电抗", 6, 4, 1, 0, true}
	}}
};
static Record g_vecTableCategory = {"节点", "支路"};
static Record g_vecFieldCategory = {"基本信息", "参数信息", "拓扑数据", "输出数据", "辅助数据"};
static bool g_bOpen = false;

static std::string Str(JNIEnv* env, jstring jStr)
{
	if (!jStr) return "";
	const char* szStr = env->GetStringUTFChars(jStr, nullptr);
	std::string strResult(szStr);
	env->ReleaseStringUTFChars(jStr, szStr);
	return strResult;
}

static jstring JStr(JNIEnv* env, const std::string& str)
{
	return env->NewStringUTF(str.c_str());
}

static Record StrVec(JNIEnv* env, jobjectArray jArray)
{
	Record vecResult;
	for (jsize i = 0; jArray && i < env->GetArrayLength(jArray); i++) vecResult.push_back(Str(env, (jstring)env->GetObjectArrayElement(jArray, i)));
	return vecResult;
}

static std::vector<int> IntVec(JNIEnv* env, jintArray jArray)
{
	std::vector<int> vecResult(env->GetArrayLength(jArray));
	env->GetIntArrayRegion(jArray, 0, vecResult.size(), vecResult.data());
	return vecResult;
}

static jobjectArray Array(JNIEnv* env, const Record& vec)
{
	jobjectArray jArray = env->NewObjectArray(vec.size(), env->FindClass("java/lang/String"), nullptr);
	for (size_t i = 0; i < vec.size(); i++) env->SetObjectArrayElement(jArray, i, JStr(env, vec[i]));
	return jArray;
}

static jintArray Array(JNIEnv* env, const std::vector<int>& vec)
{
	jintArray jArray = env->NewIntArray(vec.size());
	env->SetIntArrayRegion(jArray, 0, vec.size(), vec.data());
	return jArray;
}

template<class T> static T* At(std::vector<T>& vec, int nIndex)
{
	return nIndex >= 0 && nIndex < (int)vec.size() ? &vec[nIndex] : nullptr;
}

template<class T, class F> static std::vector<int> Where(std::vector<T>& vec, F fnMatch)
{
	std::vector<int> vecResult;
	for (size_t i = 0; i < vec.size(); i++) if (fnMatch(vec[i])) vecResult.push_back(i);
	return vecResult;
}

template<class S, class T> static std::vector<T> Column(std::vector<S>& vec, T S::*pMember)
{
	std::vector<T> vecResult;
	for (S& item : vec) vecResult.push_back(item.*pMember);
	return vecResult;
}

static int IndexOf(const Record& vec, const std::string& str)
{
	for (size_t i = 0; i < vec.size(); i++) if (vec[i] == str) return i;
	return -1;
}

static int ValueAt(const std::vector<int>& vec, int nIndex)
{
	return nIndex >= 0 && nIndex < (int)vec.size() ? vec[nIndex] : -1;
}

static std::vector<int> Restricts(Table* pTable)
{
	return Where(pTable->vecField, [](Field& field) { return field.bRestrict; });
}

static jstring ItemAt(JNIEnv* env, Record& vec, int nIndex)
{
	std::string* pItem = At(vec, nIndex);
	return pItem ? JStr(env, *pItem) : nullptr;
}

static Table* FindTable(JNIEnv* env, jstring jDB, jint nTableIndex)
{
	return g_bOpen && Str(env, jDB) == "MemDB.Bpa" ? At(g_vecTable, nTableIndex) : nullptr;
}

static int FieldIndex(Table* pTable, const std::string& strName)
{
	return IndexOf(Column(pTable->vecField, &Field::strName), strName);
}

static Record Sized(Record vec, size_t nSize)
{
	vec.resize(nSize);
	return vec;
}

static Record Row(JNIEnv* env, Table* pTable, jobjectArray jValues)
{
	return Sized(StrVec(env, jValues), pTable->vecField.size());
}

static Record Pick(const Record& record, const std::vector<int>& vecIndex)
{
	Record vecResult;
	for (int nIndex : vecIndex) vecResult.push_back(record[nIndex]);
	return vecResult;
}

static Record KeyOf(Table* pTable, const Record& record)
{
	return Pick(record, Where(pTable->vecField, [](Field& field) { return field.nKey > 0; }));
}

static int FindKey(Table* pTable, const Record& vecKey)
{
	return ValueAt(Where(pTable->vecRecord, [&](Record& record) { return KeyOf(pTable, record) == vecKey; }), 0);
}

static Record ColumnAt(Table* pTable, int nFieldIdx)
{
	Record vecResult;
	for (Record& record : pTable->vecRecord) vecResult.push_back(record[nFieldIdx]);
	return vecResult;
}

static std::string Line(const Record& vec)
{
	std::string strLine;
	for (const std::string& str : vec) strLine += str + "\\";
	return strLine;
}

static jobjectArray Lines(JNIEnv* env, Table* pTable, const std::vector<int>& vecIndex)
{
	Record vecResult;
	for (int nIndex : vecIndex) if (Record* pRecord = At(pTable->vecRecord, nIndex)) vecResult.push_back(Line(*pRecord));
	return Array(env, vecResult);
}

static std::string ResourceId(const std::string& str)
{
	unsigned long long nHash[2] = {14695981039346656037ULL, 7809847782465536322ULL};
	char szId[33];
	for (unsigned char c : str) for (unsigned long long& n : nHash) n = (n ^ c) * 1099511628211ULL;
	snprintf(szId, sizeof szId, "%016llx%016llx", nHash[0], nHash[1]);
	return szId;
}

static bool Holds(int nType, const std::string& strValue, const std::string& strOperator, const std::string& strCondition)
{
	double dValue = atof(strValue.c_str()), dCondition = atof(strCondition.c_str());
	int nCmp = nType >= 1 && nType <= 5 ? (dValue > dCondition) - (dValue < dCondition) : strValue.compare(strCondition);
	return strOperator == "!=" ? nCmp != 0 : strOperator.find(nCmp < 0 ? '<' : nCmp > 0 ? '>' : '=') != std::string::npos;
}

#define JNI(ret, name, ...) extern "C" JNIEXPORT ret JNICALL Java_com_TalraVia_memdb_JMemDBApi_##name(JNIEnv* env, jclass, ##__VA_ARGS__)
#define LOOKUP(ret, name, none, var, find, expr, ...) JNI(ret, name, jstring jDB, jint nTableIndex, ##__VA_ARGS__) \
{ \
	Table* pTable = FindTable(env, jDB, nTableIndex); \
	auto var = pTable ? (find) : nullptr; \
	return var ? (expr) : none; \
}
#define TABLE_FN(ret, name, none, expr, ...) LOOKUP(ret, name, none, pFound, pTable, expr, ##__VA_ARGS__)
#define FIELD_FN(ret, name, none, expr, ...) LOOKUP(ret, name, none, pField, At(pTable->vecField, nFieldIdx), expr, jint nFieldIdx, ##__VA_ARGS__)
#define RECORD_FN(ret, name, none, expr, ...) LOOKUP(ret, name, none, pRecord, At(pTable->vecRecord, nRecordIdx), expr, jint nRecordIdx, ##__VA_ARGS__)
#define VALUE_FN(ret, name, none, expr, ...) LOOKUP(ret, name, none, pValue, At(pTable->vecRecord, nRecordIdx) ? At(pTable->vecRecord[nRecordIdx], nFieldIdx) : nullptr, expr, jint nRecordIdx, jint nFieldIdx, ##__VA_ARGS__)
#define FIELD_ARRAY(ret, name, member) TABLE_FN(ret, name, nullptr, Array(env, Column(pTable->vecField, &Field::member)))

JNI(jint, initMemDB, jstring jDB, jint, jint)
{
	if (Str(env, jDB) != "MemDB.Bpa") return -1;
	for (Table& table : g_vecTable) table.vecRecord.clear();
	g_bOpen = true;
	return 0;
}

JNI(void, exitMemDB, jstring jDB)
{
	if (Str(env, jDB) == "MemDB.Bpa") g_bOpen = false;
}

JNI(jint, getTableCategoryNum) { return g_vecTableCategory.size(); }
JNI(jstring, getTableCategoryName, jint nCategory) { return ItemAt(env, g_vecTableCategory, nCategory); }
JNI(jint, getTableCategoryValue, jstring jName) { return IndexOf(g_vecTableCategory, Str(env, jName)); }
JNI(jint, getFieldCategoryNum) { return g_vecFieldCategory.size(); }
JNI(jstring, getFieldCategoryName, jint nCategory) { return ItemAt(env, g_vecFieldCategory, nCategory); }
JNI(jint, getFieldCategoryValue, jstring jName) { return IndexOf(g_vecFieldCategory, Str(env, jName)); }
JNI(jint, getTableNum, jstring jDB) { return FindTable(env, jDB, 0) ? (jint)g_vecTable.size() : -1; }
JNI(jint, getTableIndex, jstring jDB, jstring jName) { return FindTable(env, jDB, 0) ? IndexOf(Column(g_vecTable, &Table::strName), Str(env, jName)) : -1; }

TABLE_FN(jstring, getTableName, nullptr, JStr(env, pTable->strName))
TABLE_FN(jstring, getTableDesp, nullptr, JStr(env, pTable->strDesp))
TABLE_FN(jint, getTableCategory, -1, pTable->nCategory)
TABLE_FN(jint, getTableMax, -1, pTable->nMax)
TABLE_FN(jint, getTableFieldNum, -1, (jint)pTable->vecField.size())
TABLE_FN(jint, getTableRecordNum, -1, (jint)pTable->vecRecord.size())
TABLE_FN(jint, getFieldIndex, -1, FieldIndex(pTable, Str(env, jName)), jstring jName)
TABLE_FN(jint, getTableRestrictNum, -1, (jint)Restricts(pTable).size())
TABLE_FN(jint, getTableRestrictField, -1, ValueAt(Restricts(pTable), nRestrictIdx), jint nRestrictIdx)
FIELD_ARRAY(jobjectArray, getFieldNameArray, strName)
FIELD_ARRAY(jobjectArray, getFieldDespArray, strDesp)
FIELD_ARRAY(jintArray, getFieldLenArray, nLen)
FIELD_ARRAY(jintArray, getFieldTypeArray, nType)
FIELD_ARRAY(jintArray, getFieldCategoryArray, nCategory)
FIELD_FN(jstring, getFieldName, nullptr, JStr(env, pField->strName))
FIELD_FN(jstring, getFieldDesp, nullptr, JStr(env, pField->strDesp))
FIELD_FN(jint, getFieldLen, -1, pField->nLen)
FIELD_FN(jint, getFieldType, -1, pField->nType)
FIELD_FN(jint, getFieldCategory, -1, pField->nCategory)
FIELD_FN(jint, getFieldEnumNum, -1, (jint)pField->vecEnum.size())
FIELD_FN(jint, getFieldEnumValue, -1, IndexOf(pField->vecEnum, Str(env, jName)), jstring jName)
FIELD_FN(jstring, getFieldEnumName, nullptr, ItemAt(env, pField->vecEnum, nEnumIdx), jint nEnumIdx)
FIELD_FN(jobjectArray, getFieldEnumArray, nullptr, Array(env, pField->vecEnum))
FIELD_FN(jboolean, isFieldPrimaryKey, false, pField->nKey > 0)
FIELD_FN(jboolean, isFieldRedisKey, false, pField->nKey == 2)
VALUE_FN(jstring, getRecordValue, nullptr, JStr(env, *pValue))
VALUE_FN(jint, getRecordIValue, -1, atoi(pValue->c_str()))
VALUE_FN(jdouble, getRecordDValue, 0, atof(pValue->c_str()))
VALUE_FN(jint, setRecordValue, -1, (*pValue = Str(env, jValue), 0), jstring jValue)
FIELD_FN(jobjectArray, getRecordColValueArray, nullptr, Array(env, ColumnAt(pTable, nFieldIdx)))
FIELD_FN(jobjectArray, getRecordConRowsValueArray, nullptr, Lines(env, pTable, Where(pTable->vecRecord, [&](Record& record) { return atoi(record[nFieldIdx].c_str()) == nValue; })), jint nValue)
TABLE_FN(jobjectArray, getRecordIdxRowsValueArray, nullptr, Lines(env, pTable, IntVec(env, jIndexArray)), jintArray jIndexArray)
RECORD_FN(jobjectArray, getRecordRowValueArray, nullptr, Array(env, *pRecord))
RECORD_FN(jint, setRecordRowValueArray, -1, (*pRecord = Row(env, pTable, jValues), 0), jobjectArray jValues)
RECORD_FN(jint, removeRecord, -1, (pTable->vecRecord.erase(pTable->vecRecord.begin() + nRecordIdx), 0))
RECORD_FN(jstring, formResourceId, nullptr, JStr(env, ResourceId(Line({pTable->strName}) + Line(Pick(*pRecord, Where(pTable->vecField, [](Field& field) { return field.nKey == 2; }))))))
TABLE_FN(jint, findRecordbyKey, -1, FindKey(pTable, StrVec(env, jKeys)), jobjectArray jKeys)
TABLE_FN(jint, findRecordbyRow, -1, ValueAt(Where(pTable->vecRecord, [vecRow = Row(env, pTable, jValues)](Record& record) { return record == vecRow; }), 0), jobjectArray jValues)
TABLE_FN(jint, findRecordFuzzy, -1, ValueAt(Where(pTable->vecRecord, [vecRow = Row(env, pTable, jValues)](Record& record)
{
	for (size_t i = 0; i < record.size(); i++) if (record[i].find(vecRow[i]) == std::string::npos) return false;
	return true;
}), 0), jobjectArray jValues)

JNI(jstring, calcResourceId, jstring jStr)
{
	return JStr(env, ResourceId(Str(env, jStr)));
}

JNI(jint, insertRecord, jstring jDB, jint nTableIndex, jobjectArray jValues)
{
	Table* pTable = FindTable(env, jDB, nTableIndex);
	if (!pTable) return -1;
	Record vecRow = Row(env, pTable, jValues);
	if (FindKey(pTable, KeyOf(pTable, vecRow)) >= 0 || (int)pTable->vecRecord.size() >= pTable->nMax) return -1;
	pTable->vecRecord.push_back(vecRow);
	return pTable->vecRecord.size() - 1;
}

JNI(jint, updateRecord, jstring jDB, jint nTableIndex, jobjectArray jValues)
{
	Table* pTable = FindTable(env, jDB, nTableIndex);
	if (!pTable) return -1;
	Record vecRow = Row(env, pTable, jValues);
	int nRecordIdx = FindKey(pTable, KeyOf(pTable, vecRow));
	if (nRecordIdx >= 0) pTable->vecRecord[nRecordIdx] = vecRow;
	return nRecordIdx;
}

JNI(jint, appendRecord, jstring jDB, jint nTableIndex, jint nRecordNum, jobjectArray jValues)
{
	Table* pTable = FindTable(env, jDB, nTableIndex);
	if (!pTable) return -1;
	size_t nFieldNum = pTable->vecField.size();
	Record vecValue = Sized(StrVec(env, jValues), nRecordNum * nFieldNum);
	for (auto it = vecValue.begin(); it != vecValue.end(); it += nFieldNum) pTable->vecRecord.push_back(Record(it, it + nFieldNum));
	return pTable->vecRecord.size();
}

JNI(void, clearTable, jstring jDB, jint nTableIndex)
{
	if (Table* pTable = FindTable(env, jDB, nTableIndex)) pTable->vecRecord.clear();
}

JNI(void, maint, jstring jDB, jint nTableIndex)
{
	if (Table* pTable = FindTable(env, jDB, nTableIndex)) std::stable_sort(pTable->vecRecord.begin(), pTable->vecRecord.end(), [&](const Record& recordA, const Record& recordB) { return KeyOf(pTable, recordA) < KeyOf(pTable, recordB); });
}

JNI(jintArray, getFilterIndexArray, jstring jDB, jint nTableIndex, jint nRowContainer, jint nRefColIdx, jobjectArray jFields, jint nFieldNum, jobjectArray jOperators, jint, jobjectArray jConditions, jint, jobjectArray jResourceIds)
{
	Table* pTable = FindTable(env, jDB, nTableIndex);
	if (!pTable) return nullptr;
	Record vecField = Sized(StrVec(env, jFields), nFieldNum), vecOperator = Sized(StrVec(env, jOperators), nFieldNum);
	Record vecCondition = Sized(StrVec(env, jConditions), nFieldNum), vecResourceId = StrVec(env, jResourceIds);
	std::vector<int> vecFieldIdx;
	for (std::string& strField : vecField) vecFieldIdx.push_back(FieldIndex(pTable, strField));
	return Array(env, Where(pTable->vecRecord, [&](Record& record)
	{
		for (int i = 0; i < nFieldNum; i++)
		{
			int nFieldIdx = vecFieldIdx[i];
			if (nFieldIdx < 0 || !Holds(pTable->vecField[nFieldIdx].nType, record[nFieldIdx], vecOperator[i], vecCondition[i])) return false;
		}
		std::string* pRef = At(record, nRefColIdx);
		return nRowContainer != 1 || (pRef && IndexOf(vecResourceId, *pRef) >= 0);
	}));
}

JNI(jintArray, getBpaZoneFilteredIndexArray, jstring jDB, jint nTableIndex, jobjectArray jZones)
{
	Table* pTable = FindTable(env, jDB, nTableIndex);
	if (!pTable) return nullptr;
	int nZone = FieldIndex(pTable, "Zone");
	Record vecZone = StrVec(env, jZones);
	return Array(env, Where(pTable->vecRecord, [&](Record& record) { return nZone >= 0 && IndexOf(vecZone, record[nZone]) >= 0; }));
}

JNI(jint, bpaFiles2MemDB, jstring jDB, jstring, jstring jPrefix, jfloat)
{
	std::ifstream file(Str(env, jPrefix) + ".dat");
	if (!FindTable(env, jDB, 0) || !file) return -1;
	int nCount = 0;
	for (std::string strLine; std::getline(file, strLine); )
	{
		for (Table& table : g_vecTable)
		{
			if (strLine[0] != table.cCard) continue;
			Record record;
			size_t nPos = 0;
			for (Field& field : table.vecField)
			{
				std::string strValue = strLine.substr(std::min(nPos, strLine.size()), field.nLen);
				strValue.erase(strValue.find_last_not_of(' ') + 1);
				record.push_back(strValue.erase(0, strValue.find_first_not_of(' ')));
				nPos += field.nLen;
			}
			table.vecRecord.push_back(record);
			nCount++;
		}
	}
	return nCount;
}

JNI(jint, bpaMemDB2Files, jstring jDB, jstring, jstring jPrefix)
{
	if (!FindTable(env, jDB, 0)) return -1;
	std::ofstream file(Str(env, jPrefix) + ".dat");
	int nCount = 0;
	for (Table& table : g_vecTable)
	{
		for (Record& record : table.vecRecord)
		{
			for (size_t i = 0; i < record.size(); i++) file << (record[i] + std::string(table.vecField[i].nLen, ' ')).substr(0, table.vecField[i].nLen);
			file << '\n';
			nCount++;
		}
	}
	return file ? nCount : -1;
}

/*
 * Holds the integer codes and string labels used with the native database API: file load and save
 * direction, file formats, field flags, check switches, table and field limits, string field
 * lengths, field type codes, key kinds, field categories and database entry names. Values repeat
 * across groups; MDBFileSave and MDBFormatBrief are both 1, for example, so a code has meaning
 * only within its own group. The String arrays are built from the named constants in the order
 * they are written, which ties each array index to a code or to a matching position in a parallel
 * array.
 */
package com.TalraVia.memdb;

/**
 * Declared final and holds only static constants, so nothing in it needs an instance.
 */
public final class MDBDefine {
    //MDB库格式
    public final static int MDBFileLoad = 0;
    /**
     * MDBFileLoad and MDBFileSave form a 0/1 direction pair, while the MDBFormat codes start at 1.
     */
    public final static int MDBFileSave = 1;
    public final static int MDBFormatBrief = 1;
    public final static int MDBFormatText = 2;
    public final static int MDBFormatXml = 3;
    public final static int MDBFormatDict = 4;

    //MDB字段分类
    public final static int MDBFieldNone = 0;      // 无字段
    public final static int MDBFieldCrit = 1;      // 关键字
    public final static int MDBFieldWarn = 2;      // 警告
    public final static int MDBFieldEnum = 3;      // 枚举
    public final static int MDBFieldDict = 4;      // 字典

    /**
     * Each check switch pair below uses 0 for off and 1 for on.
     */
    public final static int MDB_NoCheckNull = 0;        //  不检查是否空
    public final static int MDB_CheckNull = 1;          //  检查是否空

    public final static int MDB_NoCheckExist = 0;        //  不检查是否存在
    public final static int MDB_CheckExist = 1;          //  检查是否存在

    public final static int MDB_NoCheckContainer = 0;        //  不检查容器
    public final static int MDB_CheckContainer = 1;          //  检查容器

    public final static int MDB_NoNeedCheckData = 0;        //  不检查数据
    public final static int MDB_NeedCheckData = 1;          //  检查数据

    // MemDB表/字段数量上限
    public final static int MAXMDBTABLENUM = 120;         //  表数量上限
    public final static int MAXMDBFIELDNUM = 150;         //  字段数量上限

    //字符字段长度
    public final static int MDB_CHARLEN = 64;            //  字符字段长度(64)
    /**
     * The string-length options halve from 64 down to 8, with 256 as the long form; MDB_CHARLEN is
     * the 64-character default.
     */
    public final static int MDB_CHARLEN_SHORT = 32;      //  字符字段长度(32)
    public final static int MDB_CHARLEN_SHORTER = 16;    //  字符字段长度(16)
    public final static int MDB_CHARLEN_SHORTEST = 8;    //  字符字段长度(8)
    public final static int MDB_CHARLEN_LONG = 256;      //  字符字段长度(256)

    public final static int REDISPK_LEN = 32;            //  与Redis数据库相关的PKey的长度

    //字段类型
    public final static int MDB_NULL = 0;                           //  空
    public final static int MDB_BIT = 1;                            //  8位整数 char
    public final static int MDB_SHORT = 2;                          //  16位整数 short
    public final static int MDB_INT = 3;                            //  32位整数 int
    public final static int MDB_FLOAT = 4;                          //  32位浮点数 float
    public final static int MDB_DOUBLE = 5;                         //  64位浮点数 double
    public final static int MDB_STRING = 6;                         //  字符串 string
    /**
     * MDB_CHAR is 8, which leaves 7 unused after MDB_STRING; getFieldTypeString has a branch for
     * MDB_CHAR, while MDB_RESTRICT (10) has none and maps to the empty label.
     */
    public final static int MDB_CHAR = 8;
    public final static int MDB_RESTRICT = 10;                      //  字段属性--十进制限制

    //主键
    public final static int NOT_KEY = 0;
    public final static int PRIMARY_KEY = 1;
    public final static int REDISPK_KEY = 2;

    //字段分类
    public final static int MDBFieldCategoryBase = 0;
    /**
     * Category codes 0 to 4 also serve as indices into g_strMDBFieldCategoryArray, e.g.
     * MDBFieldCategoryTopo (2) selects the topology label.
     */
    public final static int MDBFieldCategoryParam = 1;
    public final static int MDBFieldCategoryTopo = 2;
    public final static int MDBFieldCategoryOutput = 3;
    public final static int MDBFieldCategoryAid = 4;

    public final static String g_strMDBFieldCategoryBase = "基本信息";       //  默认分类
    public final static String g_strMDBFieldCategoryParam = "参数信息";      //  参数
    public final static String g_strMDBFieldCategoryTopo = "拓扑数据";      //  拓扑数据 - Topo
    public final static String g_strMDBFieldCategoryOutput = "输出数据";      //  输出数据 - Output
    public final static String g_strMDBFieldCategoryAid = "辅助数据";      //  辅助数据 - Aid

    /**
     * The order must stay Base, Param, Topo, Output, Aid so that each index equals its
     * MDBFieldCategory code; reordering the entries would silently swap labels.
     */
    public final static String[] g_strMDBFieldCategoryArray = {
            g_strMDBFieldCategoryBase,
            g_strMDBFieldCategoryParam,
            g_strMDBFieldCategoryTopo,
            g_strMDBFieldCategoryOutput,
            g_strMDBFieldCategoryAid,
    };

    /**
     * Each entry name has a matching description below, e.g. g_strBpaDBEntry pairs with
     * g_strBpaDBEntryDesp.
     */
    public final static String g_strPGDBEntry = "MemDB.PG";
    public final static String g_strGraphDBEntry = "MemDB.Graph";
    public final static String g_strBpaDBEntry = "MemDB.Bpa";
    public final static String g_strThermalDBEntry = "MemDB.Thermal";               //  热网
    public final static String g_strPRDBEntry = "MemDB.PR";                         //  主网可靠性
    public final static String g_strPGDBEntryDesp = "电网数据库";
    public final static String g_strGraphDBEntryDesp = "图形数据库";
    public final static String g_strBpaDBEntryDesp = "BPA数据库";
    public final static String g_strThermalDBEntryDesp = "热网数据库";
    public final static String g_strPRDBEntryDesp = "主网可靠性计算数据库";

    /**
     * Five entry names in the same order as g_strDBEntryDespArray, so index 2 gives MemDB.Bpa here
     * and its BPA description there; adding an entry means adding its description at the same
     * position.
     */
    public final static String[] g_strDBEntryArray = {
            g_strPGDBEntry,
            g_strGraphDBEntry,
            g_strBpaDBEntry,
            g_strThermalDBEntry,
            g_strPRDBEntry,
    };

    /**
     * Parallel to g_strDBEntryArray; both arrays must keep the same length and order for a lookup
     * by shared index to stay matched.
     */
    public final static String[] g_strDBEntryDespArray = {
            g_strPGDBEntryDesp,
            g_strGraphDBEntryDesp,
            g_strBpaDBEntryDesp,
            g_strThermalDBEntryDesp,
            g_strPRDBEntryDesp,
    };
}

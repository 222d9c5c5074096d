package com.fr.stable.fun;

/**
 *
 * 功能记录-子功能的记录。
 */
public interface FunctionProcessor {
    /**
     * 标签名
     */
    String XML_TAG = "FunctionProcessor";
    /**
     * Codes run 0 to 33 with no gaps or repeats; give a new function the next unused value so
     * existing codes keep their meaning.
     */
    int PAGE = 0;//分页
    int PAGE_SIZE_FLASE = 1; //页面大小-非A4
    int VIEW = 2; //无表格的报表
    int FORM = 3; //表单
    int WRITE = 4; //填报
    int PRINT_PREVIEW = 5; //打印预览
    int FROZEN = 6; //冻结单元格
    int POLY = 7;
    int LAYERREPORT = 8; //分层填报
    int LAYPAGEREPORT = 9; //分层分页报表
    int REPORTCOLUMN = 10; //调整报表列数
    int FLASH = 11; //flash决策报表
    int PDF_PRINT = 12; //pdf配置打印
    int APPLET = 13; //Applet填报
    int TREE = 14; //树状数据集
    int SSAS = 15; //SSAS支持
    int ESSBASE = 16; //支持Essbase数据库
    int HANA = 17; //SAP HANA数据库
    int SAP = 18; //SAP数据库
    int SCHEDULE = 19; //定时调度
    int MULTI_PRIVILEGE = 20; //多帐号
    int PRIVILEGE_CONTROL = 21; //权限控制
    int CHART_RELATE = 22; //记录图表间的联动
    int DATA_REPORT = 23; //数据报表
    int EXCEL_IMPORT = 24; //数据模板导入
    /**
     * Same comment as EXCEL_IMPORT, but a separate code: 25, not 24.
     */
    int MULTI_EXCEL_IMPORT = 25; //数据模板导入
    int OFFLINE_WRITE = 26; //离线填报上传
    int FS = 27; //文件服务器
    int EMAIL = 28; //邮件
    int EXCEL_EXPORT = 29; //导出Excel
    int PDF_EXPORT = 30; //导出pdf
    int CSV_EXPORT = 31; //导出csv
    int IMAGE_EXPORT = 32; //导出image
    int WORD_EXPORT = 33; //导出word

    /**
     * index takes one of the codes above.
     */
    void recordFunction(int index);

}

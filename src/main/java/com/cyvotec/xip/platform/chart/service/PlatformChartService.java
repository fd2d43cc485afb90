package com.cyvotec.xip.platform.chart.service;

import java.util.HashMap;
import java.util.List;

/**
* 图形组件类
*/
public interface PlatformChartService {

    /**
     * 根据自身配置表达式获取真sql查询的字段名
     *
     * @param excuteSql
     * @return
     * @throws Exception
     */
    public List<HashMap> getChartAxisColumnName(String excuteSql) throws Exception;

    /**
     * 根据图形组件id查询获取图形数据
     * @param map
     * @return
     * @throws Exception
     */
    public HashMap getChartData(HashMap map) throws Exception;

    /**
     * 获取图形资源信息
     */
    public List<HashMap> getChartResource(String sql)throws Exception;


    /**
     * Returns the module's related configuration as one map. The same module id is the key used by
     * the other lookups, such as source and attribute rows.
     */
    public HashMap getChartRelateInfo(String chartMoudleId)throws Exception;
    /**
     * 获取数据
     *
     * @param dataSourceList
     * @return
     * @throws Exception
     */
    public List getChartDataBySql(List<HashMap> dataSourceList) throws Exception;
    /**
     * 获取legend
     *
     * @param legendSql
     * @return
     * @throws Exception
     */
    public String getChartLegendBySql(String legendSql, List values) throws Exception;
    /**
     * 获取列名为key值的坐标集合
     *
     * @param axisSql
     * @return
     * @throws Exception
     */
    public List<HashMap> getChartAxisBySql(String axisSql, List values) throws Exception;


    /**
     * 根据chartcode 查询数据库图形编码
     * @param chartMoudleCode
     * @return
     * @throws Exception
     */
    String getChartMoudleId(String chartMoudleCode) throws Exception;

}

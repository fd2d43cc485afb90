/*
 * Declares the chart lookups used by the service: column labels of a query, stored chart rows and
 * definitions, rows from SQL with bound values, legend text, axis rows, and the id for a module
 * code.
 */
package com.cyvotec.xip.platform.chart.dao;

import java.util.HashMap;
import java.util.List;

public interface PlatformChartDao {

    List<HashMap> getChartAxisColumnName(String excuteSql) throws Exception;

    HashMap getChartData(HashMap map) throws Exception;

    List<HashMap> getChartResource(String sql) throws Exception;

    HashMap getChartRelateInfo(String chartMoudleId) throws Exception;

    List getChartDataBySql(List<HashMap> dataSourceList) throws Exception;

    String getChartLegendBySql(String legendSql, List values) throws Exception;

    List<HashMap> getChartAxisBySql(String axisSql, List values) throws Exception;

    String getChartMoudleId(String chartMoudleCode) throws Exception;

}

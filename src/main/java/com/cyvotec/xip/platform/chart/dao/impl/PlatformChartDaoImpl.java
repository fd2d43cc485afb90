/*
 * Implements the chart DAO mostly by delegating to PlatformChartMapper, which runs both stored
 * lookups and caller-supplied SQL with a list of bound values. Only the column-name lookup uses a
 * raw JDBC connection from SpringDBHelp, and it reads result metadata instead of rows. The other
 * methods reshape mapper results: four definition lookups are gathered into one map, several SQL
 * sources run in order into a list of lists, and the first value of each legend row is joined into
 * a comma-separated string.
 */
package com.cyvotec.xip.platform.chart.dao.impl;

import com.cyvotec.xip.framework.util.SpringDBHelp;
import com.cyvotec.xip.platform.chart.dao.PlatformChartDao;
import com.cyvotec.xip.platform.chart.mapper.PlatformChartMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("platformChartDao")
public class PlatformChartDaoImpl implements PlatformChartDao {
    @Resource
    PlatformChartMapper platformChartMapper;

    @Override
    public List<HashMap> getChartAxisColumnName(String excuteSql)
            throws Exception {
        // The connection is taken before the SQL check, so both exits below release it.
        Connection conn = SpringDBHelp.getConnection();
        if (!"".equals(excuteSql) && excuteSql != null) {
            List<HashMap> fields = new ArrayList();
            PreparedStatement pst=null;
            try {
                pst = conn.prepareStatement(excuteSql);
                // Only the result metadata is read. Closing the statement in finally also closes
                // its result set.
                ResultSetMetaData rsd = pst.executeQuery().getMetaData();
                // JDBC column indexes start at 1, hence i + 1. getColumnLabel returns an AS alias
                // when one is given.
                for (int i = 0; i < rsd.getColumnCount(); i++) {
                    HashMap field = new HashMap();
                    field.put("COLUMN_NAME", rsd.getColumnLabel(i + 1));
                    fields.add(field);
                }
            } catch (SQLException e) {
                throw e;
            } finally{
                if (pst!=null) {
                    pst.close();
                }
                SpringDBHelp.releaseConnection(conn);
            }
            return fields;
        }
        SpringDBHelp.releaseConnection(conn);
        // Empty or null SQL returns null, not an empty list.
        return null;
    }

    @Override
    public HashMap getChartData(HashMap map) throws Exception {
        // Throws NullPointerException if the map has no CHART_H_ID entry.
        return platformChartMapper.getChartData(map.get("CHART_H_ID")
                .toString());
    }

    @Override
    public List<HashMap> getChartResource(String sql) throws Exception {
        // Runs the SQL with no bound values.
        return platformChartMapper.getChartResource(sql, null);
    }

    @Override
    public HashMap getChartRelateInfo(String chartMoudleId) throws Exception {
        HashMap resultMap = new HashMap();
        // 获取模板基本信息
        HashMap chartTmpInfo = platformChartMapper
                .getChartMoudleById(chartMoudleId);
        // 根据模板id获取数据源
        List<HashMap> moudleSourceInfo = platformChartMapper
                .getMoudleSourceById(chartMoudleId);
        // 根据模板id获取Charts属性
        List<HashMap> moudleRelateAttr = platformChartMapper
                .getMoudleAttrById(chartMoudleId);
        // 获取系统中Echarts所有属性
        List<String> charAttrProperty = platformChartMapper
                .getChartAttrProperty();
        // The action later adds USE_DEFINE_DS and CHART_SOURCE_MAP to this same map when a custom
        // data source is chosen.
        resultMap.put("CHART_INFO", chartTmpInfo);
        resultMap.put("SOURCE_INFO", moudleSourceInfo);
        resultMap.put("ATTR_INFO", moudleRelateAttr);
        resultMap.put("CHART_PROPERTY", charAttrProperty);
        return resultMap;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List getChartDataBySql(List<HashMap> dataSourceList)
            throws Exception {
        List dataList = new ArrayList();
        // Each entry supplies SQL_STRING and its bound SQL_VALUES. Results are appended in source
        // order, so position n of the returned list holds the rows of source n.
        for (HashMap map : dataSourceList) {
            String executeSql = (String) map.get("SQL_STRING");
            List<HashMap> resulList = platformChartMapper
                    .getChartResource(executeSql, (List) map.get("SQL_VALUES"));
            dataList.add(resulList);
        }
        return dataList;
    }

    @Override
    public String getChartLegendBySql(String legendSql, List values) throws Exception {
        String chartLegend = "";
        List<HashMap> resultList = platformChartMapper
                .getChartResource(legendSql, values);
        int i = 1;
        String value = "";
        // Only the first entry in each row map's iteration is used, which for a one-column query
        // is that column. A null value or an empty row gives the literal 系列 followed by the
        // 1-based row number, so rows A, null and empty give "A,系列2,系列3".
        for (HashMap tmp : resultList) {
            Iterator iterator = tmp.entrySet().iterator();
            if (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                value = entry.getValue() == null ? "系列" + i : entry.getValue()
                        .toString();
                i++;
            } else {
                value = "系列" + i;
                i++;
            }
            chartLegend += value + ",";
        }
        // No rows return the empty string; otherwise the trailing comma is cut.
        if (chartLegend.isEmpty()) {
            return chartLegend;
        }
        return chartLegend.substring(0, chartLegend.length() - 1);
    }

    @Override
    public List<HashMap> getChartAxisBySql(String axisSql, List values) throws Exception {
        List<HashMap> resultList = platformChartMapper
                .getChartResource(axisSql, values);
        return resultList;
    }

    @Override
    public String getChartMoudleId(String chartMoudleCode) throws Exception {
        List<String> resultList = platformChartMapper
                .getChartMoudleId(chartMoudleCode);
        // When several ids match a code, the first is returned. An empty result list throws
        // IndexOutOfBoundsException.
        return resultList.get(0);
    }

}

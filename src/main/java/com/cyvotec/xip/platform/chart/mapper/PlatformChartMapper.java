/*
 * Declares MyBatis queries for a chart module, its data, source and attribute rows, attribute
 * property names and ids by code. getChartResource passes a raw SQL string and a positional value
 * list to the mapping under the names sql and values.
 */
package com.cyvotec.xip.platform.chart.mapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PlatformChartMapper {


    /**
     * 根据图形组件id获取该图形数据
     * @param chartMoudleId
     * @return
     * @throws Exception
     */
    public HashMap getChartData(String chartMoudleId) throws Exception;

    /**
     * 根据sql获取数据源数据
     * @param sql
     * @param values sql中#{values[i]}绑定的参数值
     * @return
     * @throws Exception
     */
    public List<HashMap> getChartResource(@Param("sql") String sql, @Param("values") List values)throws Exception;


    public HashMap getChartMoudleById(String id)throws Exception;

    public List<HashMap> getMoudleSourceById(String id)throws Exception;

    public List<HashMap> getMoudleAttrById(String id)throws Exception;

    /**
     * 获取图形组件属性的字段名
     * @return
     */
    public List<String> getChartAttrProperty()throws Exception;

    /**
     * A code that matches no module yields an empty list rather than null.
     */
    public List<String> getChartMoudleId(String chartMoudleCode)throws Exception;
}

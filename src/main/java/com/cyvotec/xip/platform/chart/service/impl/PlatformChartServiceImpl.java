/*
 * Spring service bean registered as platformChartService that forwards each chart call unchanged
 * to the injected PlatformChartDao, so query building, SQL execution and result shapes all live in
 * the dao. Return values and exceptions pass straight through, and the class holds no state beyond
 * the dao reference.
 */
package com.cyvotec.xip.platform.chart.service.impl;

import com.cyvotec.xip.platform.chart.dao.PlatformChartDao;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("platformChartService")
public class PlatformChartServiceImpl implements PlatformChartService {
    @Resource
    PlatformChartDao platformChartDao;
    /**
     * 根据图形组件自定义sql表达式中的字段名
     *
     * @param excuteSql
     * @return
     * @throws Exception
     */
    @Override
    public List<HashMap> getChartAxisColumnName(String excuteSql) throws Exception {
        return platformChartDao.getChartAxisColumnName(excuteSql);
    }

    /**
     * 根据图形组件id查询获取图形数据
     *
     * @param map
     * @return
     * @throws Exception
     */
    @Override
    public HashMap getChartData(HashMap map) throws Exception {
        return platformChartDao.getChartData(map);
    }

    /**
     * 获取图形资源信息
     */
    @Override
    public List<HashMap> getChartResource(String sql)
        throws Exception{
        // Only the SQL string is forwarded here; no bind values travel with it along this path.
        return platformChartDao.getChartResource(sql);
    }


    @Override
    public HashMap getChartRelateInfo(String chartMoudleId)
    throws Exception{
        return platformChartDao.getChartRelateInfo(chartMoudleId);
    }


    /**
     * 获取数据集
     *
     * @param dataSourceList 数据源列表
     * @return 数据list集合
     * @throws Exception 异常数据
     */
    @Override
    public List getChartDataBySql(List<HashMap> dataSourceList) throws Exception{
        return platformChartDao.getChartDataBySql(dataSourceList);
    }

    /**
     * 获取legend
     *
     * @param legendSql
     * @return
     * @throws Exception
     */
    @Override
    public String getChartLegendBySql(String legendSql, List values) throws Exception {
        // The values list goes to the dao together with the legend SQL so the dao can bind it;
        // this layer neither checks nor copies it.
        return platformChartDao.getChartLegendBySql(legendSql, values);
    }
    /**
     * 获取列名为key值的坐标集合
     *
     * @param axisSql
     * @return
     * @throws Exception
     */
    @Override
    public List<HashMap> getChartAxisBySql(String axisSql, List values) throws Exception {
        return platformChartDao.getChartAxisBySql(axisSql, values);
    }

    /**
     * 根据chartcode 查询数据库图形编码
     *
     * @param chartMoudleCode
     * @return
     * @throws Exception
     */
    @Override
    public String getChartMoudleId(String chartMoudleCode) throws Exception {
        return platformChartDao.getChartMoudleId(chartMoudleCode);
    }
}

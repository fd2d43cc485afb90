/*
 * Builds ECharts option objects for report charts from chart template maps, with the data fetched
 * either through PlatformChartService or over a plain JDBC connection described in the Spring JDBC
 * XML file. generateChart is the main path. It binds page parameters into each data source SQL as
 * numbered placeholders and loads the rows. It then resolves axis categories and legend text,
 * either from SQL or by merging the loaded rows, and hands the template map to a chart-type object
 * that fills the GsonOption. The template map is changed along the way: X_AXIS_DS, Y_AXIS_DS and
 * LEGEND turn from SQL text into results. The JDBC helpers close the Connection they are given
 * once done, and mergeOption later overlays user JSON onto a built option.
 */
package com.cyvotec.xip.platform.chart.util;

import com.github.abel533.echarts.Option;
import com.github.abel533.echarts.axis.Axis;
import com.github.abel533.echarts.axis.CategoryAxis;
import com.github.abel533.echarts.axis.TimeAxis;
import com.github.abel533.echarts.axis.ValueAxis;
import com.github.abel533.echarts.code.Magic;
import com.github.abel533.echarts.code.Tool;
import com.github.abel533.echarts.code.Trigger;
import com.github.abel533.echarts.data.PieData;
import com.github.abel533.echarts.feature.MagicType;
import com.github.abel533.echarts.json.GsonOption;
import com.github.abel533.echarts.json.GsonUtil;
import com.github.abel533.echarts.series.Bar;
import com.github.abel533.echarts.series.Pie;
import com.google.gson.JsonSyntaxException;
import com.cyvotec.xip.framework.util.DBUtil;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * 报表工具类
 */
public class PlatformChartUtil {

    /**
     * 
     * @param map
     *            页面选择的图表信息
     * @return 图表数据
     */
    public static GsonOption getEchartOptions(HashMap map, PlatformChartService platformChartService) {
        // Returns null when the query yields no rows, and also when any step throws. That includes
        // a missing TITLE, LEGEND, SUBTEXT, CHART_TYPE, TOOLBOX, CALCULABLE or XAXIS entry whose
        // toString fails; the exception is only printed.
        GsonOption option = null;
        // CHART_SOURCE holds the SQL text itself, passed unchanged to the service.
        String dataSql = map.get("CHART_SOURCE").toString();
        try {
            List<HashMap> resultMap = platformChartService.getChartResource(dataSql);
            if (resultMap.size() > 0) {
                Collections.sort(resultMap, new Comparator<HashMap>() {
                    @Override
                    public int compare(HashMap map1, HashMap map2) {
                        // 倒序排列
                        return -1;
                    }
                });
                String chartTitle = map.get("TITLE").toString();
                String chartLegend = map.get("LEGEND").toString();
                String subChartTitle = map.get("SUBTEXT").toString();
                String chartType = map.get("CHART_TYPE").toString();
                String toolBox = map.get("TOOLBOX").toString();
                String isDraggle = map.get("CALCULABLE").toString();
                map.get("XAXIS").toString();
                option = new GsonOption();
                option.title(chartTitle, subChartTitle);
                option.tooltip(Trigger.axis);
                option.legend(chartLegend);
                // Toolbox and drag recalculation are switched on only by the value Y, compared
                // ignoring case; any other value leaves the library defaults.
                if ("Y".equalsIgnoreCase(toolBox)) {
                    option.toolbox().show(true).feature(Tool.mark, Tool.dataView,
                            new MagicType(Magic.line, Magic.bar), Tool.restore, Tool.saveAsImage);
                }
                // calculable默认false
                if ("Y".equalsIgnoreCase(isDraggle)) {
                    option.calculable(true);
                }

                /* 条形图 */
                if ("BAR".equalsIgnoreCase(chartType)) {
                    // Bar path: each result row adds one category label from the column named by
                    // XAXIS and one bar value from the column named by YAXIS, so labels and values
                    // stay paired by row order.
                    Bar bar = new Bar(chartLegend);
                    ValueAxis valueAxis = new ValueAxis();
                    // No gap below and a 1% gap above the data range on the value axis, and every
                    // tick label gets the unit suffix 个.
                    valueAxis.boundaryGap(0d, 0.01).axisLabel().formatter("{value} 个");
                    option.yAxis(valueAxis);
                    String xAxisName = map.get("XAXIS").toString();
                    String yAxisName = map.get("YAXIS").toString();
                    CategoryAxis categoryAxis = new CategoryAxis();
                    for (HashMap tmp : resultMap) {
                        categoryAxis.data(tmp.get(xAxisName));
                        bar.data(tmp.get(yAxisName));
                    }
                    option.xAxis(categoryAxis);
                    option.grid(). x(180) ;       
                    option.series(bar);
                } else if ("PIE".equalsIgnoreCase(chartType)) {
                    /* 饼型图 */
                    Pie pie = new Pie(chartLegend);
                    // Pie path: centred in the canvas with radius 100, each row becomes one slice
                    // named by its XAXIS column value with the YAXIS column value; a null name
                    // cell throws and the whole method returns null. Any CHART_TYPE other than BAR
                    // or PIE returns an option with title, tooltip and legend but no series.
                    pie.center("50%", "50%").radius(100);
                    for (HashMap tmp : resultMap) {
                        String xAxisName = map.get("XAXIS").toString();
                        String yAxisName = map.get("YAXIS").toString();
                        pie.data(new PieData(tmp.get(xAxisName).toString(), tmp.get(yAxisName)));
                    }
                    option.series(pie);
                }
            }
        } catch (Exception e) {
            option = null;
            e.printStackTrace();
        }
        return option;
    }

    /**
     * 生成图表源代码
     * 
     * @param map
     *            图表基础信息
     * @param platformChartService
     *            service对象
     * @param params
     *            数据源变量
     * 
     */
    public static GsonOption generateChart(HashMap map, PlatformChartService platformChartService, HashMap params)
            throws Exception {
        // CHART_INFO is the template row (chart type, axis types, axis and legend sources) and
        // SOURCE_INFO the list of data source rows carrying SQL_STRING; both are required, while
        // ATTR_INFO may be null and is passed on as is.
        HashMap moudleMap = (HashMap) map.get("CHART_INFO");
        if (moudleMap == null) {
            throw new Exception("无法获取图表模板信息");
        }

        List<HashMap> dataSourceList = (List<HashMap>) map.get("SOURCE_INFO");
        if (dataSourceList == null || dataSourceList.size() == 0) {
            throw new Exception("无法获取图表配置的数据源信息");
        }
        // 图表属性数据
        List<HashMap> chartAttrList = (List<HashMap>) map.get("ATTR_INFO");
        // 根据变量替换数据源所需要的SQL 语句
        dataSourceList = paserSqlByParamsName(dataSourceList, params);
        List dataList = new ArrayList();
        // 判断自定义数据源
        if (map.containsKey("USE_DEFINE_DS")) {
            // USE_DEFINE_DS switches to a direct JDBC connection built from CHART_SOURCE_MAP
            // (driverClassName, url, username, password); getChartDataByJDBC runs every source and
            // an SQL legend on it before closing it.
            HashMap<String, String> dataSourceMap = (HashMap) map.get("CHART_SOURCE_MAP");
            // 通过配置文件信息连接数据库
            Connection connection = getJDBCConnection(dataSourceMap);
            // 通过JDBC 方式获取数据源数据
            dataList = getChartDataByJDBC(dataSourceList, connection, moudleMap, params);
        } else {
            // 读取数据库里面配置的数据
            dataList = platformChartService.getChartDataBySql(dataSourceList);
        }
        
       
        // X轴是否有动态获取数据的SQL语句
        if (moudleMap.get("X_AXIS_DS") != null && !"".equals(moudleMap.get("X_AXIS_DS").toString())) {
            // Axis SQL gets the same parameter binding as the data SQL, with its own fresh values
            // list; afterwards X_AXIS_DS no longer holds SQL text but a list of maps keyed by the
            // X_AXIS column name, which the chart classes receive through moudleMap.
            List xAxisValues = new ArrayList();
            String xAxisSql = paserLegendSql(moudleMap.get("X_AXIS_DS").toString(), params, xAxisValues);
            List<HashMap> xColumn = handlerChartAxisColumn(map, moudleMap, xAxisSql, xAxisValues,"X", platformChartService);
            moudleMap.put("X_AXIS_DS", xColumn);
        }
        // y轴是否有动态获取数据的SQL语句
        if (moudleMap.get("Y_AXIS_DS") != null && !"".equals(moudleMap.get("Y_AXIS_DS").toString())) {
            // Same as the X axis, with maps keyed by the Y_AXIS column name.
            List yAxisValues = new ArrayList();
            String yAxisSql = paserLegendSql(moudleMap.get("Y_AXIS_DS").toString(), params, yAxisValues);
            List<HashMap> yColumn = handlerChartAxisColumn(map, moudleMap, yAxisSql, yAxisValues,"Y", platformChartService);
            moudleMap.put("Y_AXIS_DS", yColumn);
        }
        String chartType = (String) moudleMap.get("CHART_TYPE");
        // Without axis SQL, category values are merged from all loaded sources. This happens only
        // for LINE or BAR, when more than one source list was loaded and the axis type is stored
        // exactly as uppercase CATEGORY (the axis build below compares ignoring case). For example
        // two sources yielding A,B and B,C give the X axis A,B,C.
        if (moudleMap.get("X_AXIS_DS") == null && dataList != null && dataList.size() > 1
                && "CATEGORY".equals((String) moudleMap.get("X_AXIS_TYPE"))
                && ("LINE".equalsIgnoreCase(chartType) || "BAR".equalsIgnoreCase(chartType))) {
            List<HashMap> xColumn = mergeChartAxisColumn(dataList, moudleMap, "X");
            moudleMap.put("X_AXIS_DS", xColumn);
        }
        // The Y axis is merged only while X_AXIS_DS is still null, so once the X branch has filled
        // it, Y is never merged here; a BAR chart with X type VALUE and Y type CATEGORY gets its Y
        // categories from this branch.
        if (moudleMap.get("Y_AXIS_DS") == null && dataList != null && dataList.size() > 1
                && moudleMap.get("X_AXIS_DS") == null && "CATEGORY".equals((String) moudleMap.get("Y_AXIS_TYPE"))
                && ("LINE".equalsIgnoreCase(chartType) || "BAR".equalsIgnoreCase(chartType))) {
            List<HashMap> yColumn = mergeChartAxisColumn(dataList, moudleMap, "Y");
            moudleMap.put("Y_AXIS_DS", yColumn);
        }
        // 动态获取图例数据
        if (moudleMap.get("LEGEND_TYPE") != null && "SQL".equalsIgnoreCase(moudleMap.get("LEGEND_TYPE").toString())
                && !map.containsKey("USE_DEFINE_DS")) {
            // Legend SQL goes through the service only on the default data path; with
            // USE_DEFINE_DS, getChartDataByJDBC has already replaced LEGEND with the result text
            // on its own connection.
            String chartLegend = moudleMap.get("LEGEND").toString();
            List legendValues = new ArrayList();
            String legend = platformChartService.getChartLegendBySql(paserLegendSql(chartLegend, params, legendValues), legendValues);
            moudleMap.put("LEGEND", legend);
        }
         // An option is returned even when no data rows were loaded; it then carries no axes,
         // series or template settings.
         GsonOption option = new GsonOption();
        List<String> chartPropertyList = (List<String>) map.get("CHART_PROPERTY");

        if (dataList != null && dataList.size() > 0) {
            // X轴 Y轴
            Axis<?> xAxis = null;
            Axis<?> yAxis = null;

            String xAxisType = (String) moudleMap.get("X_AXIS_TYPE");
            String yAxisType = (String) moudleMap.get("Y_AXIS_TYPE");

            // X defaults to a category axis and Y to a value axis when the type is missing or
            // unrecognised; value and time X axes and a time Y axis get 5% and 10% boundary gaps.
            if ("value".equalsIgnoreCase(xAxisType)) {
                xAxis = new ValueAxis().boundaryGap(0.05, 0.1);
            } else if ("time".equalsIgnoreCase(xAxisType)) {
                xAxis = new TimeAxis().boundaryGap(0.05, 0.1);
            } else {
                xAxis = new CategoryAxis();
            }

            if ("category".equalsIgnoreCase(yAxisType)) {
                yAxis = new CategoryAxis();
            } else if ("time".equalsIgnoreCase(yAxisType)) {
                yAxis = new TimeAxis().boundaryGap(0.05, 0.1);
            } else {
                yAxis = new ValueAxis();
            }

            // The chart-type object decides how dataList and the axes are used, with public
            // properties applied before the type-specific ones on the same option and axes. A
            // CHART_TYPE outside these seven values leaves parentChart null, and the call below
            // then throws a NullPointerException out of this method.
            PlatFormChartAbstract<?> parentChart = null;
            // 图表类型
            if ("LINE".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartLine();
            } else if ("BAR".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartBar();
            } else if ("PIE".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartPie();
            } else if ("RADAR".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartRadar();
            } else if ("MAP".equalsIgnoreCase(chartType)) {
                parentChart = new PlatfromChartMap();
            } else if ("RECYCLE".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartRecycle();
            } else if ("GUAGE".equalsIgnoreCase(chartType)) {
                parentChart = new PlatFormChartGauge();
            }
            // 设置公共属性
            parentChart.setPublicProperty(moudleMap, chartAttrList, option, chartPropertyList, xAxis, yAxis);
            // 设置私有属性
            parentChart.setPrivateProperty(platformChartService, moudleMap, dataList, option, xAxis, yAxis, chartAttrList);
        }
            
        return option;
    }

    /**
     * 用绑定参数替换数据源SQL中页面给了值的${变量名}，值按顺序放入SQL_VALUES（见paserLegendSql）
     * 
     * @param list
     *            数据源信息
     * @param params
     *            系统页面替换选择的数据源
     * @return 数据库源信息
     */
    private static List<HashMap> paserSqlByParamsName(List<HashMap> list, HashMap params) {
        // Changes the given maps in place and returns the same list. Sources without SQL_STRING
        // get no SQL_VALUES, which prepareStatement treats as no parameters.
        for (HashMap map : list) {
            if (map.get("SQL_STRING") != null) {
                List values = new ArrayList();
                map.put("SQL_STRING", paserLegendSql((String) map.get("SQL_STRING"), params, values));
                map.put("SQL_VALUES", values);
            }
        }
        return list;
    }

    /**
     * 合并系统配置读取的option 和自定义配置的JSON字符串，得到完整的图表数据
     */
    public static GsonOption mergeOption(GsonOption option, String defineJson) {
        // Copies user-set top-level properties onto option by reflection. For each field declared
        // on the parsed object's class that has a matching getter, a non-null value is passed to
        // the same-named setter, so properties absent or null in the JSON keep option's values.
        // Fields inherited from superclasses are not visited, since getDeclaredFields covers only
        // that class.
        Option defineOption = GsonUtil.fromJSON(defineJson);
        Field[] defineField = defineOption.getClass().getDeclaredFields();
        Method[] defineMethod = defineOption.getClass().getDeclaredMethods();
        List<String> methodList = new ArrayList<String>();
        for (int k = 0; k < defineMethod.length; k++) {
            methodList.add(defineMethod[k].getName());
        }

        for (int i = 0; i < defineField.length; i++) {
            String name = defineField[i].getName();
            // Getter and setter names come from toUpperCaseFirstOne, e.g. field title gives
            // getTitle and setTitle; a field with no setX method is skipped.
            if (methodList.contains("get" + toUpperCaseFirstOne(name))) {
                try {
                    Method method = defineOption.getClass().getMethod("get" + toUpperCaseFirstOne(name));
                    if (method.invoke(defineOption) != null) {
                        for (Method tmp : defineMethod) {
                            if (tmp.getName().equals("set" + toUpperCaseFirstOne(name))) {
                                // The setter is taken from the parsed object's class but invoked
                                // on option, so option must be an instance of that class.
                                // Otherwise invoke throws and the catch below turns it into a
                                // JsonSyntaxException, as it does for any reflection failure.
                                tmp.invoke(option, method.invoke(defineOption));
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new JsonSyntaxException("解析自定义JSON串异常");
                }
            }
        }
        return option;
    }

    public static String toUpperCaseFirstOne(String name) {
        // Subtracts 32 from the first character, which turns an ASCII lowercase letter into
        // uppercase, e.g. title becomes Title. Callers must pass a non-empty name starting with
        // such a letter; an empty name throws ArrayIndexOutOfBoundsException.
        char[] array = name.toCharArray();
        array[0] -= 32;
        return new String(array);
    }

    /**
     * 读取配置文件属性信息
     * 
     * @param request
     *            request对象
     * @param chartSourceId
     *            数据源ID
     * @return 配置文件属性信息数据Map
     */
    public static HashMap<String, String> getJdbcConnectionInfo(HttpServletRequest request, String chartSourceId) {
        // Scans the top-level elements of WEB-INF/spring/spring-jdbc.xml for a bean whose id
        // equals chartSourceId ignoring case, and copies each child's name and value attributes
        // into the map, stopping at the first match. The map is empty when no bean matches. It is
        // null when reading fails, including a null chartSourceId, a top-level bean without an id,
        // or a child missing name or value.
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            Document document = PlatformUtil.getXmlFile(request,
                    File.separator + "WEB-INF" + File.separator + "spring" + File.separator + "spring-jdbc.xml");
            Element rootElement = document.getRootElement();
            Iterator iterator = rootElement.elementIterator();
            while (iterator.hasNext()) {
                Element beanElement = (Element) iterator.next();
                if ("bean".equalsIgnoreCase(beanElement.getName())
                        && chartSourceId.equalsIgnoreCase(beanElement.attribute("id").getValue())) {
                    //查询那个源配置信息
                    Iterator iterator1 = beanElement.elementIterator();
                    while (iterator1.hasNext()) {
                        Element propertyElement = (Element) iterator1.next();
                        map.put(propertyElement.attribute("name").getValue(),
                                propertyElement.attribute("value").getValue());
                    }
                    break;
                }
            }
        } catch (Exception e) {
            map = null;
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 通过传入的Map 数据，连接数据库获取Connection 对象
     * 
     * @param dataSourceMap
     *            数据源对象集合
     * @return Connection 对象
     */
    public static Connection getJDBCConnection(HashMap<String, String> dataSourceMap) {
        // Loads the driver named by driverClassName, then connects with url, username and
        // password, the property names read by getJdbcConnectionInfo. A missing driver or failed
        // connection is printed and null is returned instead of an exception.
        String driverType = dataSourceMap.get("driverClassName");
        Connection connection = null;
        try {
            Class.forName(driverType);
            connection = DriverManager.getConnection(dataSourceMap.get("url"), dataSourceMap.get("username"),
                    dataSourceMap.get("password"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * 执行SQL 脚本，得到返回的数据结果集合
     * 
     * @param connection
     * @param executeSql
     * @return 数据结果集合
     */
    public static List<HashMap> getDataToList(Connection connection, String executeSql) {
        // Runs the query once and maps each row from column name to its cell read as a string. The
        // result set, the statement and the passed connection are all closed, so the connection
        // cannot be reused. After an SQL error, the rows read so far are returned.
        List<HashMap> resultList = new ArrayList<HashMap>();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(executeSql);
            java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
            int colcount = metaData.getColumnCount();
            while (resultSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), resultSet.getString(i));
                }
                resultList.add(record);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (resultSet != null) resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 通过JDBC 的方式获取数据
     * 
     * @param connection
     *            数据连接
     * @return 图表数据Map
     */
    public static HashMap getChartMapByJdbc(Connection connection, String chartSourceId) {
        // 转义单引号，防止SQL注入
        String sourceId = chartSourceId == null ? null : chartSourceId.replace("'", "''");
        // The id is embedded into the SQL text with single quotes doubled, e.g. a'b becomes
        // 'a''b'; a null id ends up as the text null inside the quotes.
        String chartInfoSql = "select * from xip_pub_chart_tmp s where s.TMP_ID='" + sourceId + "'";
        String chartSourceSql = "select * from  xip_pub_chart_tmp_ds s where s.TMP_ID='" + sourceId + "'";
        String chartAttrSql = "select * from  xip_pub_chart_tmp_dtl s where s.TMP_ID ='" + sourceId + "'";
        String chartDefineSql = " select PRO_CODE from  xip_pub_chart_properties";
        HashMap chartMap = new HashMap();
        Statement statement = null;
        ResultSet chartInfoSet = null;
        ResultSet chartSourceSet = null;
        ResultSet chartAttrSet = null;
        ResultSet chartDefineSet = null;
        try {
            // One Statement runs all four queries in turn. Under JDBC, executing a new query
            // closes the statement's previous result set, so each set is fully read before the
            // next query.
            statement = connection.createStatement();
            chartInfoSet = statement.executeQuery(chartInfoSql);

            java.sql.ResultSetMetaData metaData = chartInfoSet.getMetaData();
            int colcount = metaData.getColumnCount();
            // CHART_INFO is overwritten for each row, so with several template rows the last one
            // wins. With no rows the key is absent, which generateChart reports as missing
            // template info.
            while (chartInfoSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), chartInfoSet.getString(i));
                }
                chartMap.put("CHART_INFO", record);
            }

            // Each data source row becomes one map in SOURCE_INFO, in the order the database
            // returns them; generateChart later reads SQL_STRING from each.
            chartSourceSet = statement.executeQuery(chartSourceSql);
            metaData = chartSourceSet.getMetaData();
            colcount = metaData.getColumnCount();
            List<HashMap> moudleSourceInfo = new ArrayList<HashMap>();
            while (chartSourceSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), chartSourceSet.getString(i));
                }
                moudleSourceInfo.add(record);

            }

            chartAttrSet = statement.executeQuery(chartAttrSql);
            metaData = chartAttrSet.getMetaData();
            colcount = metaData.getColumnCount();
            List<HashMap> moudleAttrInfo = new ArrayList<HashMap>();
            while (chartAttrSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), chartAttrSet.getString(i));
                }
                moudleAttrInfo.add(record);

            }

            // All PRO_CODE rows in the properties table are loaded, not filtered by template id.
            chartDefineSet = statement.executeQuery(chartDefineSql);
            metaData = chartDefineSet.getMetaData();
            colcount = metaData.getColumnCount();
            List<HashMap> charAttrProperty = new ArrayList<HashMap>();
            while (chartDefineSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), chartDefineSet.getString(i));
                }
                charAttrProperty.add(record);

            }

            // These three keys are set only when all four queries succeed; after an SQL error the
            // caller gets a map holding at most CHART_INFO.
            chartMap.put("SOURCE_INFO", moudleSourceInfo);
            chartMap.put("ATTR_INFO", moudleAttrInfo);
            chartMap.put("CHART_PROPERTY", charAttrProperty);

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (chartInfoSet != null) chartInfoSet.close();
                if (chartSourceSet != null) chartSourceSet.close();
                if (chartAttrSet != null) chartAttrSet.close();
                if (chartDefineSet != null) chartDefineSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                // The passed connection is closed here too, so each call needs a new one.
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return chartMap;
    }

    /**
     * 执行SQL 脚本，得到返回的数据结果集合,取出每一行数据，并添加到list集合中 通过JDBC 的方式获取数据（动态图例SQL）
     * 
     * @param connection
     * @param executeSql
     * @return 数据结果集合
     */
    public static List<HashMap> getResultToList(Connection connection, String executeSql) {
        // Same row mapping and closing as getDataToList, including closing the passed connection.
        List<HashMap> resultList = new ArrayList<HashMap>();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(executeSql);
            java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
            int colcount = metaData.getColumnCount();
            while (resultSet.next()) {
                HashMap record = new HashMap();
                for (int i = 1; i <= colcount; i++) {
                    record.put(metaData.getColumnName(i), resultSet.getString(i));
                }
                resultList.add(record);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (resultSet != null) resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 取出execute sql 返回的数据列的列名，形成map型数据加入到list集合中
     * 
     * @param connection
     * @param executeSql
     * @return 数据结果集合
     */
    public static List<HashMap> getColumnNameToList(Connection connection, String executeSql) {
        // Only the metadata is used: one map per result column, keyed COLUMN_NAME, in column
        // order, and no row is read. An SQL error before the loop gives an empty list.
        List<HashMap> resultList = new ArrayList<HashMap>();
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            statement = connection.createStatement();
            resultSet = statement.executeQuery(executeSql);
            java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
            int colcount = metaData.getColumnCount();

            for (int i = 1; i <= colcount; i++) {
                HashMap record = new HashMap();
                record.put("COLUMN_NAME", metaData.getColumnName(i));
                resultList.add(record);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                if (resultSet != null) resultSet.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return resultList;
    }

    /**
     * 通过JDBC 的方式获取数据源数据
     * 
     * @param dataSourceList
     *            数据源信息集合
     * @param connection
     *            数据库连接对象
     * @return 数据集合
     */
    public static List getChartDataByJDBC(List<HashMap> dataSourceList, Connection connection, HashMap moudleMap,
            HashMap params) {
        // Each source's SQL runs as a prepared statement with its SQL_VALUES, and its rows are
        // added as one list. The add sits in finally, so a failing source still contributes its
        // list, empty or partly filled, and positions keep matching dataSourceList.
        List resulList = new ArrayList();
        for (HashMap map : dataSourceList) {
            String executeSql = (String) map.get("SQL_STRING");
            List<HashMap> tmpList = new ArrayList<HashMap>();
            PreparedStatement statement = null;
            ResultSet resultSet = null;
            try {
                statement = prepareStatement(connection, executeSql, (List) map.get("SQL_VALUES"));
                resultSet = statement.executeQuery();
                java.sql.ResultSetMetaData metaData = resultSet.getMetaData();
                int colcount = metaData.getColumnCount();
                // 数据列表
                tmpList = new ArrayList<HashMap>();
                while (resultSet.next()) {
                    HashMap record = new HashMap();
                    for (int i = 1; i <= colcount; i++) {
                        record.put(metaData.getColumnName(i), resultSet.getString(i));
                    }
                    tmpList.add(record);
                }

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                resulList.add(tmpList);
                try {
                    if (resultSet != null) resultSet.close();
                    if (statement != null) statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // With an SQL legend, the legend query runs on the same connection and the first
            // column of all rows is joined with commas, e.g. rows East and West give East,West; no
            // rows give an empty string.
            if (moudleMap.get("LEGEND_TYPE") != null && "SQL".equalsIgnoreCase(moudleMap.get("LEGEND_TYPE").toString())) {
                String chartLegend = moudleMap.get("LEGEND").toString();
                // 动态获取图例
                List legendValues = new ArrayList();
                String legendSql = paserLegendSql(chartLegend, params, legendValues);
                String legend = "";
                PreparedStatement st = prepareStatement(connection, legendSql, legendValues);
                ResultSet rs = st.executeQuery();
                while (rs.next()) {
                    legend = legend + rs.getString(1) + ",";
                }
                // 去掉末尾的逗号
                moudleMap.put("LEGEND", legend.length() > 0 ? legend.substring(0, legend.length() - 1) : legend);
                rs.close();
                st.close();
            }
            // The connection is closed only after the legend step. That is why the legend is
            // resolved here for this path and skipped later in generateChart.
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return resulList;
    }

    /**
     * 页面给了值的${变量名}换成mybatis绑定参数#{values[i]}(见DBUtil.bindParams)，去除首尾空格的值按出现顺序加入values
     */
    private static String paserLegendSql(String legendSql, HashMap params, List values) {
        // Works on a trimmed copy, so the caller's params stay unchanged; a null value becomes the
        // empty string. values is appended to, so each SQL needs its own fresh list, as every
        // caller here provides.
        HashMap trimmed = new HashMap();
        for (Object key : params.keySet()) {
            trimmed.put(key, params.get(key) == null ? "" : params.get(key).toString().trim());
        }
        return DBUtil.bindParams(legendSql, trimmed, values, "#{values[%d]}");
    }

    /**
     * JDBC 方式执行paserLegendSql得到的SQL：#{values[i]}换成?，按顺序绑定values
     */
    private static PreparedStatement prepareStatement(Connection connection, String sql, List values) throws SQLException {
        // Every #{values[n]} placeholder becomes ? whatever its n, so binding follows order of
        // appearance. For example, a=#{values[0]} and b=#{values[1]} with values [x, y] becomes
        // a=? and b=?, bound to x then y. A null values list binds nothing.
        PreparedStatement statement = connection.prepareStatement(sql.replaceAll("#\\{values\\[\\d+\\]\\}", "?"));
        for (int i = 0; values != null && i < values.size(); i++) {
            statement.setString(i + 1, (String) values.get(i));
        }
        return statement;
    }

    /**
     * 返回X 轴、Y轴的动态数据
     * 
     * @return 轴数据
     */
    public static List<HashMap> handlerChartAxisColumn(HashMap map, HashMap moudleMap, String axisSql, List axisValues,String axisType,
            PlatformChartService platformChartService) {
        // axisType is reused to hold the column name: X picks X_AXIS and any other value picks
        // Y_AXIS. On the JDBC path, that name becomes the key of each returned map.
        List<HashMap> axisColumnList = new ArrayList<HashMap>();
        if("X".equals(axisType)){
         axisType = (String) moudleMap.get("X_AXIS");
        }else{
         axisType = (String) moudleMap.get("Y_AXIS");
        }
        
        // With USE_DEFINE_DS a new connection is opened for each axis query and closed by
        // getChartAxisByDefine. Otherwise the service runs the query, and its exceptions are
        // printed and yield an empty list.
        if (map.containsKey("USE_DEFINE_DS")) {
            HashMap<String, String> dataSourceMap = (HashMap) map.get("CHART_SOURCE_MAP");
            Connection connection = getJDBCConnection(dataSourceMap);
            axisColumnList = getChartAxisByDefine(axisSql, axisValues, connection, axisType);
        } else {
            try {
                axisColumnList = platformChartService.getChartAxisBySql(axisSql, axisValues);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        return axisColumnList;
    }

    /**
     * 通过自定义连接方式获取数据
     */
    public static List<HashMap> getChartAxisByDefine(String axisSql, List axisValues, Connection connection, String axisName) {
        // Only the first column of each row is read and stored under axisName. For example, rows A
        // and B with axisName MONTH give [{MONTH=A}, {MONTH=B}]; on an SQL error the rows read so
        // far are returned.
        List<HashMap> aixsList = new ArrayList<HashMap>();
        try {
            PreparedStatement st = prepareStatement(connection, axisSql, axisValues);
            ResultSet rs = st.executeQuery();
            while (rs.next()) {
                HashMap map = new HashMap();
                map.put(axisName, rs.getString(1));
                aixsList.add(map);
            }
            rs.close();
            st.close();
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return aixsList;
    }

    /**
     * 合并维度值数据
     */
    public static List<HashMap> mergeChartAxisColumn(List dataList, HashMap moudleMap, String axisType) {
        // Collects the distinct values of the axis column across all source lists, in first-seen
        // order, and wraps each in a map keyed by that column. Sources with rows A,B and B,C give
        // A, B, C. Every row needs a non-null value in that column, or toString throws.
        List<HashMap> aixsList = new ArrayList<HashMap>();
        List<String> axisNameList = new ArrayList<String>();
        String axisName = (String) moudleMap.get("X_AXIS");
        if ("Y".equals(axisType)) {
            axisName = (String) moudleMap.get("Y_AXIS");
        }
        for (int i = 0; i < dataList.size(); i++) {
            // Each element of dataList must itself be a list of row maps, the shape
            // getChartDataByJDBC produces.
            List<HashMap> dataUnit = (List<HashMap>) dataList.get(i);
            for (HashMap o : dataUnit) {
                if (!axisNameList.contains(o.get(axisName).toString())) {
                    axisNameList.add(o.get(axisName).toString());
                }
            }
        }
        for (String tmp : axisNameList) {
            HashMap map = new HashMap();
            map.put(axisName, tmp);
            aixsList.add(map);
        }

        return aixsList;
    }
}

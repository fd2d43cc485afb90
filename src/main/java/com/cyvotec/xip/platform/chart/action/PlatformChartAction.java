/*
 * Serves the chart endpoints under platformChartAction.do, choosing the handler by the method
 * request parameter. Each handler reads request parameters and asks PlatformChartService, or
 * PlatformChartUtil for an optional user-defined JDBC source, for column names, stored chart data
 * or chart definitions. It then either writes a JSON string to the response through
 * PlatformUtil.outPrint or forwards to a view with the chart option set as a request attribute.
 * generateChart and generateChartData follow the same pipeline: sqlParams JSON becomes a parameter
 * map, the chart definition is loaded, an optional custom source is flagged in it, the ECharts
 * option is built, and optional defineJson is merged on top.
 */
package com.cyvotec.xip.platform.chart.action;

import com.github.abel533.echarts.json.GsonOption;
import com.google.gson.JsonSyntaxException;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.chart.service.PlatformChartService;
import com.cyvotec.xip.platform.chart.util.PlatformChartUtil;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/platformChartAction.do")
public class PlatformChartAction {

    private final Log log = LogFactory.getLog(getClass());

    @Resource
    PlatformChartService platformChartService;

    @RequestMapping(params = "method=getChartAxisColumnName", method = RequestMethod.POST)
    public void getChartAxisColumnName(HttpServletRequest request, HttpServletResponse response) {
        // Matches placeholders such as ${id} or ${start_date}: one or more opening braces, then
        // letters, digits or underscores, then a closing brace. This lets the query run without
        // real parameter values.
        String regex = "\\$\\{+[0-9a-zA-Z_]+\\}";
        Pattern pattern = Pattern.compile(regex);
        String sql = request.getParameter("chartSql");
        Matcher matcher = pattern.matcher(sql);
        // Every placeholder becomes the literal 1 and the query is wrapped as a derived table. For
        // example, "select a from x where id=${id}" becomes "select * from (select a from x where
        // id=1) t". Only the result columns matter here, not the rows.
        String excuteSql = "select * from (" + matcher.replaceAll("1") + ") t";
        // 定义数据源ID
        String chartSourceId = request.getParameter("chartSourceId");
        List<HashMap> resultList = new ArrayList<HashMap>();
        // Becomes true only when a custom source yields both connection details and a live
        // connection. In that case the column list comes from that connection and the service
        // query below is skipped.
        boolean useDefineDataSource = false;
        if (StringUtils.isNotBlank(chartSourceId) && StringUtils.isNotEmpty(chartSourceId)) {
            HashMap<String, String> dataSourceMap = PlatformChartUtil.getJdbcConnectionInfo(request, chartSourceId);
            if (dataSourceMap != null) {
                Connection connection = PlatformChartUtil.getJDBCConnection(dataSourceMap);
                if (connection != null) {
                    resultList = PlatformChartUtil.getColumnNameToList(connection, excuteSql);
                    useDefineDataSource = true;
                }
            }
        }
        // Ext4 store metadata describing the single string field COLUMN_NAME that each row
        // carries.
        String metaData = "{'fields':[{'name':'COLUMN_NAME','type':'string'}]}";
        String json = "[]";
        try {
            if (!useDefineDataSource) {
                resultList = platformChartService.getChartAxisColumnName(excuteSql);
            }
            int size = resultList.size();
            String rows = "";
            // Builds one row per column label. Columns A and B give
            // {'COLUMN_NAME':'A'},{'COLUMN_NAME':'B'}, plus a trailing comma that the following
            // check strips.
            for (int i = 0; i < size; i++) {
                rows += "{'COLUMN_NAME':'" + resultList.get(i).get("COLUMN_NAME") + "'},";
            }
            if (rows.lastIndexOf(",") == (rows.length() - 1)) {
                rows = rows.substring(0, rows.length() - 1);
            }
            json = JSONUtil.parseStoreJsonForExt4(size, "true", metaData, rows);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure anywhere in the try, including the service query, produces an empty store
            // with success false rather than an error response.
            json = JSONUtil.parseStoreJsonForExt4(0, "false", metaData, "");

        } finally {
            // Runs on both the success path and the failure path, so the client gets a store
            // response either way.
            PlatformUtil.outPrint(response, JSONUtil.Encode(json));
        }
    }

    @RequestMapping(params = "method=createChart", method = RequestMethod.POST)
    public void createChart(HttpServletRequest request, HttpServletResponse response) {
        // The chartId parameter reaches the service under the key CHART_H_ID, which is the key the
        // DAO reads.
        String chartMoudleId = request.getParameter("chartId");
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("CHART_H_ID", chartMoudleId);
        String json = "{}";
        HashMap dataMap = new HashMap();
        try {
            dataMap = platformChartService.getChartData(map);
            // If no chart data is found, the response stays the bare {} with no flag.
            if (dataMap.size() > 0) {
                GsonOption option = PlatformChartUtil.getEchartOptions(dataMap, platformChartService);
                // A null option from the util still counts as success, with an empty data object.
                if (option == null) {
                    json = "{'flag':'1','data':'{}'}";
                } else {
                    json = "{'flag':'1','data':" + option.toString() + "}";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
            // Any exception from the lookup or from building the option is logged and reported as
            // flag 0.
            json = "{'flag':'0','data':'{}'}";
        } finally {

            PlatformUtil.outPrint(response, json);
        }
    }

    @RequestMapping(params = "method=generateChart", method = RequestMethod.GET)
    public void generateChart(HttpServletRequest request, HttpServletResponse response,
            RedirectAttributes attr) throws Exception {
        String chartMoudleId = request.getParameter("chartMoudleId");
        String sqlParams = request.getParameter("sqlParams");
        String exportType = request.getParameter("exportType");
        String defineJson = request.getParameter("defineJson");
        String errorMessage = "";
        // 定义数据源ID
        String chartSourceId = request.getParameter("chartSourceId");
        boolean useDefineDataSource = false;

        HashMap params = new HashMap();
        // 参数设置
        if (StringUtils.isNotBlank(sqlParams) && StringUtils.isNotEmpty(sqlParams)) {
            JSONObject jsonObject = JSONObject.fromObject(sqlParams);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = jsonObject.getString(key);
                params.put(key, value);
            }

        }

        HashMap chartMap = new HashMap();
        // Starts as an empty option, so a chart with no definition rows, or a failure before
        // generateChart returns, still yields an option to render.
        GsonOption option = new GsonOption();
        try {
            chartMap = platformChartService.getChartRelateInfo(chartMoudleId);
            if (chartMap.size() > 0) {
                // 判断是否使用自定义数据源
                if (StringUtils.isNotBlank(chartSourceId) && StringUtils.isNotEmpty(chartSourceId)) {
                    HashMap<String, String> dataSourceMap = PlatformChartUtil.getJdbcConnectionInfo(request, chartSourceId);
                    chartMap.put("USE_DEFINE_DS", "Y");
                    chartMap.put("CHART_SOURCE_MAP", dataSourceMap);
                }

                option = PlatformChartUtil.generateChart(chartMap, platformChartService, params);
            }
            // Merging happens after generation, so defineJson can override generated values. A
            // JSON syntax error keeps the unmerged option and appends its message to errorMessage.
            // If generation throws first, the merge is skipped.
            if (StringUtils.isNotBlank(defineJson) && StringUtils.isNotEmpty(defineJson)) {
                try {
                    option = PlatformChartUtil.mergeOption(option, defineJson);
                } catch (JsonSyntaxException e) {
                    errorMessage += e.getMessage();
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            // Messages from both failure points accumulate into one string for the view; an empty
            // string means no error.
            errorMessage += e.getMessage();
            e.printStackTrace();
        }
        request.setAttribute("errorMessage", errorMessage);
        // HTML export receives the compact option text. Any other exportType, including none, gets
        // the pretty-printed text made displayable as HTML, with spaces turned into &nbsp; and
        // line breaks into <br>.
        if ("HTML".equalsIgnoreCase(exportType)) {
            request.setAttribute("chartOption", option.toString());
            request.getRequestDispatcher("main?xwl=23XI5TIL5BHP").forward(request, response);
        } else {

            String optionString = option.toPrettyString();
            optionString = optionString.replaceAll(" ", "&nbsp;");
            optionString = optionString.replaceAll("\n".toString(), "<br>");

            request.setAttribute("chartOption", optionString);
            request.getRequestDispatcher("main?xwl=23XJXR79V2SP").forward(request, response);
        }
    }

    @RequestMapping(params = "method=generateChartData", method = RequestMethod.POST)
    public void generateChartData(HttpServletRequest request, HttpServletResponse response,
            RedirectAttributes attr) throws Exception {
        // Unlike generateChart, the chart is addressed by its code, which is resolved to an id
        // through the service.
        String chartMoudleCode = request.getParameter("chartMoudleCode");
        String sqlParams = request.getParameter("sqlParams");
        String defineJson = request.getParameter("defineJson");
        String json = "";
        JSONObject jsonObject = new JSONObject();

        // 定义数据源ID
        String chartSourceId = request.getParameter("chartSourceId");

        HashMap params = new HashMap();
        // 参数设置
        if (StringUtils.isNotBlank(sqlParams) && StringUtils.isNotEmpty(sqlParams)) {
            JSONObject object = JSONObject.fromObject(sqlParams);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = object.getString(key);
                params.put(key, value);
            }

        }

        HashMap chartMap = new HashMap();
        GsonOption option = new GsonOption();
        try {
            String chartMoudleId = platformChartService.getChartMoudleId(chartMoudleCode);
            chartMap = platformChartService.getChartRelateInfo(chartMoudleId);
            if (chartMap.size() > 0) {
                // 判断是否使用自定义数据源
                if (StringUtils.isNotBlank(chartSourceId) && StringUtils.isNotEmpty(chartSourceId)) {
                    HashMap<String, String> dataSourceMap = PlatformChartUtil.getJdbcConnectionInfo(request, chartSourceId);
                    chartMap.put("USE_DEFINE_DS", "Y");
                    chartMap.put("CHART_SOURCE_MAP", dataSourceMap);
                }

                option = PlatformChartUtil.generateChart(chartMap, platformChartService, params);
            }
            if (StringUtils.isNotBlank(defineJson) && StringUtils.isNotEmpty(defineJson)) {
                try {
                    // Here a merge syntax error is only printed, and the response still carries
                    // flag 1 with the unmerged option.
                    option = PlatformChartUtil.mergeOption(option, defineJson);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            // On success the response holds flag 1 with the pretty-printed option. On any failure
            // it holds flag 0 with the string {}. The finally block writes whichever was built.
            jsonObject.put("flag", "1");
            jsonObject.put("chartOption", option.toPrettyString());
            json = jsonObject.toString();

        } catch (Exception e) {
            jsonObject.put("flag", "0");
            jsonObject.put("chartOption", "{}");
            json = jsonObject.toString();
            e.printStackTrace();
        } finally {
            PlatformUtil.outPrint(response, json);
        }
    }

}

/*
 * Checks chart generation through platformChartAction.do: stored chart templates yield ECharts
 * option JSON with the expected series type and data, and the HTML and text exports wrap the same
 * options. A template built on the fly shows how page parameters, legend SQL, template detail rows
 * and caller JSON shape the result. Templates live in xip_pub_chart_tmp, with data sources in
 * xip_pub_chart_tmp_ds and property overrides in xip_pub_chart_tmp_dtl; the tests write them
 * directly with SQL and remove them in finally blocks. Each test works through a logged-in admin
 * client.
 */
package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/** Charts: platformChartAction.do answers ECharts options from the chart templates and their SQL. */
public class ChartTest extends XipTestSupport {

	/**
	 * Asserts flag "1", with the whole reply as the failure message, then parses chartOption,
	 * which arrives as a JSON string inside the JSON reply.
	 */
	private static JSONObject option(CloseableHttpClient client, String code, String sqlParams, String defineJson) throws Exception {
		JSONObject reply = JSONObject.fromObject(post(client, "/platformChartAction.do", "method", "generateChartData",
				"chartMoudleCode", code, "sqlParams", sqlParams, "defineJson", defineJson));
		assertEquals(reply.toString(), "1", reply.getString("flag"));
		return JSONObject.fromObject(reply.getString("chartOption"));
	}

	/**
	 * A non-200 status fails the test before anything is read; the body is decoded as UTF-8 so
	 * Chinese labels survive.
	 */
	private static String get(CloseableHttpClient client, String path) throws Exception {
		CloseableHttpResponse resp = client.execute(new HttpGet(BASE + path));
		try {
			assertEquals(200, resp.getStatusLine().getStatusCode());
			return EntityUtils.toString(resp.getEntity(), "UTF-8");
		} finally {
			resp.close();
		}
	}

	@Test
	public void everyChartTypeGivesItsOptions() throws Exception {
		CloseableHttpClient client = login();
		// createChart for a template id answers its default option under data, not under
		// chartOption.
		JSONObject created = JSONObject.fromObject(post(client, "/platformChartAction.do", "method", "createChart", "chartId", "XIP_CHART_BAR"));
		assertEquals("1", created.getString("flag"));
		assertEquals("bar", created.getJSONObject("data").getJSONArray("series").getJSONObject(0).getString("type"));

		// Each row holds the template code suffix, the expected series type and the expected data
		// of the first series; RECYCLE is drawn as a pie and GUAGE maps to the gauge type.
		String[][] charts = { { "BAR", "bar", "[120,200,150]" }, { "LINE", "line", "[120,200,150,0]" },
				{ "PIE", "pie", "[{\"value\":335,\"name\":\"直接访问\"},{\"value\":310,\"name\":\"邮件营销\"},{\"value\":1548,\"name\":\"搜索引擎\"}]" },
				{ "GUAGE", "gauge", "[{\"name\":\"完成率\",\"value\":75}]" }, { "RADAR", "radar", "[{\"name\":\"预算\",\"value\":[43,10,28,35]}]" },
				{ "RECYCLE", "pie", "[{\"value\":335,\"name\":\"直接访问\"},{\"value\":310,\"name\":\"邮件营销\"},{\"value\":1548,\"name\":\"搜索引擎\"}]" },
				{ "MAP", "map", "[{\"name\":\"北京\",\"value\":100},{\"name\":\"上海\",\"value\":80},{\"name\":\"广东\",\"value\":120}]" } };
		for (String[] chart : charts) {
			JSONObject series = option(client, "XIP_CHART_" + chart[0], "", "").getJSONArray("series").getJSONObject(0);
			assertEquals(chart[0], chart[1], series.getString("type"));
			// JSONArray equality compares element by element, so the order and the values must
			// match exactly.
			assertEquals(chart[0], JSONArray.fromObject(chart[2]), series.getJSONArray("data"));
		}
		JSONObject recycle = option(client, "XIP_CHART_RECYCLE", "", "").getJSONArray("series").getJSONObject(0);
		// The ring chart differs from a plain pie by its inner and outer radius.
		assertEquals("[\"45%\",\"75%\"]", recycle.getJSONArray("radius").toString());

		// The HTML export embeds the options as a pretty-printed script variable, with a space
		// after each colon.
		String page = get(client, "/platformChartAction.do?method=generateChart&exportType=HTML&chartMoudleId=XIP_CHART_PIE");
		assertTrue(page, page.contains("var chartOption = {") && page.contains("\"type\": \"pie\""));
		String text = get(client, "/platformChartAction.do?method=generateChart&chartMoudleId=XIP_CHART_GUAGE");
		// Without an export type the options come back as text, with spaces turned into &nbsp; and
		// line breaks into <br>.
		assertTrue(text, text.contains("\"type\":&nbsp;\"gauge\"") && text.contains("<br>"));
	}

	@Test
	public void sqlParametersLegendSqlAndOwnOptionsShapeTheChart() throws Exception {
		CloseableHttpClient client = login();
		// A 12-character UUID fragment names both the scratch table and the template, so repeated
		// runs do not collide.
		String suffix = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		String table = "xip_chart_t_" + suffix;
		String code = "CHT_" + suffix;
		update("CREATE TABLE " + table + " (NAME VARCHAR(20), AMOUNT INT)");
		try {
			update("INSERT INTO " + table + " VALUES ('a', 5), ('b', 50), ('c', 500)");
			// The legend is itself SQL; both it and the data source SQL use the ${min}
			// placeholder, which is filled from sqlParams.
			update("INSERT INTO xip_pub_chart_tmp (TMP_ID, TMP_CODE, TMP_NAME, CHART_TYPE, X_AXIS, Y_AXIS, X_AXIS_TYPE, Y_AXIS_TYPE, LEGEND, LEGEND_TYPE)"
					+ " VALUES (?, ?, 'test', 'BAR', 'NAME', 'AMOUNT', 'CATEGORY', 'VALUE', ?, 'SQL')", code, code, "SELECT 'from ${min}'");
			update("INSERT INTO xip_pub_chart_tmp_ds (DS_ID, TMP_ID, DS_NAME, SQL_STRING, SEQ) VALUES (?, ?, 'amount', ?, 1)",
					code, code, "SELECT NAME, AMOUNT FROM " + table + " WHERE AMOUNT >= '${min}' ORDER BY NAME");
			// With min 50, b (50) and c (500) pass AMOUNT >= '50' and a (5) does not, so the axis
			// holds b and c and the series 50 and 500; the legend query yields "from 50", and
			// defineJson supplies the title.
			JSONObject option = option(client, code, "{\"min\":\"50\"}", "{\"title\":{\"text\":\"own title\"}}");
			assertEquals("[\"b\",\"c\"]", option.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").toString());
			assertEquals("[50,500]", option.getJSONArray("series").getJSONObject(0).getJSONArray("data").toString());
			assertEquals("[\"from 50\"]", option.getJSONObject("legend").getJSONArray("data").toString());
			assertEquals("own title", option.getJSONObject("title").getString("text"));
			// Detail rows address nested properties by dotted path, so title.text and
			// title.textAlign land inside title.
			update("INSERT INTO xip_pub_chart_tmp_dtl (DTL_ID, TMP_ID, PRO_CODE, PRO_VAL, SEQ) VALUES (?, ?, 'title.text', 'Sales', 1), (?, ?, 'title.textAlign', 'center', 2)",
					code + "_1", code, code + "_2", code);
			JSONObject title = option(client, code, "{\"min\":\"50\"}", "").getJSONObject("title");
			assertEquals("Sales", title.getString("text"));
			assertEquals("center", title.getString("textAlign"));

			// page values are bound, quoted or not, so a backslash in one is an ordinary character (default and chosen data source)
			update("INSERT INTO " + table + " VALUES (?, 7)", "a\\b");
			update("UPDATE xip_pub_chart_tmp_ds SET SQL_STRING = ? WHERE TMP_ID = ?",
					"SELECT NAME, AMOUNT FROM " + table + " WHERE NAME = '${name}' OR AMOUNT > ${min} ORDER BY NAME", code);
			// The empty source id and the named default data source must bind the values the same
			// way.
			for (String source : new String[] { "", "xipDefaultDS" }) {
				JSONObject bound = JSONObject.fromObject(JSONObject.fromObject(post(client, "/platformChartAction.do", "method", "generateChartData",
						"chartMoudleCode", code, "sqlParams", "{\"name\":\"a\\\\b\",\"min\":\"400\"}", "chartSourceId", source)).getString("chartOption"));
				// With name a\b and min 400, a\b matches by name and c by 500 > 400, while b (50)
				// matches neither; ordering by NAME puts a\b first. The expected JSON escapes the
				// backslash, and Java doubles it again.
				assertEquals(source, "[\"a\\\\b\",\"c\"]", bound.getJSONArray("xAxis").getJSONObject(0).getJSONArray("data").toString());
				assertEquals(source, "[\"from 400\"]", bound.getJSONObject("legend").getJSONArray("data").toString());
			}

			// a pie without a legend is one unnamed pie
			update("UPDATE xip_pub_chart_tmp SET CHART_TYPE = 'PIE', LEGEND = NULL, LEGEND_TYPE = NULL WHERE TMP_ID = ?", code);
			assertEquals("pie", option(client, code, "{\"min\":\"50\"}", "").getJSONArray("series").getJSONObject(0).getString("type"));
			// two data lists are two rings: only the inner one gets inner labels without label lines
			update("INSERT INTO xip_pub_chart_tmp_ds (DS_ID, TMP_ID, DS_NAME, SQL_STRING, SEQ) VALUES (?, ?, 'all', ?, 2)",
					code + "_2", code, "SELECT NAME, AMOUNT FROM " + table);
			// After a second data source is added, the first series is the inner ring.
			JSONArray rings = option(client, code, "{\"min\":\"50\"}", "").getJSONArray("series");
			assertEquals("inner", rings.getJSONObject(0).getJSONObject("itemStyle").getJSONObject("normal").getJSONObject("label").getString("position"));
			assertTrue(rings.toString(), !rings.getJSONObject(1).toString().contains("inner") && !rings.getJSONObject(1).toString().contains("labelLine"));

			// An unknown template code answers flag "0".
			JSONObject unknown = JSONObject.fromObject(post(client, "/platformChartAction.do", "method", "generateChartData",
					"chartMoudleCode", "NO_SUCH_" + suffix));
			assertEquals("0", unknown.getString("flag"));
		} finally {
			// Cleanup runs even after a failed assertion; data sources and details are deleted
			// before the template row they refer to.
			update("DROP TABLE " + table);
			update("DELETE FROM xip_pub_chart_tmp_ds WHERE TMP_ID = ?", code);
			update("DELETE FROM xip_pub_chart_tmp_dtl WHERE TMP_ID = ?", code);
			update("DELETE FROM xip_pub_chart_tmp WHERE TMP_ID = ?", code);
		}
	}

	@Test
	public void axisColumnNamesComeOnlyFromAQuery() throws Exception {
		CloseableHttpClient client = login();
		String table = "xip_chart_c_" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
		update("CREATE TABLE " + table + " (NAME VARCHAR(20), AMOUNT INT)");
		try {
			update("INSERT INTO " + table + " VALUES ('a', 5)");
			for (String source : new String[] { "", "xipDefaultDS" }) {
				String names = post(client, "/platformChartAction.do", "method", "getChartAxisColumnName", "chartSourceId", source,
						"chartSql", "SELECT NAME, AMOUNT FROM " + table + " WHERE AMOUNT > ${min}");
				assertTrue(names, names.contains("'COLUMN_NAME':'NAME'},{'COLUMN_NAME':'AMOUNT'"));
				// An UPDATE passed as chart SQL must not run: the amount is still 5 afterwards.
				post(client, "/platformChartAction.do", "method", "getChartAxisColumnName", "chartSourceId", source,
						"chartSql", "UPDATE " + table + " SET AMOUNT = 6");
				assertEquals(source, "5", one("SELECT AMOUNT FROM " + table));
			}
		} finally {
			update("DROP TABLE " + table);
		}
	}
}

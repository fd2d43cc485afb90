package com.cyvotec.xip.platform.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;

import net.sf.json.JSONObject;

/** P19 charts: platformChartAction.do answers ECharts options from the chart templates. */
public class ChartTest extends XipTestSupport {

	private static JSONObject option(CloseableHttpClient client, String code, String sqlParams) throws Exception {
		JSONObject reply = JSONObject.fromObject(post(client, "/platformChartAction.do", "method", "generateChartData",
				"chartMoudleCode", code, "sqlParams", sqlParams));
		assertEquals(reply.toString(), "1", reply.getString("flag"));
		return JSONObject.fromObject(reply.getString("chartOption"));
	}

	@Test
	public void everyChartTypeGivesItsOptions() throws Exception {
		CloseableHttpClient client = login();
		String created = post(client, "/platformChartAction.do", "method", "createChart", "chartId", "XIP_CHART_BAR");
		System.out.println("CREATED " + created);
		String[] codes = { "BAR", "LINE", "PIE", "GUAGE", "RADAR", "RECYCLE", "MAP" };
		for (String code : codes) {
			System.out.println("OPTION " + code + " " + option(client, "XIP_CHART_" + code, ""));
		}
		String page = post(client, "/platformChartAction.do?method=generateChart&chartMoudleId=XIP_CHART_PIE");
		System.out.println("PAGE " + page);
	}
}

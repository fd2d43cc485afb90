// Stand-in for outside code: the module runner of the WebBuilder engine ("main?xwl=<module id>"),
// serving the three modules the platform forwards to: the import of a WB package (upgradeAction.do
// impWbPack) and the two chart pages (platformChartAction.do generateChart).
package stubs.wb;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.jdbc.core.JdbcTemplate;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.UpgradeServiceDAO;

public class WbModuleServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** WB package import: the package (request attribute uploadFile) is a JSON array of wb_module rows. */
	static final String IMPORT_PACKAGE = "13O5703A1GTK";
	/** Chart page: draws request attribute chartOption (ECharts option JSON). */
	static final String CHART_PAGE = "23XI5TIL5BHP";
	/** Chart option page: shows request attribute chartOption as text (already HTML-escaped). */
	static final String CHART_OPTION_PAGE = "23XJXR79V2SP";

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String module = request.getParameter("xwl");
		if (IMPORT_PACKAGE.equals(module)) {
			importPackage(request, response);
		} else if (CHART_PAGE.equals(module)) {
			page(response, "<div id=\"chart\" style=\"width:100%;height:400px\"></div>"
					+ "<script>var chartOption = " + request.getAttribute("chartOption") + ";</script>", request);
		} else if (CHART_OPTION_PAGE.equals(module)) {
			page(response, "<div id=\"chartOption\">" + request.getAttribute("chartOption") + "</div>", request);
		} else {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "no module " + module);
		}
	}

	private static void page(HttpServletResponse response, String body, HttpServletRequest request) throws IOException {
		Object error = request.getAttribute("errorMessage");
		response.setContentType("text/html;charset=utf-8");
		response.getWriter().write("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
				+ (error == null || "".equals(error) ? "" : "<div class=\"error\">" + error + "</div>") + body + "</body></html>");
	}

	/**
	 * Adds the modules of the package that are not in wb_module yet and updates the content of the
	 * others; answers {"success":true} or {"success":false,"value":reason}.
	 */
	private static void importPackage(HttpServletRequest request, HttpServletResponse response) throws IOException {
		JSONObject result = new JSONObject();
		try {
			JSONArray modules = new JSONArray(IOUtils.toString((InputStream) request.getAttribute("uploadFile"), "UTF-8"));
			JdbcTemplate jdbcTemplate = (JdbcTemplate) AppContext.getApplicationContext().getBean("jdbcTemplate");
			JSONArray added = new JSONArray();
			JSONArray modified = new JSONArray();
			for (int i = 0; i < modules.length(); i++) {
				JSONObject module = modules.getJSONObject(i);
				Integer count = jdbcTemplate.queryForObject("select count(*) from wb_module where MODULE_ID = ?", Integer.class,
						module.getString("MODULE_ID"));
				(count.intValue() == 0 ? added : modified).put(module);
			}
			UpgradeServiceDAO dao = (UpgradeServiceDAO) AppContext.getApplicationContext().getBean("upgradeServiceDAO");
			dao.addWbModule(added);
			dao.modifyWbModule(modified);
			result.put("success", true);
		} catch (Exception e) {
			result.put("success", false);
			result.put("value", String.valueOf(e.getMessage()));
		}
		response.setContentType("application/json;charset=utf-8");
		response.getWriter().write(result.toString());
	}
}

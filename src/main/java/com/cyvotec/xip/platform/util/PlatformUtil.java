/*
 * Central static helper for the web platform. It lazily loads config.properties and the Druid
 * data-source beans of spring-jdbc.xml on first use, finding files through the Spring web context
 * or through the web root remembered from the config path. System parameters, login records, user
 * roles and app-device records are stored in Redis when xip.useRedis is "true"; otherwise they
 * live in in-memory maps in this class, so each accessor checks isUseRedis first. getConn connects
 * directly to an app bean's own database URL when one is set. Otherwise it takes a connection from
 * the current tenant's data source: a Spring bean, or a pool built here from jdbcMap and kept in
 * savedDataSources. The remaining helpers read and write files under the web root, call remote
 * services over HTTP, and track attachment-migration progress.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.DBUtil;
import com.cyvotec.xip.framework.util.XipSwitch;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.dao.RedisDao;
import com.cyvotec.xip.platform.modal.AppLoginHistory;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.modal.XipPubResultBean;
import com.cyvotec.xip.platform.modal.XipPubSecCode;
import com.cyvotec.xip.platform.service.SystemService;
import com.cyvotec.xip.weixin.pojo.AccessTicket;
import com.cyvotec.xip.weixin.pojo.AccessTokenOverride;
import com.cyvotec.xip.weixin.util.QiYeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import net.sf.json.JSONObject;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.druid.pool.DruidDataSourceFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.context.WebApplicationContext;

/**
 * 平台公用工具类：配置与系统参数、数据库连接、登录缓存、文件读写等
 */
public class PlatformUtil {

	private static Logger log = Logger.getLogger(PlatformUtil.class);

	/**
	 * Bean id of the default data source. Its spring-jdbc.xml entry supplies the driver class and
	 * URL prefix used for app databases, and the text that getDbType inspects.
	 */
	private static final String DEFAULT_DS = "xipDefaultDS";

	/** SpringMVC容器是否已启动 **/
	public static volatile boolean springMvcStarted = false;
	/** 是否启用redis(config.properties: xip.useRedis) **/
	public static String useRedis = "false";
	/** 是否启用多租户(config.properties: xip.useMultitenant) **/
	public static boolean useMultitenant = false;
	/** 用户当前角色 userId -> roleId (未启用redis时) **/
	public static Map<String, String> userRoleMap = Collections.synchronizedMap(new HashMap<String, String>());
	/** 登录日志 userName -> {loginId, ip, loginDate} (未启用redis时) **/
	public static Map<String, HashMap<String, String>> loginLog = Collections.synchronizedMap(new HashMap<String, HashMap<String, String>>());
	/** spring-jdbc.xml中的数据源配置 beanId -> {driverClassName, url, username, password, ...} **/
	public static Map<String, HashMap<String, String>> jdbcMap = new HashMap<String, HashMap<String, String>>();
	/** 不是Spring bean的数据源(见getDataSource) **/
	private static Map<String, DataSource> savedDataSources = new HashMap<String, DataSource>();
	/** 附件迁移进度 current / hasDone / error **/
	public static HashMap<String, Object> attrTransplantInfo = new HashMap<String, Object>();

	/**
	 * Null means "not loaded yet" and makes getXipConfig load the file. A failed read still stores
	 * an empty Properties, so the load is not retried.
	 */
	private static Properties xipConfig = null;
	/**
	 * Set by loadXipConfig. getRealPath uses it when no servlet context is reachable.
	 */
	private static File webRoot = null;
	/**
	 * Cache for getDbType. loadJdbcConfig resets it to null so the type is worked out again from
	 * the new configuration.
	 */
	private static String dbType = null;
	/**
	 * Platform-level parameter values, null until initSystemVariables succeeds; used only when
	 * Redis is off or holds no copy.
	 */
	private static HashMap<String, String> systemVariables = null;
	/**
	 * Copy-on-write, so request filters can iterate it while URLs are added. initFilterExclusion
	 * replaces the whole list rather than clearing it.
	 */
	private static List<String> filterExclusion = new CopyOnWriteArrayList<String>();
	private static Map<String, AppLoginHistory> appLoginHis = Collections.synchronizedMap(new HashMap<String, AppLoginHistory>());
	private static HashMap<String, String> attServTypes = new HashMap<String, String>();
	private static JSONObject dataTypeMapping = new JSONObject();

	static {
		// Seeds the migration progress keys so getAttrTransplantInfo never returns null for
		// current, hasDone or error before a migration runs.
		attrTransplantInfo.put("current", new ArrayList<Object>());
		attrTransplantInfo.put("hasDone", Integer.valueOf(0));
		attrTransplantInfo.put("error", new ArrayList<Object>());

		// Maps each attachment server type to the fully qualified name of its adapter class.
		String pkg = "com.cyvotec.xip.platform.attachment.impl.";
		attServTypes.put("FTP", pkg + "XipAttchmentServerFtp");
		attServTypes.put("HDFS", pkg + "XipAttchmentServerHdfs");
		attServTypes.put("HTTP", pkg + "XipAttchmentServerHttp");
		attServTypes.put("OSS", pkg + "XipAttchmentServerOss");

		// 模型中的类型 #TYPE# 替换为各数据库的类型
		String[][] types = {
				{"VARCHAR", "varchar", "VARCHAR2"}, {"NVARCHAR", "varchar", "NVARCHAR2"},
				{"VARCHAR2", "varchar", "VARCHAR2"}, {"NVARCHAR2", "varchar", "NVARCHAR2"},
				{"CHAR", "char", "CHAR"}, {"NCHAR", "char", "NCHAR"},
				{"CLOB", "longtext", "CLOB"}, {"NCLOB", "longtext", "NCLOB"}, {"TEXT", "text", "CLOB"},
				{"BLOB", "longblob", "BLOB"}, {"NUMBER", "decimal", "NUMBER"},
				{"NUMERIC", "decimal", "NUMBER"}, {"DECIMAL", "decimal", "NUMBER"},
				{"INTEGER", "int", "INTEGER"}, {"INT", "int", "INTEGER"}, {"BIGINT", "bigint", "NUMBER"},
				{"SMALLINT", "smallint", "SMALLINT"}, {"FLOAT", "float", "FLOAT"}, {"DOUBLE", "double", "BINARY_DOUBLE"},
				{"DATE", "datetime", "DATE"}, {"DATETIME", "datetime", "DATE"}, {"TIMESTAMP", "datetime", "TIMESTAMP"}};
		// Each row of types is model type, MySQL type, Oracle type. For example, TEXT becomes
		// "text" under mysql and "CLOB" under oracle, and BIGINT becomes "bigint" and "NUMBER".
		JSONObject mysql = new JSONObject();
		JSONObject oracle = new JSONObject();
		for (String[] type : types) {
			mysql.put(type[0], type[1]);
			oracle.put(type[0], type[2]);
		}
		dataTypeMapping.put("mysql", mysql);
		dataTypeMapping.put("oracle", oracle);
	}

	/* ======================= 配置文件与系统参数 ======================= */

	/**
	 * 载入平台配置文件 WEB-INF/config.properties
	 * @param configPath 配置文件的真实路径
	 */
	public static synchronized void loadXipConfig(String configPath) {
		Properties props = new Properties();
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(configPath), "UTF-8");
			props.load(reader);
		} catch (IOException e) {
			log.error("无法读取配置文件" + configPath, e);
		} finally {
			closeQuietly(reader);
		}
		// configPath is expected to be .../WEB-INF/config.properties, so the grandparent directory
		// is the web root. This is set even when the read failed.
		webRoot = new File(configPath).getParentFile().getParentFile();
		// Assigned after a failed read as well, as an empty set; every getXipConfigVal then
		// returns "" rather than triggering another load.
		xipConfig = props;
		// Kept as a trimmed string; isUseRedis compares it case-insensitively with "true".
		useRedis = props.getProperty("xip.useRedis", "false").trim();
		useMultitenant = "true".equalsIgnoreCase(props.getProperty("xip.useMultitenant", "false").trim());
	}

	private static Properties getXipConfig() {
		// First access without an explicit load resolves the path itself; if no path can be found,
		// xipConfig stays null and callers get "".
		if (xipConfig == null) {
			String path = getRealPath("/WEB-INF/config.properties");
			if (path != null) {
				loadXipConfig(path);
			}
		}
		return xipConfig;
	}

	/**
	 * 取平台配置项的值，未配置时为空串
	 */
	public static String getXipConfigVal(String key) {
		Properties props = getXipConfig();
		if (props == null) {
			return "";
		}
		// Missing keys give "", and values are trimmed, so "  x " becomes "x".
		return props.getProperty(key, "").trim();
	}

	/**
	 * 载入 WEB-INF/spring/spring-jdbc.xml 中 Druid 数据源的配置到 jdbcMap
	 */
	@SuppressWarnings("unchecked")
	public static synchronized void loadJdbcConfig(String jdbcPath) {
		// Filled separately and assigned to jdbcMap at the end, so readers keep seeing the
		// previous map until the swap.
		HashMap<String, HashMap<String, String>> map = new HashMap<String, HashMap<String, String>>();
		try {
			Document document = new SAXReader().read(new File(jdbcPath));
			Iterator<Element> beans = document.getRootElement().elementIterator();
			while (beans.hasNext()) {
				Element bean = beans.next();
				// Only top-level bean elements that have an id and whose class is exactly the
				// Druid pool are kept; any other bean is skipped.
				if (!"bean".equals(bean.getName()) || bean.attributeValue("id") == null
						|| !"com.alibaba.druid.pool.DruidDataSource".equals(bean.attributeValue("class"))) {
					continue;
				}
				HashMap<String, String> config = new HashMap<String, String>();
				Iterator<Element> properties = bean.elementIterator("property");
				while (properties.hasNext()) {
					Element property = properties.next();
					// Only name/value attributes are read, so a property written with a child
					// element or a ref attribute is stored with a null value.
					config.put(property.attributeValue("name"), property.attributeValue("value"));
				}
				map.put(bean.attributeValue("id"), config);
			}
		} catch (DocumentException e) {
			log.error("无法读取数据源配置" + jdbcPath, e);
		}
		jdbcMap = map;
		// Cleared so the database type follows the newly loaded configuration.
		dbType = null;
	}

	private static HashMap<String, String> getJdbcConfig(String dsName) {
		// An empty map triggers a load. If the file defines no Druid beans the map stays empty,
		// and the file is read again on every call.
		if (jdbcMap.isEmpty()) {
			String path = getRealPath("/WEB-INF/spring/spring-jdbc.xml");
			if (path != null) {
				loadJdbcConfig(path);
			}
		}
		return jdbcMap.get(dsName);
	}

	/**
	 * 从数据库载入系统参数(平台级的参数值，无值时取参数的默认值)
	 */
	public static void initSystemVariables(Connection conn) throws SQLException {
		// A null connection falls back to the no-argument version. That version opens its own
		// connection and calls back here with it, logging any failure.
		if (conn == null) {
			initSystemVariables();
			return;
		}
		// A null paramCode selects every parameter.
		HashMap<String, String> vars = querySystemVariables(conn, null);
		systemVariables = vars;
		if (isUseRedis()) {
			// A copy is stored in Redis so that getSystemVariables reads it from there when Redis
			// is on.
			getRedisDao().hashPut("xip.vars", "XIP_SYSTEM_VARIABLES", vars);
		}
	}

	/**
	 * 用当前数据源载入系统参数
	 */
	public static void initSystemVariables() {
		Connection conn = null;
		try {
			conn = getConn(null);
			initSystemVariables(conn);
		} catch (Exception e) {
			log.error("载入系统参数出错", e);
		} finally {
			closeQuietly(conn);
		}
	}

	private static HashMap<String, String> querySystemVariables(Connection conn, String paramCode) throws SQLException {
		HashMap<String, String> vars = new LinkedHashMap<String, String>();
		// The left join keeps every parameter even without a stored value, and coalesce then falls
		// back to DEFAULT_VALUE. Level "P" with target "P" picks the platform-wide value.
		String sql = "select p.PARAM_CODE, coalesce(v.PARAM_VALUE, p.DEFAULT_VALUE) PARAM_VALUE"
				+ " from xip_platform_parameters p left join xip_platform_param_values v"
				+ " on v.PARAM_CODE = p.PARAM_CODE and v.VAL_LEVEL = ? and v.TARGET_ID = ?"
				+ (paramCode == null ? "" : " where p.PARAM_CODE = ?") + " order by p.PARAM_CODE";
		// Closed in the finally below even when binding or executing fails; the exception still
		// reaches the caller.
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, "P");
			ps.setString(2, "P");
			if (paramCode != null) {
				ps.setString(3, paramCode);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				vars.put(rs.getString(1), rs.getString(2));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return vars;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, String> getSystemVariables() {
		// With Redis on, its copy wins. If Redis holds none, the local cache is used and, if
		// empty, loaded from the database.
		if (isUseRedis()) {
			HashMap<String, String> vars = (HashMap<String, String>) getRedisDao().hashGet("xip.vars", "XIP_SYSTEM_VARIABLES");
			if (vars != null) {
				return vars;
			}
		}
		if (systemVariables == null) {
			initSystemVariables();
		}
		// If loading failed, an empty map is returned so lookups give null instead of throwing.
		return systemVariables == null ? new HashMap<String, String>() : systemVariables;
	}

	/**
	 * 取系统参数值
	 */
	public static String getSystemParamVal(String paramCode) {
		return getSystemVariables().get(paramCode);
	}

	/**
	 * 在日志中输出系统参数
	 */
	public static void printSystemVariables() {
		for (Map.Entry<String, String> entry : getSystemVariables().entrySet()) {
			log.info(entry.getKey() + " = " + entry.getValue());
		}
	}

	/**
	 * 系统参数转为JSON串(口令类参数不输出)
	 */
	public static String parseSystemVariable4Json() {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, String> entry : getSystemVariables().entrySet()) {
			// Case-insensitive substring test, so a key such as DB_PASSWORD or db_password_old is
			// left out.
			if (entry.getKey().toUpperCase().indexOf("PASSWORD") < 0) {
				json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		return json.toString();
	}

	/**
	 * 按层级取参数值
	 * @param paramCode 参数编码
	 * @param valLevel 层级 U-用户 R-角色 A-应用 P-平台
	 * @param targetId 层级对应的对象ID
	 */
	public static String getParamVal(String paramCode, String valLevel, String targetId) {
		// Any other level, including "P", null or an unknown code, falls through to the platform
		// value.
		if ("U".equals(valLevel)) {
			return getParamVal(paramCode, null, null, targetId);
		} else if ("R".equals(valLevel)) {
			return getParamVal(paramCode, null, targetId, null);
		} else if ("A".equals(valLevel)) {
			return getParamVal(paramCode, targetId, null, null);
		}
		return getParamVal(paramCode, null, null, null);
	}

	/**
	 * 取参数值，依次按用户、角色、应用、平台查找
	 */
	public static String getParamVal(String paramCode, String appId, String roleId, String userId) {
		// The service takes its arguments in the reverse order: user, role, app, then parameter
		// code.
		SystemService systemService = (SystemService) AppContext.getApplicationContext().getBean("systemServiceImpl");
		return systemService.getParamValue(userId, roleId, appId, paramCode);
	}

	/**
	 * 取某层级下参数的全部值
	 * @return 层级对象ID -> 参数值
	 */
	public static HashMap<String, String> getParamValList(String paramCode, String valLevel) {
		// LinkedHashMap keeps the ORDER BY TARGET_ID order of the query.
		final HashMap<String, String> vals = new LinkedHashMap<String, String>();
		JdbcTemplate jdbcTemplate = (JdbcTemplate) AppContext.getApplicationContext().getBean("jdbcTemplate");
		List<Map<String, Object>> rows = jdbcTemplate.queryForList("select TARGET_ID, PARAM_VALUE from xip_platform_param_values"
				+ " where PARAM_CODE = ? and VAL_LEVEL = ? order by TARGET_ID", paramCode, valLevel);
		for (Map<String, Object> row : rows) {
			Object val = row.get("PARAM_VALUE");
			vals.put((String) row.get("TARGET_ID"), val == null ? null : val.toString());
		}
		return vals;
	}

	/**
	 * 初始化过滤器免登录地址(平台自身的登录、单点登录校验地址)
	 */
	public static void initFilterExclusion() {
		// A new list is built and swapped in, so iterators on the old list are unaffected.
		List<String> list = new CopyOnWriteArrayList<String>();
		list.add("/login/");
		list.add("/platform.do");
		list.add("/xipAction.do");
		list.add("/services/");
		filterExclusion = list;
	}

	/**
	 * 载入免登录地址：平台自身的地址加上系统参数 FILTER_EXCLUSION (逗号分隔)
	 */
	public static void loadFilterExclusion(Connection conn) throws SQLException {
		// Reset first so that URLs removed from FILTER_EXCLUSION disappear; a null connection
		// leaves only the built-in entries.
		initFilterExclusion();
		if (conn == null) {
			return;
		}
		// "/a/, /b/" yields "/a/" and " /b/", which addFilterExclusion trims to "/b/".
		String urls = querySystemVariables(conn, "FILTER_EXCLUSION").get("FILTER_EXCLUSION");
		if (urls != null) {
			for (String url : urls.split(",")) {
				addFilterExclusion(url);
			}
		}
	}

	public static void loadFilterExclusion() {
		Connection conn = null;
		try {
			conn = getConn(null);
			loadFilterExclusion(conn);
		} catch (Exception e) {
			log.error("载入免登录地址出错", e);
		} finally {
			closeQuietly(conn);
		}
	}

	public static void addFilterExclusion(String url) {
		// Blank entries are ignored, and duplicates are detected after trimming, so " /x/" is not
		// added when "/x/" exists.
		if (url != null && !"".equals(url.trim()) && !filterExclusion.contains(url.trim())) {
			filterExclusion.add(url.trim());
		}
	}

	public static List<String> getFilterExclusion() {
		// Returns the live list, so additions made later are visible to the caller.
		return filterExclusion;
	}

	/* ======================= 数据库 ======================= */

	/**
	 * 默认数据源的数据库类型：mysql / oracle / sqlserver
	 */
	public static String getDbType() {
		// Computed once and cached until loadJdbcConfig runs again.
		if (dbType == null) {
			HashMap<String, String> config = getJdbcConfig(DEFAULT_DS);
			String desc = null;
			if (config != null) {
				// For example, driver "oracle.jdbc.driver.OracleDriver" with URL
				// "jdbc:oracle:thin:@//h:1521/s" contains "oracle".
				desc = config.get("driverClassName") + " " + config.get("url");
			} else {
				Connection conn = null;
				try {
					conn = getConn(null);
					desc = conn.getMetaData().getDatabaseProductName() + " " + conn.getMetaData().getURL();
				} catch (Exception e) {
					log.error("无法取得数据库类型", e);
					// Returned without caching, so the next call tries the database again.
					return "mysql";
				} finally {
					closeQuietly(conn);
				}
			}
			// Oracle is checked first, and any text containing neither "oracle" nor "sqlserver"
			// counts as mysql.
			desc = desc.toLowerCase();
			if (desc.indexOf("oracle") >= 0) {
				dbType = "oracle";
			} else if (desc.indexOf("sqlserver") >= 0) {
				dbType = "sqlserver";
			} else {
				dbType = "mysql";
			}
		}
		return dbType;
	}

	/**
	 * 取数据库连接：应用配置了数据库地址时直连该库，否则取当前租户数据源的连接。用完需关闭。
	 */
	public static Connection getConn(XipPubAppBean app) throws Exception {
		// Used when the app has its own database URL. DBUtil.getConn turns auto-commit off, so it
		// is turned back on here.
		if (app != null && !StringUtils.isBlank(app.getDbUrl())) {
			Connection conn = DBUtil.getConn(getDriver(app), getJdbcUrl(app), getConnProps(app, false));
			conn.setAutoCommit(true);
			return conn;
		}
		// Otherwise the connection is drawn from the current tenant's data source; the caller must
		// close it.
		DataSource ds = getDataSource(XipSwitch.getCurrTenant().getDsName());
		return ds.getConnection();
	}

	/**
	 * 按id取数据源：Spring中同名的bean；没有时(运行中保存到spring-jdbc.xml并重新加载配置的数据源)
	 * 按spring-jdbc.xml中该id的配置建立，配置已删除时为null
	 */
	public static synchronized DataSource getDataSource(String dsName) throws Exception {
		// A Spring bean of that id takes precedence over anything built here.
		ApplicationContext ctx = AppContext.getApplicationContext();
		if (ctx.containsBean(dsName)) {
			return (DataSource) ctx.getBean(dsName);
		}
		HashMap<String, String> config = getJdbcConfig(dsName);
		// The configuration was removed, so any pool built earlier for that name is dropped from
		// the cache, closed, and null is returned.
		if (config == null) {
			DataSource removed = savedDataSources.remove(dsName);
			if (removed != null) {
				((DruidDataSource) removed).close();
			}
			return null;
		}
		if (!savedDataSources.containsKey(dsName)) {
			// Built once per name from the spring-jdbc.xml properties and reused on later calls.
			savedDataSources.put(dsName, DruidDataSourceFactory.createDataSource(config));
		}
		return savedDataSources.get(dsName);
	}

	/**
	 * 取可读取表、列注释的数据库连接(自动提交关闭)
	 */
	public static Connection getConnWithComment(XipPubAppBean app) throws Exception {
		// Unlike getConn, auto-commit is left off as DBUtil.getConn sets it, and the remark
		// properties are added.
		if (app != null && !StringUtils.isBlank(app.getDbUrl())) {
			return DBUtil.getConn(getDriver(app), getJdbcUrl(app), getConnProps(app, true));
		}
		// Called only so that jdbcMap is loaded before the tenant lookup; its result is not used.
		getJdbcConfig(DEFAULT_DS);
		return TenantUtil.getTenantConn(XipSwitch.getCurrTenant().getDsName(), true);
	}

	/**
	 * 应用库的JDBC地址；不带 jdbc: 前缀的地址(host:port/库名，如数据库扫描所传)按数据库类型补上前缀
	 */
	private static String getJdbcUrl(XipPubAppBean app) {
		String url = app.getDbUrl();
		if (url.startsWith("jdbc:")) {
			return url;
		}
		if ("ORA".equalsIgnoreCase(app.getDbType())) {
			return "jdbc:oracle:thin:@//" + url;
		}
		String defaultUrl = getJdbcConfig(DEFAULT_DS).get("url");
		return defaultUrl.substring(0, defaultUrl.indexOf("//") + 2) + url;
	}

	private static String getDriver(XipPubAppBean app) {
		// The Oracle driver is used when the app type is ORA or its URL already names oracle;
		// otherwise the default source's driver is used.
		if ("ORA".equalsIgnoreCase(app.getDbType()) || app.getDbUrl().startsWith("jdbc:oracle:")) {
			return "oracle.jdbc.driver.OracleDriver";
		}
		return getJdbcConfig(DEFAULT_DS).get("driverClassName");
	}

	private static Properties getConnProps(XipPubAppBean app, boolean isRemark) {
		Properties prop = new Properties();
		// defaultString turns a null user or password into "".
		prop.setProperty("user", StringUtils.defaultString(app.getDbUser()));
		prop.setProperty("password", StringUtils.defaultString(app.getDbPassword()));
		if (isRemark) {
			// Driver properties that ask for table and column remarks to be reported through the
			// metadata.
			prop.setProperty("remarksReporting", "true");
			prop.setProperty("useInformationSchema", "true");
		}
		return prop;
	}

	/**
	 * 执行查询-专给WEB IDE使用
	 * @param params JSON串，${name} 形式的参数值
	 */
	public static JSONObject execQuery4Touch(int page, int limit, String sql, String params) throws Exception {
		// The connection is closed in the finally. When params is blank no binding happens, so any
		// ${name} stays in the SQL text.
		Connection conn = getConn(null);
		try {
			JSONObject paramJson = StringUtils.isBlank(params) ? null : JSONObject.fromObject(params);
			return DBUtil.execQuery(conn, page, limit, sql, paramJson);
		} finally {
			conn.close();
		}
	}

	/**
	 * 各数据库的数据类型映射，如 {"mysql":{"VARCHAR":"varchar",...},"oracle":{...}}
	 */
	public static JSONObject getDataTypeMapping() {
		return dataTypeMapping;
	}

	public static RedisTemplate getRedisTemplate() {
		return (RedisTemplate) AppContext.getApplicationContext().getBean("redisTemplate");
	}

	private static RedisDao getRedisDao() {
		return (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
	}

	private static boolean isUseRedis() {
		// getUseRedis loads the configuration first, so the flag reflects config.properties even
		// before loadXipConfig is called.
		return "true".equalsIgnoreCase(getUseRedis());
	}

	/* ======================= 登录与会话 ======================= */

	/**
	 * 记录单点登录日志，同一用户只保留最近一次登录
	 */
	public static void putLoginLog(String loginId, String userName, String ip) {
		// loginDate holds epoch milliseconds as a string.
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("loginId", loginId);
		record.put("ip", ip);
		record.put("loginDate", String.valueOf(System.currentTimeMillis()));
		if (isUseRedis()) {
			RedisDao redisDao = getRedisDao();
			// The previous login's ticket key is deleted first, so an older ticket for this user
			// no longer resolves.
			removeLoginLog(userName);
			// Two keys per login: user name to the JSON record, and ticket to user name, so either
			// side can be looked up.
			redisDao.put("xip.user." + userName, JSONObject.fromObject(record).toString());
			redisDao.put("xip.ticket." + loginId, userName);
		} else {
			loginLog.put(userName, record);
		}
	}

	/**
	 * 按登录ID(ticket)取已登录的用户名，未登录时为空串
	 */
	public static String getLoginLog(String ticket) {
		if (ticket == null) {
			return "";
		}
		if (isUseRedis()) {
			RedisDao redisDao = getRedisDao();
			String userName = redisDao.get("xip.ticket." + ticket);
			String record = userName == null ? null : redisDao.get("xip.user." + userName);
			// The ticket must still be the loginId in the user's current record; a stale ticket
			// whose key survived returns "".
			if (record != null && ticket.equals(JSONObject.fromObject(record).optString("loginId"))) {
				return userName;
			}
			return "";
		}
		// Iterating a synchronizedMap needs a manual lock on the map itself; the lookup is a
		// linear scan over all users.
		synchronized (loginLog) {
			for (Map.Entry<String, HashMap<String, String>> entry : loginLog.entrySet()) {
				if (ticket.equals(entry.getValue().get("loginId"))) {
					return entry.getKey();
				}
			}
		}
		return "";
	}

	public static void removeLoginLog(String userName) {
		if (isUseRedis()) {
			RedisDao redisDao = getRedisDao();
			String record = redisDao.get("xip.user." + userName);
			if (record != null) {
				redisDao.del("xip.ticket." + JSONObject.fromObject(record).optString("loginId"));
				redisDao.del("xip.user." + userName);
			}
		} else {
			loginLog.remove(userName);
		}
	}

	/**
	 * 用户当前角色
	 */
	@SuppressWarnings("unchecked")
	public static String getUserRole(String userId) {
		if (isUseRedis()) {
			// The roles of all users of a tenant are kept as one map in a single Redis hash field
			// keyed by tenant id.
			HashMap<String, String> roles = (HashMap<String, String>) getRedisDao().hashGet("xip.userRole", XipSwitch.getCurrTenant().getTenantId());
			return roles == null ? null : roles.get(userId);
		}
		return userRoleMap.get(userId);
	}

	@SuppressWarnings("unchecked")
	public static void setUserRole(String userId, String roleId) {
		if (isUseRedis()) {
			RedisDao redisDao = getRedisDao();
			String tenantId = XipSwitch.getCurrTenant().getTenantId();
			// Read-modify-write of the whole tenant map; a missing map starts empty.
			HashMap<String, String> roles = (HashMap<String, String>) redisDao.hashGet("xip.userRole", tenantId);
			if (roles == null) {
				roles = new HashMap<String, String>();
			}
			roles.put(userId, roleId);
			redisDao.hashPut("xip.userRole", tenantId, roles);
		} else {
			userRoleMap.put(userId, roleId);
		}
	}

	@SuppressWarnings("unchecked")
	public static void removeUserRole(String userId) {
		if (isUseRedis()) {
			RedisDao redisDao = getRedisDao();
			String tenantId = XipSwitch.getCurrTenant().getTenantId();
			HashMap<String, String> roles = (HashMap<String, String>) redisDao.hashGet("xip.userRole", tenantId);
			// The map is written back only when the user actually had a role.
			if (roles != null && roles.remove(userId) != null) {
				redisDao.hashPut("xip.userRole", tenantId, roles);
			}
		} else {
			userRoleMap.remove(userId);
		}
	}

	/**
	 * 记录app登录的设备标识码
	 */
	public static void putAppLoginHis(String userName, String loginKeyCode) {
		AppLoginHistory his = new AppLoginHistory();
		his.setLoginKeyCode(loginKeyCode);
		his.setLoginDate(new Date());
		if (isUseRedis()) {
			// One record per user name, so a new login replaces the previous device key.
			getRedisDao().hashPut("xip.appLogin", userName, his);
		} else {
			appLoginHis.put(userName, his);
		}
	}

	/**
	 * 校验app登录的设备标识码
	 */
	public static boolean checkAppLogin(String userName, String loginKeyCode) {
		AppLoginHistory his = null;
		if (isUseRedis()) {
			his = (AppLoginHistory) getRedisDao().hashGet("xip.appLogin", userName);
		} else {
			his = appLoginHis.get(userName);
		}
		// A null key code, or no record, never matches.
		return his != null && loginKeyCode != null && loginKeyCode.equals(his.getLoginKeyCode());
	}

	public static void delAppLogin(String userName) {
		if (isUseRedis()) {
			getRedisDao().hashDel("xip.appLogin", userName);
		} else {
			appLoginHis.remove(userName);
		}
	}

	/**
	 * 通过CAS服务端的PlatformWS校验用户是否已登录，并校验keyCode是该用户登录时给出的ticket
	 */
	public static boolean checkLoginWithWS(String userName, String keyCode) {
		// Two checks are made against the CAS server: the web service must answer "Y", and then
		// the ticket lookup must return this same user name in msg.
		String wsdl = getCasServer().concat("/services/platformWS?wsdl");
		String ret = XipUtil.callWebService(wsdl, "hasLogined", new Object[] {userName});
		return "Y".equals(ret) && keyCode != null && userName.equals(
				sendGetRequest(getCasServer().concat("/platform.do?method=hasLogined&ticket=").concat(keyCode)).optString("msg"));
	}

	/**
	 * 开启上帝模式
	 */
	@SuppressWarnings("unchecked")
	public static void openGodModal(HttpServletRequest request) {
		HttpSession session = request.getSession();
		HashMap<String, String> sessionVars = (HashMap<String, String>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		// Only acts when the session already carries platform variables; otherwise the call does
		// nothing.
		if (sessionVars != null) {
			sessionVars.put(SessionVariable.SYS_MODE, "Y");
			session.setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
		}
	}

	/**
	 * 关闭上帝模式
	 */
	@SuppressWarnings("unchecked")
	public static void closeGodModal(HttpServletRequest request) {
		HttpSession session = request.getSession();
		HashMap<String, String> sessionVars = (HashMap<String, String>) session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		if (sessionVars != null) {
			sessionVars.remove(SessionVariable.SYS_MODE);
			session.setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
		}
	}

	/**
	 * 客户端IP，经代理时取代理头中的第一个地址
	 */
	public static String getRemoteHost(HttpServletRequest request) {
		String[] headers = {"X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP", "X-Real-IP"};
		for (String header : headers) {
			String ip = request.getHeader(header);
			if (ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}

	/**
	 * 是否移动端访问
	 */
	public static boolean isMoblie(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		if (agent == null) {
			return false;
		}
		agent = agent.toLowerCase();
		// Plain substring match on the lowercased agent, so any agent containing "mobile" counts.
		String[] keys = {"android", "iphone", "ipod", "ipad", "windows phone", "mobile", "micromessenger", "blackberry", "symbian"};
		for (String key : keys) {
			if (agent.indexOf(key) >= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否启用单点登录(系统参数 USE_CAS_FLAG)
	 */
	public static String getUseCasFlag() {
		return getSystemParamVal("USE_CAS_FLAG");
	}

	public static String getUseRedis() {
		// Ensures the configuration is loaded so useRedis holds the file's value rather than its
		// initial "false".
		getXipConfig();
		return useRedis;
	}

	/**
	 * CAS服务端地址：当前租户的设置，无则取 cas.casServerUrl
	 */
	public static String getCasServer() {
		String url = XipSwitch.getCurrTenant().getCasServer();
		return StringUtils.isBlank(url) ? getXipConfigVal("cas.casServerUrl") : url;
	}

	/**
	 * 平台(客户端)地址：当前租户的设置，无则取 cas.serverName
	 */
	public static String getCasClient() {
		String url = XipSwitch.getCurrTenant().getCasClient();
		return StringUtils.isBlank(url) ? getXipConfigVal("cas.serverName") : url;
	}

	/**
	 * 为url生成一次性的安全码，凭安全码可免登录访问(见LoginValidationFilter)
	 */
	public static String getSecUrl(String url, String userId) {
		// A random UUID is stored with used flag "N" before the URL is returned, so the code
		// exists by the time the link is followed.
		String secCode = UUID.randomUUID().toString();
		XipPubSecCode bean = new XipPubSecCode();
		bean.setSec_code(secCode);
		bean.setUser_id(userId);
		bean.setUsed_flag("N");
		PlatformDao platformDao = (PlatformDao) AppContext.getApplicationContext().getBean("platformDao");
		platformDao.insertXipPubSecCode(bean);
		// Appends "&" when the URL already has a query after its first character, otherwise "?":
		// "/a.do?x=1" becomes "/a.do?x=1&secCode=...".
		return url.concat(url.indexOf("?") > 0 ? "&" : "?").concat("secCode=").concat(secCode);
	}

	/**
	 * 用户被授权的功能中是否有该url
	 */
	public static boolean secFuncConstainUrl(String userId, String url) {
		if (userId == null || url == null) {
			return false;
		}
		PlatformDao platformDao = (PlatformDao) AppContext.getApplicationContext().getBean("platformDao");
		for (String funUrl : platformDao.getUserTouchFuns(userId)) {
			// 功能地址须在请求路径的末尾, 其参数须紧接在路径之后
			String fun = funUrl == null ? "" : funUrl.trim();
			// at is where the function's path part would have to start so that it ends exactly
			// where the request path ends. For url "/app/x.do?id=1" and fun "x.do", at is 9 - 4 =
			// 5.
			int at = url.split("\\?")[0].length() - fun.split("\\?")[0].length();
			// Continuing the example, "x.do" is found at 5 and the next character is "?", so it
			// matches; "/app/xx.do" would fail because the text at offset 5 is not "x.do".
			if (fun.length() > 0 && at >= 0 && url.startsWith(fun, at)
					&& (url.length() == at + fun.length() || "&?".indexOf(url.charAt(at + fun.length())) >= 0)) {
				return true;
			}
		}
		return false;
	}

	/* ======================= web与文件 ======================= */

	public static void outPrint(HttpServletResponse response, String data) {
		// The content type is set before getWriter so the UTF-8 charset applies; closing the
		// writer ends the response.
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(data);
			response.getWriter().close();
		} catch (IOException e) {
			log.error(e);
		}
	}

	/**
	 * 发送GET请求，返回JSON结果；出错时返回 flag 为 "1" 的JSON
	 */
	public static JSONObject sendGetRequest(String url) {
		// 30 s to connect and 60 s to read. A new client is built and closed on every call.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(30000).setSocketTimeout(60000).build();
		CloseableHttpClient httpclient = HttpClients.custom().setDefaultRequestConfig(config).build();
		try {
			CloseableHttpResponse resp = httpclient.execute(new HttpGet(url));
			try {
				// The body must be a JSON object. Any other body throws and is turned into the
				// error JSON below.
				return JSONObject.fromObject(EntityUtils.toString(resp.getEntity(), "UTF-8").trim());
			} finally {
				resp.close();
			}
		} catch (Exception e) {
			log.error("请求" + url + "出错", e);
			JSONObject json = new JSONObject();
			json.put("flag", "1");
			json.put("success", Boolean.FALSE);
			json.put("msg", e.getMessage() == null ? e.toString() : e.getMessage());
			return json;
		} finally {
			closeQuietly(httpclient);
		}
	}

	/**
	 * 解析 &lt;result&gt;&lt;flag/&gt;&lt;msg/&gt;&lt;/result&gt; 形式的结果串
	 */
	public static XipPubResultBean parseXmlResult(String xml) throws DocumentException {
		// Blank input is reported as a DocumentException, the same type as a parse failure.
		if (xml == null || "".equals(xml.trim())) {
			throw new DocumentException("结果串为空");
		}
		Element root = DocumentHelper.parseText(xml.trim()).getRootElement();
		XipPubResultBean result = new XipPubResultBean();
		// flag is trimmed but msg is kept as written; a missing element gives null.
		result.setFlag(root.elementTextTrim("flag"));
		result.setMsg(root.elementText("msg"));
		return result;
	}

	/**
	 * 读取 WEB-INF 下的属性文件
	 */
	public static Properties getProperties(HttpServletRequest request, String fileName) throws IOException {
		Properties props = new Properties();
		Reader reader = new InputStreamReader(new FileInputStream(getWebInfFile(request, fileName)), "UTF-8");
		try {
			props.load(reader);
		} finally {
			reader.close();
		}
		return props;
	}

	/**
	 * 修改 WEB-INF 下属性文件中的配置项
	 */
	public static void saveProperties(HttpServletRequest request, String fileName, Map<String, Object> map) throws IOException {
		// Read-modify-write of the whole file. store rewrites it, so existing comments and key
		// order are not kept.
		Properties props = getProperties(request, fileName);
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			props.setProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(getWebInfFile(request, fileName)), "UTF-8");
		try {
			props.store(writer, null);
		} finally {
			writer.close();
		}
	}

	private static File getWebInfFile(HttpServletRequest request, String fileName) {
		return new File(request.getSession().getServletContext().getRealPath("/WEB-INF/" + fileName));
	}

	/**
	 * 读取web目录下的xml文件
	 * @param path 相对web根目录的路径
	 */
	public static Document getXmlFile(HttpServletRequest request, String path) throws DocumentException {
		return new SAXReader().read(new File(request.getSession().getServletContext().getRealPath(path)));
	}

	public static void saveXmlFile(HttpServletRequest request, String path, Document document) throws IOException {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		// The stream is closed in the finally even if writing fails; the XMLWriter itself is only
		// flushed.
		FileOutputStream out = new FileOutputStream(request.getSession().getServletContext().getRealPath(path));
		try {
			XMLWriter writer = new XMLWriter(out, format);
			writer.write(document);
			writer.flush();
		} finally {
			out.close();
		}
	}

	public static String getTxtFile(HttpServletRequest request, String path) throws IOException {
		return getFileString(request.getSession().getServletContext().getRealPath(path));
	}

	public static void saveTxtFile(HttpServletRequest request, String path, String content) throws IOException {
		// Overwrites the file, creating missing parent directories as Commons IO does.
		FileUtils.writeStringToFile(new File(request.getSession().getServletContext().getRealPath(path)), content, "UTF-8");
	}

	/**
	 * 按UTF-8读取文件内容
	 */
	public static String getFileString(String path) throws IOException {
		return FileUtils.readFileToString(new File(path), "UTF-8");
	}

	private static String getRealPath(String path) {
		ApplicationContext ctx = AppContext.getApplicationContext();
		// The servlet context is preferred when the Spring context is a web context. Otherwise the
		// path is resolved against webRoot, and it is null when neither is known.
		if (ctx instanceof WebApplicationContext && ((WebApplicationContext) ctx).getServletContext() != null) {
			return ((WebApplicationContext) ctx).getServletContext().getRealPath(path);
		}
		return webRoot == null ? null : new File(webRoot, path).getPath();
	}

	/* ======================= 附件、微信、版本 ======================= */

	/**
	 * 附件服务器类型 -> 适配器实现类
	 */
	public static HashMap<String, String> getAttServTypes() {
		// Returns the live map, so changes by callers affect every later lookup.
		return attServTypes;
	}

	public static Object getAttrTransplantInfo(String key) {
		// Reads and writes lock the map itself, so progress updates from a migration thread are
		// seen whole.
		synchronized (attrTransplantInfo) {
			return attrTransplantInfo.get(key);
		}
	}

	public static void putAttrTransplantInfo(String key, Object value) {
		synchronized (attrTransplantInfo) {
			attrTransplantInfo.put(key, value);
		}
	}

	/**
	 * 最近一次取得的企业微信 access_token，未取得时为null
	 */
	public static AccessTokenOverride getAccessToken() {
		// Only returns what QiYeUtil has cached; nothing is fetched here.
		return QiYeUtil.getCachedAccessToken();
	}

	/**
	 * 最近一次取得的企业微信 jsapi_ticket，未取得时为null
	 */
	public static AccessTicket getAccessTicket() {
		return QiYeUtil.getCachedAccessTicket();
	}

	/**
	 * 应用升级包的版本信息 xip/upgrade/[appCode]/verConfig.properties
	 */
	public static HashMap<String, String> getVerMap4App(String appCode) {
		HashMap<String, String> verMap = new LinkedHashMap<String, String>();
		// A missing file or unresolved path gives an empty map rather than an error.
		String path = getRealPath("/xip/upgrade/" + appCode + "/verConfig.properties");
		if (path == null || !new File(path).isFile()) {
			return verMap;
		}
		Properties props = new Properties();
		Reader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(path), "UTF-8");
			props.load(reader);
		} catch (IOException e) {
			log.error(e);
		} finally {
			closeQuietly(reader);
		}
		for (String key : props.stringPropertyNames()) {
			// Values are trimmed; the LinkedHashMap keeps the key order of stringPropertyNames,
			// which follows no file order.
			verMap.put(key, props.getProperty(key).trim());
		}
		return verMap;
	}

	public static String getXipVerInfo(String appCode, String key) {
		return getVerMap4App(appCode).get(key);
	}

	/**
	 * Close failures are logged, not thrown, so they never replace an exception already
	 * propagating from a finally block.
	 */
	private static void closeQuietly(AutoCloseable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				log.error(e);
			}
		}
	}
}

/*
 * Loads tenant records, keeps them in two lookup maps (one by tenant id, one by lower-cased
 * domain), and installs a new tenant's database. getTenantsFromDB fills the static maps from the
 * enabled rows of xip_pub_tenants plus a built-in tenant "xip" taken from configuration. When
 * PlatformUtil.useRedis is "true", it also stores both maps in the "xip.vars" Redis hash. The
 * getters read from Redis or from the static maps according to that same flag. init must call
 * getTenantsFromDB first, because it walks the filled map to run hook classes for each tenant.
 * setup reaches the tenant's data source through getTenantWithId and getTenantConn, creates the
 * tables, copies seed rows and sets the tenant's STATUS to 'Y'.
 */
package com.cyvotec.xip.platform.util;

import com.wb.common.Base;
import com.wb.util.DbUtil;
import com.wb.util.StringUtil;
import com.cyvotec.xip.framework.common.XipTenant;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.DBUtil;
import com.cyvotec.xip.framework.util.XipSwitch;
import com.cyvotec.xip.platform.cust.PlatformCustInterface;
import com.cyvotec.xip.platform.dao.RedisDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

public class TenantUtil
{
    private static Logger log = Logger.getLogger(TenantUtil.class);
    
    /**
     * Maps a lower-cased domain to its tenant. Only getTenantsFromDB fills it, and it clears the
     * map first; getDomain2TenantMap returns it when Redis is off.
     */
    private static HashMap<String, XipTenant> domain2TenantMap = new HashMap<String, XipTenant>();
    /**
     * Maps a tenant id to its tenant and is filled together with domain2TenantMap. init iterates
     * this map directly, even when Redis is on.
     */
    private static HashMap<String, XipTenant> tenants = new HashMap<String, XipTenant>();
    
    @SuppressWarnings("unchecked")
    public static HashMap<String, XipTenant> getTenants()
    {
        RedisDao redisDao = (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
        // The flag is compared as text, so only "true" in any letter case selects Redis. Without
        // Redis the live static map is returned, so any change a caller makes is seen by every
        // later lookup.
        if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
            return (HashMap<String, XipTenant>) redisDao.hashGet("xip.vars", "XIP_TENANTS");
        } else {
            return tenants;
        }
    }

    @SuppressWarnings("unchecked")
    public static HashMap<String, XipTenant> getDomain2TenantMap()
    {
        RedisDao redisDao = (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
        if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
            // Makes the same choice as getTenants; the Redis field name must match the one written
            // in getTenantsFromDB.
            return (HashMap<String, XipTenant>) redisDao.hashGet("xip.vars", "XIP_DOMIAN2TENANTMAP");
        } else {
            return domain2TenantMap;
        }
    }

    /**
     * 从XIP_PUB_TENANTS表加载租户配置
     */
    public static void getTenantsFromDB()
    {
        RedisDao redisDao = (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
        // Both maps are emptied before loading, so tenants that were disabled or removed since the
        // last load are gone afterwards.
        domain2TenantMap.clear();
        tenants.clear();
        
        String sql = "select TENANT_ID,DOMAIN,DS_NAME,APP_NAME,CAS_SERVER,CAS_CLIENT,WX_CORPID,WX_CORPSECRET,WX_AESKEY,WX_AGENTID,WX_TOKEN " +
                "from xip_pub_tenants where ENABLE_FLAG = 'Y'";
        try
        {
            // With multitenancy off, no rows are read and only the built-in tenant below is
            // registered.
            if (PlatformUtil.useMultitenant)
            {
                Connection conn = PlatformUtil.getConn(null);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(sql);
                while(rs.next())
                {
                    String tenantId = rs.getString("TENANT_ID");
                    // Domains are lower-cased here, so getTenant finds them only by their
                    // lower-case form. A later row with the same domain replaces an earlier one in
                    // domain2TenantMap, while tenants stays keyed by id.
                    String domain = rs.getString("DOMAIN").toLowerCase();
                    XipTenant tenant = new XipTenant();
                    tenant.setTenantId(tenantId);
                    tenant.setDomain(domain);
                    tenant.setDsName(rs.getString("DS_NAME"));
                    tenant.setAppName(rs.getString("APP_NAME"));
                    tenant.setCasServer(rs.getString("CAS_SERVER"));
                    tenant.setCasClient(rs.getString("CAS_CLIENT"));
                    
                    String wxCorpId = rs.getString("WX_CORPID");
                    String wxCorpSecret = rs.getString("WX_CORPSECRET");
                    String wxAseKey = rs.getString("WX_AESKEY");
                    // getInt returns 0 when the agent id column is SQL NULL.
                    int wxAgentId = rs.getInt("WX_AGENTID");
                    String wxToken = rs.getString("WX_TOKEN");
                    tenant.setWxCorpId(wxCorpId);
                    tenant.setWxCorpSecret(wxCorpSecret);
                    tenant.setWxAseKey(wxAseKey);
                    tenant.setWxAgentId(wxAgentId);
                    tenant.setWxToken(wxToken);
                    tenants.put(tenantId, tenant);
                    domain2TenantMap.put(domain.toLowerCase(), tenant);
                }
                rs.close();
                stmt.close();
                conn.close();
            }
        } catch (SQLException e)
        {
            // Any failure is only logged, and the method goes on to register the built-in tenant.
            log.error(e);
        } catch (Exception e)
        {
            log.error(e);
        } 
        // The built-in tenant uses the default data source and takes its settings from the XIP
        // configuration. It is put in last, so it replaces a database row with id "xip" or with
        // the same domain.
        XipTenant tenant = new XipTenant();
        String url = PlatformUtil.getXipConfigVal("cas.serverName");
        String domain = getDomainName(url);
        tenant.setTenantId("xip");
        tenant.setDomain(domain);
        tenant.setDsName("xipDefaultDS");
        tenant.setAppName(PlatformUtil.getXipConfigVal("loginPage.appName"));
        tenant.setCasServer(PlatformUtil.getXipConfigVal("cas.casServerUrl"));
        tenant.setCasClient(url);
        
        String wxCorpId = PlatformUtil.getXipConfigVal("wx.corpId");
        String wxCorpSecret = PlatformUtil.getXipConfigVal("wx.corpSecret");
        String wxAseKey = PlatformUtil.getXipConfigVal("wx.aesKey");
        String agentId = PlatformUtil.getXipConfigVal("wx.agentId");
        String wxToken = PlatformUtil.getXipConfigVal("wx.token");
        // An empty agent id becomes 0. Any other text must parse as an integer, because a
        // NumberFormatException here is not caught.
        if("".equals(agentId)){
        	tenant.setWxAgentId(0);
        }else{
        	tenant.setWxAgentId(Integer.parseInt(agentId));
        }
        
        tenant.setWxCorpId(wxCorpId);
        tenant.setWxCorpSecret(wxCorpSecret);
        tenant.setWxAseKey(wxAseKey);
        tenant.setWxToken(wxToken);
        
        tenants.put("xip", tenant);
        domain2TenantMap.put(domain.toLowerCase(), tenant);
        
        // Redis receives the maps only after the built-in tenant has been added, so the getters
        // return the same content in either mode.
        if ("true".equalsIgnoreCase(PlatformUtil.useRedis)) {
            redisDao.hashPut("xip.vars", "XIP_TENANTS", tenants);
            redisDao.hashPut("xip.vars", "XIP_DOMIAN2TENANTMAP", domain2TenantMap);
        }
    }
    
    /**
     * Tenants are loaded first; then system variables and filter exclusions are initialised before
     * the per-tenant loop runs the startup hooks.
     */
    public static void init(ServletContextEvent event)
    {
        RedisDao redisDao = (RedisDao) AppContext.getApplicationContext().getBean("redisDaoImpl");
        getTenantsFromDB();
        
        PlatformUtil.initSystemVariables();
        // 加载过滤器排除列表
        PlatformUtil.loadFilterExclusion();
        
        Iterator<Map.Entry<String, XipTenant>> tenantIter = tenants.entrySet().iterator();
        while(tenantIter.hasNext())
        {
            Map.Entry<String, XipTenant> tenantEntry = tenantIter.next();
            XipTenant tenant = tenantEntry.getValue();
            
            // With multitenancy, each tenant's entry is removed from the "xip.userRole" hash.
            // Otherwise the single in-memory role map is cleared, once per tenant.
            if (PlatformUtil.useMultitenant)
                 redisDao.hashDel("xip.userRole", tenant.getTenantId());
            else PlatformUtil.userRoleMap.clear();
            
            // The current tenant and its DS_NAME are set before getParamValList, so the parameter
            // read below happens under this tenant. The setting is left on the last tenant after
            // the loop.
            XipSwitch.setCurrTenant(tenant);
            XipSwitch.setDataSourceType(tenant.getDsName());
            // Each value in the "A" list is a class name. The class is created with its
            // no-argument constructor and must implement PlatformCustInterface. Blank names are
            // skipped, and a failing class is logged without stopping the others. A class listed
            // for several tenants runs once per tenant.
            HashMap<String, String> valList = PlatformUtil.getParamValList("CUST_CONTEXT_INIT", "A");
            
            if (valList != null)
            {
                Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
                while(iter.hasNext())
                {
                    Map.Entry<String, String> entry = iter.next();
                    String className = entry.getValue();
                    if(className == null || "".equals(className.trim())){
                        continue;
                    }
                    try
                    {
                        Class<?> cl = Class.forName(className);
                        PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
                        cust.custContextInitialized(event);
                    } catch (Exception e)
                    {
                        log.error(e);
                    }
                }
            }
            
            // The "P" list gets the same handling and runs after every "A" class of this tenant.
            valList = PlatformUtil.getParamValList("CUST_CONTEXT_INIT", "P");
            if (valList != null)
            {
                Iterator<Map.Entry<String, String>> iter = valList.entrySet().iterator();
                while(iter.hasNext())
                {
                    Map.Entry<String, String> entry = iter.next();
                    String className = entry.getValue();
                    if(className == null || "".equals(className.trim())){
                        continue;
                    }
                    try
                    {
                        Class<?> cl = Class.forName(className);
                        PlatformCustInterface cust = (PlatformCustInterface)cl.newInstance();
                        cust.custContextInitialized(event);
                    } catch (Exception e)
                    {
                        log.error(e);
                    }
                }
            }
        }
    }

    public static String getDomainName(HttpServletRequest request)
    {
        String url = request.getRequestURL().toString();
        return getDomainName(url);
    }
    
    public static String getDomainName(String url)
    {
        String domain = url.substring(url.indexOf("//")+2);
        int pos = domain.indexOf(":");
        if (pos > 0) domain = domain.substring(0, pos);
        else
        {
            pos = domain.indexOf("/");
            if (pos > 0) domain = domain.substring(0, pos);
            else domain = domain.substring(0);
        }
        return domain;
    }
    
    /**
     * Keys are lower-cased when stored, so a domain is found only in lower case. An unknown domain
     * gives null.
     */
    public static XipTenant getTenant(String domain){
        HashMap<String, XipTenant> domain2tenant = getDomain2TenantMap();
        return domain2tenant.get(domain);
    }

    /**
     * An unknown id gives null, and setup uses the result without a check, so the tenant must
     * already be loaded.
     */
    public static XipTenant getTenantWithId(String tenantId)
    {
        HashMap<String, XipTenant> tenant = getTenants();
        return tenant.get(tenantId);
    }
    
    /**
     * Opens a connection from the PlatformUtil.jdbcMap settings for dsname. Auto-commit is turned
     * off, so the caller must commit and close it. isRemark adds the remarksReporting and
     * useInformationSchema driver properties, which setup requests.
     */
    public static Connection getTenantConn(String dsname,Boolean isRemark) throws Exception
    {
        Connection conn = null;
        
        try
        {
            HashMap<String, String> jdbcConfig = PlatformUtil.jdbcMap.get(dsname);
            Properties prop = new Properties();
            prop.setProperty("user", jdbcConfig.get("username"));
            prop.setProperty("password", jdbcConfig.get("password"));
            if(isRemark){
                prop.setProperty("remarksReporting","true");
                prop.setProperty("useInformationSchema","true");
            }
            conn = DBUtil.getConn(jdbcConfig.get("driverClassName"), jdbcConfig.get("url"), prop);
            conn.setAutoCommit(false);
        } catch (ClassNotFoundException ex)
        {
            // Driver and connection failures are rethrown as plain Exceptions carrying localized
            // XIP messages; the connection message has the SQL error text appended.
            throw new Exception(XipUtil.getMessage("XIP_DATABASE_DRIVER", null));
        } catch (SQLException ex)
        {
            throw new Exception(XipUtil.getMessage("XIP_DATABASE_CONNECTION", null) + ex.getMessage());
        }
        return conn;
    }
    
    /**
     * Every statement of the generated install script runs on the tenant's own data source, while
     * seed rows are read from "xipDefaultDS". Statements are split on ';', so no single statement
     * in the script may contain a ';'.
     */
    public static void setup(HttpServletRequest request, HttpServletResponse response,String tenantId) throws Exception{
        String jndi = "xipDefaultDS";
        String type = PlatformUtil.getDbType();
        Connection conn = null;
        Connection tenantCon = null;
        Statement st = null;
        Statement xipSt = null;
        PreparedStatement upSt = null;
        PreparedStatement tenantSt = null;
        File tablePath = new File(Base.path,"xip/install/tables");
        File sqlFilePath = new File(Base.path,"xip/install/sqls");
        try
        {
            // The database type from PlatformUtil selects the type mapping used when the script is
            // built.
            String allSqls = XipDbInstallUtil.createInstallScript(Base.path.getPath(),type).trim();
            String sqls[] = allSqls.split(";");
            String dsName = TenantUtil.getTenantWithId(tenantId).getDsName();
            tenantCon = TenantUtil.getTenantConn(dsName,true);
            conn = DbUtil.getConnection(jndi);
            st = tenantCon.createStatement();
            xipSt = conn.createStatement();
            for (String sql : sqls){
                // Statements without CREATE TABLE run as they are. For a CREATE TABLE, the table
                // name is the text between "CREATE TABLE " and the first '(', so "CREATE TABLE T1
                // (ID ...)" gives T1.
                int index = sql.indexOf("CREATE TABLE");
                if(index == -1){
                    st.executeUpdate(sql.trim());
                } else {
                    String tableName = sql.substring(index + "CREATE TABLE ".length( ), sql.indexOf('(')).trim( );
                    try
                    {
                        // The old table is dropped first so the install can be repeated. A failed
                        // drop, such as when the table does not exist yet, is ignored.
                        st.executeUpdate("DROP TABLE " + tableName);
                    } catch (Throwable e)
                    {
                    }
                    st.executeUpdate(sql.trim( ));
                    File sqlFile = new File(sqlFilePath,StringUtil.concat(new String[]{tableName,".sql"}));
                    File file = new File(tablePath,StringUtil.concat(new String[]{tableName,".json"}));
                    // Seed data comes from sqls/<table>.sql when that file exists, otherwise from
                    // tables/<table>.json. A table with neither file stays empty.
                    if(sqlFile.exists()){
                        // copy rows selected from the default data source into the tenant table
                        String fileSql = FileUtils.readFileToString(sqlFile,"utf-8");
                        PreparedStatement querySt = prepareTenantQuery(conn, fileSql, tenantId);
                        ResultSet rs = querySt.executeQuery();
                        ResultSetMetaData data = rs.getMetaData();
                        int j = data.getColumnCount();
                        int[] types = new int[j];
                        String[] columnNames = new String[j];
                        for (int i = 1; i <= j; i++)
                        {
                            columnNames[i-1] = data.getColumnName(i);
                        }
                        // The insert lists the query's own column names, so each of them must
                        // exist in the new table. For columns A, B and C it becomes "insert into
                        // T1(A,B,C) values (?,?,?)", since ",?" is repeated j - 1 = 2 times.
                        tenantSt = tenantCon.prepareStatement(StringUtil.concat(new String[]{"insert into ", tableName,
                                "(", StringUtil.join(columnNames, ','), ") values (?", StringUtil.repeat(",?", j - 1), ")"}));
                        while (rs.next()){
                            for (int i = 1; i <= j; i++)
                            {
                                types[i-1] = data.getColumnType(i);
                                // Binary columns are read as a stream and encoded to text, and
                                // other columns are encoded from their object value. Both go
                                // through DbUtil.setObject with the source column's SQL type.
                                if (DbUtil.isBlobField(types[i-1]))
                                {
                                    InputStream stream = rs.getBinaryStream(i);
                                    try
                                    {
                                        String columnValue = StringUtil.encode(stream);
                                        DbUtil.setObject(tenantSt, i, types[i-1], columnValue);
                                    } finally
                                    {
                                        IOUtils.closeQuietly(stream);
                                    }
                                } else
                                {
                                    String columnValue = StringUtil.encode(DbUtil.getObject(rs, i, types[i-1]));
                                    DbUtil.setObject(tenantSt, i, types[i-1], columnValue);
                                }
                            }
                            DbUtil.addBatch(tenantSt);
                        }
                        // All rows of one table are sent in a single batch.
                        DbUtil.executeBatch(tenantSt);
                        rs.close();
                        querySt.close();
                    } else {
                        if(file.exists()){
                            DbUtil.importData(tenantCon, tableName, new BufferedReader(new InputStreamReader(new FileInputStream(file),"utf-8")));
                        }
                    }
                }
            }
            // The tenant connection has auto-commit off, so its work is committed once, after all
            // statements have run. STATUS is set to 'Y' through the default connection only after
            // that commit.
            tenantCon.commit();
            upSt = conn.prepareStatement("UPDATE xip_pub_tenants SET STATUS='Y' WHERE TENANT_ID=?");
            upSt.setString(1, tenantId);
            upSt.executeUpdate();
        } finally
        {
            if (upSt != null) upSt.close();
            if (st != null) st.close( );
            if (conn != null) conn.close( );
            if (tenantSt != null) tenantSt.close();
            if (tenantCon != null) tenantCon.close( );
        }
        // This point is reached only when the install has finished, because an exception leaves
        // through the finally block. System variables and filter exclusions are then reloaded.
        PlatformUtil.initSystemVariables();
        // 加载过滤器排除列表
        PlatformUtil.loadFilterExclusion();
    }

    /**
     * Turns each ${TENANT_ID} in the seed query into a bind parameter and binds the tenant id to
     * every one of them. A placeholder wrapped in single quotes loses its quotes as well, so
     * tid='${TENANT_ID}' or x=${TENANT_ID} becomes tid=? or x=? with count 2. A query without a
     * placeholder runs unchanged with no parameters.
     */
    private static PreparedStatement prepareTenantQuery(Connection conn, String sql, String tenantId) throws SQLException
    {
        String placeholder = "${TENANT_ID}";
        StringBuilder buf = new StringBuilder();
        int count = 0;
        int from = 0;
        int pos;
        while ((pos = sql.indexOf(placeholder, from)) != -1)
        {
            int start = pos;
            int end = pos + placeholder.length();
            // The check start > from keeps the opening quote inside the text not yet copied, so a
            // quote that belonged to the previous match is not taken again.
            if (start > from && sql.charAt(start - 1) == '\'' && end < sql.length() && sql.charAt(end) == '\'')
            {
                start--;
                end++;
            }
            buf.append(sql, from, start).append('?');
            from = end;
            count++;
        }
        buf.append(sql.substring(from));
        PreparedStatement ps = conn.prepareStatement(buf.toString());
        for (int i = 1; i <= count; i++)
        {
            ps.setString(i, tenantId);
        }
        return ps;
    }
}

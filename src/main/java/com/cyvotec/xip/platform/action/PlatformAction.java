/*
 * Serves many unrelated HTTP endpoints under /platformAction.do, each picked by the method request
 * parameter: list lookups, attachment download, table export and import through files under
 * Main.path, edits to config.properties and spring-jdbc.xml, three login paths, self-registration,
 * password recovery by mail and notice distribution. Most handlers end by passing their reply to
 * outPrint, which strips line breaks and closes the writer. The login handlers rely on
 * LoginUtil.loginInit filling the XZ_SESSION_VARS session map. Password recovery runs
 * resetPassword, then emailUpdatePss, then updateUserPassword, carrying the user id through a mail
 * link status and the resetPasswordUserId session attribute.
 */
package com.cyvotec.xip.platform.action;

import com.webbuilder.common.Main;
import com.webbuilder.utils.DbUtil;
import com.webbuilder.utils.JsonUtil;
import com.webbuilder.utils.StringUtil;
import com.webbuilder.utils.WebUtil;
import com.webbuilder.utils.ZipUtil;
import com.cyvotec.newpage.formbean.XipPubUserLogs;
import com.cyvotec.newpage.service.NewPageService;
import com.cyvotec.newpage.util.UserSingleton;
import com.cyvotec.pi.mapper.JsjdGetMapper;
import com.cyvotec.pi.service.SssjVoService;
import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.framework.mail.MailSenderInfo;
import com.cyvotec.xip.framework.mail.MailSenderService;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.dao.XipPubAppDao;
import com.cyvotec.xip.platform.modal.AttServer;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.service.AttMrgService;
import com.cyvotec.xip.platform.service.PlatformService;
import com.cyvotec.xip.platform.service.UserService;
import com.cyvotec.xip.platform.service.impl.PlatformNoticeServiceImpl;
import com.cyvotec.xip.platform.util.LoginUtil;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.ResultSetUtil;
import com.cyvotec.xip.platform.util.XipPutIeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.jaxws.endpoint.dynamic.JaxWsDynamicClientFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * @Description: 杂项功能，不便于归类的杂项功能这提供服务
 * @ClassName: PlatformAction
 */
@Controller
@RequestMapping("/platformAction.do")
public class PlatformAction {
    /**
     * Named after the runtime class. Several catch blocks below pass a freshly built exception's
     * top stack frame as the message, so the log entry points at the handler that failed.
     */
    public Logger log = Logger.getLogger(this.getClass());// 初始化日志组件

    /**
     * Supplies the JSON list text, the registration checks, password updates, mail link status and
     * notice recipients that most handlers use.
     */
    @Resource
    private PlatformService platformService;

    /**
     * Looks up which attachment server holds a file, and writes single files or zip bundles into
     * the response for the down handler.
     */
    @Resource
    private AttMrgService attMrgService;

    /**
     * Looks up users by login name for the three login paths and stores self-registered accounts
     * for regist.
     */
    @Resource
    private UserService userService;

    /**
     * Supplies the application record whose connection executeProcedure opens through
     * PlatformUtil.getConn.
     */
    @Resource
    private XipPubAppDao xipPubAppDao;

    /**
     * Delivers notice alerts over the WX, EMAIL and NOTE channels after sendNotice has stored the
     * recipient rows.
     */
    @Resource
    private PlatformNoticeServiceImpl platformNoticeServiceImpl;

    /**
     * Runs hand-built SQL text and returns rows as maps; the callers here read the columns by
     * upper-case keys such as ORG_CODE and WEB_HOST.
     */
    @Resource
    JsjdGetMapper jsjdGetMapper;

    /**
     * Gives the organization id that personalLogin stores on the login log record.
     */
    @Autowired
    private SssjVoService sssjVoService;

    /**
     * Writes the login log record in personalLogin: first updateEndDate, then inserUsersLogs.
     */
    @Autowired
    private NewPageService newPageService;


    /**
     * 获取快码明细列表
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getValueSetDtlList")
    public void getValueSetDtlList(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        try {
            String valueSetCode = request.getParameter("valueSetCode");
            /* WEB列表数据 */
            String json = platformService.getValueSetDtlList(valueSetCode);
            // The service already returns JSON text. Like the other list handlers, it goes through
            // JSONUtil.Encode and then outPrint, which writes it as the whole response body.
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            // new Exception().getStackTrace()[0] is the frame of this method, so the log entry
            // names the handler and line where the failure was caught, with the real exception
            // attached.
            log.error(new Exception().getStackTrace()[0], ex);
            // List handlers report failures as {error:-1, message:...}, not the flag/msg pair used
            // by the login and settings handlers, so their callers must test the error key.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取系统参数列表
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getParamList")
    public void getParamList(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        try {
            // Both parameters are passed on unchecked; either is null when the client leaves it
            // out.
            String paramCode = request.getParameter("paramCode");
            String targetId = request.getParameter("targetId");

            /* WEB列表数据 */
            String json = platformService.getParamList(paramCode, targetId);
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取所有账套
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getSecOrgList")
    public void getSecOrgList(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        try {
            // targetId is forwarded as given, null included.
            String targetId = request.getParameter("targetId");
            /* WEB列表数据 */
            String json = platformService.getSecOrgList(targetId);
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取所有用户
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getUserList")
    public void getUserList(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            /* WEB列表数据 */
            String json = platformService.getUserList();
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取所有部门
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getDeptList")
    public void getDeptList(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            // orgId narrows the departments and is forwarded unchecked.
            String orgId = request.getParameter("orgId");
            /* WEB列表数据 */
            String json = platformService.getDeptList(orgId);
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取所有岗位
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getPostList")
    public void getPostList(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            String orgId = request.getParameter("orgId");
            String deptId = request.getParameter("deptId");
            // The service takes a map rather than two arguments. Both keys are always put, with
            // null values when the client leaves a parameter out.
            HashMap<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("orgId", orgId);
            paramMap.put("deptId", deptId);
            /* WEB列表数据 */
            String json = platformService.getPostList(paramMap);

            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 获取所有员工
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getEmpList")
    public void getEmpList(HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            /* WEB列表数据 */
            String json = platformService.getEmpList();
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 根据业务类型获取所有子表属性
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=getAttrList")
    public void getAttrList(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            // businessCode selects the business type whose child-table attributes are listed.
            String businessCode = request.getParameter("businessCode");
            /* WEB列表数据 */
            String json = platformService.getAttrList(businessCode);
            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error(new Exception().getStackTrace()[0], ex);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", -1);
            result.put("message", ex.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 下载
     *
     * @param
     */
    @RequestMapping(params = "method=down")
    public void down(HttpServletRequest request, HttpServletResponse response) {
        // The encoding is fixed before the attachment service writes into the response.
        response.setCharacterEncoding("utf-8");
        String att_id = request.getParameter("att_id");
        String selectedIds = request.getParameter("selectedIds");
        String view = request.getParameter("view");
        String[] Ids = null;
        // selectedIds takes precedence over att_id and is split on commas. "a,b" gives two ids and
        // a zip of both; "a" gives one id and a single download that honours view. An empty string
        // splits into one empty id and so takes the single-file path.
        if (selectedIds != null) {
            Ids = selectedIds.split(",");
            if (Ids.length > 1) {
                try {
                    attMrgService.createZip(Ids, response);
                } catch (Exception e) {
                    // A failed download is only logged at info level and the exception is dropped;
                    // the client gets whatever part of the response was already sent.
                    log.info("附件下载失败");
                }
            } else if (Ids.length == 1) {
                try {
                    // download receives the server record looked up for the same id, so these two
                    // calls must stay in this order.
                    AttServer attServer = attMrgService.getServer(Ids[0]);
                    attMrgService.download(Ids[0], attServer, response, view);
                } catch (Exception e) {
                    log.info("附件下载失败");
                }
            }
        } else {
            try {
                // Without selectedIds the single att_id parameter is used; it is null if the
                // client sent neither.
                AttServer attServer = attMrgService.getServer(att_id);
                attMrgService.download(att_id, attServer, response, view);
            } catch (Exception e) {
                log.info("附件下载失败");
            }
        }
    }

    /**
     * 输出
     *
     * @param response
     * @param rData
     */
    protected static void outPrint(HttpServletResponse response, String rData) {
        // Both regexes remove literal line-feed and carriage-return characters anywhere in the
        // payload, including inside JSON string values, so a multi-line message arrives on one
        // line.
        rData = rData.replaceAll("\\n", "");
        rData = rData.replaceAll("\\r", "");
        // The content type is text/html even though every caller sends JSON-like text.
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(rData);
            // Closing the writer ends the body, so each request is expected to make exactly one
            // outPrint call; anything written through the same response afterwards comes after the
            // body was closed.
            response.getWriter().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打包导出平台目录
     *
     * @param request
     * @param response
     * @throws java.io.IOException
     */
    @SuppressWarnings("resource")
    @RequestMapping(params = "method=exportPackage")
    public void exportPackage(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        // reset clears any buffered output and headers so that the zip is the only body.
        response.reset();
        // The forced-download type and the attachment disposition make the browser save the stream
        // as xip.zip. WebUtil.encodeFilename builds the filename part for the requesting client.
        response.setHeader("content-type", "application/force-download");
        response.setHeader("content-disposition", "attachment;"
                + WebUtil.encodeFilename(request, "xip.zip"));
        // Every entry directly under Main.path is handed to ZipUtil.zip, which writes the archive
        // straight into the response stream.
        ZipUtil.zip(Main.path.listFiles(), response.getOutputStream());
        // flushBuffer commits the headers and whatever the zip wrote.
        response.flushBuffer();
    }

    /**
     * 导出表模型到工程
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=expTablesToProject")
    public void expTablesToProject(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        // tableNames is required: without it, split throws a NullPointerException before any file
        // is touched.
        String tableNames = request.getParameter("tableNames");
        String[] tables = tableNames.split(",");
        Connection conn = DbUtil.getConnection(request);
        // Every name is checked before anything is deleted, so one unknown name aborts the request
        // and the previous export files stay intact.
        for (String t : tables) {
            if (!isTableName(conn, t)) {
                throw new IllegalArgumentException("Unknown table: " + t);
            }
        }
        // The target folder is emptied first, so afterwards it holds only the tables named in this
        // request.
        File[] fs = new File(Main.path, "webbuilder/data/table").listFiles();
        BufferedWriter writer = null;
        for (File f : fs) {
            f.delete();
        }
        for (String t : tables) {
            // The table name goes into the query text; the isTableName check above limits it to
            // names that the database metadata reports.
            ResultSet rs = DbUtil.getResultSet(conn, "select * from " + t);
            try {
                // Each table gets its own UTF-8 file named after it; for example, table A lands in
                // webbuilder/data/table/A.txt under Main.path.
                writer = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(new File(
                                Main.path,
                                StringUtil.concat("webbuilder/data/table/",
                                        new String[]{t, ".txt"}))), "utf-8"));
                DbUtil.exportData(writer, rs);
            } finally {
                DbUtil.closeResultSet(rs);
                if (writer != null) {
                    writer.close();
                }
            }
        }
    }

    /**
     * 导出表模型
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings("resource")
    @RequestMapping(params = "method=exportTables")
    public void exportTables(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // Same validation as expTablesToProject: all names must exist before any export file is
        // written.
        String tableNames = request.getParameter("tableNames");
        String[] tables = tableNames.split(",");
        Connection conn = DbUtil.getConnection(request);
        for (String t : tables) {
            if (!isTableName(conn, t)) {
                throw new IllegalArgumentException("Unknown table: " + t);
            }
        }
        // A random UUID folder under Main.path keeps simultaneous exports from mixing their files.
        String tempDir = UUID.randomUUID().toString();
        File folder = new File(Main.path, tempDir);
        folder.mkdir();
        BufferedWriter writer = null;
        for (String t : tables) {
            ResultSet rs = DbUtil.getResultSet(conn, "select * from " + t);
            try {
                writer = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(new File(folder, t + ".txt")),
                        "utf-8"));
                DbUtil.exportData(writer, rs);
            } finally {
                DbUtil.closeResultSet(rs);
                if (writer != null) {
                    writer.close();
                }
            }
        }
        // The folder is listed only after all writers are closed, so the zip sees complete files.
        File[] fs = folder.listFiles();
        response.reset();
        response.setHeader("content-type", "application/force-download");
        response.setHeader("content-disposition", "attachment;"
                + WebUtil.encodeFilename(request, "exportTable.zip"));
        ZipUtil.zip(fs, response.getOutputStream());
        response.flushBuffer();
        // The temporary files and folder are removed only after the zip has been streamed; an
        // exception earlier skips this cleanup and leaves the folder behind.
        for (File f : fs) {
            f.delete();
        }
        folder.delete();
    }

    /**
     * 导入表模型
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(params = "method=importTables")
    public void importTables(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        // needDel equal to Y clears each target table before its rows are inserted; any other
        // value appends to the existing rows.
        String needDelete = request.getParameter("needDel");
        // Uploaded archives are unpacked into a fresh UUID folder under Main.path.
        String tempDir = UUID.randomUUID().toString();
        File folder = new File(Main.path, tempDir);
        folder.mkdir();
        FileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        // parseRequest reads the whole multipart body; plain form fields are ignored.
        List<FileItem> fileList = upload.parseRequest(request);
        for (Iterator<FileItem> it = fileList.iterator(); it.hasNext(); ) {
            FileItem item = it.next();
            if (!item.isFormField()) {
                String attName = item.getName();
                String att_file_type = "";
                // File items with a blank name carry no upload and are skipped.
                if (attName == null || attName.trim().equals("")) {
                    continue;
                }
                // The extension runs from the last dot, so Tables.ZIP yields .ZIP, which
                // lowercases to .zip. Names without a dot and non-zip files are ignored.
                if (attName.lastIndexOf(".") >= 0) {
                    att_file_type = attName.substring(attName.lastIndexOf("."));
                }
                if (".zip".equals(att_file_type.toLowerCase())) {// 如果从工程中导入文件，就是zip包
                    ZipUtil.unzip(item.getInputStream(), folder);
                }
            }
        }
        // Each extracted file is imported into the table that its file name names.
        File[] fs = folder.listFiles();
        // The connection comes from DbUtil.getConnection() without the request, and all imported
        // tables are committed together at the end.
        Connection conn = DbUtil.getConnection();
        Statement st = conn.createStatement();
        String tableName = null;
        for (File f : fs) {
            try {
                String fileName = f.getName();
                // The table name is the file name up to its first dot: users.txt gives users.
                tableName = fileName.substring(0, fileName.indexOf("."));
                // The name is checked against the database metadata before it is used in the
                // delete or the import.
                if (!isTableName(conn, tableName)) {
                    throw new IllegalArgumentException("Unknown table: " + tableName);
                }
                // The delete runs through a statement on the same connection, so it is committed
                // together with the inserts.
                if ("Y".equals(needDelete)) {
                    st.execute("delete from " + tableName);
                }
                DbUtil.importData(conn, tableName, JsonUtil.readArray(f));
                // A file is deleted only after its import succeeded.
                f.delete();
                log.info("Import table " + tableName + " Success!");
            } catch (Exception e) {
                log.error("导入表" + tableName + "失败，" + e.getMessage());
            }
        }
        conn.commit();
        conn.close();
        // File.delete does not remove a non-empty directory, so the folder stays whenever any file
        // failed to import.
        folder.delete();
        // The reply reports success regardless of per-file failures; those appear only in the log.
        outPrint(response,
                JSONUtil.Encode("{flag:1,msg:'保存成功'}"));
    }

    /**
     * 判断名称是否为数据库中已存在的表（可带模式或库名前缀）
     *
     * @param conn
     * @param name
     * @return
     * @throws SQLException
     */
    private static boolean isTableName(Connection conn, String name) throws SQLException {
        // Null or blank names are rejected without touching the database.
        if (name == null || name.trim().length() == 0) {
            return false;
        }
        // All four filters are null, so the metadata lists every table the connection can see, and
        // the whole list is scanned on each call.
        ResultSet rs = conn.getMetaData().getTables(null, null, null, null);
        try {
            while (rs.next()) {
                String table = rs.getString("TABLE_NAME");
                String schema = rs.getString("TABLE_SCHEM");
                String catalog = rs.getString("TABLE_CAT");
                // A match is case-insensitive on the bare table name, on schema.table or on
                // catalog.table. For schema XIP and table USERS, the names users, xip.users and
                // XIP.USERS all pass, while users;x never matches.
                if (name.equalsIgnoreCase(table)
                        || (schema != null && name.equalsIgnoreCase(schema + "." + table))
                        || (catalog != null && name.equalsIgnoreCase(catalog + "." + table))) {
                    return true;
                }
            }
        } finally {
            // finally closes the metadata result set, including when a match returns early.
            rs.close();
        }
        return false;
    }

    /**
     * 使用接口登录
     * <p>
     * 兼容处理移动与PC端
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=personalLogin")
    public void personalLogin(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        // json carries the reply: flag "0" means success, "1" a refusal with a reason, and "-1" an
        // exception caught at the bottom.
        JSONObject json = new JSONObject();
        try {
            // 获取登录名
            String loginName = request.getParameter("loginName");
            if (loginName != null) {
                // The login name arrives URL-encoded. A missing parameter becomes an empty name,
                // which then either fails the user lookup or goes to the remote checker as empty.
                loginName = URLDecoder.decode(loginName, "UTF-8");
            } else {
                loginName = "";
            }

            String password = request.getParameter("password");

            String reqUrl = request.getParameter("url");

            // The literal text null is treated like a missing url, so the default landing page is
            // used.
            if (reqUrl == null || "null".equals(reqUrl)) {
                reqUrl = null;
            } else {
                reqUrl = URLDecoder.decode(reqUrl, "UTF-8");
            }


            boolean loginFlag = false;

            // A non-blank LOGIN_CHECK_URL system parameter switches the check from the local user
            // table to a remote checker.
            String loginCheckUrl = PlatformUtil.getSystemParamVal("LOGIN_CHECK_URL");
            if (loginCheckUrl != null && !"".equals(loginCheckUrl.trim())) {
                // 获取自定义远程验证登录路径
                // 自定义远程登录路径必须返回{"msg":"xxxxxxxxxxx","flag":0或1}类型格式的json数据包
                String encLoginName = URLEncoder.encode(loginName, "UTF-8");
                String encPassword = URLEncoder.encode(password == null ? "" : password, "UTF-8");
                if (loginCheckUrl.indexOf("?") > 0) {
                    loginCheckUrl += "&loginName=" + encLoginName + "&password=" + encPassword;
                } else {
                    loginCheckUrl += "?loginName=" + encLoginName + "&password=" + encPassword;
                }
                // The POST carries no body; the checker reads everything from the query string.
                CloseableHttpClient httpclient = new DefaultHttpClient();
                HttpPost post = new HttpPost(loginCheckUrl);
                try {
                    HttpResponse resp = httpclient.execute(post);
                    // Only an HTTP 200 answer is parsed, and its JSON replaces json wholesale, so
                    // the remote flag and msg decide the outcome. The success test below compares
                    // flag with the string "0"; a numeric 0 in the remote JSON is read as a number
                    // and does not match.
                    if (HttpStatus.SC_OK == resp.getStatusLine().getStatusCode()) //正常访问
                    {
                        HttpEntity entitys = resp.getEntity();
                        if (entitys != null) {
                            json = JSONObject.fromObject(EntityUtils.toString(entitys).trim());
                        } else {
                            post.releaseConnection();
                            json.put("flag", "1");
                            json.put("msg", "登录验证URL没有正确返回信息。");
                        }
                    } else {
                        json.put("flag", "1");
                        json.put("msg", "无法访问登录验证。");
                    }
                } catch (ClientProtocolException e) {
                    log.error(e);
                    post.releaseConnection();
                    json.put("flag", "1");
                    json.put("msg", "登录验证发生异常。");
                } catch (IOException e) {
                    log.error(e);
                    post.releaseConnection();
                    json.put("flag", "1");
                    json.put("msg", "登录验证发生异常。");
                } finally {
                    // Releases the connection and closes the client on every path, including after
                    // the catch blocks.
                    post.releaseConnection();
                    try {
                        httpclient.close();
                    } catch (IOException e) {
                        log.error(e);
                    }
                }
            } else {
                // 默认xip远程登录验证方式
                User user = userService.getUserByName(loginName);

                // Local check: the name must exist and the stored password must equal the
                // submitted one exactly. A null stored password is refused with the same message
                // as a mismatch.
                if (null == user) {
                    json.put("flag", "1");
                    json.put("msg", "用户不存在!");
                } else if (null == user.getPassword()) {
                    json.put("flag", "1");
                    json.put("msg", "密码不正确!");
                } else if (!user.getPassword().equals(password)) {
                    json.put("flag", "1");
                    json.put("msg", "密码不正确!");
                } else {
                    // Only user type U is held to the start and end dates; other types pass as
                    // soon as the password matches.
                    if ("U".equals(user.getUserType())) {
                        // 判断用户是否在生效实现内
                        long nowTime = new Date().getTime();
                        // Date window rules: with no dates, any time passes. With a start only,
                        // now must not be before it; with an end only, now must not be after it;
                        // with both, start <= now <= end, inclusive. For start 1000 and end 2000,
                        // now 2000 passes and now 2001 is refused as expired.
                        if (user.getStartDate() == null
                                && user.getEndDate() == null) {
                            // 没有有效日期限制
                            json.put("flag", "0");
                            json.put("msg", "登录成功!");
                            loginFlag = true;
                        } else if (user.getStartDate() != null
                                && user.getEndDate() == null) {
                            if (nowTime < user.getStartDate().getTime()) {
                                json.put("flag", "1");
                                json.put("msg", "该用户还未生效!");
                            } else {
                                json.put("flag", "0");
                                json.put("msg", "登录成功!");
                                loginFlag = true;
                            }
                        } else if (user.getStartDate() == null
                                && user.getEndDate() != null) {
                            if (nowTime > user.getEndDate().getTime()) {
                                json.put("flag", "1");
                                json.put("msg", "该用户已经失效!");
                            } else {
                                json.put("flag", "0");
                                json.put("msg", "登录成功!");
                                loginFlag = true;
                            }
                        } else if (nowTime >= user.getStartDate().getTime()
                                && nowTime <= user.getEndDate().getTime()) {
                            json.put("flag", "0");
                            json.put("msg", "登录成功!");
                            loginFlag = true;
                        } else {
                            json.put("flag", "1");
                            json.put("msg", "该用户已经失效!");
                        }
                    } else {
                        json.put("flag", "0");
                        json.put("msg", "登录成功!");
                        loginFlag = true;
                    }
                }
            }


            // Only a successful check continues from here; a refusal goes straight to the outPrint
            // below with its reason.
            if ("0".equals(json.get("flag"))) {

                // cas.casServerUrl hosts the follow-up pages, and cas.serverName hosts the default
                // landing pages.
                String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");
                String clientUrl = PlatformUtil.getXipConfigVal("cas.serverName");

                // loginInit builds the session and is expected to store the XZ_SESSION_VARS map
                // read next. If the map is missing, the get calls throw and the outer catch
                // replies with flag -1.
                LoginUtil.loginInit(request, response, null, loginName, "xip", true, true);

                HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
                String userId = (String) sessionVars.get(SessionVariable.userId);
                String authority = (String) sessionVars.get(SessionVariable.AUTH_MODAL);
                String loginId = (String) sessionVars.get(SessionVariable.recordLoginId);

                //移动端登录标识
                boolean isMobile = PlatformUtil.isMoblie(request);

                String url = reqUrl;
                // A requested url is kept only if it is a local path, starts under cas.serverName
                // or cas.casServerUrl, or starts under an enabled application host; anything else
                // falls back to the default page.
                if (url != null && !isLocalUrl(url.trim(), clientUrl, serverUrl) && !isAppUrl(url.trim())) {
                    url = null;
                }
                // The default landing pages differ for mobile and PC clients, and both are on
                // cas.serverName.
                if (url == null || "".equals(url.trim())) {
                    //重定向地址
                    if (isMobile) //移动端
                    {
                        url = clientUrl + "/main?xwl=23W2EADAWUTR";
                    } else {
                        url = clientUrl + "/frame/navigator.jsp";
                    }
                }

                //添加登录标识
                if (url.indexOf("?") > 0) {
                    // The login record id is appended as ticket: /frame/a.jsp becomes
                    // /frame/a.jsp?ticket=ID, and /a?b=1 becomes /a?b=1&ticket=ID.
                    url = url + "&ticket=" + loginId;
                } else {
                    url = url + "?ticket=" + loginId;
                }

                //附带登录验证失效标识
                String isResetPassword = (String) sessionVars.get(SessionVariable.isResetPassword);
                String isIneffective = (String) sessionVars.get(SessionVariable.isIneffective);

                // The session flags just read are compared as text and decide whether an
                // intermediate page is shown before the landing url.
                String redirectUrl = null;
                //用户权限控制
                if ("USER".equals(authority)) {
                    // In USER mode, a reset-password or ineffective flag equal to true (in any
                    // case) routes the client to an intermediate page on cas.casServerUrl, chosen
                    // by device. That page receives the final url, URL-encoded, in its url
                    // parameter.
                    if ("true".equalsIgnoreCase(isResetPassword) || "true".equalsIgnoreCase(isIneffective)) {
                        if (isMobile) //移动端
                        {
                            redirectUrl = serverUrl + "/main?xwl=23WKZXTVZRYH&url=" + URLEncoder.encode(url, "UTF-8");
                        } else {
                            redirectUrl = serverUrl + "/main?xwl=23WNUSJRZOSI&url=" + URLEncoder.encode(url, "UTF-8");
                        }
                    }

                }

                // 角色权限控制
                if ("ROLE".equals(authority)) {
                    // In ROLE mode only PC clients are routed. With no default role defined they
                    // go to one intermediate page; with one defined they go to the reset page only
                    // when a reset or ineffective flag is set. Mobile clients in ROLE mode keep
                    // the plain url.
                    String hasDefineDefaultRole = (String) sessionVars.get(SessionVariable.hasDefineDefaultRole);
                    if (!isMobile) //PC端
                    {
                        if (!"true".equalsIgnoreCase(hasDefineDefaultRole)) {
                            redirectUrl = serverUrl + "/main?xwl=23VVNO0XHLZ5&url=" + URLEncoder.encode(url, "UTF-8");
                        } else if ("true".equalsIgnoreCase(hasDefineDefaultRole)
                                && ("true".equalsIgnoreCase(isResetPassword) || "true".equalsIgnoreCase(isIneffective))) {
                            if (isMobile) //移动端
                            {
                                redirectUrl = serverUrl + "/main?xwl=23WKZXTVZRYH&url=" + URLEncoder.encode(url, "UTF-8");
                            } else {
                                redirectUrl = serverUrl + "/main?xwl=23WNUSJRZOSI&url=" + URLEncoder.encode(url, "UTF-8");
                            }
                        }
                    }
                }

                // When no intermediate page applies, the client goes straight to the ticketed url.
                if (redirectUrl == null) {
                    redirectUrl = url;
                }

                // 缓存权限变量
                request.getSession().setAttribute(SessionVariable.XZ_SESSION_VARS, sessionVars);
                // Concatenating with an empty string turns a missing value into the text null
                // rather than a null reference.
                String userName = sessionVars.get(SessionVariable.userName) + "";
                String roleId = sessionVars.get(SessionVariable.roleId) + "";
                String empName = sessionVars.get(SessionVariable.empName) + "";
                XipPubUserLogs xpul = new XipPubUserLogs();
                xpul.setUser_name(userName);
                xpul.setUser_id(userId);
                xpul.setRole_id(roleId);
                xpul.setEmp_name(empName);

                // Two lookups feed the log record. The service gives the org id, and the query
                // below gives the short name and code from the user's employee assignment, using
                // the first row only; with no row, both stay empty.
                String org_id = sssjVoService.getOrgIdByUserId(userId);
                String sql = "select t.org_id,t.org_short_name ,t.org_code from xip_pub_orgs t " +
                        "inner join xip_pub_emp_asg e on e.org_id=t.org_id " +
                        "inner join xip_pub_users d on d.emp_id=e.emp_id " +
                        "where d.user_id='" + userId + "'";
                List<HashMap<String, String>> list = jsjdGetMapper.executeSql(sql);
                String org_short_name = "";
                String org_code = "";
                if (list.size() != 0) {
                    HashMap<String, String> mapOrg = list.get(0);
                    org_short_name = mapOrg.get("ORG_SHORT_NAME");
                    org_code = mapOrg.get("ORG_CODE");
                }

                // The log object is registered with UserSingleton before its org fields are set.
                // The two newPageService calls then run, in this order, on the completed object.
                UserSingleton.addlistUser(xpul);
                xpul.setOrg_id(org_id);
                xpul.setOrg_short_name(org_short_name);
                xpul.setOrg_code(org_code);
                newPageService.updateEndDate(xpul);
                newPageService.inserUsersLogs(xpul);
                // The success reply adds url, the address the client should open next.
                json.put("flag", "0");
                json.put("msg", "登录成功!");
                json.put("url", redirectUrl);
            }
            outPrint(response, json.toString());
        } catch (Exception e) {
            // Any exception in the steps above, including a missing session map, ends here with
            // flag -1 and the exception message.
            log.error(new Exception().getStackTrace()[0], e);
            json.put("flag", "-1");
            json.put("msg", e.getMessage());
            outPrint(response, json.toString());
        }
    }

    /**
     * 判断地址是否为本站相对路径或以给定站点地址开头
     */
    private static boolean isLocalUrl(String url, String... bases) {
        // A path that starts with a single slash counts as local. A leading // starts a
        // network-path reference naming another host, and the URL standard reads a backslash like
        // a slash in http URLs, so /\ is refused too.
        if (url.startsWith("/") && !url.startsWith("//") && !url.startsWith("/\\")) {
            return true;
        }
        for (String base : bases) {
            if (base == null || base.length() == 0) {
                continue;
            }
            String b = base.endsWith("/") ? base : base + "/";
            if (url.equals(base) || url.startsWith(b) || url.startsWith(base + "?")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断地址是否属于已启用的应用站点(单点登录的客户端)
     */
    private boolean isAppUrl(String url) {
        for (HashMap<String, String> app : jsjdGetMapper.executeSql("select WEB_HOST, WEB_PORT from xip_pub_apps where ENABLE_FLAG = 'Y'")) {
            String port = app.get("WEB_PORT");
            if (isLocalUrl(url, port == null || port.length() == 0 ? app.get("WEB_HOST") : app.get("WEB_HOST") + ":" + port)) {
                return true;
            }
        }
        return false;
    }

    /**
     * app登陆验证
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=appLogin")
    public void appLogin(HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        try {
            // Same decoding as personalLogin: a missing name becomes empty and then fails the
            // lookup.
            String loginName = request.getParameter("loginName");
            if (loginName != null) {
                loginName = URLDecoder.decode(loginName, "UTF-8");
            } else {
                loginName = "";
            }

            String password = request.getParameter("password");
            JSONObject json = new JSONObject();
            User user = userService.getUserByName(loginName);

            // The key is generated up front. It is returned as msg only on success, where it also
            // goes into the app login history.
            String loginKeyCode = UUID.randomUUID().toString();

            // Unlike personalLogin, there is no remote checker and no user-type test: every user
            // is held to the date window.
            if (null == user) {
                json.put("flag", "1");
                json.put("msg", "用户不存在!");
            } else if (null == user.getPassword()) {
                json.put("flag", "1");
                json.put("msg", "密码不正确!");
            } else if (!user.getPassword().equals(password)) {
                json.put("flag", "1");
                json.put("msg", "密码不正确!");
            } else {
                // 判断用户是否在生效实现内
                long nowTime = new Date().getTime();
                // Same inclusive window as personalLogin: with no dates anything passes, a start
                // only needs now >= start, an end only needs now <= end, and both need start <=
                // now <= end.
                if (user.getStartDate() == null
                        && user.getEndDate() == null) {
                    // 没有有效日期限制
                    json.put("flag", "0");
                    json.put("msg", loginKeyCode);
                } else if (user.getStartDate() != null
                        && user.getEndDate() == null) {
                    if (nowTime < user.getStartDate().getTime()) {
                        json.put("flag", "1");
                        json.put("msg", "该用户还未生效!");
                    } else {
                        json.put("flag", "0");
                        json.put("msg", loginKeyCode);
                    }
                } else if (user.getStartDate() == null
                        && user.getEndDate() != null) {
                    if (nowTime > user.getEndDate().getTime()) {
                        json.put("flag", "1");
                        json.put("msg", "该用户已经失效!");
                    } else {
                        json.put("flag", "0");
                        json.put("msg", loginKeyCode);
                    }
                } else if (nowTime >= user.getStartDate().getTime()
                        && nowTime <= user.getEndDate().getTime()) {
                    json.put("flag", "0");
                    json.put("msg", loginKeyCode);
                } else {
                    json.put("flag", "1");
                    json.put("msg", "该用户已经失效!");
                }
            }

            // 仅在验证通过时建立登录会话
            if ("0".equals(json.get("flag"))) {
                // loginInit receives the real user id here, where personalLogin passes null,
                // together with the app channel name.
                LoginUtil.loginInit(request, response, user.getUserId(), loginName, "app", false, true);

                // PlatformUtil.putAppLoginHis records the login name together with the key just
                // handed out.
                PlatformUtil.putAppLoginHis(loginName, loginKeyCode);
            }

            // The JSON object text goes through JSONUtil.Encode like the other replies.
            outPrint(response, JSONUtil.Encode(json.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            log.error(new Exception().getStackTrace()[0], e);
            HashMap<String, Object> result = new HashMap<String, Object>();
            // The error reply uses the number -1 for flag, while the other branches use strings.
            result.put("flag", -1);
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 远程登陆
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=remoteLogin")
    public void remoteLogin(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        String userName = request.getParameter("userName");
        String keyCode = request.getParameter("keyCode");

        // Every failure here ends in a redirect to the login page on cas.casServerUrl rather than
        // a JSON reply.
        String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");

        if (null != userName) {
            // The user name arrives URL-encoded. An unknown user is sent to the login page before
            // the key is checked.
            userName = URLDecoder.decode(userName, "UTF-8");

            User user = userService.getUserByName(userName);

            if (null == user) {
                response.sendRedirect(serverUrl + "/login/login.jsp");
                return;
            }

            // PlatformUtil.checkLoginWithWS validates the name together with keyCode, which is
            // null if the client left it out. Only a true result creates the session and opens the
            // navigator under this application's context path.
            if (PlatformUtil.checkLoginWithWS(userName, keyCode)) {
                LoginUtil.loginInit(request, response,
                        user.getUserId(), userName, "remote", false, true);

                response.sendRedirect(request.getContextPath()
                        + "/frame/navigator.jsp");
            } else {
                response.sendRedirect(serverUrl + "/login/login.jsp");
            }
        } else {
            response.sendRedirect(serverUrl + "/login/login.jsp");
        }
    }

    /**
     * 获取属性文件列表
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    @RequestMapping(params = "method=getProperties")
    public static void getProperties(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        // Reads config.properties and answers with a grid: one row per key holding its trimmed
        // value and a descriptive note, wrapped by getmetaData.
        String rows = "";
        String note = "";
        String keyString = "";
        Object key;
        Object value;

        try {
            Properties configs = PlatformUtil.getProperties(request,
                    "config.properties");
            // total is the property count taken before the loop, so it matches the number of rows
            // built.
            int size = configs.size();
            for (Map.Entry<Object, Object> entry : configs.entrySet()) {
                key = entry.getKey();
                value = entry.getValue();

                // The note comes from the first substring test that matches, so the order matters.
                // cas.casServerUrl hits casServerUrl before serverName, and a key such as
                // redis.password would hit the earlier password test rather than redis.pass.
                keyString = key.toString();
                if (keyString.contains("driverClassName"))// 数据库驱动名称
                {
                    note = "数据库驱动名称";
                } else if (keyString.contains("jdbcUrl"))// 数据库连接地址
                {
                    note = "数据库连接地址";
                } else if (keyString.contains("username"))// 数据库用户名
                {
                    note = "数据库用户名";
                } else if (keyString.contains("password"))// 数据库口令
                {
                    note = "数据库口令";
                } else if (keyString.contains("initialSize"))// 默认连接数
                {
                    note = "默认连接数";
                } else if (keyString.contains("maxActive"))// 最大连接数
                {
                    note = "最大连接数";
                } else if (keyString.contains("poolPreparedStatements"))// 是否缓存preparedStatement,也就是PSCache
                {
                    note = "是否缓存preparedStatement,也就是PSCache";
                } else if (keyString.contains("maxOpenPreparedStatements"))// 连接池能够同时分配statements的最大数量
                {
                    note = "连接池能够同时分配statements的最大数量 ";
                } else if (keyString.contains("validationQuery"))// 用来检测连接是否有效的sql，要求是一个查询语句。如果validationQuery为null，testOnBorrow、testOnReturn、testWhileIdle都不会其作用
                {
                    note = "用来检测连接是否有效的sql，要求是一个查询语句。如果validationQuery为null，testOnBorrow、testOnReturn、testWhileIdle都不会其作用";
                } else if (keyString.contains("testOnBorrow"))// 是否在从连接池中取出连接前进行检验
                {
                    note = "是否在从连接池中取出连接前进行检验";
                } else if (keyString.contains("testOnReturn"))// 归还连接时执行validationQuery检测连接是否有效
                {
                    note = "归还连接时执行validationQuery检测连接是否有效 ";
                } else if (keyString.contains("testWhileIdle"))// 申请连接的时候检测,如果空闲时间大于timeBetweenEvictionRunsMillis,执行validationQuery检测连接是否有效,建议配置为true
                {
                    note = "申请连接的时候检测,如果空闲时间大于timeBetweenEvictionRunsMillis,执行validationQuery检测连接是否有效,建议配置为true";
                } else if (keyString.contains("timeBetweenEvictionRunsMillis"))// Destroy线程会检测连接的间隔时间,testWhileIdle的判断依据,详细看testWhileIdle属性的说明
                {
                    note = "Destroy线程会检测连接的间隔时间,testWhileIdle的判断依据,详细看testWhileIdle属性的说明";
                } else if (keyString.contains("filters"))// 属性类型是字符串,通过别名的方式配置扩展插件,常用的插件有:监控统计用的filter:stat日志用的filter:log4j防御sql注入的filter:wall
                {
                    note = "属性类型是字符串,通过别名的方式配置扩展插件,常用的插件有:监控统计用的filter:stat日志用的filter:log4j防御sql注入的filter:wall";
                } else if (keyString.contains("casServerUrl"))// CAS
                // WEB工程的URL,包含ContextPath
                {
                    note = "CAS WEB工程的URL,包含ContextPath";
                } else if (keyString.contains("serverName"))// 平台所在WEB应用的
                // URL,包含ContextPath
                {
                    note = "平台所在WEB应用的 URL,包含ContextPath";
                } else if (keyString.contains("renew"))// CAS协议是否允许客户端选择是否跳出单点登录
                {
                    note = "CAS协议是否允许客户端选择是否跳出单点登录";
                } else if (keyString.contains("gateway"))// 与renew参数相反
                {
                    note = "与renew参数相反";
                } else if (keyString.contains("redis.host"))// redis主机
                {
                    note = "redis主机";
                } else if (keyString.contains("redis.pass"))// redis密码
                {
                    note = "redis密码";
                } else if (keyString.contains("redis.maxIdle"))// redis最大闲置连接数
                {
                    note = "redis最大闲置连接数";
                } else if (keyString.contains("redis.maxWait"))// redis最大等待时间(毫秒)
                {
                    note = "redis最大等待时间(毫秒)";
                } else if (keyString.contains("redis.port"))// redis端口
                {
                    note = "redis端口";
                } else if (keyString.contains("xip.useRedis"))// 是否启用redis
                {
                    note = "是否启用redis";
                } else if (keyString.contains("xip.useCluster"))// 是否启用集群
                {
                    note = "是否启用集群";
                } else if (keyString.contains("loginPage.appName"))// 登陆首页应用名称
                {
                    note = "登陆首页应用名称";
                } else {
                    note = "";
                }
                if (value != null) {
                    value = value.toString().trim();
                }

                // Rows are single-quoted pseudo-JSON assembled by hand, each followed by a comma
                // that is trimmed after the loop.
                rows += "{'name':'" + key + "','value':'" + value
                        + "','note':'" + note + "'},";
            }
            // Drops the comma after the last row, so {...},{...}, becomes {...},{...}.
            if (rows.lastIndexOf(",") == rows.length() - 1) {
                rows = rows.substring(0, rows.length() - 1);
            }
            String json = getmetaData(
                    size,
                    "true",
                    "{'fields':[{'name':'name','type':'string'},{'name':'value','type':'string'},{'name':'note','type':'string'}]}",
                    rows);

            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the grid is answered with success false, total 0 and no rows. The
            // field metadata stays the same, so the client can still build its columns.
            String json = getmetaData(
                    0,
                    "false",
                    "{'fields':[{'name':'name','type':'string'},{'name':'value','type':'string'},{'name':'note','type':'string'}]}",
                    "");
            outPrint(response, JSONUtil.Encode(json));
        }
    }

    /**
     * 保存配置信息
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=saveProperties")
    public static void saveProperties(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        try {

            // modifyJson maps property names to new values; only the keys present are handed to
            // PlatformUtil.saveProperties.
            String json = request.getParameter("modifyJson");
            JSONObject jsonObject = JSONObject.fromObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            Map<String, Object> map = new HashMap<String, Object>();
            String key;
            Object value;
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                // Each value is turned into a string and URL-decoded, so a%20b and a+b both become
                // a b.
                value = value.toString();
                value = URLDecoder.decode((String) value, "UTF-8");
                map.put(key, value);
            }
            PlatformUtil.saveProperties(request, "config.properties", map);

            outPrint(response,
                    JSONUtil.Encode("{flag:0,msg:'保存成功!'}"));
        } catch (Exception e) {
            // Failures answer flag 1 with the exception message; success answers flag 0.
            e.printStackTrace();
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 设置metaData
     *
     * @param total
     * @param flag
     * @param metaData
     * @param rows
     * @return
     */
    private static String getmetaData(int total, String flag, String metaData,
                                      String rows) {
        // Builds {'total':'N','success':flag,'metaData':...,'rows':[...]}. total is quoted, flag
        // is inserted bare so true and false stay literals, and metaData and rows are inserted as
        // given. getmetaData(2, "true", m, r) gives
        // {'total':'2','success':true,'metaData':m,'rows':[r]}.
        StringBuffer json = new StringBuffer("{");
        json.append("'total':'" + total + "',");
        json.append("'success':" + flag + ",");
        json.append("'metaData':" + metaData + ",");
        json.append("'rows':[" + rows + "]");
        json.append("}");
        return json.toString();
    }

    /**
     * 获取数据源列表
     *
     * @param request
     * @param response
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @RequestMapping(params = "method=getDataSources")
    public static void getDataSources(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // Field metadata for the grid. It is built before the try so that the error reply can
        // reuse it.
        StringBuffer filedsJson = new StringBuffer("");
        filedsJson.append("{'fields':[{'name':'dataSourceId','type':'string'},");
        filedsJson.append("{'name':'driverClassName','type':'string'},");
        filedsJson.append("{'name':'url','type':'string'},");
        filedsJson.append("{'name':'username','type':'string'},");
        filedsJson.append("{'name':'password','type':'string'},");
        filedsJson.append("{'name':'filters','type':'string'},");
        filedsJson.append("{'name':'maxActive','type':'string'},");
        filedsJson.append("{'name':'initialSize','type':'string'},");
        filedsJson.append("{'name':'poolPreparedStatements','type':'string'},");
        filedsJson
                .append("{'name':'maxOpenPreparedStatements','type':'string'},");
        filedsJson.append("{'name':'validationQuery','type':'string'},");
        filedsJson.append("{'name':'testOnBorrow','type':'string'},");
        filedsJson.append("{'name':'testOnReturn','type':'string'},");
        filedsJson.append("{'name':'testWhileIdle','type':'string'},");
        filedsJson
                .append("{'name':'timeBetweenEvictionRunsMillis','type':'string'}]}");
        try {
            // spring-jdbc.xml is read through PlatformUtil.getXmlFile with a path relative to the
            // web application.
            Document document = PlatformUtil.getXmlFile(request,
                    File.separator + "WEB-INF" + File.separator + "spring"
                            + File.separator + "spring-jdbc.xml");
            Element bean;
            Element property;
            Element rootElement = document.getRootElement();
            Iterator iterator;
            String rows = "";
            int size = 0;

            iterator = rootElement.elementIterator();

            while (iterator.hasNext()) {
                bean = (Element) iterator.next();
                // Only direct children of the root that are bean elements with the DruidDataSource
                // class are listed. A bean element without a class attribute makes the lookup
                // throw, and the whole listing falls to the error reply.
                if ("bean".equalsIgnoreCase(bean.getName())
                        && "com.alibaba.druid.pool.DruidDataSource"
                        .equalsIgnoreCase(bean.attribute("class")
                                .getValue())) {
                    rows += "{'dataSourceId':'"
                            + bean.attribute("id").getValue() + "'";
                    // Each child element of the bean becomes one column, built from its name and
                    // value attributes, so every child must carry both.
                    Iterator properties = bean.elementIterator();
                    while (properties.hasNext()) {
                        property = (Element) properties.next();
                        rows += ",'"
                                + property.attribute("name").getValue()
                                + "':'"
                                + property.attribute("value")
                                .getValue() + "'";
                    }
                    rows += "},";
                    // size counts data sources, not properties, and becomes total.
                    size++;
                }
            }
            // Unlike getProperties, the length test keeps an empty result from being cut.
            if (rows.length() > 0 && rows.lastIndexOf(",") == rows.length() - 1) {
                rows = rows.substring(0, rows.length() - 1);
            }
            String json = getmetaData(size, "true", filedsJson.toString(), rows);

            outPrint(response, JSONUtil.Encode(json));
        } catch (Exception e) {
            e.printStackTrace();
            String json = getmetaData(0, "false", filedsJson.toString(), "");
            outPrint(response, JSONUtil.Encode(json));
        }
    }

    /**
     * 保存数据源设置
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings({"unchecked", "unused"})
    @RequestMapping(params = "method=saveDataSource")
    public static void saveDataSource(HttpServletRequest request,
                                      HttpServletResponse response) throws Exception {
        // dataSourceId names the bean. opType _added creates it and any other value updates it.
        // modifyJson holds property name-to-value pairs.
        String dataSourceId = request.getParameter("dataSourceId");
        String opType = request.getParameter("opType");
        String json = request.getParameter("modifyJson");

        try {
            Document document = PlatformUtil.getXmlFile(request,
                    File.separator + "WEB-INF" + File.separator + "spring"
                            + File.separator + "spring-jdbc.xml");

            Element rootElement = document.getRootElement();
            JSONObject jsonObject = JSONObject.fromObject(json);
            String key;
            String value;
            Element beanElement;
            Element propertyElement;
            if (jsonObject == null || jsonObject.keys() == null) {
                return;
            }
            Iterator<String> keyIter = jsonObject.keys();
            // Adding appends a new bean at the end of the root, with one property per key. No
            // check is made for an existing id, so adding the same id twice leaves two beans with
            // it.
            if ("_added".equals(opType)) {
                beanElement = rootElement.addElement("bean");
                beanElement.addAttribute("id", dataSourceId);
                beanElement.addAttribute("class",
                        "com.alibaba.druid.pool.DruidDataSource");
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    value = jsonObject.get(key).toString();
                    propertyElement = beanElement.addElement("property");
                    propertyElement.addAttribute("name", key);
                    propertyElement.addAttribute("value", value);
                }
            } else {
                Element bean;
                Iterator iterator = rootElement.elementIterator();

                // For an update, beans match by id case-insensitively and must also have the
                // DruidDataSource class.
                while (iterator.hasNext()) {
                    bean = (Element) iterator.next();
                    if ("bean".equalsIgnoreCase(bean.getName())
                            && dataSourceId.equalsIgnoreCase(bean
                            .attribute("id").getValue())) {
                        if ("com.alibaba.druid.pool.DruidDataSource"
                                .equalsIgnoreCase(bean
                                        .attribute("class").getValue())) {
                            // keyIter is shared, so the first matching bean consumes the keys and
                            // a later bean with the same id gets no changes.
                            while (keyIter.hasNext()) {
                                key = keyIter.next();
                                value = jsonObject.get(key).toString();
                                propertyElement = null;
                                Iterator properties = bean.elementIterator();
                                // The scan continues after a hit, so if several properties share a
                                // name, the last one is updated.
                                while (properties.hasNext()) {
                                    Element property = (Element) properties.next();
                                    if (key.equals(property.attributeValue("name"))) {
                                        propertyElement = property;
                                    }
                                }
                                // A key with no property yet gets a new property element.
                                // addAttribute on an existing property replaces its value.
                                if (propertyElement == null) {
                                    propertyElement = bean.addElement("property");
                                    propertyElement.addAttribute("name", key);
                                }
                                propertyElement.addAttribute("value", value);
                            }
                        }
                    }
                }
            }

            // spring-jdbc.xml is saved before the built-in source files are touched, so a failure
            // below leaves this change in place.
            PlatformUtil.saveXmlFile(request, File.separator + "WEB-INF"
                    + File.separator + "spring" + File.separator
                    + "spring-jdbc.xml", document);

            // 修改内置数据源
            if ("xipDefaultDS".equals(dataSourceId)) {
                // For xipDefaultDS, the same settings are mirrored into datasource.xml and
                // config.txt. getString throws when a key is missing, so in this case modifyJson
                // must hold url, driverClassName, username and password.
                document = PlatformUtil.getXmlFile(request, File.separator
                        + "WEB-INF" + File.separator + "resources"
                        + File.separator + "datasource.xml");
                List<Element> connections = document
                        .selectNodes("//Connection");
                Element subConnectionElement;
                for (Element connection : connections) {
                    // Only the first Connection named XIP is changed; break stops the scan there.
                    if ("XIP".equals(connection.attribute("name").getValue())) {
                        Iterator<Element> iter = connection.elementIterator();
                        while (iter.hasNext()) {
                            subConnectionElement = iter.next();
                            if ("JDBCDatabaseAttr"
                                    .equals(subConnectionElement.getName())) {
                                subConnectionElement.attribute("url").setValue(
                                        jsonObject.getString("url"));
                                subConnectionElement.attribute("driver")
                                        .setValue(
                                                jsonObject.getString("driverClassName"));
                                subConnectionElement.attribute("user").setValue(
                                        jsonObject.getString("username"));
                                subConnectionElement.attribute("password")
                                        .setValue(
                                                jsonObject.getString("password"));
                            }
                        }
                        break;
                    }
                }
                PlatformUtil.saveXmlFile(request, File.separator + "WEB-INF"
                        + File.separator + "resources" + File.separator
                        + "datasource.xml", document);

                String wbConfigStr = PlatformUtil.getTxtFile(request,
                        File.separator + "webbuilder" + File.separator + "data"
                                + File.separator + "config.txt");
                JSONObject wbConfigJson = JSONObject.fromObject(wbConfigStr);
                // config.txt gets dbType mysql or oracle for the two driver class names tested.
                // Any other driver, or a modifyJson without driverClassName, leaves dbType as it
                // was.
                if ("com.mysql.jdbc.Driver".equals(jsonObject
                        .get("driverClassName"))) {
                    wbConfigJson.put("dbType", "mysql");
                } else if ("oracle.jdbc.driver.OracleDriver"
                        .equals(jsonObject.get("driverClassName"))) {
                    wbConfigJson.put("dbType", "oracle");
                }
                PlatformUtil.saveTxtFile(request, File.separator + "webbuilder"
                        + File.separator + "data" + File.separator
                        + "config.txt", wbConfigJson.toString());
            }
            outPrint(response,
                    JSONUtil.Encode("{flag:0,msg:'保存成功!'}"));
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 按dataSourceId删除数据源
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings({"rawtypes", "unused"})
    @RequestMapping(params = "method=delDataSourceById")
    public static void delDataSourceById(HttpServletRequest request,
                                         HttpServletResponse response) throws Exception {
        // A missing dataSourceId throws at equalsIgnoreCase and is answered with flag 1.
        String dataSourceId = request.getParameter("dataSourceId");
        try {
            Document document = PlatformUtil.getXmlFile(request,
                    File.separator + "WEB-INF" + File.separator + "spring"
                            + File.separator + "spring-jdbc.xml");

            Element rootElement = document.getRootElement();

            Element bean;
            Iterator iterator = rootElement.elementIterator();
            while (iterator.hasNext()) {
                bean = (Element) iterator.next();
                // Every bean whose id matches case-insensitively is removed, whatever its class.
                if ("bean".equalsIgnoreCase(bean.getName())
                        && dataSourceId.equalsIgnoreCase(bean.attribute("id")
                        .getValue())) {
                    rootElement.remove(bean);
                }
            }
            // The file is saved and success is reported even when no bean matched.
            PlatformUtil.saveXmlFile(request, File.separator + "WEB-INF"
                    + File.separator + "spring" + File.separator
                    + "spring-jdbc.xml", document);
            outPrint(response,
                    JSONUtil.Encode("{flag:0,msg:'删除成功!'}"));
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 重新加载系统变量
     *
     * @throws Exception
     */
    @RequestMapping(params = "method=reloadSysParams")
    public static void reloadSysParams(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        Connection conn = null;
        try {
            // A failed connection is tolerated: initSystemVariables is still called, with null.
            conn = PlatformUtil.getConn(null);
        } catch (SQLException e) {
            conn = null;
        }

        PlatformUtil.initSystemVariables(conn);
        // The connection is closed right after loading, and close errors are ignored.
        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
            }
        }

        String op = request.getParameter("op");
        // Only op=ghost (in any case) redirects to the login page; otherwise the response body
        // stays empty.
        if ("ghost".equalsIgnoreCase(op)) {
            String serverUrl = PlatformUtil
                    .getXipConfigVal("cas.casServerUrl");
            response.sendRedirect(serverUrl + "/login/login.jsp");
        }
    }

    /**
     * 重新加载平台系统配置文件
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=reloadXipConfig")
    public static void reloadXipConfig(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        // config.properties is resolved to a real path on disk through the servlet context.
        String configPath = request
                .getSession()
                .getServletContext()
                .getRealPath(
                        File.separator + "WEB-INF" + File.separator
                                + "config.properties");
        Connection conn = null;
        try {
            // The connection is opened before the configuration files are reloaded, so it uses the
            // settings that were active before this request.
            conn = PlatformUtil.getConn(null);
        } catch (SQLException e) {
            conn = null;
        }

        // Each step has its own catch that ignores failures, so a broken file does not stop the
        // later steps. The order is: config files, then system variables, then filter exclusions,
        // then printing.
        try {
            PlatformUtil.loadXipConfig(configPath);
            PlatformUtil.loadJdbcConfig(request.getSession().getServletContext().getRealPath(
                    File.separator + "WEB-INF" + File.separator + "spring" + File.separator + "spring-jdbc.xml"));
        } catch (Exception e) {
        }

        if (conn != null) {
            try {
                PlatformUtil.initSystemVariables(conn);
            } catch (Exception e) {
            }
        }

        try {
            // Filter exclusions are reloaded from the database first. LOGIN_PAGE_URL, when set, is
            // added as one more exclusion after that reload.
            PlatformUtil.loadFilterExclusion(conn);
            String loginUrl = PlatformUtil
                    .getSystemParamVal("LOGIN_PAGE_URL");
            if (null != loginUrl && !"".equals(loginUrl.trim())) {
                PlatformUtil.addFilterExclusion(loginUrl);
            }
        } catch (Exception e) {
        }

        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
            }
        }

        try {
            PlatformUtil.printSystemVariables();
        } catch (Exception e) {
        }

        String op = request.getParameter("op");
        // op=setup (exact case) or op=ghost (any case) sends the client to the login page
        // afterwards.
        if ("setup".equals(op) || "ghost".equalsIgnoreCase(op)) {
            String serverUrl = PlatformUtil
                    .getXipConfigVal("cas.casServerUrl");
            response.sendRedirect(serverUrl + "/login/login.jsp");
        }
    }

    /**
     * 开启上帝模式
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=openGodModal")
    public static void openGodModal(HttpServletRequest request,
                                    HttpServletResponse response) throws Exception {
        // Delegates to PlatformUtil.openGodModal with the request; no response body is written.
        PlatformUtil.openGodModal(request);
    }

    /**
     * 关闭上帝模式
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=closeGodModal")
    public static void closeGodModal(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        // Delegates to PlatformUtil.closeGodModal with the request; no response body is written.
        PlatformUtil.closeGodModal(request);
    }

    /**
     * 获取UUID
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=getUUID")
    public void getUUID(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        // A random UUID is returned as msg with flag 0.
        String uuid = UUID.randomUUID().toString();

        String json = "{flag:0,msg:'" + uuid + "'}";
        outPrint(response, JSONUtil.Encode(json));
    }

    /**
     * 执行带输出参数的过程，过程必须拥有两个输出参数，第一个为整型，第二个为字符串
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=executeProcedure")
    public void executeProcedure(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception {

        String appCode = request.getParameter("appCode");
        String procedureName = request.getParameter("procedureName");
        String params = request.getParameter("params");

        try {
            int paramCnt = 0;
            String paramAgent = "";
            String paramValues[] = null;
            // Input values arrive URL-decoded and comma-separated, each getting one placeholder,
            // so no single input can contain a comma. params a,b gives call p(?,?,?,?), with
            // inputs at positions 1 and 2 and outputs at 3 and 4.
            if (params != null) {
                params = URLDecoder.decode(params, "utf-8");
                paramValues = params.split(",");
                paramCnt = paramValues.length;
                for (int i = 0; i < paramCnt; i++) {
                    paramAgent += "?,";
                }
            } else {
                paramCnt = 0;
            }

            // Two output placeholders always follow the inputs: the first for the integer flag,
            // the second for the message.
            paramAgent += "?,?";
            // The procedure name may only contain letters, digits and _ $ # ., which admits
            // qualified names such as pkg.proc. Anything else is refused before the call text is
            // built.
            if (procedureName == null || !procedureName.matches("[A-Za-z0-9_$#.]+")) {
                throw new IllegalArgumentException("Invalid procedure name");
            }
            String sql = "call " + procedureName + "(" + paramAgent + ")";

            // The connection belongs to the application named by appCode.
            XipPubAppBean app = xipPubAppDao.getAppByCode(appCode);
            Connection conn = PlatformUtil.getConn(app);

            CallableStatement cstmt = conn.prepareCall(sql);
            cstmt.clearParameters();

            for (int i = 0; i < paramCnt; i++) {
                cstmt.setString(i + 1, paramValues[i]);
            }

            // The output indexes follow the input count; with no params they are 1 and 2.
            cstmt.registerOutParameter(paramCnt + 1, java.sql.Types.INTEGER);
            cstmt.registerOutParameter(paramCnt + 2, java.sql.Types.CHAR);

            cstmt.execute();

            int flag = cstmt.getInt(paramCnt + 1);
            String msg = cstmt.getString(paramCnt + 2);

            cstmt.close();
            conn.close();

            // The reply reuses the procedure's own flag and message, and msg is placed inside
            // single quotes as it is.
            String json = "{flag:" + Integer.toString(flag) + ",msg:'" + msg
                    + "'}";
            outPrint(response, JSONUtil.Encode(json));

        } catch (Exception e) {
            log.error(e);

            // Any failure, including a rejected name, answers flag 1 with the procedure name and
            // the exception message.
            String json = "{flag:1,msg:'执行过程" + procedureName + "出错，"
                    + e.getMessage() + "'}";
            outPrint(response, JSONUtil.Encode(json));
        }
    }

    /**
     * 执行查询-专给WEB IDE使用
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=execQuery4Touch")
    public void execQuery4Touch(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        // Only a session holding a user id in XZ_SESSION_VARS may run a query; otherwise flag 1 is
        // returned.
        HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
        if (sessionVars == null || sessionVars.get(SessionVariable.userId) == null) {
            outPrint(response, JSONUtil.Encode("{flag:1,msg:'未登录，无法完成请求!'}"));
            return;
        }
        String sql = request.getParameter("sql");
        String params = request.getParameter("queryParams");
        // limit defaults to 0 and page to 1. A non-numeric value throws NumberFormatException out
        // of the handler.
        int limit = Integer.parseInt(ResultSetUtil.nvl(
                request.getParameter("limit"), "0"));
        int page = Integer.parseInt(ResultSetUtil.nvl(
                request.getParameter("page"), "1"));

        // The SQL and its parameters go to PlatformUtil.execQuery4Touch, which returns the reply
        // object.
        JSONObject json = PlatformUtil.execQuery4Touch(page, limit, sql, params);

        outPrint(response, JSONUtil.Encode(json.toString()));
    }

    /**
     * 导出
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=doExp")
    public void doExp(HttpServletRequest request,
                      HttpServletResponse response) throws Exception {
        // Export is handled entirely by XipPutIeUtil, which is given the response to write to.
        XipPutIeUtil ieUtil = new XipPutIeUtil();
        ieUtil.doExp(request, response);
    }

    /**
     * 导入数据
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    @RequestMapping(params = "method=doImp")
    public void doImp(HttpServletRequest request,
                      HttpServletResponse response) throws Exception {
        FileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        // Each uploaded file with a non-blank name gets its own XipPutIeUtil built on the file
        // stream. Its doImp is called with the same response, once per file.
        List<FileItem> fileList = upload.parseRequest(request);

        for (Iterator<FileItem> it = fileList.iterator(); it.hasNext(); ) {
            FileItem item = it.next();
            if (!item.isFormField()) {
                String fileName = item.getName();
                String fileType = "";
                if (fileName != null && !"".equals(fileName.trim())) {
                    int pos = fileName.lastIndexOf(".");
                    if (pos >= 0) {
                        fileType = fileName.substring(pos);
                    }

                    XipPutIeUtil ieUtil = new XipPutIeUtil(item.getInputStream());
                    ieUtil.doImp(request, response);
                }
            }
        }
    }

    /**
     * 找回密码
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=resetPassword")
    public void resetPassword(HttpServletRequest request,
                              HttpServletResponse response) throws Exception {
        // userName is required and may be an email address or a login name. It counts as an email
        // when splitting on @ yields more than one piece: a@b gives two pieces. a@ gives one
        // piece, because trailing empty pieces are dropped, so it is looked up as a user name.
        String userName = request.getParameter("userName");
        //邮箱登录
        if ((userName.split("@")).length > 1) {
            String Email = userName;

            List list = platformService.getPassWordListByEmail(Email);
            // An unknown email answers flag 0 with the not-found message, while the user-name
            // branch below uses flag 1 for the same case.
            if (list.size() == 0) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "0");
                result.put("msg", "找不到该邮箱，请重新输入。");
                outPrint(response, JSONUtil.Encode(result));
            } else {
                MailSenderInfo mailInfo = new MailSenderInfo();

                // SMTP host, port, account and password all come from MAIL_* system parameters,
                // and the same account is used as the sender.
                mailInfo.setMailServerHost(PlatformUtil
                        .getSystemParamVal("MAIL_SERVER_HOST"));
                mailInfo.setMailServerPort(PlatformUtil
                        .getSystemParamVal("MAIL_SERVER_PORT"));
                mailInfo.setFromAddress(PlatformUtil
                        .getSystemParamVal("MAIL_USER"));// 平台参数邮件SMTP操作用户
                mailInfo.setUserName(PlatformUtil
                        .getSystemParamVal("MAIL_USER"));
                mailInfo.setPassword(PlatformUtil
                        .getSystemParamVal("MAIL_PASSWORD"));

                mailInfo.setToAddress(Email);
                mailInfo.setSubject(PlatformUtil.getXipConfigVal("loginPage.appName")
                        + " , " + "密码修改。");

                // Only the first matching row's user id goes into the link.
                String user_id = (String) ((HashMap) list.get(0)).get("USER_ID");

                String serverUrl = PlatformUtil
                        .getXipConfigVal("cas.casServerUrl");

                StringBuffer requestUrlBuffer = request.getRequestURL();// 取整个路径
                String requestUrl = requestUrlBuffer.toString();// 完整的请求地址

                String link_id = requestUrl + "?method=emailUpdatePss&USER_ID="
                        + user_id;

                String secUrl = "亲爱的用户&nbsp;" +
                        Email + ":&nbsp;您好！" +
                        "<br/>" +
                        "&nbsp; &nbsp;您收到这封邮件，是因为您申请了一个新的密码，您需要点击以下链接来修改您的密码。如果不是您本人所申" +
                        "请，请不用理会这封电子邮件。" +
                        "<br/>" +
                        "<a href=" + link_id + ">" + serverUrl + "&userid=d32dsaagt32dsadf8756safd212" + "</a>";

                String mailContent = secUrl;

                mailInfo.setContent(mailContent);


                MailSenderService mss = new MailSenderService();
                try {
                    mss.sendHtmlMail(mailInfo);
                } catch (Exception e) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("flag", "1");
                    result.put("msg", "服务器没有响应");
                    outPrint(response, JSONUtil.Encode(result));
                }
                // Setting the link status to Y is what lets emailUpdatePss accept the link; that
                // handler sets it back to N after one use.
                platformService.updateEmailLinStatus("Y", user_id);
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "0");
                result.put("msg", "请登录邮箱，修改密码。");
                outPrint(response, JSONUtil.Encode(result));
            }
        } else {
            //用户名登陆
            List list = platformService.getPassWordListByUserName(userName);

            if (list.size() == 0) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "1");
                result.put("msg", "找不到该用户名，请重新输入。");
                outPrint(response, JSONUtil.Encode(result));
            } else {

                // The address comes from the first row's EMAIL; a missing or empty address refuses
                // the request.
                String email = (String) ((HashMap) list.get(0)).get("EMAIL");

                if (email == null || "".equals(email)) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("flag", "1");
                    result.put("msg", "该用户没有邮箱 无法修改。");
                    outPrint(response, JSONUtil.Encode(result));
                } else {
                    MailSenderInfo mailInfo = new MailSenderInfo();

                    mailInfo.setMailServerHost(PlatformUtil
                            .getSystemParamVal("MAIL_SERVER_HOST"));
                    mailInfo.setMailServerPort(PlatformUtil
                            .getSystemParamVal("MAIL_SERVER_PORT"));
                    mailInfo.setFromAddress(PlatformUtil
                            .getSystemParamVal("MAIL_USER"));// 平台参数邮件SMTP操作用户
                    mailInfo.setUserName(PlatformUtil
                            .getSystemParamVal("MAIL_USER"));
                    mailInfo.setPassword(PlatformUtil
                            .getSystemParamVal("MAIL_PASSWORD"));

                    mailInfo.setToAddress(email);
                    mailInfo.setSubject(PlatformUtil.getXipConfigVal("loginPage.appName")
                            + " , " + "密码修改。");

                    String user_id = (String) ((HashMap) list.get(0)).get("USER_ID");

                    String serverUrl = PlatformUtil
                            .getXipConfigVal("cas.casServerUrl");

                    StringBuffer requestUrlBuffer = request.getRequestURL();// 取整个路径
                    String requestUrl = requestUrlBuffer.toString();// 完整的请求地址

                    // Same link form as the email branch, built from this request's URL and the
                    // first row's user id.
                    String link_id = requestUrl + "?method=emailUpdatePss&USER_ID="
                            + user_id;

                    String secUrl = "亲爱的用户&nbsp;" +
                            email + ":&nbsp;您好！" +
                            "<br/>" +
                            "&nbsp; &nbsp;您收到这封邮件，是因为您申请了一个新的密码，您需要点击以下链接来修改您的密码。如果不是您本人所申" +
                            "请，请不用理会这封电子邮件。" +
                            "<br/>" +
                            "<a href=" + link_id + ">" + serverUrl + "&userid=d32dsaagt32dsadf8756safd212" + "</a>";

                    String mailContent = secUrl;

                    mailInfo.setContent(mailContent);


                    MailSenderService mss = new MailSenderService();
                    try {
                        mss.sendHtmlMail(mailInfo);
                    } catch (Exception e) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        result.put("flag", "1");
                        result.put("msg", "服务器没有响应");
                        outPrint(response, JSONUtil.Encode(result));
                    }
                    // Marks the link as usable for emailUpdatePss, as in the email branch.
                    platformService.updateEmailLinStatus("Y", user_id);
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("flag", "0");
                    result.put("msg", "请登录邮箱，修改密码。");
                    outPrint(response, JSONUtil.Encode(result));
                }
            }
        }
    }

    /**
     * 链接修改密码
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=emailUpdatePss")
    public void emailUpdatePss(HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
        String serverUrl = PlatformUtil
                .getXipConfigVal("cas.casServerUrl");
        String userId = request.getParameter("USER_ID");

        // The link status is ATTRIBUTE9 of the first row; with no row it stays empty and the link
        // is refused.
        List list = platformService.getEmailLinStatus(userId);
        String sta = "";
        if (list.size() != 0) {
            sta = (String) ((HashMap) list.get(0)).get("ATTRIBUTE9");
        }

        // A live link puts the user id into resetPasswordUserId, the session attribute that
        // updateUserPassword accepts, and opens the reset page with USER_ID.
        if ("Y".equals(sta)) {
            request.getSession().setAttribute("resetPasswordUserId", userId);
            response.sendRedirect(serverUrl + "/main?xwl=23XNWM94045J" + "&USER_ID=" + userId);
        } else {
            response.sendRedirect(serverUrl + "/main?xwl=23XSVUS9VH4U");
        }

        // The status is set to N after either redirect, so a link works once: the first click
        // finds Y and the second finds N.
        platformService.updateEmailLinStatus("N", userId);
    }


    /**
     * 注册
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=regist")
    public void regist(HttpServletRequest request,
                       HttpServletResponse response) throws Exception {
        String serverUrl = PlatformUtil
                .getXipConfigVal("cas.casServerUrl");

        String userName = request.getParameter("userName");
        String passWord = request.getParameter("passWord");
        String myName = request.getParameter("myName");
        String TelPhone = request.getParameter("TelPhone");
        String e_mail = request.getParameter("e_mail");
        String inEmpCode = request.getParameter("inEmpCode");
        String outEmpCode = request.getParameter("outEmpCode");
        String checkType = request.getParameter("checkType");

        // Two fresh ids are made on every call and both go back in the reply, though only the one
        // matching checkType is stored.
        String userId = UUID.randomUUID().toString();
        String inUserId = UUID.randomUUID().toString();


        HashMap userMap = new HashMap();
        userMap.put("userId", userId);
        userMap.put("userName", userName);
        userMap.put("passWord", passWord);
        userMap.put("myName", myName);
        userMap.put("TelPhone", TelPhone);
        userMap.put("e_mail", e_mail);
        userMap.put("outEmpCode", outEmpCode);
        //判断员工编号中间库或者外部注册库
        if (checkType.equals("1")) {
            // checkType 1 registers against an existing internal employee code. checkType is
            // required: a null value throws at the equals call above.
            List list = userService.getEmpIdByEmpCode(inEmpCode);
            // The first employee row supplies EMP_ID and EMAIL. toString needs both to be present,
            // and an unknown code leaves no row to read.
            String empId = ((HashMap) list.get(0)).get("EMP_ID").toString();
            String email = ((HashMap) list.get(0)).get("EMAIL").toString();
            HashMap inUserMap = new HashMap();
            inUserMap.put("inUserId", inUserId);
            inUserMap.put("userName", userName);
            inUserMap.put("passWord", passWord);
            inUserMap.put("getEmpId", empId);
            // The internal registration is stored under inUserId, and that id goes into the
            // activation link.
            userService.saveInRegist(inUserMap);


            MailSenderInfo mailInfo = new MailSenderInfo();

            mailInfo.setMailServerHost(PlatformUtil
                    .getSystemParamVal("MAIL_SERVER_HOST"));
            mailInfo.setMailServerPort(PlatformUtil
                    .getSystemParamVal("MAIL_SERVER_PORT"));
            mailInfo.setFromAddress(PlatformUtil
                    .getSystemParamVal("MAIL_USER"));// 平台参数邮件SMTP操作用户
            mailInfo.setUserName(PlatformUtil
                    .getSystemParamVal("MAIL_USER"));
            mailInfo.setPassword(PlatformUtil
                    .getSystemParamVal("MAIL_PASSWORD"));

            mailInfo.setToAddress(email);
            String app_Name = PlatformUtil.getXipConfigVal("loginPage.appName");
            mailInfo.setSubject(app_Name + " , " + "用户邮箱激活验证邮件");

            //发送的参数应该是用户id
            StringBuffer requestUrlBuffer = request.getRequestURL();//取整个路径
            String requestUrl = requestUrlBuffer.toString();//完整的请求地址

            // The activation link is this request's URL plus
            // ?method=updateStatus&USER_ID=<inUserId>, which leads to updateStatus.
            String link_id = requestUrl + "?method=updateStatus&USER_ID="
                    + inUserId;

            String secUrl = "亲爱的用户&nbsp;" +
                    userName + ":&nbsp;您好！" +
                    "<br/>" +
                    "您好，你需要点击以下链接激活你的账号：" +
                    "<br/>" +
                    "<a href=" + link_id + ">" + serverUrl + "</a>";

            mailInfo.setContent(secUrl);
            MailSenderService mss = new MailSenderService();
            try {
                mss.sendHtmlMail(mailInfo);
            } catch (Exception e) {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "1");
                result.put("msg", "服务器没有响应");
                outPrint(response, JSONUtil.Encode(result));
            }
        }

        // checkType 0 stores the external registration under userId. No mail is sent here;
        // sendUserMail can send one separately.
        if (checkType.equals("0")) {
            userService.saveRegist(userMap);
        }

        // The success reply is written for any checkType and carries both generated ids.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        result.put("msg", "注册成功");
        result.put("userId", userId);
        result.put("inUserId", inUserId);
        outPrint(response, JSONUtil.Encode(result));
    }

    /**
     * 发送邮件
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=sendUserMail")
    public void sendUserMail(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        String serverUrl = PlatformUtil
                .getXipConfigVal("cas.casServerUrl");

        String userName = request.getParameter("userName");
        String userId = request.getParameter("userId");
        // Recipient, user name and user id all come from the caller, and the user id goes
        // unchanged into the activation link.
        String e_mail = request.getParameter("email");

        MailSenderInfo mailInfo = new MailSenderInfo();
        mailInfo.setMailServerHost(PlatformUtil
                .getSystemParamVal("MAIL_SERVER_HOST"));
        mailInfo.setMailServerPort(PlatformUtil
                .getSystemParamVal("MAIL_SERVER_PORT"));
        mailInfo.setFromAddress(PlatformUtil
                .getSystemParamVal("MAIL_USER"));// 平台参数邮件SMTP操作用户
        mailInfo.setUserName(PlatformUtil
                .getSystemParamVal("MAIL_USER"));
        mailInfo.setPassword(PlatformUtil
                .getSystemParamVal("MAIL_PASSWORD"));

        mailInfo.setToAddress(e_mail);
        String app_Name = PlatformUtil.getXipConfigVal("loginPage.appName");
        mailInfo.setSubject(app_Name + " , " + "用户邮箱激活验证邮件");
        //发送的参数应该是用户id
        StringBuffer requestUrlBuffer = request.getRequestURL();//取整个路径
        String requestUrl = requestUrlBuffer.toString();//完整的请求地址

        // Same activation link form as in regist, leading to updateStatus.
        String link_id = requestUrl + "?method=updateStatus&USER_ID="
                + userId;

        String secUrl = "亲爱的用户&nbsp;" +
                userName + ":&nbsp;您好！" +
                "<br/>" +
                "您好，你需要点击以下链接激活你的账号：" +
                "<br/>" +
                "<a href=" + link_id + ">" + serverUrl + "</a>";

        mailInfo.setContent(secUrl);
        MailSenderService mss = new MailSenderService();
        try {
            mss.sendHtmlMail(mailInfo);
        } catch (Exception e) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", "服务器没有响应");
            outPrint(response, JSONUtil.Encode(result));
        }
        // After the send attempt, the reply is flag 0 with the registration success message.
        HashMap<String, Object> result = new HashMap<String, Object>();
        result.put("flag", "0");
        result.put("msg", "注册成功");
        outPrint(response, JSONUtil.Encode(result));

    }

    /**
     * 判断输入的员工编号是否存在或者被占用
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=empCodeValidation")
    public void empCodeValidation(HttpServletRequest request,
                                  HttpServletResponse response) throws Exception {
        String empCode = request.getParameter("empCode");
        String json = platformService.empCodeValidation(empCode);

        // A non-empty answer means the employee code exists; the first matching employee is then
        // checked for an existing user.
        if (json != null && !"".equals(json)) {
            List list = userService.getEmpIdByEmpCode(empCode);
            String empId = (((HashMap) list.get(0)).get("EMP_ID")).toString();
            String userJson = userService.getUserByEmpId(empId);
            HashMap<String, Object> result = new HashMap<String, Object>();
            // Reply codes: 0 means the code is unknown, 1 that it exists and is free, 2 that it
            // already has a user.
            if (userJson != null && !"".equals(userJson)) {
                result.put("flag", "2");
                result.put("msg", "该员工已注册用户");
            } else {
                result.put("flag", "1");
            }
            outPrint(response, JSONUtil.Encode(result));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 外部注册用户验证员工编号是否存在或者被占用
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=outEmpCodeValidation")
    public void outEmpCodeValidation(HttpServletRequest request,
                                     HttpServletResponse response) throws Exception {
        String outEmpCode = request.getParameter("outEmpCode");
        String json = platformService.outEmpCodeValidation(outEmpCode);

        // flag 1 means the external code is already in use, 0 that it is free.
        if (json != null && !"".equals(json)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            outPrint(response, JSONUtil.Encode(result));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 注册时候判断输入的用户名是否存在
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=userNameValidation")
    public void userNameValidation(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        String userName = request.getParameter("userName");
        String json = platformService.userNameValidation(userName);

        // flag 1 means the name is taken, 0 that it is free.
        if (json != null && !"".equals(json)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            outPrint(response, JSONUtil.Encode(result));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 注册时候判断输入的邮箱是否存在
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=emailValidation")
    public void emailValidation(HttpServletRequest request,
                                HttpServletResponse response) throws Exception {
        String email = request.getParameter("email");
        String json = platformService.emailValidation(email);

        // flag 1 means the address is taken, 0 that it is free.
        if (json != null && !"".equals(json)) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            outPrint(response, JSONUtil.Encode(result));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 邮箱点击链接修改用户激活状态，默认角色权限分配
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=updateStatus")
    public void updateStatus(HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        String serverUrl = PlatformUtil
                .getXipConfigVal("cas.casServerUrl");

        String userId = request.getParameter("USER_ID");

        // AUTH_MODAL selects whether default rights are granted per user (USER) or per role
        // (ROLE). setRootUserDefault returns the default target ids for that mode.
        String modal = PlatformUtil.getSystemParamVal("AUTH_MODAL");

        List listId = platformService.setRootUserDefault(modal);//通过模式获取模式下唯一值


        // ATTRIBUTE8 of the first row holds the activation state, so at least one row must exist
        // for the user.
        List list = platformService.isMailclick(userId);
        Object attribute8 = ((HashMap) list.get(0)).get("ATTRIBUTE8");
        String stu = attribute8 == null ? null : attribute8.toString();

        // An empty state means the user is not yet activated: the user is activated, granted the
        // defaults and sent to the login page.
        if (stu == null || "".equals(stu)) {
            platformService.updateStatus(userId);

            if (listId.size() != 0) {
                if ("USER".equals(modal)) {
                    //插入默认用户权限
                    List userlist = new ArrayList();

                    // Each default function tree id becomes one grant row of type U, with a fresh
                    // id and timestamps.
                    for (int i = 0; i < listId.size(); i++) {
                        String funTreeid = (String) ((HashMap) listId.get(i))
                                .get("TARGET_ID");

                        HashMap<String, Object> secMap = new HashMap<String, Object>();

                        secMap.put("usedFunId", UUID.randomUUID().toString());
                        secMap.put("targetId", userId);
                        secMap.put("funTreeid", funTreeid);
                        secMap.put("type", "U");
                        secMap.put("CREATION_DATE", new Date());
                        secMap.put("LAST_UPDATE_DATE", new Date());

                        userlist.add(secMap);
                    }
                    platformService.insertUserFun(userlist);

                    response.sendRedirect(serverUrl + "/login/login.jsp");
                }
                if ("ROLE".equals(modal)) {
                    //插入默认角色权限
                    List rolelist = new ArrayList();

                    // Each default role id becomes one user-role row, with a fresh id and
                    // timestamps.
                    for (int i = 0; i < listId.size(); i++) {
                        String target_id = (String) ((HashMap) listId.get(i)).get("TARGET_ID");

                        HashMap<String, Object> secMap = new HashMap<String, Object>();

                        secMap.put("usedRoleId", UUID.randomUUID().toString());
                        secMap.put("userId", userId);
                        secMap.put("target_id", target_id);
                        secMap.put("CREATION_DATE", new Date());
                        secMap.put("LAST_UPDATE_DATE", new Date());

                        rolelist.add(secMap);
                    }

                    platformService.insertUserRole(rolelist);

                    response.sendRedirect(serverUrl + "/login/login.jsp");
                }
            } else {
                // With no defaults configured, the user is only activated and then redirected.
                response.sendRedirect(serverUrl + "/login/login.jsp");
            }
        }
        // State Y sends the client to a separate page; any other non-empty state gets no redirect
        // and an empty body.
        if("Y".equals(stu)){
            response.sendRedirect(serverUrl + "/main?xwl=23XSVUS9VH4U");
        }
    }

    /**
     * 注册用户，默认授权
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @RequestMapping(params = "method=defaultUserRoleFun")
    public void defaultUserRoleFun(HttpServletRequest request,
                                   HttpServletResponse response) throws Exception {
        // Applies the same default grants as updateStatus for the given user. It neither checks
        // nor changes the activation state, and it writes no response.
        String userId = request.getParameter("userId");

        String modal = PlatformUtil.getSystemParamVal("AUTH_MODAL");

        List listId = platformService.setRootUserDefault(modal);//通过模式获取模式下唯一值
        if (listId.size() != 0) {
            if ("USER".equals(modal)) {
                //插入默认用户权限
                List userlist = new ArrayList();

                for (int i = 0; i < listId.size(); i++) {
                    String funTreeid = (String) ((HashMap) listId.get(i))
                            .get("TARGET_ID");

                    HashMap<String, Object> secMap = new HashMap<String, Object>();

                    secMap.put("usedFunId", UUID.randomUUID().toString());
                    secMap.put("targetId", userId);
                    secMap.put("funTreeid", funTreeid);
                    secMap.put("type", "U");
                    secMap.put("CREATION_DATE", new Date());
                    secMap.put("LAST_UPDATE_DATE", new Date());

                    userlist.add(secMap);
                }
                platformService.insertUserFun(userlist);
            }
            if ("ROLE".equals(modal)) {
                //插入默认角色权限
                List rolelist = new ArrayList();

                for (int i = 0; i < listId.size(); i++) {
                    String target_id = (String) ((HashMap) listId.get(i)).get("TARGET_ID");

                    HashMap<String, Object> secMap = new HashMap<String, Object>();

                    secMap.put("usedRoleId", UUID.randomUUID().toString());
                    secMap.put("userId", userId);
                    secMap.put("target_id", target_id);
                    secMap.put("CREATION_DATE", new Date());
                    secMap.put("LAST_UPDATE_DATE", new Date());

                    rolelist.add(secMap);
                }
                platformService.insertUserRole(rolelist);
            }
        }
    }

    /**
     * Changes a password only for the logged-in user, or for the user whose reset link
     * emailUpdatePss accepted in this session.
     */
    @RequestMapping(params = "method=updateUserPassword")
    public void updateUserPassword(HttpServletRequest request,
                                   HttpServletResponse response) {
        String passWord = request.getParameter("newPassWord");
        String userId = request.getParameter("user_id");
        // userId must equal either the resetPasswordUserId session attribute or the logged-in user
        // id from XZ_SESSION_VARS. Anything else, including a missing user_id, is refused.
        HashMap sessionVars = (HashMap) request.getSession().getAttribute(SessionVariable.XZ_SESSION_VARS);
        //只能修改当前登录用户或经邮件链接找回密码的用户的密码
        if (userId == null || !(userId.equals(request.getSession().getAttribute("resetPasswordUserId"))
                || sessionVars != null && userId.equals(sessionVars.get(SessionVariable.userId)))) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", "无权修改该用户的密码。");
            outPrint(response, JSONUtil.Encode(result));
            return;
        }

        try {
            platformService.updatePassWord(userId, passWord);
            // The reset attribute is removed after a successful change, so one accepted link
            // allows one change in this session.
            request.getSession().removeAttribute("resetPasswordUserId");
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            result.put("msg", "修改成功。");
            outPrint(response, JSONUtil.Encode(result));
        } catch (Exception e) {
            // Any failure from the service is answered with flag 1 and a fixed message.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "1");
            result.put("msg", "服务器无响应，修改失败。");
            outPrint(response, JSONUtil.Encode(result));
        }

    }

    /**
     * ws测试
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=wsTest")
    public void wsTest(HttpServletRequest request,
                       HttpServletResponse response) {
        String sqlKey = request.getParameter("sqlKey");
        String paramList = request.getParameter("paramList");

        String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");

        JaxWsDynamicClientFactory dcf = JaxWsDynamicClientFactory.newInstance();
        // The CXF dynamic client reads the platformWS WSDL from cas.casServerUrl. This happens
        // outside the try, so a failure here propagates out of the handler.
        Client client = dcf.createClient(serverUrl
                + "/services/platformWS?wsdl");

        try {
            String[] params = {sqlKey, paramList};

            // executeSQL is invoked with sqlKey and paramList as its two arguments, and the first
            // returned value is sent back as msg.
            Object[] objects = client.invoke("executeSQL", params);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            result.put("msg", objects[0].toString());
            outPrint(response, JSONUtil.Encode(result));
        } catch (Exception ex) {
            // Errors are only logged, and no reply is written in that case.
            log.error(new Exception().getStackTrace()[0], ex);
        } finally {
            // Once created, the client is destroyed on every path.
            client.destroy();
        }
    }

    /**
     * 校验数据库连接是否可用
     *
     * @param request
     * @param response
     */
    @RequestMapping(params = "method=DateSourceConnectionTest")
    public void DateSourceConnectionTest(HttpServletRequest request,
                                         HttpServletResponse response) {
        String driverClassName = request.getParameter("driverClassName");
        String url = request.getParameter("url");
        String username = request.getParameter("username");
        String password = request.getParameter("password");

        String resutl = "";
        Connection conn = null;
        HashMap<String, Object> result = new HashMap<String, Object>();

        try {
            // The driver class is loaded by name, then a connection is opened with the submitted
            // URL and credentials. flag is the text true or false.
            Class.forName(driverClassName);
            conn = DriverManager.getConnection(url, username, password);
            result.put("flag", "true");
            result.put("msg", "连接成功!");
        } catch (Exception e) {
            e.printStackTrace();
            result.put("flag", "false");
            result.put("msg", "连接失败，详细信息【" + e.getMessage() + "】");
        } finally {
            // The test connection is closed at once, and the reply is written in finally, so
            // exactly one reply goes out on both paths.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e1) {

                }
            }
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * 公告点击发送
     *
     * @param request
     * @param response
     * @throws Exception
     */
    @SuppressWarnings("unused")
    @RequestMapping(params = "method=sendNotice")
    public void sendNotice(HttpServletRequest request,
                           HttpServletResponse response) throws Exception {


        String notice_id = request.getParameter("notice_id");
        // arr is a JSON object whose ID and TYPE entries describe the recipients; every value is
        // copied into params as a string.
        String json = request.getParameter("arr");
        //公告预警的提醒方式 WX:微信  EMAIL:邮件  NOTE:短信
        String alertType = request.getParameter("alertType");

        JSONObject JSON= JSONObject.fromObject(json);

        HashMap params=new HashMap<>();
        Iterator iterator = JSON.keys();
        List list=new ArrayList();



        while(iterator.hasNext()) {
            String key= (String)iterator.next();
            String value=JSON.getString(key);
            params.put(key,value);
        }


        //解析返回的多类型人员/单人员id
        JSONArray array_id=new JSONArray();
        // An ID without a comma is a single plain id and is wrapped into a one-element JSON array,
        // so u1 becomes ["u1"]. An ID with commas is parsed as a JSON array text as it is.
        if(((String)params.get("ID")).split(",").length==1)
        {
            String aid="["+"\""+(String)params.get("ID")+"\""+"]";
            array_id=JSONArray.fromObject(aid);
        }else{
            array_id= JSONArray.fromObject(params.get("ID"));
        }


        JSONArray array_type=new JSONArray();
        // TYPE is read the same way. TYPE and ID are parallel arrays, so entry ty of one pairs
        // with entry ty of the other.
        if(((String)params.get("TYPE")).split(",").length==1)
        {
            String aty="["+"\""+(String)params.get("TYPE")+"\""+"]";
            array_type=JSONArray.fromObject(aty);
        }else{
            array_type= JSONArray.fromObject(params.get("TYPE"));
        }



        for(int ty=0;ty<array_type.size();ty++)
        {
            String type=array_type.get(ty).toString();
            // D entries carry <dept>ORGID<org>: d1ORGIDo1 gives department d1 in organization o1,
            // and every user found there becomes a recipient.
            if(type.equals("D"))
            {
                String dept_id=array_id.get(ty).toString();

                String org_id=dept_id.split("ORGID")[1];
                dept_id=dept_id.split("ORGID")[0];

                List list_dept=platformService.getUserIdByDeptId(org_id,dept_id);
                for(int dep=0;dep<list_dept.size();dep++)
                {
                    String userid_dept = (String) ((HashMap) list_dept.get(dep)).get("USER_ID");
                    String userName_dept = (String) ((HashMap) list_dept.get(dep)).get("USER_NAME");
                    String userEmail_dept = (String) ((HashMap) list_dept.get(dep)).get("EMAIL");


                    HashMap noticeMapD=new HashMap();
                    noticeMapD.put("ID", UUID.randomUUID().toString());
                    noticeMapD.put("USER_ID",userid_dept);
                    noticeMapD.put("USER_NAME",userName_dept);
                    noticeMapD.put("EMAIL",userEmail_dept);
                    noticeMapD.put("NOTICE_ID",notice_id);
                    noticeMapD.put("STATUS","open");
                    noticeMapD.put("CREATION_DATE", new Date());
                    noticeMapD.put("LAST_UPDATE_DATE", new Date());

                    // Recipients are unique by USER_ID. A linear scan of list keeps the first row
                    // seen for a user, so someone reached through both a department and an
                    // organization is stored once.
                    if(list.size()!=0)
                    {
                        boolean bl=false;
                        for(int isEx=0;isEx<list.size();isEx++)
                        {
                            HashMap map= (HashMap) list.get(isEx);
                            String existUserId= (String) map.get("USER_ID");
                            if(existUserId.equals(userid_dept))
                            {
                                bl=true;break;
                            }
                        }
                        if(bl==false) {list.add(noticeMapD);}
                    }else
                    {
                        list.add(noticeMapD);
                    }


                }
            }
            if(type.equals("P"))
            {
                String post_id=array_id.get(ty).toString();

                // P entries carry <post>ORGID<org>DEPTID<dept>: p1ORGIDo1DEPTIDd1 gives post p1,
                // organization o1 and department d1.
                String org_id=post_id.split("ORGID")[1].split("DEPTID")[0];
                String dept_id=post_id.split("ORGID")[1].split("DEPTID")[1];
                post_id=post_id.split("ORGID")[0];
                List list_post=platformService.getUserIdByPostId(org_id,dept_id,post_id);
                for(int pos=0;pos<list_post.size();pos++)
                {
                    String userid_post = (String) ((HashMap) list_post.get(pos)).get("USER_ID");
                    String userName_post = (String) ((HashMap) list_post.get(pos)).get("USER_NAME");
                    String userEmail_post = (String) ((HashMap) list_post.get(pos)).get("EMAIL");

                    HashMap noticeMapP=new HashMap();
                    noticeMapP.put("ID", UUID.randomUUID().toString());
                    noticeMapP.put("USER_ID",userid_post);
                    noticeMapP.put("USER_NAME",userName_post);
                    noticeMapP.put("EMAIL",userEmail_post);
                    noticeMapP.put("NOTICE_ID",notice_id);
                    noticeMapP.put("STATUS","open");
                    noticeMapP.put("CREATION_DATE", new Date());
                    noticeMapP.put("LAST_UPDATE_DATE", new Date());

                    if(list.size()!=0)
                    {
                        boolean bl=false;
                        for(int isEx=0;isEx<list.size();isEx++)
                        {
                            HashMap map= (HashMap) list.get(isEx);
                            String existUserId= (String) map.get("USER_ID");
                            if(existUserId.equals(userid_post))
                            {
                                bl=true;break;
                            }
                        }
                        if(bl==false) {list.add(noticeMapP);}
                    }else
                    {
                        list.add(noticeMapP);
                    }
                }
            }
            if(type.equals("O"))
            {
                // O entries are a bare organization id, and all of that organization's users
                // become recipients.
                String org_id=array_id.get(ty).toString();
                List list_org=platformService.getUserIdByOrgId(org_id);
                for(int org1=0;org1<list_org.size();org1++)
                {
                    String userid_org = (String) ((HashMap) list_org.get(org1)).get("USER_ID");
                    String userName_org = (String) ((HashMap) list_org.get(org1)).get("USER_NAME");
                    String userEmail_org = (String) ((HashMap) list_org.get(org1)).get("EMAIL");

                    HashMap noticeMapO=new HashMap();
                    noticeMapO.put("ID", UUID.randomUUID().toString());
                    noticeMapO.put("USER_ID",userid_org);
                    noticeMapO.put("USER_NAME",userName_org);
                    noticeMapO.put("EMAIL",userEmail_org);
                    noticeMapO.put("NOTICE_ID",notice_id);
                    noticeMapO.put("STATUS","open");
                    noticeMapO.put("CREATION_DATE", new Date());
                    noticeMapO.put("LAST_UPDATE_DATE", new Date());

                    if(list.size()!=0)
                    {
                        boolean bl=false;
                        for(int isEx=0;isEx<list.size();isEx++)
                        {
                            HashMap map= (HashMap) list.get(isEx);
                            String existUserId= (String) map.get("USER_ID");
                            if(existUserId.equals(userid_org))
                            {
                                bl=true;break;
                            }
                        }
                        if(bl==false) {list.add(noticeMapO);}
                    }else
                    {
                        list.add(noticeMapO);
                    }


                }
            }

            if(type.equals("U"))
            {
                // U entries are a user id. Name and email come from the first row of that user's
                // information, so the user must exist.
                String userid=array_id.get(ty).toString();
                //获取用户的邮箱和用户名
                List userInforList = platformService.getUserInformationForAlert(userid);
                String _userName = (String) ((HashMap) userInforList.get(0)).get("USER_NAME");
                String _userEmail= (String) ((HashMap) userInforList.get(0)).get("EMAIL");

                HashMap noticeMapU=new HashMap();
                noticeMapU.put("ID", UUID.randomUUID().toString());
                noticeMapU.put("USER_ID",userid);
                noticeMapU.put("USER_NAME",_userName);
                noticeMapU.put("EMAIL",_userEmail);
                noticeMapU.put("NOTICE_ID",notice_id);
                noticeMapU.put("STATUS","open");
                noticeMapU.put("CREATION_DATE", new Date());
                noticeMapU.put("LAST_UPDATE_DATE", new Date());
                if(list.size()!=0)
                {
                    boolean bl=false;
                    for(int isEx=0;isEx<list.size();isEx++)
                    {
                        HashMap map= (HashMap) list.get(isEx);
                        String existUserId= (String) map.get("USER_ID");
                        if(existUserId.equals(userid))
                        {
                            bl=true;break;
                        }
                    }
                    if(bl==false) {list.add(noticeMapU);}
                }else
                {
                    list.add(noticeMapU);
                }
            }
        }

        // All collected recipient rows are stored with status open before any alert is sent.
        platformService.insertUserNotice(list);

        // alertType may name several channels at once, for example WX,EMAIL; each channel is found
        // by substring.
        if(alertType!=null&&!alertType.equals(""))
        {
            //处理微信提醒
            if(alertType.indexOf("WX")>=0)
            {
                String userName_wx="";
                for(int wx=0;wx<list.size();wx++)
                {
                    HashMap sendMap=(HashMap)list.get(wx);
                    String recUserName=(String)sendMap.get("USER_NAME");

                    // User names are lower-cased and joined with |, and the leading | is then
                    // dropped: Ann and Bob give ann|bob.
                    userName_wx=userName_wx+"|"+recUserName.toLowerCase();
                }
                userName_wx=userName_wx.substring(1,userName_wx.length());

                StringBuffer jsonWx = new StringBuffer("{");
                jsonWx.append("\"userNames\":\"").append(userName_wx).append("\",");
                jsonWx.append("\"noticeId\":\"").append(notice_id).append("\"");
                jsonWx.append("}");

                try {
                    platformNoticeServiceImpl.notice4WeiXin(jsonWx.toString());
                } catch (Exception e) {
                    log.error(e);
                }
            }

            //处理邮件提醒
            if(alertType.indexOf("EMAIL")>=0)
            {
                String userEmails="";
                for(int em=0;em<list.size();em++)
                {
                    HashMap sendMap=(HashMap)list.get(em);
                    String recUserEmail=(String)sendMap.get("EMAIL");
                    String recUserId=(String)sendMap.get("USER_ID");

                    // Each mail entry is email#userId, and entries are joined by commas:
                    // a@x#u1,b@x#u2.
                    recUserEmail=recUserEmail+"#"+recUserId;

                    if(recUserEmail!=null&&!recUserEmail.equals(""))
                    {
                        userEmails=userEmails+","+recUserEmail;
                    }
                }
                userEmails = userEmails.substring(1, userEmails.length());

                StringBuffer jsonEmail = new StringBuffer("{");
                jsonEmail.append("\"userEmails\":\"").append(userEmails).append("\",");
                jsonEmail.append("\"noticeId\":\"").append(notice_id).append("\"");
                jsonEmail.append("}");

                try {
                    platformNoticeServiceImpl.notice4Email(jsonEmail.toString());
                } catch (Exception e) {
                    log.error(e);
                }

            }
            //处理短信提醒
            if(alertType.indexOf("NOTE")>=0)
            {
                String phones="";
                for(int ph=0;ph<list.size();ph++)
                {
                    HashMap sendMap=(HashMap)list.get(ph);
                    String UserId=(String)sendMap.get("USER_ID");


                    // Phone numbers are fetched again per recipient from PHONE_NO; empty ones are
                    // left out and the rest are joined by commas.
                    List list_info = platformService.getUserInformationForAlert(UserId);
                    if(list_info.size()!=0) {
                        String userPhone = (String) ((HashMap) list_info.get(0)).get("PHONE_NO");
                        if (userPhone != null && !userPhone.equals("")) {
                            phones=phones+","+userPhone;
                        }
                    }
                }

                phones=phones.substring(1,phones.length());

                StringBuffer jsonNote=new StringBuffer("{");
                jsonNote.append("\"phones\":").append("\""+phones+"\"");
                jsonNote.append("}");

                try{
                    platformNoticeServiceImpl.noticeAlert(jsonNote.toString());
                }catch( Exception e)
                {
                    log.error(e);
                }
            }

            // The reply is the same success message whether or not any channel failed; channel
            // errors appear only in the log.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            result.put("msg", "发送成功。");
            outPrint(response, JSONUtil.Encode(result));
        } else {
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("flag", "0");
            result.put("msg", "发送成功。");
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    @RequestMapping(params = "method=noteTest")
    public void noteTest(HttpServletRequest request,
                         HttpServletResponse response) throws Exception
    {
        // Sends one fixed number through noticeAlert and reports its return value: 0 answers flag
        // 1 with false, anything else answers flag 0 with true.
        StringBuffer jsonNote=new StringBuffer("{");
        String phnum="12345678911";
        jsonNote.append("\"phones\":").append("\""+phnum+"\"");
        jsonNote.append("}");

        try{
             int resultNum=platformNoticeServiceImpl.noticeAlert(jsonNote.toString());
             if(resultNum==0)
            {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "1");
                result.put("msg","false");
                outPrint(response, JSONUtil.Encode(result));
            }else
            {
                HashMap<String, Object> result = new HashMap<String, Object>();
                result.put("flag", "0");
                result.put("msg","true");
                outPrint(response, JSONUtil.Encode(result));
            }
        }catch( Exception e)
        {
            // An exception is only logged, and no reply is written.
            log.error(e);
        }

    }


}

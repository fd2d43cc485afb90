/*
 * Exposes maintenance of employees, users, departments, posts, organizations, employee assignments
 * and several access-assignment lists under /hrAction.do, where the method request parameter picks
 * the handler. Each create or update handler first stamps audit fields with the user id read from
 * the HTTP session through CurrentSessionVar. Create handlers also generate UUID keys or fixed
 * flag values where needed, and each handler then makes one persistence call to HrService. The
 * string HrService returns is passed through JSONUtil.Encode and written by outPrint; any
 * exception instead produces an encoded map holding flag "1" and the exception message. Deletes
 * take an id string from a request parameter, except the user-function delete, which takes a JSON
 * list in the body.
 */
package com.cyvotec.xip.platform.action;

import com.wb.util.StringUtil;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipDepts;
import com.cyvotec.xip.platform.modal.XipEmpAsg;
import com.cyvotec.xip.platform.modal.XipEmps;
import com.cyvotec.xip.platform.modal.XipOrgs;
import com.cyvotec.xip.platform.modal.XipPosts;
import com.cyvotec.xip.platform.modal.XipPubAppSec;
import com.cyvotec.xip.platform.modal.XipPubOrgSec;
import com.cyvotec.xip.platform.modal.XipPubUserFuns;
import com.cyvotec.xip.platform.modal.XipPubUserRoles;
import com.cyvotec.xip.platform.service.AuthorityMgrService;
import com.cyvotec.xip.platform.service.HrService;
import com.cyvotec.xip.platform.service.UserService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/hrAction.do")
public class HrAction {
    public Logger log = Logger.getLogger(getClass());

    @Resource
    private AuthorityMgrService authorityMgrService;
    /**
     * Every handler in this class ends in exactly one call on this service, so whether a batch is
     * saved all together or partly is decided there.
     */
    @Resource
    private HrService hrService;
    @Resource
    private UserService userService;

    /**
     * Removes line-feed and carriage-return characters, so "a\nb\r" is sent as "ab". It then sets
     * an HTML content type in UTF-8 and writes the text. The writer is closed after writing, so
     * each handler calls this once, as its last step. An IOException is only printed and never
     * reaches the caller, so a failed write still looks like a normal return to Spring.
     */
    protected static void outPrint(HttpServletResponse response, String rData) {
        rData = rData.replaceAll("\\n", "");
        rData = rData.replaceAll("\\r", "");
        response.setContentType("text/html;charset=utf-8");
        try {
            response.getWriter().write(rData);
            response.getWriter().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creation and last-update fields both get the session user, but each new Date() is a separate
     * call, so the two timestamps can differ by a few milliseconds. The key is not set here, so
     * any id the client sent reaches saveEmp unchanged.
     */
    @RequestMapping(params = "method=saveEmp")
    public void saveEmp(@RequestBody XipEmps emps, HttpServletRequest request,
                        HttpServletResponse response) throws Exception {
        try {

            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            emps.setCreationDate(new Date());
            emps.setCreatedBy(userId);
            emps.setLastUpdateDate(new Date());
            emps.setLastUpdatedBy(userId);
            emps.setLastUpdateLogin(userId);
            String serviceResult = hrService.saveEmp(emps);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            // e.getMessage() can be null, for example for some NullPointerExceptions, so clients
            // must handle a missing msg next to flag "1".
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Only the last-update fields are stamped; creation fields stay whatever the client posted, so
     * the service decides whether they are written over.
     */
    @RequestMapping(params = "method=updateEmp")
    public void updateEmp(@RequestBody XipEmps emps, HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            emps.setLastUpdateDate(new Date());
            emps.setLastUpdatedBy(userId);
            emps.setLastUpdateLogin(userId);
            String serviceResult = hrService.updateEmp(emps);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The raw ids parameter goes to the service as is; a missing parameter arrives as null, and
     * splitting the string is left to delEmps.
     */
    @RequestMapping(params = "method=delEmps")
    public void delEmps(HttpServletRequest request,
                        HttpServletResponse response) throws Exception {
        String ids = request.getParameter("ids");
        try {
            String serviceResult = hrService.delEmps(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The user name is stored in upper case, so "jsmith" becomes "JSMITH". A null user name throws
     * inside the try, and the client gets the error map. HaveRestPw is forced to "Y" on every
     * insert. A start date sent by the client is kept, and only a missing one becomes now. Both
     * the createDate/createBy pair and the creationDate/createdBy pair are filled with the same
     * user.
     */
    @RequestMapping(params = "method=insertUser")
    public void insertUser(@RequestBody User user, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            String uname = user.getUserName();
            user.setUserName(uname.toUpperCase());
            user.setHaveRestPw("Y");
            if (user.getStartDate() == null) {
                user.setStartDate(new Date());
            }
            user.setCreateDate(new Date());
            user.setCreateBy(userId);
            user.setCreationDate(new Date());
            user.setCreatedBy(userId);
            user.setLastUpdateDate(new Date());
            user.setLastUpdatedBy(userId);
            user.setLastUpdateLogin(userId);
            String serviceResult = hrService.insertUser(user);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Unlike insertUser, the user name is not upper-cased here, so an update can store a name in
     * mixed case.
     */
    @RequestMapping(params = "method=updateUser")
    public void updateUser(@RequestBody User user, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            user.setLastUpdateDate(new Date());
            user.setLastUpdatedBy(userId);
            user.setLastUpdateLogin(userId);
            String serviceResult = hrService.updateUser(user);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The department key is not generated here, so it comes from the client or from saveDept.
     */
    @RequestMapping(params = "method=saveDept")
    public void saveDept(@RequestBody XipDepts dept, HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            dept.setCreationDate(new Date());
            dept.setCreatedBy(userId);
            dept.setLastUpdateDate(new Date());
            dept.setLastUpdatedBy(userId);
            dept.setLastUpdateLogin(userId);
            String serviceResult = hrService.saveDept(dept);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * This reads the parameter named deptId, not ids, and passes its raw value to deleteDepts.
     */
    @RequestMapping(params = "method=delDepts")
    public void delDepts(HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        String deptId = request.getParameter("deptId");
        try {
            String serviceResult = hrService.deleteDepts(deptId);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * Only the last-update fields are stamped; the department's creation fields come from the
     * request body.
     */
    @RequestMapping(params = "method=updateDepts")
    public void updateDepts(@RequestBody XipDepts dept,HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            dept.setLastUpdateDate(new Date());
            dept.setLastUpdatedBy(userId);
            dept.setLastUpdateLogin(userId);
            String serviceResult = hrService.updateDepts(dept);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * Creation and update fields are stamped as in saveEmp; the post key is left to the client or
     * to savePost.
     */
    @RequestMapping(params = "method=savePost")
    public void savePost(@RequestBody XipPosts posts, HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        try {

            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            posts.setCreationDate(new Date());
            posts.setCreatedBy(userId);
            posts.setLastUpdateDate(new Date());
            posts.setLastUpdatedBy(userId);
            posts.setLastUpdateLogin(userId);
            String serviceResult = hrService.savePost(posts);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Only the last-update fields are stamped before updatePost.
     */
    @RequestMapping(params = "method=updatePost")
    public void updatePost(@RequestBody XipPosts posts, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {

            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            posts.setLastUpdateDate(new Date());
            posts.setLastUpdatedBy(userId);
            posts.setLastUpdateLogin(userId);
            String serviceResult = hrService.updatePost(posts);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The post ids are read from the postId parameter, so callers that send ids to this endpoint
     * pass null to delPosts.
     */
    @RequestMapping(params = "method=delPosts")
    public void delPosts(HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        String ids = request.getParameter("postId");
        try {
            String serviceResult = hrService.delPosts(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Each posted assignment gets a fresh UUID as asgId, which replaces any id the client sent.
     * Enabled is forced to "Y" and postSeq to "N", so this path only creates new rows. An empty
     * list skips the loop and still calls insertEmgAsg with an empty list.
     */
    @RequestMapping(params = "method=saveEmgAsg")
    public void saveEmgAsg(@RequestBody List<XipEmpAsg> list, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            for (int i = 0; i < list.size(); i++) {
                XipEmpAsg empAsg = list.get(i);
                empAsg.setAsgId(UUID.randomUUID().toString());
                empAsg.setCreationDate(new Date());
                empAsg.setCreatedBy(userId);
                empAsg.setLastUpdateDate(new Date());
                empAsg.setLastUpdatedBy(userId);
                empAsg.setLastUpdateLogin(userId);
                empAsg.setEnabled("Y");
                empAsg.setPostSeq("N");
            }
            String serviceResult = hrService.insertEmgAsg(list);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Splits one posted batch into new and existing assignments, so a single request can both
     * insert and update. A row whose ASG_ID is empty becomes an insert with a new UUID and
     * creation fields. Any other row is an update that carries only last-update fields. Example:
     * [{"ASG_ID":"","EMP_ID":"e1",...},{"ASG_ID":"a9",...}] yields one add and one update.
     */
    @RequestMapping(params = "method=batchsaveEmgAsg")
    public void batchsaveEmgAsg(HttpServletRequest request, HttpServletResponse response) throws Exception {
        try {
            // The body is read here as plain text instead of being bound by Spring, so both a
            // single object and an array are accepted.
            String result = StringUtil.getString(request.getInputStream());
            String bracketPrefix="[";
            // a single object is wrapped into a JSON array
            if (!result.startsWith(bracketPrefix)) {
                result = bracketPrefix + result + "]";
            }
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            List<XipEmpAsg> addList = new ArrayList<XipEmpAsg>();
            List<XipEmpAsg> updateList = new ArrayList<XipEmpAsg>();
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The org.json getters throw JSONException when a key is missing. Because all six
                // keys are read with getString, a row without any of them aborts the whole batch
                // before HrService is called.
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                XipEmpAsg empAsg = new XipEmpAsg();
                empAsg.setAsgId(jsonObj.getString("ASG_ID"));
                empAsg.setEmpId(jsonObj.getString("EMP_ID"));
                String postid=jsonObj.getString("POST_ID");
                // Only POST_ID turns an empty string into null, so an assignment can be saved
                // without a post. Empty DEPT_ID or ORG_ID values are kept as empty strings.
                if(postid.equals("")){
                    postid=null;
                }
                empAsg.setPostId(postid);
                empAsg.setDeptId(jsonObj.getString("DEPT_ID"));
                empAsg.setOrgId(jsonObj.getString("ORG_ID"));
                empAsg.setEnabled(jsonObj.getString("ENABLED"));
                // An absent or empty ASG_ID marks the row as new.
                if (empAsg.getAsgId() == null || empAsg.getAsgId().equals("")) {
                    empAsg.setAsgId(UUID.randomUUID().toString());
                    empAsg.setCreationDate(new Date());
                    empAsg.setCreatedBy(userId);
                    empAsg.setLastUpdateDate(new Date());
                    empAsg.setLastUpdatedBy(userId);
                    empAsg.setLastUpdateLogin(userId);
                    // postSeq is set to "N" only for new rows; updates leave it unset on the
                    // object.
                    empAsg.setPostSeq("N");
                    addList.add(empAsg);
                } else{
                    empAsg.setLastUpdateDate(new Date());
                    empAsg.setLastUpdatedBy(userId);
                    empAsg.setLastUpdateLogin(userId);
                    updateList.add(empAsg);
                }
            }

            // Both lists go to the service in one call, and either list may be empty, for example
            // when every row is new.
            String serviceResult = hrService.bathSaveEmgAsg(addList,updateList);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * The raw ids parameter is passed to delEmgAsg without any check.
     */
    @RequestMapping(params = "method=delEmgAsg")
    public void delEmgAsg(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        String ids = request.getParameter("ids");
        try {
            String serviceResult = hrService.delEmgAsg(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * The organization id is always generated here, so any orgId in the request body is replaced
     * before insertOrgs.
     */
    @RequestMapping(params = "method=saveOrgs")
    public void saveOrgs(@RequestBody XipOrgs orgs, HttpServletRequest request,
                         HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            orgs.setCreationDate(new Date());
            orgs.setCreatedBy(userId);
            orgs.setLastUpdateDate(new Date());
            orgs.setLastUpdatedBy(userId);
            orgs.setLastUpdateLogin(userId);
            orgs.setOrgId(UUID.randomUUID().toString());
            String serviceResult = hrService.insertOrgs(orgs);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Only the last-update fields are stamped; orgId must already be present in the body for the
     * service to find the row.
     */
    @RequestMapping(params = "method=updateOrgs")
    public void updateOrgs(@RequestBody XipOrgs orgs, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            orgs.setLastUpdateDate(new Date());
            orgs.setLastUpdatedBy(userId);
            orgs.setLastUpdateLogin(userId);
            String serviceResult = hrService.updateOrgs(orgs);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * Each user-function row gets a new UUID key and type "U". The rows reach the service in the
     * order posted.
     */
    @RequestMapping(params = "method=saveUserFun")
    public void saveUserFun(@RequestBody List<XipPubUserFuns> list, HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            for (int i = 0; i < list.size(); i++) {
                XipPubUserFuns userfun = list.get(i);
                userfun.setUserFunId(UUID.randomUUID().toString());
                userfun.setCreationDate(new Date());
                userfun.setCreatedBy(userId);
                userfun.setLastUpdateDate(new Date());
                userfun.setLastUpdatedBy(userId);
                userfun.setLastUpdateLogin(userId);
                userfun.setType("U");
            }
            String serviceResult = hrService.insertUserFun(list);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Deletion here is driven by the full posted objects rather than an id parameter. No audit
     * fields are stamped, since the rows are removed.
     */
    @RequestMapping(params = "method=delUserFun")
    public void delUserFun(@RequestBody List<XipPubUserFuns> list, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            String serviceResult = hrService.delUserFun(list);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Each role row gets a new UUID key, is marked not default ("N") and enabled ("Y").
     * LastUpdateLogin is not set in this loop, unlike the other save handlers.
     */
    @RequestMapping(params = "method=saveUserRole")
    public void saveUserRole(@RequestBody List<XipPubUserRoles> list, HttpServletRequest request,
                             HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            for (int i = 0; i < list.size(); i++) {
                XipPubUserRoles userrole = list.get(i);
                userrole.setUserRoleId(UUID.randomUUID().toString());
                userrole.setCreationDate(new Date());
                userrole.setCreatedBy(userId);
                userrole.setLastUpdateDate(new Date());
                userrole.setLastUpdatedBy(userId);
                userrole.setIsdefaut("N");
                userrole.setEnableFlag("Y");
            }
            String serviceResult = hrService.insertUserRole(list);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The raw ids parameter is handed to delUserRole unchanged; a missing parameter arrives as
     * null.
     */
    @RequestMapping(params = "method=delUserRole")
    public void delUserRole(HttpServletRequest request,
                            HttpServletResponse response) throws Exception {
        String ids = request.getParameter("ids");
        try {
            String serviceResult = hrService.delUserRole(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }
    /**
     * Each organization-security row gets a new UUID key, the audit fields and type "U" before
     * insertOrgSec.
     */
    @RequestMapping(params = "method=saveOrgSec")
    public void saveOrgSec(@RequestBody List<XipPubOrgSec> list, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            for (int i = 0; i < list.size(); i++) {
                XipPubOrgSec orgsec = list.get(i);
                orgsec.setOrgSecId(UUID.randomUUID().toString());
                orgsec.setCreationDate(new Date());
                orgsec.setCreatedBy(userId);
                orgsec.setLastUpdateDate(new Date());
                orgsec.setLastUpdatedBy(userId);
                orgsec.setLastUpdateLogin(userId);
                orgsec.setType("U");
            }
            String serviceResult = hrService.insertOrgSec(list);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The raw ids parameter is passed to delOrgSec unchanged.
     */
    @RequestMapping(params = "method=delOrgSec")
    public void delOrgSec(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        String ids = request.getParameter("ids");
        try {
            String serviceResult = hrService.delOrgSec(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * Each app-security row gets a new UUID as secId and the audit fields; no type value is set
     * here, unlike saveOrgSec.
     */
    @RequestMapping(params = "method=saveAppSec")
    public void saveAppSec(@RequestBody List<XipPubAppSec> list, HttpServletRequest request,
                           HttpServletResponse response) throws Exception {
        try {
            HttpSession session = request.getSession();
            String userId = CurrentSessionVar.getUserId(session);
            for (int i = 0; i < list.size(); i++) {
                XipPubAppSec appsec = list.get(i);
                appsec.setSecId(UUID.randomUUID().toString());
                appsec.setCreationDate(new Date());
                appsec.setCreatedBy(userId);
                appsec.setLastUpdateDate(new Date());
                appsec.setLastUpdatedBy(userId);
                appsec.setLastUpdateLogin(userId);
            }
            String serviceResult = hrService.insertAppSec(list);

            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }

    /**
     * The raw ids parameter is handed to delAppSec unchanged.
     */
    @RequestMapping(params = "method=delAppSec")
    public void delAppSec(HttpServletRequest request,
                          HttpServletResponse response) throws Exception {
        String ids = request.getParameter("ids");
        try {
            String serviceResult = hrService.delAppSec(ids);
            outPrint(response, JSONUtil.Encode(serviceResult));
        } catch (Exception e) {
            e.printStackTrace();
            Map result = new HashMap();
            result.put("flag", "1");
            result.put("msg", e.getMessage());
            outPrint(response, JSONUtil.Encode(result));
        }
    }


}

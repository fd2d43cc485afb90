/*
 * Handles menu-group maintenance requests posted to one Spring MVC URL, picking the handler by the
 * "method" request parameter. Each handler gathers request parameters, and usually the current
 * user's ID from the session, then makes a single call on MenuGroupEgisService. It replies with a
 * JSON object whose "flag" is "1" with a success message, or "0" with the exception text.
 * Exceptions are caught inside each handler, so the client gets a JSON body with flag "0" instead
 * of an HTTP error. The only state shared between handlers is the injected service and the static
 * logger.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.common.SessionVariable;
import com.cyvotec.xip.platform.service.MenuGroupEgisService;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/menuGroupEgisAction.do")
public class MenuGroupEgisAction {
	
	/**
	 * Static logger shared by every handler; it records only the exception message from each catch
	 * block.
	 */
	private static Log log = LogFactory.getLog(MenuGroupEgisAction.class.getName());
	
	@Resource
	private MenuGroupEgisService menuGroupEgisService;
	
    /**
    * @Description:保存菜单组
    * @param request
    * @param response
    * @throws Exception
    */
    @RequestMapping(params = "method=saveMenuGroup", method = RequestMethod.POST)
    public void saveMenuGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
        // Session map of per-user values keyed by SessionVariable constants; only the user ID is
        // taken from it here, so the service can know who made the change.
        HashMap<String, String> sessionVars = (HashMap<String, String>)session.getAttribute(SessionVariable.XZ_SESSION_VARS);
        String parentId = request.getParameter("parentId");        //父菜单ID(可为空,为空时表示是添加一级菜单)
        String srcId = request.getParameter("srcId");              //拖动节点ID
        String menuGroupId = request.getParameter("menuGroupId");  //拖放节点ID
        String dropPosition = request.getParameter("dropPosition");//拖放位置
        String orderIndex = request.getParameter("orderIndex");//顺序号

        // The keys mirror the request parameter names; a parameter missing from the request is
        // stored with a null value rather than left out.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("parentId", parentId);
        params.put("srcId", srcId);
        params.put("menuGroupId", menuGroupId);
        params.put("dropPosition", dropPosition);
        params.put("orderIndex", orderIndex);
        // The user ID comes from the session, not the request, so the client cannot choose it.
        params.put("userId", sessionVars.get(SessionVariable.userId));
        
        JSONObject obj = new JSONObject();
        // Any exception from the service becomes flag "0" with its message appended; the JSON is
        // written after the try, so exactly one body goes out either way.
        try {	
        	menuGroupEgisService.saveMenuGroup(params);
			obj.put("flag", "1");
			obj.put("msg", "保存成功");
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
			obj.put("flag", "0");
			obj.put("msg", "保存失败,原因："+e.getMessage());
		}
		PlatformUtil.outPrint(response, obj.toString());//保存操作返回json数据时必须使用
    	
    }
    
    /**
	* @return void
	* @throws Exception
	* @Description:复制菜单组
	* @param request
	* @param response 
	*/
	@RequestMapping(params = "method=copyMenuGroup", method = RequestMethod.POST)
	public void copyMenuGroup(HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		 HttpSession session = request.getSession();
		 HashMap<String, String> sessionVars = (HashMap<String, String>)session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		
	     String menuGroupId = request.getParameter("menuGroupId");//菜单组ID    	
	     String newRoleCode = request.getParameter("newRoleCode");//新建角色编码
	     String newRoleName = request.getParameter("newRoleName");//新建角色名称
	     String newRoleDesc = request.getParameter("newRoleDesc");//新建角色描述
	     String newRoleEnable= request.getParameter("newRoleEnable");//是否激活
	     
	     // Same pattern as saveMenuGroup, but carries the fields for the new role that the copied
	     // menu group is created under.
	     HashMap params=new HashMap();
	     params.put("menuGroupId",menuGroupId);
	     params.put("newRoleCode",newRoleCode);
	     params.put("newRoleName",newRoleName);
	     params.put("newRoleDesc",newRoleDesc);
	     params.put("newRoleEnable",newRoleEnable);
	     params.put("userId", sessionVars.get(SessionVariable.userId));
	     
	     JSONObject obj = new JSONObject();
	     try {	
	    	 menuGroupEgisService.copyMenuGroup(params);
	    	 obj.put("flag", "1");
			 obj.put("msg", "复制成功");
	     } catch (Exception e) {
	    	 e.printStackTrace();
			 log.error(e.getMessage());
			 obj.put("flag", "0");
			 obj.put("msg", "复制失败,原因："+e.getMessage());
	     }
	     PlatformUtil.outPrint(response, obj.toString());//保存操作返回json数据时必须使用
	        
	 }

    /**
    * @Description:删除模块,级联删除菜单和权限
    */
    @RequestMapping(params = "method=deleteMenuFuncById", method = RequestMethod.POST)
	public void deleteMenuFuncById(HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpSession session = request.getSession();
		HashMap<String, String> sessionVars = (HashMap<String, String>)session.getAttribute(SessionVariable.XZ_SESSION_VARS);
		// Passed to the service as is; it is null if the client omits the parameter.
		String menuFuncId = request.getParameter("menuFuncId");
		JSONObject obj = new JSONObject();
		try {
			menuGroupEgisService.deleteMenuFuncById(menuFuncId);
			obj.put("flag", "1");
			obj.put("msg", "删除成功");
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
			obj.put("flag", "0");
			obj.put("msg", "删除失败,原因："+e.getMessage());
		}
		PlatformUtil.outPrint(response, obj.toString());
	}

    
   /**
    * @Description:角色重新同步所有模块到选择的角色组
	 * @throws Exception
	 *
    */
   @RequestMapping(params = "method=syncRole", method = RequestMethod.POST)
   public void syncRole(HttpServletRequest request, HttpServletResponse response) throws Exception {
       // Takes the user ID through the CurrentSessionVar helper instead of reading the session map
       // directly as the other handlers do.
       String userId= CurrentSessionVar.getUserId(request.getSession());
       String sourceRole = request.getParameter("sourceRole");        //源角色
       String syncRole = request.getParameter("syncRole");            //待同步角色
       JSONObject obj = new JSONObject();
       try {
    	   // Argument order is source role, then the role to sync, then the acting user.
    	   menuGroupEgisService.syncRole(sourceRole,syncRole, userId);
		   obj.put("flag", "1");
		   obj.put("msg", "同步成功");
       } catch (Exception e) {
    	   e.printStackTrace();
		   log.error(e.getMessage());
		   obj.put("flag", "0");
		   obj.put("msg", "同步失败,原因："+e.getMessage());
       }
       PlatformUtil.outPrint(response, obj.toString());
  }

}

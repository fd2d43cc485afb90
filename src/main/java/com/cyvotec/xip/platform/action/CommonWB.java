/*
 * Builds strings for the platform UI from service data: a navigation menu tree, the user's
 * favourite functions, department and function trees, and template field lists. Menu and favourite
 * entries are assembled by hand as single-quoted object text, while store envelopes and trees come
 * from JSONUtil. Three service beans are looked up by name when an instance is created.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.TreeNode;
import com.cyvotec.xip.platform.service.AuthorityMgrService;
import com.cyvotec.xip.platform.service.PlatformService;
import com.cyvotec.xip.platform.service.TemplateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;

public class CommonWB {
	/**
	 * The three bean fields below read this context, so it must be declared first, and AppContext
	 * must be set up before any instance is built.
	 */
	protected ApplicationContext context = AppContext.getApplicationContext();
	protected AuthorityMgrService authorityMgrService = 
		(AuthorityMgrService)this.context.getBean("authorityMgrServiceImpl");
	protected PlatformService platformService = 
		(PlatformService) this.context.getBean("platformService");
	protected TemplateService templateService = (TemplateService)this.context.getBean("templateService");
	
	/**
	 * 加载导航菜单
	 * @param sessionVars session中的变量
	 */
	public TreeNode loadNavigatorTreeInfo(HashMap<String, String> sessionVars)
	{
		// The returned tree is the input expected by parseNavigatorTree.
		return this.authorityMgrService.loadMenuTree(sessionVars);
	}
	
	/**
	 * 将导航菜单解析成jason
	 * @param treeNode 树形结点对象
	 * @param rootId 根节点id
	 */
	public String parseNavigatorTree(TreeNode treeNode, String rootId, HttpServletRequest request)
	{
		// Only direct children whose upId equals rootId are emitted; an "M" node recurses with
		// itself and its menuId. Example: rootId "0", child A (upId "0", type "M", menuId "10")
		// holding B (upId "10") gives
		// "[{text:'A',...,leaf:false,children:[{text:'B',...,leaf:true}]}]".
		String menuTree = "[";
		for (TreeNode node : treeNode.getChildNodes()) {
			if (rootId.equals(node.getUpId())) {
				String sicon = node.getSmallIcon();
				// With no icon the icon key is left out; otherwise the fragment closes fun_id's
				// quote, and "',url:'" closes the icon's.
				if( sicon== null || "".equals(sicon))
					sicon = "";
				else
					sicon = "',icon:'" + request.getContextPath() + node.getSmallIcon();
				menuTree += "{text:'" + node.getFuncName() 
				+ "',fun_id:'" + node.getFunId() 				
				+ sicon
				+ "',url:'" + node.getUrl() 
				+ "',app_id:'" + node.getAppId() 
				+ "',app_code:'" + node.getAppCode() 
				+ "',fun_code:'" + node.getFunCode() 
				+ "',in_xip:'" + node.getInXip() 
				+ "',show_style:'" + node.getShowStyle()
				+ "',";
				
				if ("M".equals(node.getNodeType())) {
					menuTree += "leaf:false,children:" 
						+ parseNavigatorTree(node, node.getMenuId(), request) + "},";
				} else {
					menuTree += "leaf:true},";
				}
			}
		}
		
		// Drops the trailing comma; with no matching children the string is just "[", so the
		// result is "[]".
		if (menuTree.length() > 1)
			menuTree = menuTree.substring(0, menuTree.length() - 1);

		menuTree += "]";
		
		return menuTree;
	}
	
	public String getUserFavoriteFuntions(HashMap params, String contextPath)
	{
		List<HashMap> functions = 
			platformService.getUserFavoriteFuntions(params);
		
		String metaData = "{'fields':[{'name':'SHORTCUTID','type':'string'},{'name':'USERID','type':'string'},{'name':'FUNID','type':'string'}," +
        		"{'name':'MENUNAME','type':'string'},{'name':'LARGEICON','type':'string'},{'name':'URL','type':'string'},{'name':'FUNID','type':'string'}," +
        		"{'name':'APPID','type':'string'},{'name':'APPCODE','type':'string'},{'name':'INXIP','type':'string'},{'name':'WEBHOST','type':'string'}," +
        		"{'name':'WEBPORT','type':'string'},{'name':'WEBPROJECT','type':'string'},{'name':'FUNCODE','type':'string'}]}";
        
		// A null or empty list both give a store with total 0 and no rows.
		if(functions == null)
			return JSONUtil.parseStoreJsonForExt4(0, "true", metaData, "");
        
		if(functions.size() == 0)
			return JSONUtil.parseStoreJsonForExt4(0, "true", metaData, "");

		String rows = "";
		for(HashMap function : functions)
        {
			// Fills a default icon into the service's own map, so the caller's data is changed
			// too.
			if(!function.containsKey("LARGEICON"))
				function.put("LARGEICON", "commonDesk.png");
			
            String subRows = "{";
			Iterator<Map.Entry<Object, Object>> it = function.entrySet().iterator();
			while (it.hasNext()) {
             	Map.Entry<Object,Object> entry = it.next();
             	Object key = entry.getKey();
             	Object value = entry.getValue();
             	String result = "";
             	// Null values are emitted as empty strings; every value is written quoted as text.
             	if(value != null)
             	{
             		if("URL".equalsIgnoreCase(key.toString()))
             		{
             			if("Y".equals(function.get("INXIP")))
             				result = contextPath + value.toString();
             			else
             				result = function.get("WEBHOST") + ":"+ function.get("WEBPORT")+ "/"+ function.get("WEBPROJECT") + value.toString();
             		}
             		else if("LARGEICON".equalsIgnoreCase(key.toString())) {
             			result = contextPath + "/pub/uip/common/icon/" + value.toString();
             		}
             		else
             		{
             			result = value.toString();
             		}
             	}
             	
             	subRows += "'" + key+ "':'"+ result + "',";
			}
			// For an empty map subRows is "{" with no comma, lastIndexOf gives -1, and nothing is
			// cut.
			if(subRows.lastIndexOf(",") == subRows.length() - 1)
				subRows = subRows.substring(0, subRows.length() - 1);
			subRows += "},";
			rows += subRows;
        }
        if(rows.lastIndexOf(",") == rows.length() - 1)
        	rows = rows.substring(0, rows.length() - 1);

        // The total reported is the number of maps, matching the rows built.
        return JSONUtil.parseStoreJsonForExt4(functions.size(), "true", metaData, rows);
	}
	
	/**
	 * 根据组织ID取部门树
	 * @param conditionMap
	 */
	public String getDeptTreeByOrgId(HashMap conditionMap) {
		ArrayList<HashMap> deptMap = (ArrayList<HashMap>)platformService.getDeptTreeByOrgId(conditionMap);
		// "-1" is the root id and the map's PATH entry is passed on as the last argument.
		return JSONUtil.parseArrayListDateForImgTree(deptMap, "-1", "false", ((String)conditionMap.get("PATH")));
	}
	
	/**
	 * 查询表头信息
	 * @param templateId
	 * @throws Exception
	 */
	public String getFields(String templateId) throws Exception {
		String metaData = "{'fields':[{'name':'COLUMN_NAME','type':'string'},{'name':'COLUMN_TYPE','type':'string'},{'name':'COLUMN_SIZE','type':'string'}]}";
        List<HashMap> fields = templateService.getFieldsByTemplateId(templateId);
        // The row count doubles as the store total.
        int size = fields.size();
	    String rows = "";
        for(int i = 0; i < size; i++)
        {
            rows += "{'COLUMN_NAME':'" + fields.get(i).get("COLUMN_NAME") + "','COLUMN_TYPE':'" + 
            fields.get(i).get("COLUMN_TYPE") + "','COLUMN_SIZE':'" + fields.get(i).get("COLUMN_SIZE") + "'},"; 
        }
        if(rows.lastIndexOf(",") == rows.length() - 1)
        	rows = rows.substring(0, rows.length() - 1);

        return JSONUtil.parseStoreJsonForExt4(size, "true", metaData, rows);
	}
	
	/**
	 * 根据userID取用户权限树
	 * @param map
	 */
	public String getUserFunTreeById(HashMap<String, String> map)
	{
		ArrayList<HashMap> userFunList = (ArrayList<HashMap>)platformService.getUserFunTreeByUserId(map);
	        
        // Every row's PARENT_ID is collected and handed with the list to JSONUtil.filterUserArray
        // before the tree is built from root "-1".
        List<String> parentList = new ArrayList();
        for(HashMap tmp:userFunList)
        {
            parentList.add((String)tmp.get("PARENT_ID"));
        }
        JSONUtil.filterUserArray(userFunList, parentList, userFunList.size());
        return JSONUtil.parseArrayListDateForTree(userFunList, "-1", "Y");
	}

	/**
	 * 查询功能树
	 */
	public String getFunTreeForNone() {
		// Same build as getUserFunTreeById, but the list comes from the service with no condition
		// map.
		ArrayList<HashMap> userFunList = platformService.getFunTreeForNone();
		
        List<String> parentList = new ArrayList();
        for(HashMap tmp:userFunList)
        {
            parentList.add((String)tmp.get("PARENT_ID"));
        }
        JSONUtil.filterUserArray(userFunList, parentList, userFunList.size());
        return JSONUtil.parseArrayListDateForTree(userFunList, "-1", "Y");
	}
	
	
}

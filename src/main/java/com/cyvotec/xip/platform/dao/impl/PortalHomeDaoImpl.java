/*
 * Builds the JSON layout of a user's portal home page from three mapper queries: home rows,
 * component rows that become columns, and unit rows that become portlets. getPortalHomeByUserId
 * picks the query set by homeId, then hands the three lists to getPortalHomeJson. That method uses
 * only the first home row and nests each unit under the column sharing its COMPONENT_ID. The
 * result is a json-lib array string holding exactly one view object, or an empty string when no
 * home row is found.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.PortalHomeDao;
import com.cyvotec.xip.platform.mapper.PortalHomeMapper;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Repository;

@Repository("portalHomeDao")
public class PortalHomeDaoImpl implements PortalHomeDao{
	
	@Resource
	private PortalHomeMapper portalHomeMapper;
	
	/**
	 * 根据查询门户布局列表，获取第一个门户信息
	 * @param userId 用户ID
	 * @param homeId 主页ID
	 * @return
	 * @throws Exception
	 */
	@Override
	public String getPortalHomeByUserId(String userId, String homeId) throws Exception{
		List<HashMap>                           userHomes               = null;
		List<HashMap>                           homeComponents          = null;
		List<HashMap>                           homeUnits               = null;
		// The literal "-1" selects the user's whole home list instead of one home; any other
		// value, including null, takes the by-id queries.
		if ("-1".equals(homeId)) {
    		userHomes               = portalHomeMapper.getPortalHomeViewList(userId);
    		homeComponents          = portalHomeMapper.getPortalCompenentList(userId);
    		homeUnits               = portalHomeMapper.getPortalUnitList(userId);
    	} else {
    		userHomes               = portalHomeMapper.getPortalHomeByHomeId(userId, homeId);
    		homeComponents          = portalHomeMapper.getPortalCompenentByHomeId(userId, homeId);
    		homeUnits               = portalHomeMapper.getPortalUnitByHomeId(userId, homeId);
    	}
    	// Stays empty when the home query returns null or no rows, so component and unit rows
    	// alone never produce output.
    	String returnJson = "";
    	if (userHomes != null && userHomes.size() > 0) {
    		returnJson = getPortalHomeJson(userHomes, homeComponents, homeUnits);
    	}
    	
    	return returnJson;
	}
	
	/**
	 * 获取门户布局Json格式
	 * @param userHomes 门户对象
	 * @param homeComponents 门户层
	 * @param homeUnits 门户内容
	 */
	public String getPortalHomeJson(List<HashMap> userHomes, List<HashMap> homeComponents, List<HashMap> homeUnits) {
		// Only the first home row is used; HOME_ID, HOME_NAME, HOME_DESC, HOME_OWNER and
		// HOME_COLUMN must all be non-null, since toString on a missing value throws
		// NullPointerException.
		HashMap homePageMap = userHomes.get(0);
        JSONArray rootArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("viewId",homePageMap.get("HOME_ID").toString());
        jsonObject.put("viewName",homePageMap.get("HOME_NAME").toString());
        jsonObject.put("viewDesc",homePageMap.get("HOME_DESC").toString());
        jsonObject.put("viewOwner",homePageMap.get("HOME_OWNER").toString());
        jsonObject.put("viewLayout",homePageMap.get("HOME_COLUMN").toString());
        JSONObject layoutObj;
        JSONObject porletUnit;
        JSONArray layoutArray = new JSONArray();
        JSONArray porArray;
        String componentId;
        // Columns keep the order of the component rows; with no components the view still gets an
        // empty columns array.
        if (homeComponents != null && homeComponents.size() > 0) {
        	for (HashMap l : homeComponents) {
        		componentId = l.get("COMPONENT_ID").toString();
        		layoutObj = new JSONObject();
            	layoutObj.put("columnWeight", l.get("COMPONENT_WIDTH"));
            	layoutObj.put("portalColId", componentId);
            	porArray = new JSONArray();
            	if (homeUnits != null && homeUnits.size() > 0) {
            		// Every unit row is scanned for every column, so work grows as components
            		// times units, and units matching no column are left out. For example, units
            		// with COMPONENT_ID A, B, A under columns A and C give column A two portlets
            		// and C none.
            		for (HashMap p : homeUnits) {
                		if (componentId.equals(p.get("COMPONENT_ID").toString())) {
                			porletUnit = new JSONObject();
                			porletUnit.put("configWidget", p.get("UNIT_CONFIG"));
                			porletUnit.put("propertyList", p.get("UNIT_PROPERTY"));
                			porletUnit.put("height", p.get("UNIT_HEIGHT"));
                			porletUnit.put("widget", p.get("UNIT_TYPE"));
                			porletUnit.put("widgetName", p.get("UNIT_TITLE"));
                			porletUnit.put("widgetTarget", p.get("UNIT_URL"));
                			porletUnit.put("portletId", p.get("UNIT_ID"));
                			// A null UNIT_FUNC_ID becomes an empty string, so every portlet
                			// carries a functionId entry.
                			if (p.get("UNIT_FUNC_ID") == null) {
                				porletUnit.put("functionId", "");
                			} else {
                				porletUnit.put("functionId", p.get("UNIT_FUNC_ID"));
                			}
                			porArray.add(porletUnit);
                		}
                	}
            	}
            	layoutObj.put("portlets", porArray);
            	layoutArray.add(layoutObj);
        	}
        }
        jsonObject.put("columns", layoutArray);
        rootArray.add(jsonObject);
        return rootArray.toString();
	}
}

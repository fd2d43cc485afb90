/*
 * Looks up a user by id through the commonQueryDAO bean taken from the Spring application context
 * and returns that user serialised as a JSON object string.
 */
package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.wf.dao.query.CommonQueryDAO;

import net.sf.json.JSONObject;

public class WFWBUtil {
    public static String getCurrentUser(String userId) throws Exception {
        CommonQueryDAO commonQueryDAO = (CommonQueryDAO) AppContext.getApplicationContext().getBean("commonQueryDAO");
        User user = commonQueryDAO.getUserById(userId);
        JSONObject jo = JSONObject.fromObject(user);
        return jo.toString();
    }
}

/*
 * Fetches condition beans for an entity code given in a string-keyed parameter map.
 */
package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.ConditionBean;

import java.util.HashMap;
import java.util.List;

public interface ConditionDAO {
	
	List<ConditionBean> getConditonsByentityCode(HashMap<String, String> params);

}

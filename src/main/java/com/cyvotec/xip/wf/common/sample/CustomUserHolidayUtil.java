/*
 * Sample custom proxy lookup that returns a JSON-style array of proxy user IDs. The array is empty
 * unless EXECUTOR_ID matches one fixed user.
 */
package com.cyvotec.xip.wf.common.sample;

import com.cyvotec.xip.wf.common.api.CustProxyApproverService;

import java.util.Map;

/**
 * 提供自定义代理人例子
 */
public class CustomUserHolidayUtil implements CustProxyApproverService {

	/**
	 * @see com.cyvotec.xip.wf.common.api.CustProxyApproverService#getProxyApprovers(java.util.Map)
	 */
	@Override
	public String getProxyApprovers(Map<String, ?> map) throws Exception {
		// Prints the full parameter map to standard output.
		System.out.println(map.toString());
		String users = "[]";
        // String.valueOf turns a missing key into "null", so an absent EXECUTOR_ID simply yields
        // "[]".
        if (String.valueOf(map.get("EXECUTOR_ID")).equals("4df992f7-18d7-43bd-8b7c-cbddd2c07d6a")){//测试用户
            users = "[{'USER_ID':'1161f28a-95cf-40f0-97a4-be2e46add971'}]";//测试代理人
        }
		return users;
	}
}

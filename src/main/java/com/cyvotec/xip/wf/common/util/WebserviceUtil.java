package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.platform.util.XipUtil;

/**
 * 工作流调用webservice的工具类, 调用由平台的XipUtil.callWebService完成
 */
public class WebserviceUtil {

	/**
	 * 调用webservice
	 * @param wsdl webservice地址(含?wsdl)
	 * @param methodName 方法名
	 * @param args 参数
	 * @return 返回的结果xml; 调用失败时为 &lt;result&gt;&lt;flag&gt;1&lt;/flag&gt;&lt;msg&gt;...&lt;/msg&gt;&lt;/result&gt;
	 */
	public static String callWebService(String wsdl, String methodName, Object[] args) {
		// All arguments pass through unchanged, so the result is exactly what
		// XipUtil.callWebService returns.
		return XipUtil.callWebService(wsdl, methodName, args);
	}
}

/*
 * Static helpers for the workflow code: writing a text response, testing blank strings, reading a
 * value by code from instance property lists, and checking executor membership.
 */
package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * 工作流公共工具类
 */
public class WFUtil {

	/**
	 * 向客户端输出文本(json/xml), 去掉回车换行
	 * @param response
	 * @param rData
	 */
	public static void outPrint(HttpServletResponse response, String rData) {
		// The patterns are regular expressions that match the newline and carriage-return
		// characters, so the output is written as a single line.
		rData = rData.replaceAll("\\n", "");
		rData = rData.replaceAll("\\r", "");
		// The content type is text/html with UTF-8 whether the text is JSON or XML.
		response.setContentType("text/html;charset=utf-8");
		try {
			response.getWriter().write(rData);
			// The writer is closed after this single write, so nothing more can be added to the
			// response.
			response.getWriter().close();
		} catch (IOException e) {
			// An IOException is only printed and never reaches the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 字符串为null或去掉空白后为空时返回true
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str) {
		// For example, "  " returns true and " a " returns false.
		return str == null || "".equals(str.trim());
	}

	/**
	 * 从流程实例属性集合中取指定属性编码的值, 没有时返回null
	 * @param insPropertyList
	 * @param propertyCode
	 * @return
	 */
	public static String getInstancePropertyValue(List<InsPropertyBean> insPropertyList, String propertyCode) {
		if (insPropertyList == null || propertyCode == null) {
			return null;
		}
		// When codes repeat, the first match wins; equals is called on propertyCode, so a bean
		// with a null code never matches.
		for (InsPropertyBean bean : insPropertyList) {
			if (propertyCode.equals(bean.getPropertyCode())) {
				return bean.getPropertyValue();
			}
		}
		return null;
	}

	/**
	 * 从流程实例的实体属性集合中取指定属性编码的值, 没有时返回null
	 * @param attrList
	 * @param attrCode
	 * @return
	 */
	public static String getEntityPropertyValue(List<InstanceEntityAttrBean> attrList, String attrCode) {
		if (attrList == null || attrCode == null) {
			return null;
		}
		// The first bean with a matching code wins, and a bean whose code is null never matches.
		for (InstanceEntityAttrBean bean : attrList) {
			if (attrCode.equals(bean.getAttrCode())) {
				return bean.getAttrResult();
			}
		}
		return null;
	}

	/**
	 * 执行人(按用户ID)是否已在执行人集合中
	 * @param executor
	 * @param executorList
	 * @return
	 */
	public static boolean isExecutorInActivityExecutorList(ActivityExecutorBean executor, List<ActivityExecutorBean> executorList) {
		if (executorList == null) {
			return false;
		}
		// Membership depends on ActivityExecutorBean.equals; a null list gives false.
		return executorList.contains(executor);
	}
}

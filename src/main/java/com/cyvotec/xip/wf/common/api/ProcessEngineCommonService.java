/*
 * Declares engine helpers for running the external calls named in an expression, substituting
 * variables, generating instance codes, reading instance attribute values and deciding form
 * binding and countersign outcomes. Only the signatures are fixed here.
 */
package com.cyvotec.xip.wf.common.api;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

/**
 * 流程引擎公共服务接口: 调用过程、webservice、java方法, 变量替换, 表单及会签计算
 */
public interface ProcessEngineCommonService {

	/**
	 * 调用web service, 表达式形如 http://host/ws?wsdl.method(${var},value)
	 */
	public String invokeWebService(ProcessInstanceBean insBean, String expression) throws Exception;

	/**
	 * 执行数据库过程, 表达式形如 procName(${var},value)
	 */
	public String callOracleProcedure(ProcessInstanceBean insBean, String expression);

	/**
	 * 调用java方法, 表达式形如 com.pkg.ClassName.methodName(${var},value)
	 */
	public String invokeJavaMethod(ProcessInstanceBean insBean, String expression) throws Exception;

	public String replaceVariable(String exp, List<InstanceEntityAttrBean> al, ActivityBean activityBean);

	public String createProcessInstanceCode() throws Exception;

	/**
	 * ExpressionServiceImpl calls this for dynamic attributes that have a function type and uses
	 * the returned text as the attribute value.
	 */
	public String getInsEntityAttrValue(String attrCode, ProcessInstanceBean processInstanceBean) throws Exception;

	public List<String> findBoundForm(String category, String actId, ProcessInstanceBean processInstanceBean)
			throws Exception;

	public boolean isLastApprover(String actId, ProcessInstanceBean processInstanceBean) throws Exception;

	public boolean isUpToExpectedPercent(ActivityBean actBean, String insId, String passOrRefuseFlag)
			throws Exception;
}

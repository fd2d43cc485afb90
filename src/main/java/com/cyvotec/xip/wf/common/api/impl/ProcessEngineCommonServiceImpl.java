/*
 * Evaluates workflow expressions for a process instance: ${...} variables are substituted from the
 * instance's attributes, then a web service, database procedure or Java method named in the
 * expression is called. Web service and procedure calls return an XML string with flag, msg and
 * data elements. replaceVariable is the shared first step, and it calls back into
 * callOracleProcedure or invokeWebService to resolve dynamic attributes, using the data text only
 * when flag is 0. The service also resolves the form bound to an activity or process, builds
 * instance codes, and decides whether a countersign node may proceed.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.DBUtil;
import com.cyvotec.xip.wf.common.util.WebserviceUtil;
import com.cyvotec.xip.wf.mapper.ApplicationMapper;
import com.cyvotec.xip.wf.mapper.ProcessEngineCommonServiceMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ApplicationBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.common.EngineCommonHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service("processEngineCommonService")
public class ProcessEngineCommonServiceImpl implements ProcessEngineCommonService {
	@Resource
	ExpressionService expressionService;
	@Resource
	EngineCommonHandler engineCommonHandler;
	@Resource
	ProcessEngineCommonServiceMapper processEngineCommonServiceMapper;
	@Resource
	ApplicationMapper applicationMapper;

	/**
	 * 调用web service
	 * 
	 * @param expression
	 *            web service调用表达式
	 * @return 返回xml,格式如下：<br /> &lt;!--执行过程或webservice后,返回的xml--&gt; &lt;result&gt;<br />
	 *            &lt;!-- 标示过程执行结果 0成功，1失败--&gt;<br /> &lt;flag&gt;0&lt;/flag&gt;<br />
	 *            &lt;!--
	 *            过程执行成功或者失败的消息，如果失败应该把失败信息描述清楚以便于系统后台记录日志时使用--&gt;<br />
	 *            &lt;msg&gt;total task num displayed is:total:2,rows:1&lt;/msg&gt;<br />
	 *            &lt;!--过程执行后返回的数据--&gt;<br /> &lt;data&gt;&lt;/data&gt; &lt;/result&gt;
	 *            <br />
	 * 
	 * @throws Exception
	 */
	@Override
	public String invokeWebService(ProcessInstanceBean insBean, String expression) throws Exception {
		List<InstanceEntityAttrBean> arrtList = insBean.getAttrList();

		// When the instance has no current activity handler this is null, and replaceVariable then
		// writes e_current_node into the text as its bare name.
		ActivityBean actBean = insBean.getCurrentActivityHandler() == null ? null : insBean
				.getCurrentActivityHandler().getActivityBean();
		expression = replaceVariable(expression, arrtList, actBean);
		String lowerStr = expression.toLowerCase();
		String url = expression.substring(0, lowerStr.indexOf("?wsdl") + 5);
		String methodName = expression.substring(lowerStr.indexOf("?wsdl") + 6, expression.indexOf("("));
		// The first ")" ends the parameter list, and empty parentheses give one empty-string
		// parameter because splitting "" yields a single element.
		String paramsStr = expression.substring(expression.indexOf("(") + 1, expression.indexOf(")"));
		String params[] = paramsStr.split(",");

		return WebserviceUtil.callWebService(url, methodName, params);
	}

	/**
	 * 执行oracle过程
	 * 
	 * @param expression
	 *            执行存储过程
	 * @return 返回xml,格式如下：<br />
	 * &lt;!--执行过程或webservice后,返回的xml--&gt; &lt;result&gt;<br />
	 * &lt;!-- 标示过程执行结果 0成功，1失败--&gt;<br />
	 * &lt;flag&gt;0&lt;/flag&gt;<br />
	 * &lt;!-- 过程执行成功或者失败的消息，如果失败应该把失败信息描述清楚以便于系统后台记录日志时使用--&gt;<br />
	 * &lt;msg&gt;total task num displayed is:total:2,rows:1&lt;/msg&gt;<br />
	 * &lt;!--过程执行后返回的数据--&gt;<br />
	 * &lt;data&gt;&lt;/data&gt; &lt;/result&gt;<br />
	 * <br />
	 */
	@Override
	public String callOracleProcedure(ProcessInstanceBean insBean, String expression) {
		List<InstanceEntityAttrBean> arrtList = insBean.getAttrList();
		ActivityBean actBean = insBean.getCurrentActivityHandler() == null ? null : insBean
				.getCurrentActivityHandler().getActivityBean();
		expression = replaceVariable(expression, arrtList, actBean);

		// The procedure name is the text before the first "("; unlike invokeWebService, empty
		// parentheses here give zero parameters.
		String procedureName = expression.substring(0, expression.indexOf("("));

		String paramsStr = expression.substring(expression.indexOf("(") + 1, expression.indexOf(")"));
		String params[] = new String[0];
		if (!"".equals(paramsStr)) {
			params = paramsStr.split(",");
		}

		ArrayList<String> paramList = new ArrayList<String>();
		for (int i = 0; i < params.length; i++) {
			paramList.add(params[i]);
		}
		// When the instance carries no application bean, it is loaded by instance id to supply the
		// connection settings.
		ApplicationBean appBean = insBean.getAppBean();
		if (appBean == null) {
			appBean = applicationMapper.getApplicationBean(insBean.getInstanceId());
		}

		Connection conn = null;
		String resultxml = "";
		try {
			XipPubAppBean xipPubAppBean = new XipPubAppBean();
			// Matching properties are copied into the platform bean, which PlatformUtil uses to
			// open the connection.
			BeanUtils.copyProperties(appBean, xipPubAppBean);
			conn = PlatformUtil.getConn(xipPubAppBean);
			resultxml = DBUtil.executeProcedure(conn, procedureName, paramList);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is turned into a flag 1 result naming the procedure and parameters, so
			// callers parse an error XML instead of catching an exception.
			resultxml = "<result>" + "<flag>1</flag>" + "<msg>" + e.getMessage() + "; 过程名为:【" + procedureName
					+ "】,参数串为:【" + paramList + "】</msg>" + "<data><row></row><row></row></data>"
					+ "</result>";
		} finally {
			try {
				// The connection is closed in finally on both success and failure paths.
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return resultxml;
	}

	/**
	 * 调用java方法
	 * 
	 * @param expression
	 *            形如 com.pkg.ClassName.methodName(${变量},值): 变量先替换为实例的值, 方法的参数都是字符串,
	 *            个数与括号内的参数相同(没有括号或括号内为空时不带参数); 非静态方法用无参构造的新对象调用
	 * @return 方法返回的xml, 格式同invokeWebService
	 * @throws Exception
	 */
	@Override
	public String invokeJavaMethod(ProcessInstanceBean insBean, String expression) throws Exception {
		List<InstanceEntityAttrBean> arrtList = insBean.getAttrList();
		ActivityBean actBean = insBean.getCurrentActivityHandler() == null ? null : insBean
				.getCurrentActivityHandler().getActivityBean();
		expression = replaceVariable(expression.trim(), arrtList, actBean);

		String methodPath = expression;
		String params[] = new String[0];
		// Without "(" the whole expression is the method path and the method is looked up with no
		// parameters.
		if (expression.indexOf("(") != -1) {
			methodPath = expression.substring(0, expression.indexOf("("));
			// The list ends at the last ")", but values are still split on every comma, so a value
			// cannot contain a comma.
			String paramsStr = expression.substring(expression.indexOf("(") + 1, expression.lastIndexOf(")"));
			if (!"".equals(paramsStr)) {
				params = paramsStr.split(",");
			}
		}
		methodPath = methodPath.trim();
		// For "com.pkg.Util.run(a,b)" the class is com.pkg.Util and the method run, looked up with
		// two String parameters.
		String className = methodPath.substring(0, methodPath.lastIndexOf("."));
		String methodName = methodPath.substring(methodPath.lastIndexOf(".") + 1);

		Class<?> cls = Class.forName(className);
		Class<?>[] argsType = new Class<?>[params.length];
		// Every parameter type is String, so only a public method with exactly that many String
		// parameters is found.
		Arrays.fill(argsType, String.class);
		Method method = cls.getMethod(methodName, argsType);
		// A non-static method needs a public no-argument constructor, and a new object is built on
		// each call.
		Object target = Modifier.isStatic(method.getModifiers()) ? null : cls.newInstance();
		Object result;
		try {
			result = method.invoke(target, (Object[]) params);
		} catch (InvocationTargetException e) {
			// 抛出方法自身的异常
			if (e.getCause() instanceof Exception) {
				// Unwrapping the cause lets callers see the invoked method's own exception rather
				// than the reflection wrapper.
				throw (Exception) e.getCause();
			}
			throw e;
		}
		// The result is converted with toString, and a null result or void method gives null.
		return result == null ? null : result.toString();
	}

	/**
	 * 替换变量
	 * 
	 * @param exp
	 *            含有${变量}的表达式, 动态变量通过执行过程或webservice取值
	 * @param al
	 * @param activityBean
	 * @return
	 */
	@Override
	public String replaceVariable(String exp, List<InstanceEntityAttrBean> al, ActivityBean activityBean) {
		String leftSymbol = "${";
		String rightSymbol = "}";
		int leftIndex = exp.indexOf(leftSymbol);
		int rightIndex = exp.lastIndexOf(rightSymbol);
		// The first "${" and the last "}" are checked only to decide whether any placeholder
		// remains; otherwise the text is returned unchanged.
		if (leftIndex == -1 || rightIndex == -1 || (leftIndex > rightIndex)) {
			return exp;
		}
		String prefix = exp.substring(0, exp.indexOf(leftSymbol));
		String subfix = exp.substring(exp.indexOf(leftSymbol) + 2);
		// The closing brace used is the first "}" after the "${", so only one placeholder is
		// handled per call.
		rightIndex = subfix.indexOf(rightSymbol);
		String vas = subfix.substring(0, rightIndex);

		if (vas != null) {
			// Three reserved names are resolved from the session user, the current activity code
			// and the current date before instance attributes are searched.
			if (vas.equals("e_current_approver")) {
				vas = CurrentSessionVar.getUserId();
			} else if (vas.equals("e_current_node")) {
				vas = activityBean == null ? vas : activityBean.getCode();
			} else if (vas.equals("e_current_sysdate")) {
				vas = DateUtil.formatDate2String(new Date());
			} else {
				// Attribute codes are matched case-sensitively, and only the first match is used
				// because of the break below.
				for (InstanceEntityAttrBean bean : al) {
					if (vas.equals(bean.getAttrCode())) {
						if (bean.getAttrCategory().equals("static")) {
							// A static attribute with a null result leaves vas as the bare
							// variable name.
							vas = bean.getAttrResult() == null ? vas : bean.getAttrResult();
						} else if (bean.getAttrCategory().equals("dynamic")) {
							String funcType = bean.getFuncType();
							String funcName = bean.getFuncValue();
							if (funcType == null || "".equals(funcType) || funcName == null
									|| "".equals(funcName)) {
								// A dynamic attribute without a function type or value leaves the
								// bare name in place.
								break;
							}
							try {
								ProcessInstanceBean insBean = null;
								if (activityBean != null) {
									insBean = engineCommonHandler.setCurrentActivityHandler(activityBean);
								}
								insBean.setAttrList(al);
								String xmlStr = null;
								if (funcType.equals("PROC")) {
									if (activityBean != null) {
										// The application bean is looked up by instance id and,
										// when the activity has no instance id, by process id
										// instead.
										insBean.setAppBean(applicationMapper.getApplicationBean(activityBean
												.getInstanceId()));
										if (activityBean.getInstanceId() == null) {
											insBean.setAppBean(applicationMapper
													.getApplicationByProcId(activityBean.getProcessId()));
										}
										xmlStr = this.callOracleProcedure(insBean, funcName);
									}
								} else if (funcType.equals("WEB")) {
									xmlStr = this.invokeWebService(insBean, funcName);
								}
								// Only a flag of 0 replaces the name with the data text; a failed
								// call keeps the bare name.
								if (xmlStr != null) {
									Document document = DocumentHelper.parseText(xmlStr);
									Element root = document.getRootElement();
									Element flagE = root.element("flag");
									Element dataE = root.element("data");
									String flagValue = flagE.getTextTrim();
									String dataValue = dataE.getTextTrim();
									if ("0".equals(flagValue)) {
										vas = dataValue;
									}
								}
							} catch (Exception e1) {
								// Errors while resolving a dynamic attribute are printed and
								// swallowed, so substitution continues with the bare name.
								e1.printStackTrace();
							}
						}
						break;
					}
				}
			}
		}
		String remainder = subfix.substring(rightIndex + 1);
		// Each pass replaces one ${...} with its value or bare name and rescans the whole string,
		// so "a${x}b${y}" with x=1 and y=2 becomes "a1b${y}" and then "a1b2"; a value containing
		// "${" is expanded as well.
		return replaceVariable(prefix + vas + remainder, al, activityBean);
	}

	/**
	 * 创建流程实例CODE
	 * 
	 * @throws Exception
	 */
	@Override
	public String createProcessInstanceCode() throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		// The code is the date as eight yyyyMMdd digits, an underscore, then a random UUID.
		return df.format(new Date()) + "_" + UUID.randomUUID();
	}

	/**
	 * 获取特定实体多属性的值
	 * 
	 * @throws Exception
	 */
	@Override
	public String getInsEntityAttrValue(String attrCode, ProcessInstanceBean processInstanceBean) throws Exception {
		List<InstanceEntityAttrBean> al = processInstanceBean.getAttrList();

		// 获取特定实体属性
		InstanceEntityAttrBean currentBean = null;
		for (InstanceEntityAttrBean bean : al) {
			// Codes are compared case-insensitively, and the first match wins.
			if (attrCode.toUpperCase().equals((bean.getAttrCode().toUpperCase()))) {
				currentBean = bean;
				break;
			}
		}
		String value = null;
		String type = currentBean.getAttrCategory();
		if ("static".equals(type)) {
			value = currentBean.getAttrResult();
		} else if ("dynamic".equals(type)) {
			String funcType = currentBean.getFuncType();
			String xml = null;
			// PROC and WEB are the only function types that produce an XML result.
			if ("PROC".equals(funcType)) {
				xml = this.callOracleProcedure(processInstanceBean, currentBean.getFuncValue());
			} else if ("WEB".equals(funcType)) {
				xml = this.invokeWebService(processInstanceBean, currentBean.getFuncValue());
			}
			try {
				// 解析xml, 根据解析结果设置值
				Document document = DocumentHelper.parseText(xml);
				Element rootElt = document.getRootElement();
				Element flagE = rootElt.element("flag");
				Element msgE = rootElt.element("msg");
				Element dataE = rootElt.element("data");
				String flagValue = flagE.getTextTrim();
				String msgValue = msgE.getTextTrim();
				String dataValue = dataE.getTextTrim();
				// Unlike replaceVariable, a non-zero flag here raises an exception carrying the
				// msg text instead of falling back to the name.
				if ("0".equals(flagValue)) {
					value = dataValue;
				} else {
					throw new Exception("取实体属性值的webservice或procedure执行出错：" + msgValue);
				}
			} catch (Exception e) {
				throw e;
			}
		}
		return value;
	}

	/**
	 * 获取节点/流程表单
	 * 
	 * @param category
	 *            A-节点,P-流程
	 * @param actId
	 *            节点ID
	 * @throws Exception
	 */
	@Override
	public List<String> findBoundForm(String category, String actId, ProcessInstanceBean processInstanceBean)
			throws Exception {
		List<String> returnList = new ArrayList<String>();
		String formType = "", staticForm = "", varForm = "", routeForm = "";
		// Category "A" reads the matching activity's property map; any other category reads the
		// process-level property list.
		if ("A".equals(category)) { // 节点
			List<ActivityBean> activityBeanList = processInstanceBean.getActList();
			// If no activity matches actId, an empty ActivityBean is used.
			ActivityBean currentActBean = new ActivityBean();
			for (ActivityBean activity : activityBeanList) {
				if (activity.getId().equals(actId)) {
					currentActBean = activity;
					break;
				}
			}
			HashMap propMap = currentActBean.getPropertyMap();
			formType = (String) propMap.get("p_form_type");
			staticForm = (String) propMap.get("p_static_form");
			varForm = (String) propMap.get("p_var_form");
			routeForm = (String) propMap.get("p_route_form");
			// 将表单编码放入list中
			if ("S".equals(formType) && (staticForm == null || "".equals(staticForm))) {
				return returnList;
			} else if ("R".equals(formType) && (routeForm == null || "".equals(routeForm))) {
				return returnList;
			} else if ("V".equals(formType) && (varForm == null || "".equals(varForm))) {
				return returnList;
			}
			if ("S".equals(formType)) {// 静态表单
				returnList.add(staticForm);
			} else if ("R".equals(formType)) {// 条件路由表单
				// The route lookup replaces the list entirely rather than adding to it.
				returnList = expressionService.getRouteValue(category, actId, "a_route_form", processInstanceBean);
			} else if ("V".equals(formType)) {// 变量表单
				// For a variable form, the configured value is an attribute code resolved through
				// getInsEntityAttrValue.
				returnList.add(getInsEntityAttrValue(varForm, processInstanceBean));
			}
		} else {// 流程P
			List<InsPropertyBean> insProBeanList = processInstanceBean.getInsPropertyList();
			// When a property name repeats, the last value read wins; this branch does no
			// empty-value check before adding.
			for (InsPropertyBean ib : insProBeanList) {
				if ("p_form_type".equals(ib.getPropertyName())) {
					formType = ib.getPropertyValue();
				} else if ("p_static_form".equals(ib.getPropertyName())) {
					staticForm = ib.getPropertyValue();
				} else if ("p_var_form".equals(ib.getPropertyName())) {
					varForm = ib.getPropertyValue();
				} else if ("p_route_form".equals(ib.getPropertyName())) {
					routeForm = ib.getPropertyValue();
				}
			}
			if ("S".equals(formType)) {// 静态表单
				returnList.add(staticForm);
			} else if ("R".equals(formType)) {// 条件路由表单
				// At process level the instance id is passed where the activity branch passes
				// actId.
				returnList = expressionService.getRouteValue(category, processInstanceBean.getInstanceId(),
						"a_route_form", processInstanceBean);
			} else if ("V".equals(formType)) {// 变量表单
				returnList.add(getInsEntityAttrValue(varForm, processInstanceBean));
			}
		}

		// An unrecognised form type returns the empty list.
		return returnList;
	}

	/**
	 * 判断是否是最后一个审批人
	 * 
	 * @param actId
	 *            节点id
	 * @param processInstanceBean
	 * @return
	 */
	@Override
	public synchronized boolean isLastApprover(String actId, ProcessInstanceBean processInstanceBean) throws Exception {
		boolean flag = false;

		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("instanceId", processInstanceBean.getInstanceId());
			map.put("currentTaskId", processInstanceBean.getCurrentTaskId());
			map.put("actId", actId);
			map.put("taskState", "open");
			// The mapper counts tasks using the instance, the current task, the activity and the
			// "open" state; a count of zero means this approver is the last one.
			int total = processEngineCommonServiceMapper.isLastApprover(map);
			if (total == 0) { // 最后一个
				flag = true;
			}
		} catch (Exception e) {
			throw e;
		}

		return flag;
	}
	
	/**
	 * 判断会签总百分比是否达成
	 * 
	 * @param actBean
	 * @param insId
	 * @param passOrRefuseFlag
	 *            通过/驳回标志Y/N
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized boolean isUpToExpectedPercent(ActivityBean actBean, String insId, String passOrRefuseFlag)
			throws Exception {
		boolean flag = false;
		try {
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("insId", insId);
			map.put("actId", actBean.getId());
			// Every task of this instance at this activity is loaded, and its size is the number
			// of countersign participants.
			List<WorkItemBean> beans = processEngineCommonServiceMapper.getTasks(map);
			if(beans == null || beans.size() <= 0){
				throw new Exception("计算通过/驳回比例 时出错: 未找到待办信息!");
			}
			int total = beans.size(); //参与会签总人数
			// Counting starts at 1 to include the current approver, whose own decision is not yet
			// counted among the closed tasks.
			int completed = 1; //已完成人数 也就是 本次已经完成的人 再加上之前已经完成的人
			// Only closed tasks whose closed line type equals the current decision, Y for pass or
			// N for refuse, are added.
			if("Y".equals(passOrRefuseFlag)){
				for(WorkItemBean bean : beans){
					String taskState = bean.getTaskState();
					String closedLineType = bean.getClosedLineType();
					if("closed".equals(taskState) && "Y".equals(closedLineType)){
						completed++;
					}
				}
			}else{
				for(WorkItemBean bean : beans){
					String taskState = bean.getTaskState();
					String closedLineType = bean.getClosedLineType();
					if("closed".equals(taskState) && "N".equals(closedLineType)){
						completed++;
					}
				}
			}
			BigDecimal completedNumberic = new BigDecimal(completed);
			BigDecimal totalNumberic = new BigDecimal(total); 
			// The ratio is kept to four significant digits with HALF_DOWN rounding before
			// multiplying by 100, so 1 of 3 gives 33.33 and 2 of 3 gives 66.67.
			MathContext mathContext = new MathContext(4, RoundingMode.HALF_DOWN);
			BigDecimal percentValue = completedNumberic.divide(totalNumberic, mathContext).multiply(new BigDecimal(100));
			float actualPercent = percentValue.floatValue();
			HashMap<String, Object> propertyMap = actBean.getPropertyMap();
			String percent = (String) propertyMap.get("a_countersign_percent");
			// The node's a_countersign_percent property is read as a percentage such as "50".
			float expectedPercent = Float.parseFloat(percent);
			// With an expected value of 50 and 2 of 3 completed, 66.67 meets the target and the
			// method returns true.
			if(actualPercent >= expectedPercent){ //达到预期就下一步
				flag = true;
			}
		} catch (Exception e) {
			throw e;
		}
		return flag;
	}
}

/*
 * Turns workflow designer XML into a ProcessBean and builds a monitor view of a running or
 * archived instance by annotating that same XML. Every parse entry point reaches the
 * eight-argument parseXMLDoc, in either "update" or "copy" mode. That method walks the root's
 * children and builds transitions, activities, properties, condition groups and executor enum
 * entries. It also edits the dom4j document in place (new uids, cleared texts, copy overrides) and
 * stores document.asXML() on the bean, so the saved XML matches the bean ids. buildMonitorXml
 * loads the instance's state through mappers and DAOs, appends RequiredAttr/DynamicAttr children
 * and state flags to each figure, and returns the edited XML.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.XMLService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.Dom4jUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.mapper.ActivityExecutorMapper;
import com.cyvotec.xip.wf.mapper.InsActPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsActStateMapper;
import com.cyvotec.xip.wf.mapper.InsEntityAttrMapper;
import com.cyvotec.xip.wf.mapper.InsPropertyMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionMapper;
import com.cyvotec.xip.wf.mapper.InsTransitionStateMapper;
import com.cyvotec.xip.wf.mapper.InstanceMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ActivityStateBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.PropertyBean;
import com.cyvotec.xip.wf.modal.TransStateBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;
import com.cyvotec.xip.wf.service.engine.core.handler.impl.ActivityConfigExecutorServiceFacade;

import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * Registered as the "xmlService" bean. Every field is an injected collaborator; the methods keep
 * their working state in local variables, and each date format is created per call.
 */
@Service("xmlService")
public class DesignerXMLServiceImpl implements XMLService {

	/**
	 * Converts route-form, route-executor and bound-condition expressions into ConditionGroupBean
	 * lists during parsing, owned either by the process ("P") or by an activity ("A").
	 */
	@Resource
	private ExpressionService expressionService;
	
    /**
     * Supplies the instance header (codes, dates, business and entity ids) for buildMonitorXml,
     * from the live or the archived tables.
     */
    @Resource
    private InstanceMapper instanceMapper;
    
    /**
     * Queried once per call of getInsActPropertyBean, which buildMonitorXml calls several times
     * for each notice-like activity.
     */
    @Resource
    private InsActPropertyMapper insActPropertyMapper;
    
    /**
     * Supplies the entity attribute values written under EntityInnerAttr in the monitor XML.
     */
    @Resource
    private InsEntityAttrMapper insEntityAttrMapper;
    
    /**
     * Supplies the per-transition state rows that getTransStatusBean matches against each Link
     * figure's uid.
     */
    @Resource
    private InsTransitionStateMapper insTransitionStateMapper;

    /**
     * Supplies instance-level properties such as p_biz_status, p_form_type and p_submitter_var for
     * the monitor XML.
     */
    @Resource
    private InsPropertyMapper insPropertyMapper;
    
    /**
     * Supplies per-activity state rows that getActivityStatusBean matches against each activity
     * figure's uid.
     */
    @Resource
    private InsActStateMapper insActStateMapper;
    
    @Resource
    private InsTransitionMapper insTransitionMapper;
    
    /**
     * Used only in the executor-name step: archived entity attributes and the live or archived
     * work item lists.
     */
    @Resource
    private WorkItemDAO workItemDAO;

    /**
     * Rebuilds a single archived activity, in two calls, when executor names are needed for an
     * archived instance.
     */
    @Resource
    private ActivityDAO activityDAO;

    /**
     * Loads the live process instance, including its activity list, for the executor-name step.
     */
    @Resource
    private ProcessEngine processEngine;

    /**
     * Resolves the users who executed work items into ActivityExecutorBean entries.
     */
    @Resource
    private ActivityExecutorDao activityExecutorDao;
    
    /**
     * Computes the configured executors of an activity that is started or canceled.
     */
    @Resource
    private ActivityConfigExecutorServiceFacade activityConfigExecutorServiceFacade;
    
    /**
     * Fallback lookup of an employee name by user id when an executor bean carries no name.
     */
    @Resource
    private ActivityExecutorMapper activityExecutorMapper;
    
	@Override
	public String buildXMLDoc(ProcessBean processBean) {
		return null;
	}

	/**
	 * Reads the stream through Dom4jUtil and parses in "update" mode by way of the Document
	 * overload.
	 */
	@Override
	public ProcessBean parseXMLDoc(String processId, InputStream inputStream)
			throws DocumentException {
		Document document = Dom4jUtil.readXML(inputStream);
		return parseXMLDoc(processId, document);
	}

	/**
	 * Same as the stream overload, but parses the text with parseXmlText first.
	 */
	@Override
	public ProcessBean parseXMLDoc(String processId, String xmlStr)
			throws Exception{
		Document document = parseXmlText(xmlStr);
		return parseXMLDoc(processId, document);
	}

	/**
	 * Creates a new SAXReader on every call, so no reader configuration is shared between callers.
	 * Any SAXException from setFeature is rethrown as DocumentException, so callers only handle
	 * the dom4j exception type.
	 */
	private static Document parseXmlText(String xmlStr) throws DocumentException {
		SAXReader reader = new SAXReader();
		try {
			// These three features stop the reader from resolving external general and parameter
			// entities and from loading an external DTD. Parsing therefore depends only on the
			// text passed in; the features must be set before read is called.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e.getMessage(), e);
		}
		// Parsing from a StringReader works on characters that are already decoded, so an encoding
		// named in the XML declaration does not change how the text is read.
		return reader.read(new StringReader(xmlStr));
	}

	/**
	 * Builds one process-level property from the root attribute named by code. The attribute must
	 * exist, because a missing attribute makes getValue throw NullPointerException and aborts the
	 * whole parse. Example: p_avoid_submitter="" gives value "N", but p_form_type="" stays "".
	 */
	public PropertyBean createProcessProperty(String code, String name, Element process, String processId) {
		// The creator field is always left blank here, even when the current user is known to the
		// caller.
		String userId = "";
		if ("".equals(process.attribute(code).getValue())) {
			// Only these three switch-like codes default to "N" when empty; every other code keeps
			// an empty string as its value.
			if ("p_adjacent_node".equals(code) || "p_internal_flow".equals(code) || "p_avoid_submitter".equals(code)) {
				return new PropertyBean(code, name, "N", processId, userId, new Date());
			}
		}
		return new PropertyBean(code, name, process.attribute(code).getValue(), processId, userId, new Date());
	}
	
	/**
	 * The activity-level counterpart of createProcessProperty. The value is passed in from the
	 * Attributes entry, and actId (the activity uuid) becomes the owner. A null value skips the
	 * default check and is stored as null. Example: a_is_notice "" gives "N", while a_title ""
	 * stays "".
	 */
	public PropertyBean createActivityProperty(String code, String name, String value, String actId) {
		String userId = "";
		if ("".equals(value)){
			if ("a_dept_filter".equals(code) || "a_is_avoid_flag".equals(code) || "a_is_assgin_executor".equals(code) || "a_is_consult".equals(code) || "a_is_delegate".equals(code) || "a_is_allow_back".equals(code) || "a_is_allow_revoke".equals(code) || "a_is_custom_task".equals(code)|| "a_is_notice".equals(code)) {
				return new PropertyBean(code, name, "N", actId, userId, new Date());
			}
		}
		return new PropertyBean(code, name, value, actId, userId, new Date());
	}
	
	/**
	 * Expands a comma-separated list of executors into one PVEnumBean per entry. Each entry gets a
	 * fresh random UUID id, the given executorType ("U" or "P") and the creating user. An empty
	 * string returns an empty list; a null string reaches split and throws NullPointerException.
	 */
	public List<PVEnumBean> createActivityPvEnumBean(String actId, String propertyCode, String executorType, String values, String userId) {
		List<PVEnumBean> pVEnumBeans = new ArrayList<>();
		if ( "".equals(values)) {
			return pVEnumBeans;
		}
		
		// String.split drops trailing empty pieces but keeps inner ones. So "u1,u2," yields two
		// beans, while "u1,,u2" yields three, the middle one with an empty value. The split runs
		// twice on each pass, so the list is re-split for the length check and for the element.
		for (int i = 0; i < values.split(",").length; i++) {
			String value = values.split(",")[i];
			PVEnumBean pVEnumBean = new PVEnumBean(UUID.randomUUID().toString(), actId, propertyCode, executorType, value, userId, new Date());
			pVEnumBeans.add(pVEnumBean);
		}
		return pVEnumBeans;
	}
	
	/**
	 * Default parse path: "update" mode, with empty copy arguments, so existing uids and executor
	 * settings are kept.
	 */
	@Override
	public ProcessBean parseXMLDoc(String processId, Document document) {
		return parseXMLDoc(processId, document, "update", "", "", "", "", "");
	}
	
	@Override
	public String xml2JSON(String xmlstr) {
		return null;
	}

	/**
	 * Copy path: the XML is re-identified with new uids and rewritten with the given entity,
	 * category, org, code and name, and executor settings are cleared.
	 */
	@Override
	public ProcessBean parseXMLDocToNewProcessBean(String processId,
			String xmlStr, String entityId, String processCategory,
			String orgId, String newProcessCode, String newProcessName)
			throws Exception {
		Document document = parseXmlText(xmlStr);
		return parseXMLDoc(processId, document, "copy", entityId,
				processCategory, orgId, newProcessCode, newProcessName);
	}
	
	/**
	 * 获取活动属性的值
	 * @param actPropertyList
	 * @param propertyCode
	 * @return
	 */
	public String getPropertyValue(List<PropertyBean> actPropertyList, String propertyCode){
		String value = "";
		for(int i = 0; i < actPropertyList.size(); i++){
			if(propertyCode.equals(actPropertyList.get(i).getCode())){
				value = actPropertyList.get(i).getValue();
				break;
			}
		}
		return value;
	}
	
	/**
	 * 1XML转换成ProcessBean 2拷贝业务流程XML
	 */
	public ProcessBean parseXMLDoc(String processId, Document document,String operationType,String entityId,String processCategory,
			String orgId,String newProcessCode, String newProcessName) {
		// A failure to resolve the current user is printed and ignored, so parsing goes on with a
		// blank user id on the created beans and enum entries.
		String userId = "";
		try {
			userId = CurrentUserUtil.getCurrentUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The root element is the process itself and must carry p_name and p_desc attributes. The
		// process id comes from the caller, not from the XML.
		Element processElement = document.getRootElement();
		ProcessBean processBean = new ProcessBean();
		processBean.setId(processId);
		processBean.setName(processElement.attribute("p_name").getValue());
		processBean.setDescription(processElement.attribute("p_desc").getValue());
		processBean.setLastUpdatedBy(userId);
		processBean.setLastUpdateDate(new Date());
		processBean.setEnableFlag("Y");
		
		//如果是复制流程，则流程参数值为新的值
		if ("copy".equals(operationType)) {
			if (processElement.attribute("p_entity_id") != null) {
				processElement.attribute("p_entity_id").setValue(entityId);
			}
			if (processElement.attribute("p_category") != null) {
				processElement.attribute("p_category").setValue(processCategory);
			}
			if (processElement.attribute("p_org_id") != null) {
				processElement.attribute("p_org_id").setValue(orgId);
			}
			processElement.attribute("p_code").setValue(newProcessCode);
			processElement.attribute("p_name").setValue(newProcessName);
		}
		
		
		//流程属性
		List<PropertyBean> processProperties = new ArrayList<>();
		//流程条件组信息
		List<ConditionGroupBean> processConditionGroupList = new ArrayList<>();
		// Twenty process properties are built in a fixed order: main, then tablet (p_pad_*), then
		// mobile (p_m_*). Each one requires its attribute on the root element.
		processProperties.add(createProcessProperty("p_form_type", "表单类型", processElement, processId));
		processProperties.add(createProcessProperty("p_static_form", "静态表单", processElement, processId));
		processProperties.add(createProcessProperty("p_var_form", "变量表单", processElement, processId));
		processProperties.add(createProcessProperty("p_route_form", "路由表单", processElement, processId));
		processProperties.add(createProcessProperty("p_adjacent_node", "相邻节点", processElement, processId));
		processProperties.add(createProcessProperty("p_internal_flow", "流程内部", processElement, processId));
		processProperties.add(createProcessProperty("p_avoid_submitter", "提交人规避", processElement, processId));
		processProperties.add(createProcessProperty("p_submitter_var", "提交人变量", processElement, processId));
		processProperties.add(createProcessProperty("p_bound_condition", "绑定条件", processElement, processId));
		processProperties.add(createProcessProperty("p_revoke_type", "撤回事件", processElement, processId));
		processProperties.add(createProcessProperty("p_revoke_func", "函数名", processElement, processId));
		processProperties.add(createProcessProperty("p_biz_status", "业务状态", processElement, processId));
		
		processProperties.add(createProcessProperty("p_pad_form_type", "平板端表单类型", processElement, processId));
		processProperties.add(createProcessProperty("p_pad_static_form", "平板端静态表单", processElement, processId));
		processProperties.add(createProcessProperty("p_pad_var_form", "平板端变量表单", processElement, processId));
		processProperties.add(createProcessProperty("p_pad_route_form", "平板端路由表单", processElement, processId));
		
		processProperties.add(createProcessProperty("p_m_form_type", "手机端表单类型", processElement, processId));
		processProperties.add(createProcessProperty("p_m_static_form", "手机端静态表单", processElement, processId));
		processProperties.add(createProcessProperty("p_m_var_form", "手机端变量表单", processElement, processId));
		processProperties.add(createProcessProperty("p_m_route_form", "手机端路由表单", processElement, processId));
		//处理平板端路由表单转换成条件组
		if ("R".equals(processElement.attribute("p_pad_form_type").getValue())) {
			processConditionGroupList.addAll(expressionService.paraseExpressionToDB("P", processId, "p_pad_route_form", processElement.attribute("p_pad_route_form").getValue()));
		}
		//处理手机端路由表单转换成条件组
		if ("R".equals(processElement.attribute("p_m_form_type").getValue())) {
			processConditionGroupList.addAll(expressionService.paraseExpressionToDB("P", processId, "p_m_route_form", processElement.attribute("p_m_route_form").getValue()));
		}
		//处理流程表单转换成条件组
		if ("R".equals(processElement.attribute("p_form_type").getValue())) {
			processConditionGroupList.addAll(expressionService.paraseExpressionToDB("P", processId, "p_route_form", processElement.attribute("p_route_form").getValue()));
		}
		//处理流程绑定条件
		if (processElement.attribute("p_bound_condition").getValue() != null && !"".equals(processElement.attribute("p_bound_condition").getValue())){
			StringBuilder processCondtion = new StringBuilder("[")
			.append("{\"boundId\":\"")
			.append("\",\"conditions\":\"") 
			.append(processElement.attribute("p_bound_condition").getValue())
			.append("\"}")
			.append("]");
			processConditionGroupList.addAll(expressionService.paraseExpressionToDB("P", processId, "p_bound_condition", processCondtion.toString()));
		}
		processBean.setConditionGroupList(processConditionGroupList);
		processBean.setProcessPropertyList(processProperties);
		
		//转移、活动
		List<TransitionBean> transitionBeanList = new ArrayList<>();
		List<ActivityBean> activityBeanList = new ArrayList<>();
		
		// Children are visited in document order. A child whose type is Link (in any case) becomes
		// a TransitionBean; every other child becomes an ActivityBean. Each child must carry type,
		// ID, uid and an Attributes element.
		Iterator iterator = processElement.elementIterator();
		while (iterator.hasNext()) {
			Element activityElement = (Element) iterator.next();
			String activityType = activityElement.attribute("type").getValue();
			//活动记录id
			String designerNum =  activityElement.attribute("ID").getValue();
			//活动的uuid
			 String uuid = activityElement.attribute("uid").getValue();
			// The uid is regenerated when blank or in copy mode and written back to the element.
			// This keeps the bean id and the serialized XML in step, so a copied process never
			// shares activity or transition ids with its source.
			if ("".equals(uuid) || uuid == null || "copy".equals(operationType)) {
				uuid = UUID.randomUUID().toString();
				activityElement.attribute("uid").setValue(uuid);
			}
			if ("Link".equalsIgnoreCase(activityType)) {
				//生成转移
				TransitionBean transitionBean = new TransitionBean();
				transitionBean.setId(uuid);
				transitionBean.setProcessId(processId);
				// From and to are the designer ID numbers of the two end figures. They match the
				// num set on ActivityBean from the same ID attribute. A non-numeric value throws
				// NumberFormatException and stops the whole parse.
				transitionBean.setFromActId(Integer.parseInt(activityElement.attribute("startFigureId").getValue()));
				transitionBean.setToActId(Integer.parseInt(activityElement.attribute("endFigureId").getValue()));
				//处理条件编号
				transitionBean.setCode(activityElement.attribute("t_code").getValue());
				//条件函数类型
				transitionBean.setFuncType(activityElement.attribute("t_func_type").getValue());
				transitionBean.setFuncName(activityElement.attribute("t_func_name").getValue());
	    		// An empty t_type falls back to "N". For example, t_type="" gives type "N", and
	    		// t_type="C" stays "C".
	    		if (activityElement.attribute("t_type").getValue() != null && !"".equals(activityElement.attribute("t_type").getValue())) {
	    			transitionBean.setType(activityElement.attribute("t_type").getValue());
	    		} else {
	    			transitionBean.setType("N");
	    		}
				// lineNum keeps the designer ID as text, while fromActId and toActId are parsed to
				// int.
				transitionBean.setLineNum(activityElement.attribute("ID").getValue());
				transitionBean.setBizStatus(activityElement.attribute("t_biz_status").getValue() == null ? "" : activityElement.attribute("t_biz_status").getValue());
				transitionBean.setCreateBy(userId);
				transitionBean.setCreateDate(new Date());
				// Only the "name" entry of a link's Attributes is used; if it appears more than
				// once, the last one wins.
				Element attributes = activityElement.element("Attributes");
				Iterator attrIterator = attributes.elementIterator();
				
				while (attrIterator.hasNext()) {
					Element attribute = (Element) attrIterator.next();
					String attributeName = attribute.attribute("name")
							.getValue();
					String value = attribute.getText();
					if ("name".equals(attributeName)) {
						transitionBean.setName(value);
					}
				}
				
				transitionBeanList.add(transitionBean);
			} else {
				//生成活动
				ActivityBean activityBean = new ActivityBean();
				activityBean.setId(uuid);
				activityBean.setProcessId(processId);
				// The type map is case-insensitive: CopyEmail becomes Response, Sign becomes
				// Countersign and Func becomes Function. Any other type is stored exactly as
				// written in the XML.
				if ("CopyEmail".equalsIgnoreCase(activityType)) {
					activityBean.setActType("Response");
				} else if ("Sign".equalsIgnoreCase(activityType)) {
					activityBean.setActType("Countersign");
				} else if ("Func".equalsIgnoreCase(activityType)) {
					activityBean.setActType("Function");
				} else {
					activityBean.setActType(activityType);
				}
				// The numeric designer ID ties the activity to the fromActId and toActId of the
				// transitions.
				activityBean.setNum(Integer.parseInt(designerNum));
				activityBean.setCreateBy(userId);
				activityBean.setCreateDate(new Date());
				//活动属性
				List<PropertyBean> actPropertyList = new ArrayList<>();
				//活动条件组信息
				List<ConditionGroupBean> conditionGroupList = new ArrayList<>();
				//活动执行人枚举
				List<PVEnumBean> pVEnumBeans = new ArrayList<>();
				
				// Each Attributes entry is dispatched by its name attribute, and the first
				// matching branch handles it and continues. Unknown names are ignored. Because the
				// form-type and executor-type checks read properties added earlier, the order of
				// entries in the XML affects the result.
				Element attributes = activityElement.element("Attributes");
				Iterator attrIterator = attributes.elementIterator();
				while (attrIterator.hasNext()) {
					Element attribute = (Element) attrIterator.next();
					String attributeName = attribute.attribute("name")
							.getValue();
					String value = attribute.getText();
					// Code, name and description go onto the ActivityBean itself, not into its
					// property list.
					if ("a_code".equals(attributeName)) {
						activityBean.setCode(value);
						continue;
					}
					
					if ("name".equals(attributeName)) {
						activityBean.setName(value);
						continue;
					}
					
					if ("a_desc".equals(attributeName)) {
						activityBean.setActDesc(value);
						continue;
					}
					
					if ("a_form".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_form", "关联表单", value, activityBean.getId()));
						continue;
					}
					
					if ("a_func_type".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_func_type", "程序类型", value, activityBean.getId()));
						continue;
					}
					
					if ("a_func_name".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_func_name", "函数名", value, activityBean.getId()));
						continue;
					}
					
					// A bound condition is stored twice: as a property and, when non-empty, as
					// condition groups owned by "A" and the activity uuid, using the same
					// one-element wrapping as the process bound condition.
					if ("a_bound_condition".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_bound_condition", "绑定条件", value, activityBean.getId()));
						
						if (value != null && !"".equals(value)){
							StringBuilder condtion = new StringBuilder("[")
							.append("{\"boundId\":\"")
							.append("\",\"conditions\":\"") 
							.append(value)
							.append("\"}")
							.append("]");
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_bound_condition", condtion.toString()));
						}
						continue;
					}
					
					if ("a_form_type".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_form_type", "关联表单类型", value, activityBean.getId()));
						continue;
					}
					
					// A static form is kept only when the form type seen so far is blank, missing
					// or "S". Otherwise the property is stored empty and the XML text is cleared.
					// Example: a_form_type "V" listed first makes a_static_form "" in both the
					// bean and the saved XML.
					if ("a_static_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_form_type");
						if("".equals(formType) || formType == null || "S".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_static_form", "静态表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_static_form", "静态表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					// Same rule as the static form, but the value is kept only for form type "V".
					if ("a_var_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_form_type");
						if ("".equals(formType) || formType == null || "V".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_var_form", "变量表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_var_form", "变量表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					// A route form is kept for form type blank or "R". The expression service is
					// called in both branches, with an empty expression when the type differs, so
					// condition groups for a_route_form are requested either way.
					if ("a_route_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_form_type");
						if ("".equals(formType) || formType == null || "R".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_route_form", "路由表单", value, activityBean.getId()));	
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_form", value));
						} else {
							actPropertyList.add(createActivityProperty("a_route_form", "路由表单", "", activityBean.getId()));
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_form", ""));
						}
						continue;
					}
					
					
					// The tablet form attributes follow the same S/V/R rules as the main form,
					// keyed on a_pad_form_type instead of a_form_type.
					if ("a_pad_form_type".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_pad_form_type", "平板端关联表单类型", value, activityBean.getId()));
						continue;
					}
					
					if ("a_pad_static_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_pad_form_type");
						if("".equals(formType) || formType == null || "S".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_pad_static_form", "平板端静态表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_pad_static_form", "平板端静态表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					if ("a_pad_var_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_pad_form_type");
						if ("".equals(formType) || formType == null || "V".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_pad_var_form", "平板端变量表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_pad_var_form", "平板端变量表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					if ("a_pad_route_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_pad_form_type");
						if ("".equals(formType) || formType == null || "R".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_pad_route_form", "平板端路由表单", value, activityBean.getId()));	
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_pad_route_form", value));
						} else {
							actPropertyList.add(createActivityProperty("a_pad_route_form", "平板端路由表单", "", activityBean.getId()));
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_pad_route_form", ""));
						}
						continue;
					}
					
					
					// The mobile form attributes follow the same S/V/R rules, keyed on
					// a_m_form_type.
					if ("a_m_form_type".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_m_form_type", "手机端关联表单类型", value, activityBean.getId()));
						continue;
					}
					
					if ("a_m_static_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_m_form_type");
						if("".equals(formType) || formType == null || "S".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_m_static_form", "手机端静态表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_m_static_form", "手机端静态表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					if ("a_m_var_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_m_form_type");
						if ("".equals(formType) || formType == null || "V".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_m_var_form", "手机端变量表单", value, activityBean.getId()));	
						} else {
							actPropertyList.add(createActivityProperty("a_m_var_form", "手机端变量表单", "", activityBean.getId()));
							attribute.setText("");
						}
						continue;
					}
					
					if ("a_m_route_form".equals(attributeName)) {
						String formType = getPropertyValue(actPropertyList,"a_m_form_type");
						if ("".equals(formType) || formType == null || "R".equals(formType)) {
							actPropertyList.add(createActivityProperty("a_m_route_form", "手机端路由表单", value, activityBean.getId()));	
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_m_route_form", value));
						} else {
							actPropertyList.add(createActivityProperty("a_m_route_form", "手机端路由表单", "", activityBean.getId()));
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_m_route_form", ""));
						}
						continue;
					}
					
					// Copy mode forces the executor type to "SU" in both the bean and the XML, and
					// later executor entries in copy mode are cleared to match.
					if ("a_executor_type".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_executor_type", "执行人类型", "SU", activityBean.getId()));
							attribute.setText("SU");
						} else {
							actPropertyList.add(createActivityProperty("a_executor_type", "执行人类型", value, activityBean.getId()));
						}
						continue;
					}
					
					// The static user list produces no PropertyBean; its users live only in the
					// enum list with executor type "U". Example: executor type SU and value
					// "u1,u2" give two enum entries. In copy mode, or under another executor type,
					// the XML text is cleared instead.
					if ("a_static_user".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "SU".equals(executorType)) {
								pVEnumBeans.addAll(createActivityPvEnumBean(activityBean.getId(), "a_static_user","U", value, userId));
							} 
							else {
								attribute.setText("");
							}
						}
						continue;
					}
					
					// Static positions follow the static user rule, with executor type "P", kept
					// only when the executor type is blank or "SP".
					if ("a_static_postion".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type"); 
							if ("".equals(executorType) || executorType == null || "SP".equals(executorType)) {
								pVEnumBeans.addAll(createActivityPvEnumBean(activityBean.getId(), "a_static_postion","P", value, userId));
							} else {
								attribute.setText("");
							}
						}
						continue;
					}
					
					// A route user is kept for executor type blank or "RU". Otherwise, and always
					// in copy mode, an empty property and an empty-expression condition group are
					// produced and the XML text is cleared.
					if ("a_route_user".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_route_user", "路由用户", "", activityBean.getId()));
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_user", ""));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "RU".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_route_user", "路由用户", value, activityBean.getId()));
								conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_user", value));
							}
							else {
								actPropertyList.add(createActivityProperty("a_route_user", "路由用户", "", activityBean.getId()));
								conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_user", ""));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// Route positions follow the route user rule, kept only for executor type
					// blank or "RP".
					if ("a_route_postion".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_route_postion", "路由岗位", "", activityBean.getId()));
							conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_postion", ""));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type"); 
							if ("".equals(executorType) || executorType == null || "RP".equals(executorType) ) {
								actPropertyList.add(createActivityProperty("a_route_postion", "路由岗位", value, activityBean.getId()));
								conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_postion", value));
							} else {
								actPropertyList.add(createActivityProperty("a_route_postion", "路由岗位", "", activityBean.getId()));
								conditionGroupList.addAll(expressionService.paraseExpressionToDB("A", activityBean.getId(), "a_route_postion", ""));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// Department filtering is kept only under executor type blank or "GRANT";
					// otherwise it is "N". An empty kept value also becomes "N", because
					// a_dept_filter is one of createActivityProperty's defaulted codes.
					if ("a_dept_filter".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_dept_filter", "是否按部门隔离", "N", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "GRANT".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_dept_filter", "是否按部门隔离", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_dept_filter", "是否按部门隔离", "N", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// The executor variable is kept only under executor type blank or "VAR", and
					// cleared in copy mode.
					if ("a_exec_var".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_exec_var", "执行人变量", "", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type"); 
							if ("".equals(executorType) || executorType == null || "VAR".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_exec_var", "执行人变量", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_exec_var", "执行人变量", "", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// The procedure executor is kept only under executor type blank or "PROC", and
					// cleared in copy mode.
					if ("a_exec_proc".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_exec_proc", "存过过程", "", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "PROC".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_exec_proc", "存过过程", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_exec_proc", "存过过程", "", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// The web service executor is kept only under executor type blank or "WEB",
					// and cleared in copy mode.
					if ("a_exec_web".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_exec_web", "WEB服务", "", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "WEB".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_exec_web", "WEB服务", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_exec_web", "WEB服务", "", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					// Both SQL entries, a_config_sql here and a_more_sql below, are kept only
					// under executor type blank or "SQL".
					if ("a_config_sql".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_config_sql", "SQL类型-SQL语句", "", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type");
							if ("".equals(executorType) || executorType == null || "SQL".equals(executorType)) {
								actPropertyList.add(createActivityProperty("a_config_sql", "SQL类型-SQL语句", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_config_sql", "SQL类型-SQL语句", "", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					if ("a_more_sql".equals(attributeName)) {
						if ("copy".equals(operationType)) {
							actPropertyList.add(createActivityProperty("a_more_sql", "SQL类型-更多SQL", "", activityBean.getId()));
							attribute.setText("");
						} else {
							String executorType = getPropertyValue(actPropertyList,"a_executor_type"); 
							if ("".equals(executorType) || executorType == null || "SQL".equals(executorType) ) {
								actPropertyList.add(createActivityProperty("a_more_sql", "SQL类型-更多SQL", value, activityBean.getId()));
							} else {
								actPropertyList.add(createActivityProperty("a_more_sql", "SQL类型-更多SQL", "", activityBean.getId()));
								attribute.setText("");
							}
						}
						continue;
					}
					
					
					// Event hooks, title, timeout and the following flags are copied without any
					// mode or type checks; the values are stored as text with no validation.
					if ("a_before_event".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_before_event", "执行前事件", value, activityBean.getId()));
						continue;
					}
					
					if ("a_before_func".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_before_func", "执行前函数名", value, activityBean.getId()));
						continue;
					}
					
					if ("a_after_event".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_after_event", "执行后事件", value, activityBean.getId()));
						continue;
					}
					
					if ("a_after_func".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_after_func", "执行后函数名", value, activityBean.getId()));
						continue;
					}
					
					if ("a_title".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_title", "通知标题", value, activityBean.getId()));
						continue;
					}
					
					if ("a_timeout_days".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_timeout_days", "超时天数", value, activityBean.getId()));
						continue;
					}
					
					if ("a_timeout_line_code".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_timeout_line_code", "超时执行线", value, activityBean.getId()));
						continue;
					}
					
					// Empty flag values such as this one become "N" through
					// createActivityProperty's default list.
					if ("a_is_avoid_flag".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_avoid_flag", "参与规避", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_assgin_executor".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_assgin_executor", "手动选人", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_consult".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_consult", "征询", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_delegate".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_delegate", "委派", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_allow_back".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_allow_back", "允许回退", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_allow_revoke".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_allow_revoke", "允许撤办", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_custom_task".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_custom_task", "客户化待办", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_notice".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_notice", "是否提醒", value, activityBean.getId()));
						continue;
					}
					
					// The countersign rule and percent are stored as raw text; nothing here checks
					// that the percent is numeric.
					if ("a_countersign_rule".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_countersign_rule", "会签规则", value, activityBean.getId()));
						continue;
					}
					
					if ("a_countersign_percent".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_countersign_percent", "会签比例", value, activityBean.getId()));
						continue;
					}
					
					if ("a_biz_status".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_biz_status", "回退后业务状态", value, activityBean.getId()));
						continue;
					}
					
					
					// The reject settings are stored unconditionally, in the same way as the other
					// plain activity properties.
					if ("a_is_reject".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_reject", "驳回", value, activityBean.getId()));
						continue;
					}
					
					if ("a_reject_cst_name".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_reject_cst_name", "驳回按钮名称", value, activityBean.getId()));
						continue;
					}
					
					if ("a_biz_reject_status".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_biz_reject_status", "驳回后业务状态", value, activityBean.getId()));
						continue;
					}
					
					if ("a_is_custom_task".equals(attributeName)) {
						actPropertyList.add(createActivityProperty("a_is_custom_task", "是否客户化待办", value, activityBean.getId()));
						continue;
					}
				}
				// The three per-activity lists are attached only after all of the activity's
				// Attributes entries have been processed.
				activityBean.setActPropertyList(actPropertyList);
				activityBean.setConditionGroupList(conditionGroupList);
				activityBean.setActPropEnumList(pVEnumBeans);
				activityBeanList.add(activityBean);
			}
		}
		processBean.setActivityBeanList(activityBeanList);
		processBean.setTransitionBeanList(transitionBeanList);		
		
		// Serializing last captures every in-place edit made above: copy overrides, regenerated
		// uids and cleared entry texts.
		processBean.setXmlstr(document.asXML());
		return processBean;
	}

	/**
	 * Builds the monitor XML for one instance. isQueryArch switches every lookup to the archived
	 * tables. The instance header must be found, because its getters are called without a null
	 * check.
	 */
	@Override
	public String buildMonitorXml(String instanceId, String xmlStr, boolean isQueryArch) throws Exception {
		Document document = parseXmlText(xmlStr);
		Element processElement = document.getRootElement();
		ProcessInstanceBean processInstanceBean = null;
		List<InstanceEntityAttrBean> instanceEntityAttrBeans = null;
		List<TransStateBean> transStateBeans = null;
		List<InsPropertyBean> insPropertyBeans = null;
		List<ActivityStateBean> activityStateBeans = null;
		// The five loads use the method's instanceId. The matching helpers below compare against
		// processInstanceBean.getInstanceId() instead.
		if (isQueryArch) {
			processInstanceBean = instanceMapper.getArchInstanceInfo(instanceId);
			instanceEntityAttrBeans = insEntityAttrMapper.getArchInsEntityAttrValue(instanceId);
			transStateBeans = insTransitionStateMapper.getArchInsTransStateList(instanceId);
			insPropertyBeans = insPropertyMapper.getArchInsPropertyList(instanceId);
			activityStateBeans = insActStateMapper.getArchInsActStateList(instanceId);
		} else {
			processInstanceBean = instanceMapper.getInsBaseInformation(instanceId);
			instanceEntityAttrBeans = insEntityAttrMapper.getInsEntityAttrValue(instanceId);
			transStateBeans = insTransitionStateMapper.getInsTransStateList(instanceId);
			insPropertyBeans = insPropertyMapper.getInsPropertyList(instanceId);
			activityStateBeans = insActStateMapper.getInsActStateList(instanceId);
		}
		// The instance's p_biz_status, or "" when it is absent, is added as a root attribute.
		String processBizStatus = "";
		if (insPropertyBeans != null) {
			InsPropertyBean processBizStatusBean = getInsProperty(insPropertyBeans, "p_biz_status");
			if (processBizStatusBean != null) {
				processBizStatus = processBizStatusBean.getPropertyValue();
			}
		}
		processElement.addAttribute("p_biz_status", processBizStatus);
		//0.流程必需属性
		Element requiredAttrElement = processElement.addElement("RequiredAttr");
		
		Element itemKeyElement = requiredAttrElement.addElement("Attribute");
		itemKeyElement.addAttribute("name", "itemKey");
		// Each header field written here falls back to "" when null, so every Attribute element is
		// always present.
		if (processInstanceBean.getInstanceCode() == null) {
			itemKeyElement.setText("");
		} else {
			itemKeyElement.setText(processInstanceBean.getInstanceCode());
		}
		
		Element statusElement = requiredAttrElement.addElement("Attribute");
		statusElement.addAttribute("name", "state");
		if (processInstanceBean.getInstanceState() == null) {
			statusElement.setText("");
		} else {
			statusElement.setText(processInstanceBean.getInstanceState());
		}
		
		Element startTimeElement = requiredAttrElement.addElement("Attribute");
		startTimeElement.addAttribute("name", "startTime");
		if (processInstanceBean.getBeginDate() == null) {
			startTimeElement.setText("");
		} else {
			// Dates are written as day only; for example, a begin date with a time part still
			// renders as yyyy-MM-dd.
			startTimeElement.setText(formatDatetoString(processInstanceBean.getBeginDate()));
		}
		
		Element endTimeElement = requiredAttrElement.addElement("Attribute");
		endTimeElement.addAttribute("name", "endTime");
		if (processInstanceBean.getEndDate() == null) {
			endTimeElement.setText("");
		} else {
			endTimeElement.setText(formatDatetoString(processInstanceBean.getEndDate()));
		}
		//1.实体内部属性
		Element entityInnerAttrElement = processElement.addElement("EntityInnerAttr");
		// Each entity attribute becomes an Attribute element named by its attr code, with a null
		// result written as "".
		if (instanceEntityAttrBeans != null) {
			for (InstanceEntityAttrBean instanceEntityAttrBean : instanceEntityAttrBeans) {
				String attrCode = instanceEntityAttrBean.getAttrCode();
				String attrValue = "";
				if (instanceEntityAttrBean.getAttrResult() != null) {
					attrValue = instanceEntityAttrBean.getAttrResult();
				}
				Element instanceAttrElement = entityInnerAttrElement.addElement("Attribute");
				instanceAttrElement.addAttribute("name", attrCode);
				instanceAttrElement.setText(attrValue);
			}
		}
		//2.流程动态属性
		Element dynamicAttrElement = processElement.addElement("DynamicAttr");
		
		Element insIdElement = dynamicAttrElement.addElement("Attribute");
		insIdElement.addAttribute("name", "instanceId");
		if (processInstanceBean.getInstanceId() == null){
			insIdElement.setText("");
		} else {
			insIdElement.setText(processInstanceBean.getInstanceId());
		}
		
		Element insCodeElement = dynamicAttrElement.addElement("Attribute");
		insCodeElement.addAttribute("name", "instanceCode");
		if (processInstanceBean.getInstanceCode() == null){
			insCodeElement.setText("");
		} else {
			insCodeElement.setText(processInstanceBean.getInstanceCode());
		}
		
		Element insTitlelement = dynamicAttrElement.addElement("Attribute");
		insTitlelement.addAttribute("name", "instanceTitle");
		if (processInstanceBean.getInstanceTitle() == null){
			insTitlelement.setText("");
		} else {
			insTitlelement.setText(processInstanceBean.getInstanceTitle());
		}
		
		
		Element processIdElement = dynamicAttrElement.addElement("Attribute");
		processIdElement.addAttribute("name", "processId");
		if (processInstanceBean.getProcessId() == null){
			processIdElement.setText("");
		} else {
			processIdElement.setText(processInstanceBean.getProcessId());
		}
		
		Element processVersionElement = dynamicAttrElement.addElement("Attribute");
		processVersionElement.addAttribute("name", "processVersion");
		// The version is converted by string concatenation and written without the null check the
		// neighbouring fields use.
		processVersionElement.setText(processInstanceBean.getProcessVersion() + "");
		
		Element descriptionElement = dynamicAttrElement.addElement("Attribute");
		descriptionElement.addAttribute("name", "description");
		if (processInstanceBean.getDescription() == null){
			descriptionElement.setText("");
		} else {
			descriptionElement.setText(processInstanceBean.getDescription());
		}
		
		Element businessIdElement = dynamicAttrElement.addElement("Attribute");
		businessIdElement.addAttribute("name", "businessId");
		if (processInstanceBean.getBusinessId() == null){
			businessIdElement.setText("");
		} else {
			businessIdElement.setText(processInstanceBean.getBusinessId());
		}
		Element businessCodeElement = dynamicAttrElement.addElement("Attribute");
		businessCodeElement.addAttribute("name", "businessCode");
		if (processInstanceBean.getBusinessCode() == null){
			businessCodeElement.setText("");
		} else {
			businessCodeElement.setText(processInstanceBean.getBusinessCode());
		}
		Element businessNameElement = dynamicAttrElement.addElement("Attribute");
		businessNameElement.addAttribute("name", "businessName");
		if (processInstanceBean.getBusinessName() == null){
			businessNameElement.setText("");
		} else {
			businessNameElement.setText(processInstanceBean.getBusinessName());
		}
		
		Element appIdElement = dynamicAttrElement.addElement("Attribute");
		appIdElement.addAttribute("name", "appId");
		if (processInstanceBean.getAppId() == null){
			appIdElement.setText("");
		} else {
			appIdElement.setText(processInstanceBean.getAppId());
		}
		
		Element appCodeElement = dynamicAttrElement.addElement("Attribute");
		appCodeElement.addAttribute("name", "appCode");
		if (processInstanceBean.getAppCode() == null){
			appCodeElement.setText("");
		} else {
			appCodeElement.setText(processInstanceBean.getAppCode());
		}
		
		Element entityIdElement = dynamicAttrElement.addElement("Attribute");
		entityIdElement.addAttribute("name", "entityId");
		if (processInstanceBean.getEntityId() == null){
			entityIdElement.setText("");
		} else {
			entityIdElement.setText(processInstanceBean.getEntityId());
		}
		
		Element entityCodeElement = dynamicAttrElement.addElement("Attribute");
		entityCodeElement.addAttribute("name", "entityCode");
		if (processInstanceBean.getEntityCode() == null){
			entityCodeElement.setText("");
		} else {
			entityCodeElement.setText(processInstanceBean.getEntityCode());
		}
		//表单类型，表单id
		Element formTypeElement = dynamicAttrElement.addElement("Attribute");
		formTypeElement.addAttribute("name", "formType");
		// getInsProperty tolerates a null list and returns null, so a missing property list only
		// yields empty texts.
		InsPropertyBean insFormTypeBean = getInsProperty(insPropertyBeans, "p_form_type");
		if (insFormTypeBean == null){
			formTypeElement.setText("");
		} else { 
			if (insFormTypeBean.getPropertyValue() == null){
				formTypeElement.setText("");
			} else {
				formTypeElement.setText(insFormTypeBean.getPropertyValue());
			}
		}
		
		Element formIdElement = dynamicAttrElement.addElement("Attribute");
		formIdElement.addAttribute("name", "formId");
		// The form id is found by using the form type's value itself as the property code to look
		// up.
		if (insFormTypeBean == null || insFormTypeBean.getPropertyValue() == null){
			formIdElement.setText("");
		} else {
			InsPropertyBean insFormIdBean = getInsProperty(insPropertyBeans, insFormTypeBean.getPropertyValue());
			if (insFormIdBean == null){
				formIdElement.setText("");
			} else {
				if (insFormIdBean.getPropertyValue() == null){
					formIdElement.setText("");
				} else {
					formIdElement.setText(insFormIdBean.getPropertyValue());
				}
			}	
		}
		
		// Unlike its siblings, this child element is named submitter rather than Attribute, and it
		// takes its text from p_submitter_var.
		Element submitterElement = dynamicAttrElement.addElement("submitter");
		submitterElement.addAttribute("name", "submitter");
		InsPropertyBean insSubmitterBean = getInsProperty(insPropertyBeans, "p_submitter_var");
		if (insSubmitterBean == null){
			submitterElement.setText("");
		} else { 
			if (insSubmitterBean.getPropertyValue() == null){
				submitterElement.setText("");
			} else {
				submitterElement.setText(insSubmitterBean.getPropertyValue());
			}
		}
		
		//3活动或转移设置必需属性
		Iterator iterator = processElement.elementIterator();
		while (iterator.hasNext()) {
			Element activityElement = (Element) iterator.next();
			// Children without a type, including the three elements appended above, are skipped.
			// Typed children must carry a uid.
			if (activityElement.attribute("type") == null) {
				continue;
			}
			
			String activityType = activityElement.attribute("type").getValue();
			String uuid = activityElement.attribute("uid").getValue();
			if ("Link".equalsIgnoreCase(activityType)) {
				//转移实例信息
				TransStateBean transStateBean = getTransStatusBean(transStateBeans, processInstanceBean.getInstanceId(), uuid);
				//转移流经，开始结束时间
				Element lineRequiredAttrElement = activityElement.addElement("RequiredAttr");
				//开始时间
				Element lineStartTimeElement = lineRequiredAttrElement.addElement("Attribute");
				lineStartTimeElement.addAttribute("code", "startTime");
				lineStartTimeElement.addAttribute("name", "开始时间");
				if (transStateBean == null){
					lineStartTimeElement.setText("");
				} else {
					// Both the start and end texts of a line are filled from the state row's
					// creation date.
					if (transStateBean.getCreationDate() == null) {
						lineStartTimeElement.setText("");
					} else {
						lineStartTimeElement.setText(formatDatetoString(transStateBean.getCreationDate()));
					}
				}
				//结束时间
				Element lineEndTimeElement = lineRequiredAttrElement.addElement("Attribute");
				lineEndTimeElement.addAttribute("code", "endTime");
				lineEndTimeElement.addAttribute("name", "结束时间");
				if (transStateBean == null){
					lineEndTimeElement.setText("");
				} else {
					if (transStateBean.getCreationDate() == null) {
						lineEndTimeElement.setText("");
					} else {
						lineEndTimeElement.setText(formatDatetoString(transStateBean.getCreationDate()));
					}
				}
				
				//是否流经
				Element lineStatusElement = lineRequiredAttrElement.addElement("Attribute");
				lineStatusElement.addAttribute("code", "state");
				lineStatusElement.addAttribute("name", "是否完成");
				if (transStateBean == null){
					lineStatusElement.setText("");
				} else {
					if (transStateBean.getTransitionState() == null) {
						lineStatusElement.setText("");
					} else {
						// "Y" gives the passed label and any other non-null value the not-passed
						// label. The raw state is also set as the flag attribute, which is added
						// only when the state is non-null.
						if ("Y".equals(transStateBean.getTransitionState())) {
							lineStatusElement.setText("已流经");
						} else {
							lineStatusElement.setText("未流经");
						}
						activityElement.addAttribute("flag", transStateBean.getTransitionState());
					}
				}
			} else {
				//活动实例信息
				ActivityStateBean activityStateBean = getActivityStatusBean(activityStateBeans, processInstanceBean.getInstanceId(), uuid);
				
				/////////////////////////////////会签、通知和邮件的活动显示执行人名称///////////////////////////////////////////////////////////////////////////////////////
                if("Notice".equals(activityType) || 
                        "Countersign".equals(activityType) || 
                        "Response".equals(activityType) || 
                        "CopyEmail".equals(activityType) || 
                        "Sign".equals(activityType)) { 
                    String actId = activityElement.attribute("uid").getValue();
                    String actName = activityElement.attribute("figureName").getValue();
                    String actState = activityStateBean == null ? null : activityStateBean.getAtcState();
                    List<ActivityExecutorBean> executors = new ArrayList<ActivityExecutorBean>();
        	         
                    // Any exception thrown in this block is caught and discarded. The figure then
                    // keeps its plain name, and the RequiredAttr and DynamicAttr output below is
                    // still produced.
                    try {
                        ProcessInstanceBean bean = null;
                        // For an archived instance, a minimal ProcessInstanceBean is assembled. It
                        // holds the entity attributes and a one-element activity list for this
                        // uid, which is all the executor lookups below read.
                        if (isQueryArch) {
                        	//查询归档实例信息
        					List<InstanceEntityAttrBean> attrList = workItemDAO.getArchInsEntityAttrValue(instanceId);
        					ActivityBean activityBean = activityDAO.getArchBaseActivityBean(instanceId, actId);
        					activityBean = activityDAO.getArchActivityBean(instanceId, activityBean);
        					List<ActivityBean> actList = new ArrayList<ActivityBean>();
        					actList.add(activityBean);
        					bean = new ProcessInstanceBean();
        					bean.setAttrList(attrList);
        					bean.setActList(actList);
        				} else {
        				  	bean = this.processEngine.getProcessInstanceById(instanceId);	
        				}
                        
                        System.out.println(actState);
                        // Started or canceled activities take executors from their configuration.
                        // Running or completed activities take them from work items. Any other
                        // state, or no state row, leaves the list empty and the name unchanged.
                        if ("started".equals(actState) || "canceled".equals(actState)) {
                             //开始和撤回的时候，执行人来自活动配置
                             ActivityBean actBean = null;
                             List<ActivityBean> acts = bean.getActList();
                             
                             // If no activity in the list has this uid, actBean stays null and is
                             // passed to the facade as null.
                             if(acts != null && acts.size() > 0) {
                                 for(ActivityBean act : acts) {
    	                             if(actId.equals(act.getId())) {
    	                                 actBean = act;
    	                                 break;
    	                             }
                                 }
                             }
                             //清单
                             executors = activityConfigExecutorServiceFacade.getActivityConfigExecutorList(actBean, bean);
                        } else if ("running".equals(actState) || "completed".equals(actState)) {
                             //运行和完成的时候，执行人来自工作项
                             if (isQueryArch) {
            		        	  //查询工作项列表
        			        	  bean.setWorkItemList(workItemDAO.getArchedAllWorkItemList(instanceId));
        			          } else {
        			        	  bean.setWorkItemList(workItemDAO.getAllWorkItemList(bean.getInstanceId()));
        			          }
                             // The executing users of every work item for this activity are
                             // collected in order, duplicates included, and resolved to executor
                             // beans in one DAO call.
                             List<String> userList = new ArrayList<String>();
                             List<WorkItemBean> workItemList = bean.getWorkItemList();
                             if(workItemList != null && workItemList.size() > 0) {
                                 for(WorkItemBean task : workItemList) {
                                     if(actId.equals(task.getActId())) {
                                         userList.add(task.getExecuteUser());
                                     }
                                 }
                             }
                             //清单
                             executors = this.activityExecutorDao.getActivityExecutorListByUserIdList(userList);
                        } 
                        
                        //如果执行人列表存在
                        if(executors != null && executors.size() > 0) {
                            // Names are joined with a trailing comma. When an executor has no
                            // name, its user id is looked up with today's date (yyyy-MM-dd) and
                            // the lower-cased database type, and the first result's name is used
                            // if non-empty.
                            String executorsStr = new String();
                            for(ActivityExecutorBean executor : executors) {
                                String empName = executor.getEmpName();
                                if (executor.getEmpName() != null && !"".equals(executor.getEmpName())) {
                                	executorsStr = executorsStr + empName + ",";
								} else {
									if (executor.getUserId() != null && !"".equalsIgnoreCase(executor.getUserId())) {
										HashMap<String, Object> params = new HashMap<String,Object>();
										params.put("userId", executor.getUserId());
										params.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
										params.put("dbType", PlatformUtil.getDbType().toLowerCase());
										List<ActivityExecutorBean> activityExecutorBeans = activityExecutorMapper.getActivityExecutorListByUserId(params);
										if (activityExecutorBeans != null && activityExecutorBeans.size() > 0) {
											empName = activityExecutorBeans.get(0).getEmpName();
											if (empName != null && !"".equals(empName)) {
												executorsStr = executorsStr + empName + ",";
											}
											
										}
									}
								}
                            }
                            // The trailing comma is trimmed before the names are attached.
                            // Example: "Ann,Bob," on a figure named Approve gives figureName
                            // "Approve(Ann,Bob)".
                            if(executorsStr != null && !"".equals(executorsStr)) {
                                if(executorsStr.lastIndexOf(",") == executorsStr.length() - 1) {
                                    executorsStr = executorsStr.substring(0, executorsStr.length() - 1);
                                }
                                activityElement.attribute("figureName").setValue(actName + "(" + executorsStr + ")");
                            }
                        }
                    } catch (Exception ex) {
                    }
                } 
                ///////////////////////////////会签、通知和邮件的活动显示执行人名称///////////////////////////////////////////////////////////////////////////////////////
			    Element actRequiredAttrElement = activityElement.addElement("RequiredAttr");

				// Every typed non-Link figure gets start, end and state entries, each "" when no
				// state row or no value exists.
				Element actStartTimeElement = actRequiredAttrElement.addElement("Attribute");
				actStartTimeElement.addAttribute("code", "startTime");
				actStartTimeElement.addAttribute("name", "开始时间");
				if (activityStateBean == null){
					actStartTimeElement.setText("");
				} else {
					if (activityStateBean.getBeginDate() == null){
						actStartTimeElement.setText("");
					} else {
						actStartTimeElement.setText(formatDatetoString(activityStateBean.getBeginDate()));
					}
				}
				
				Element actEndTimeElement = actRequiredAttrElement.addElement("Attribute");
				actEndTimeElement.addAttribute("code", "endTime");
				actEndTimeElement.addAttribute("name", "结束时间");
				if (activityStateBean == null){
					actEndTimeElement.setText("");
				} else {
					if (activityStateBean.getEndDate() == null){
						actEndTimeElement.setText("");
					} else {
						actEndTimeElement.setText(formatDatetoString(activityStateBean.getEndDate()));
					}
				}
				
				Element actStatusElement = actRequiredAttrElement.addElement("Attribute");
				actStatusElement.addAttribute("code", "state");
				actStatusElement.addAttribute("name", "节点状态");
				if (activityStateBean == null) {
					actStatusElement.setText("");
				} else {
					if (activityStateBean.getAtcState() == null) {
						actStatusElement.setText("");
					} else {
						// Known states map to display labels. Any other non-null state leaves the
						// text empty but is still written as the flag attribute.
						if ("started".equals(activityStateBean.getAtcState())) {
							actStatusElement.setText("开始");
						} else if  ("running".equals(activityStateBean.getAtcState())) {
							actStatusElement.setText("运行");
						} else if  ("completed".equals(activityStateBean.getAtcState())) {
							actStatusElement.setText("完成");
						} else if  ("canceled".equals(activityStateBean.getAtcState())) {
							actStatusElement.setText("撤销");
						} else if  ("terminate".equals(activityStateBean.getAtcState())) {
							actStatusElement.setText("中断");
						}
						activityElement.addAttribute("flag", activityStateBean.getAtcState());
					}
				}
				
				//表单类型，表单id，执行人类型，执行人，待办标题
				if ("Notice".equals(activityType) || "Countersign".equals(activityType) || "Response".equals(activityType) 
						|| "CopyEmail".equals(activityType) || "Sign".equals(activityType) || "Func".equals(activityType)) {
					// Only these activity types get DynamicAttr. Each getInsActPropertyBean call
					// is its own query, so one activity costs up to five: form type, form id,
					// executor type, executor and title.
					Element actDynamicAttrElement = activityElement.addElement("DynamicAttr");
					
					Element actFormTypeElement = actDynamicAttrElement.addElement("Attribute");
					actFormTypeElement.addAttribute("code", "formType");
					actFormTypeElement.addAttribute("name", "表单类型");
					InsActPropertyBean actFormType = getInsActPropertyBean(processInstanceBean.getInstanceId(), uuid, "a_form_type");
					if (actFormType == null){
						actFormTypeElement.setText("");
					} else {
						if (actFormType.getPropertyValue() == null){
							actFormTypeElement.setText("");
						} else {
							actFormTypeElement.setText(actFormType.getPropertyValue());
						}
					}
					
					Element actFormIdElement = actDynamicAttrElement.addElement("Attribute");
					actFormIdElement.addAttribute("code", "formId");
					actFormIdElement.addAttribute("name", "表单ID");
					if (actFormType == null){
						actFormIdElement.setText("");
					} else {
						if (actFormType.getPropertyValue() == null){
							actFormIdElement.setText("");
						} else {
							// As at process level, the form id is looked up by using the form
							// type's value as the property code.
							InsActPropertyBean actFormIdBean = getInsActPropertyBean(processInstanceBean.getInstanceId(), uuid, actFormType.getPropertyValue());
							if (actFormIdBean == null){
								actFormIdElement.setText("");
							} else {
								if (actFormIdBean.getPropertyValue() == null){
									actFormIdElement.setText("");
								} else {
									actFormIdElement.setText(actFormIdBean.getPropertyValue());
								}
							}
						}
					}

					Element actExecutorTypeElement = actDynamicAttrElement.addElement("Attribute");
					actExecutorTypeElement.addAttribute("code", "executorType");
					actExecutorTypeElement.addAttribute("name", "执行人类型");
					InsActPropertyBean actExecutorTypeBean = getInsActPropertyBean(processInstanceBean.getInstanceId(), uuid, "a_executor_type");
					if (actExecutorTypeBean == null){
						actExecutorTypeElement.setText("");
					} else {
						if (actExecutorTypeBean.getPropertyValue() == null) {
							actExecutorTypeElement.setText("");
						} else {
							actExecutorTypeElement.setText(actExecutorTypeBean.getPropertyValue());
						}
					}
					
					Element actExecutorElement = actDynamicAttrElement.addElement("Attribute");
					actExecutorElement.addAttribute("code", "executor");
					actExecutorElement.addAttribute("name", "执行人");
					if (actExecutorTypeBean == null){
						actExecutorElement.setText("");
					} else {
						if (actExecutorTypeBean.getPropertyValue() == null) {
							actExecutorElement.setText("");
						} else {
							// The executor is looked up the same way, by using the executor type's
							// value as the property code.
							InsActPropertyBean actExecutorBean = getInsActPropertyBean(processInstanceBean.getInstanceId(), uuid, actExecutorTypeBean.getPropertyValue());
							if (actExecutorBean == null){
								actExecutorElement.setText("");
							} else {
								if (actExecutorBean.getPropertyValue() == null){
									actExecutorElement.setText("");
								} else {
									actExecutorElement.setText(actExecutorBean.getPropertyValue());
								}
							}
						}
					}
					
					Element actTitleElement = actDynamicAttrElement.addElement("Attribute");
					actTitleElement.addAttribute("code", "title");
					actTitleElement.addAttribute("name", "标题");
					InsActPropertyBean actTitleBean = getInsActPropertyBean(processInstanceBean.getInstanceId(), uuid, "a_title");
					if (actTitleBean == null){
						actTitleElement.setText("");
					} else {
						if (actTitleBean.getPropertyValue() == null){
							actTitleElement.setText("");
						} else {
							actTitleElement.setText(actTitleBean.getPropertyValue());
						}
					}
				}
			}
		}
		//4返回
		return document.asXML();
	}
	
	/**
	 * Returns "" for null and otherwise formats the day only. Example: a date at 14:30 on some day
	 * renders as that day's yyyy-MM-dd. A new SimpleDateFormat is built per call because that
	 * class is not thread-safe.
	 */
	public String formatDatetoString(Date date) {
		if(date==null) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	/**
	 * 获取流程属性
	 * @param insPropertyList
	 * @param propertyCode
	 * @return
	 */
	public InsPropertyBean getInsProperty(List<InsPropertyBean> insPropertyList, String propertyCode) {
		// Returns the first property with this code, or null for a null list or no match.
		// propertyCode must not be null.
		if (insPropertyList != null) {
			for (InsPropertyBean insPropertyBean: insPropertyList) {
				if (propertyCode.equals(insPropertyBean.getPropertyCode())) {
					return insPropertyBean;
				}
			}
		}
		return null;
	}
	
	public TransStateBean getTransStatusBean(List<TransStateBean> transStateBeans, String instanceId, String transitionId) {
		// Returns the first row matching both the instance id and the transition id (the link's
		// uid), or null for a null list or no match.
		if (transStateBeans != null) {
			for (TransStateBean transStateBean: transStateBeans) {
				if (instanceId.equals(transStateBean.getInstanceId()) && transitionId.equals(transStateBean.getTransitionId())) {
					return transStateBean;
				}
			}
		}
		return null;
	}
	
	public ActivityStateBean getActivityStatusBean(List<ActivityStateBean> activityStateBeans, String instanceId, String actId) {
		// Returns the first row matching both the instance id and the activity uid, or null for a
		// null list or no match. A null instanceId throws NullPointerException when the list is
		// non-empty.
		if (activityStateBeans != null) {
			for (ActivityStateBean activityStateBean: activityStateBeans) {
				if (instanceId.equals(activityStateBean.getInstanceId()) && actId.equals(activityStateBean.getActId())) {
					return activityStateBean;
				}
			}
		}
		return null;
	}
		
	public InsActPropertyBean getInsActPropertyBean(String instanceId, String actId, String propertyCode) {
		// Packs the three keys into a map for a single mapper query with no caching, so repeated
		// calls for the same activity query again each time.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("instanceId", instanceId);
		param.put("actId", actId);
		param.put("propertyCode", propertyCode);
		return insActPropertyMapper.getInsActProperty(param);
	}
}

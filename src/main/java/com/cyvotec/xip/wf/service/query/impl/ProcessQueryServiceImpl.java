/*
 * Answers read-only workflow queries for the designer and monitor screens: applications, entities,
 * process definitions, forms, organisations, users, posts, business statuses and live or archived
 * process instances. Each method reads beans through the injected DAOs or the process engine and
 * flattens them into HashMaps keyed by fixed strings, except getProcessTree, which builds dom4j
 * XML. Most public methods wrap their work in a try/catch that logs or prints the error and
 * returns what was built so far, so a failure usually yields an empty map or list, or null for the
 * XML getters. Several methods chain into others: getResourceById into getResource,
 * openInstanceByTaskId and openInstanceByCode into openInstanceById, and getActExecutors into
 * getActExpectedExecutors or getActActualExecutors depending on the activity state. No state is
 * kept between calls apart from the injected collaborators and the logger.
 */
package com.cyvotec.xip.wf.service.query.impl;

import com.cyvotec.xip.platform.dao.AppDao;
import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.platform.modal.XipPubOrgs;
import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.api.XMLService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.dao.base.ProcessDefinitionDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityDAO;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.dao.engine.ProcessInstanceDAO;
import com.cyvotec.xip.wf.dao.engine.ProcessMonitorDAO;
import com.cyvotec.xip.wf.dao.engine.WorkItemDAO;
import com.cyvotec.xip.wf.dao.query.CommonQueryDAO;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.EntityAttrBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.InsPropertyBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.ProcessEngine;
import com.cyvotec.xip.wf.service.engine.core.handler.impl.ActivityConfigExecutorServiceFacade;
import com.cyvotec.xip.wf.service.query.ProcessQueryService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * 基本流程查询接口服务层
 * 
 */
@Service("processQueryServiceImpl")
public class ProcessQueryServiceImpl implements ProcessQueryService {
	
	
	/**
	 * Receives the error messages from the catch blocks and the debug dumps of the generated and
	 * stored XML.
	 */
	private Logger log = Logger.getLogger(ProcessQueryServiceImpl.class);

	/**
	 * Supplies the applications visible to the current user for getApps.
	 */
	@Resource
	private AppDao appDao;
	/**
	 * Serves organisation, form, user and post lookups, and also pages the instance list in
	 * getInstanceList.
	 */
	@Resource
	private CommonQueryDAO commonQueryDAO;
	/**
	 * Reads process definitions, entities, entity attributes and business status enums.
	 */
	@Resource
	private ProcessDefinitionDAO processDefinitionDAO;
	/**
	 * Reads work items for both live and archived instances, used by the task list and the
	 * actual-executor lookup.
	 */
	@Resource
	private WorkItemDAO workItemDAO;
	/**
	 * Turns an instance's stored process XML into the monitor XML returned by openInstanceById.
	 */
	@Resource
	private XMLService xmlService;
    /**
     * Loads full instance beans by task id or instance code and resolves the configured executors
     * of an activity.
     */
    @Resource
    private ProcessEngine processEngine;
	
    
	/**
	 * Computes the expected executors of an activity from its configuration; used only when the
	 * activity has not run yet.
	 */
	@Resource
	private ActivityConfigExecutorServiceFacade activityConfigExecutorServiceFacade;
    /**
     * Maps instance codes and task ids to instance ids, for both live and archived instances, and
     * loads instance base data.
     */
    @Resource
	private ProcessInstanceDAO processInstanceDAO;
    /**
     * Reads the instance, activity and transition property rows and the filtered instance list
     * used by the monitor.
     */
    @Resource
	private ProcessMonitorDAO processMonitorDAO;
    /**
     * Reads multi-valued activity properties and the archived activity beans.
     */
    @Resource
    private ActivityDAO activityDAO;
    /**
     * Turns a list of user ids into executor details (user, employee and organisation names).
     */
    @Resource
    private ActivityExecutorDao activityExecutorDao; 
    
				
	/**
	 * 获取当前用户可用应用
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>>  getApps() {
		// There is no try/catch here, so an exception from the DAO reaches the caller. Each
		// application becomes one map with APP_ID and APP_NAME, in the order the DAO returns them.
		List<HashMap<String, String>>  resultList = new ArrayList<HashMap<String, String>>();
		List<Application> apps = this.appDao.getAppList4User();
		for(int i=0;i<apps.size();i++){
			HashMap<String, String>  app = new HashMap<String, String>();	
			app.put("APP_ID", apps.get(i).getAppId());
			app.put("APP_NAME", apps.get(i).getAppName());
			resultList.add(app);
		}
		return resultList;
	}
	
	/**
	 * 获取单个应用所有对象
	 * @param appId 应用Id
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getEntities(String appId) {
		// If the DAO or the loop throws, the error message is logged and the entities added so far
		// are returned. An unknown appId therefore looks the same as an application with no
		// entities.
		List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
		try{
			List<EntityBean> entityBeans = this.processDefinitionDAO
					.getEntitiesByAppId(appId);
			for(int i=0;i<entityBeans.size();i++){
				HashMap<String, String>  entity = new HashMap<String, String>();	
				entity.put("ENTITY_ID", entityBeans.get(i).getId());
				entity.put("ENTITY_NAME", entityBeans.get(i).getName());
				resultList.add(entity);
			}
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return resultList;
	}
	
	/**
	 * 获取单个应用下所有主题及流程树
	 * @param appId 应用Id
	 * @param entityId 对象Id
	 * @param processName 流程名称
	 * @return String 树的XML
	 */
	@Override
	public String getProcessTree(String appId,String entityId,String processName) {
		// Tree shape: root > one folder per entity (type entityId) > a public folder with id P
		// holding the public process files, then one folder per accessible organisation with id O
		// holding that organisation's files. Every file has type Figure_Editor_Type. Example with
		// 2 entities and 3 organisations: 1 entity query, then per entity 1 public-process query,
		// 1 organisation query and 3 organisation-process queries, so 11 queries in all.
		DocumentFactory factory = new DocumentFactory();
		Document document = factory.createDocument();
		
	    Element root = document.addElement("root");
		try {
			// The current user and duty are read once and reused for every entity's organisation
			// query.
			String userId = CurrentUserUtil.getCurrentUserId();
			String dutyId = CurrentUserUtil.getCurrentDutyId();
	        HashMap<String, String> entityConditons = new HashMap<String, String>();	
			entityConditons.put("appId", appId);
			// A null or empty entityId leaves the key out, so every entity of the application is
			// listed.
			if (entityId!=null&&!"".equals(entityId)){
				entityConditons.put("entityId", entityId);	                 	
	        }
			List<EntityBean> entityBeans = this.processDefinitionDAO.getEntities(entityConditons);   
	        //循环生成树
			for(int i=0;i<entityBeans.size();i++){	
				Element entity = root.addElement("folder");
				entity.addAttribute("id", entityBeans.get(i).getId());
				entity.addAttribute("name", entityBeans.get(i).getName());
				entity.addAttribute("type", "entityId");
				//生成公共流程节点
				Element publicProcesses = entity.addElement("folder");
				publicProcesses.addAttribute("id", "P");
				publicProcesses.addAttribute("orgId", "");
				publicProcesses.addAttribute("name", "公共流程");
				publicProcesses.addAttribute("type", "commonProcess");
				HashMap<String,String>publicMap=new HashMap<String,String>();
				publicMap.put("entityId", entityBeans.get(i).getId());
				publicMap.put("processType","P");
				// The name filter is added only when processName is non-null and non-empty;
				// otherwise every public process of the entity is listed.
				if(!"".equals(processName)&&processName!=null){
				    publicMap.put("processName", processName);
				}
				List<ProcessBean> publicProcessBeans=this.processDefinitionDAO.getProcesses(publicMap);
				//生成流程节点	
				for(int j=0;j<publicProcessBeans.size();j++){
					Element process = publicProcesses.addElement("file");
					process.addAttribute("id", publicProcessBeans.get(j).getId());
					process.addAttribute("name", publicProcessBeans.get(j).getName());
					process.addAttribute("type", "Figure_Editor_Type");
				}				              					
				// These conditions do not depend on the current entity, so the same organisation
				// list is queried and rendered under every entity.
				HashMap<String,String>conditionMap=new HashMap<String,String>();
				conditionMap.put("appId ", appId);		
				conditionMap.put("userId", userId);
				conditionMap.put("dutyId", dutyId);
				//生成组织节点
					List<XipPubOrgs> orgBeans=this.commonQueryDAO.getSecXipPubOrgs(conditionMap);
					for(int j=0;j<orgBeans.size();j++){
					// Every organisation folder has the same id "O"; the actual organisation is
					// carried only in the orgId attribute, so consumers must read orgId to tell
					// the folders apart.
					Element orgProcess = entity.addElement("folder");
					orgProcess.addAttribute("id", "O");
					orgProcess.addAttribute("orgId", orgBeans.get(j).getOrg_id());
					orgProcess.addAttribute("name", orgBeans.get(j).getOrg_name());
					orgProcess.addAttribute("type", "orgProcess");
					HashMap<String,String>conMap=new HashMap<String,String>();
					conMap.put("entityId", entityBeans.get(i).getId());
					conMap.put("processType","O");
					// Organisation processes are selected by entity, process type O and this
					// organisation's id, plus the optional name filter.
					conMap.put("orgId", orgBeans.get(j).getOrg_id());
					if(!"".equals(processName)&&processName!=null){
					    conMap.put("processName", processName);
					}
					//生成流程节点
					List<ProcessBean> orgProcessBeans=this.processDefinitionDAO.getProcesses(conMap);
			        for(int k=0;k<orgProcessBeans.size();k++){
			        	Element process = orgProcess.addElement("file");
			        	process.addAttribute("id", orgProcessBeans.get(k).getId());
					    process.addAttribute("name", orgProcessBeans.get(k).getName());
					    process.addAttribute("type", "Figure_Editor_Type");				                    
                    }  
			}
		}
		}catch(Exception e) {
		    e.printStackTrace();
		}
		// If an exception stopped the build, the partially filled document is still serialised and
		// returned, so callers may receive a truncated tree instead of an error.
		log.debug(document.asXML());
		return document.asXML();
	}
	
	/**
	 * 获取单个流程Xml详情
	 * @param processId 流程Id
	 * @return String
	 */
	@Override
	public String getProcessById(String processId) {
		// Stays null when any exception is thrown during the lookup, which is then only logged.
		String xmlstr = null;	
		try{
			ProcessBean process=this.processDefinitionDAO.selectProcessById(processId);	
			log.debug("******************读取xml开始********************");
			log.debug(process.getXmlstr());
			log.debug("**********************读取xml结束*************************");
			// A null or empty stored XML means no diagram is saved, so a skeleton is generated
			// from the definition's entity, category, org, code and name. The designer can then
			// always open the definition.
			if(process.getXmlstr()==null||"".equals(process.getXmlstr())) {
				xmlstr = getEmptyProcess(process.getEntityId() , process.getProcessCategory(),
						process.getOrgId(), process.getCode(), process.getName());
			}		
		    else {
			    xmlstr = process.getXmlstr();	
		    }	
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return xmlstr;	
	}
	
	/**
	 * 根据流程编码获取流程Xml详情
	 * @param processCode 流程编码
	 * @return String
	 */
	@Override
	public String getProcessByCode(String processCode) {
		// Same flow as getProcessById, but the definition is located by its code; null is returned
		// if anything throws.
		String xmlstr = null;	
		try{
			ProcessBean process=this.processDefinitionDAO
					.selectProcessByCode(processCode);	
			log.debug("getProcessByCode:"+process.getXmlstr());
			if(process.getXmlstr()==null||"".equals(process.getXmlstr())) {
				xmlstr = getEmptyProcess(process.getEntityId() , process.getProcessCategory(),
						process.getOrgId(), process.getCode(), process.getName());
			}		
			else {
				xmlstr = process.getXmlstr();	
			}
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return xmlstr;	
	}
	
	/**
	 * 根据表单名称获取表单
	 * @param formName 表单名称
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getForms(String appId,  String formName, String formIdString) {
		// appId is always sent; name and id are added only when non-empty, so the DAO sees no key
		// for an unused filter.
		HashMap<String, String>  condition = new HashMap<String, String>();
		condition.put("appId", appId);
		if (formName!=null&&!"".equals(formName)){
			condition.put("name", formName);
		}
		if (formIdString!=null&&!("".equals(formIdString))){
			condition.put("id", formIdString);
		}
		return this.commonQueryDAO.getFormList(condition);
	}
	
	/**
	 * 根据表单名称获取表单
	 * @param formName 表单名称
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getProcForms(String appId, String clientType, String formName, String formIdString) {
		// Unlike getForms, all four keys are always put, even when null or empty, so any filtering
		// on empty values is left to the DAO query.
		HashMap<String, String>  map = new HashMap<String, String>();
		map.put("appId", appId);
		map.put("clientType", clientType);
		map.put("formName", formName);
		map.put("id",formIdString);
		return this.commonQueryDAO.getProcForms(map);
	}
	
	/**
	 * 获取当前用户可用组织
	 * @param orgName 组织名称
	 * @param entityId 对象Id
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getOrgs(String orgName, String entityId) {	
		// The entity supplies the appId; when the entity lookup returns null, the empty list is
		// returned without querying organisations.
		List<HashMap<String, String>> result=new ArrayList<HashMap<String, String>>();
		try {
			EntityBean entity = this.processDefinitionDAO.getEntityById(entityId);
			if (entity!=null) {
				String appId = entity.getAppId();
				// The current user and role come from the session variables here, whereas
				// getProcessTree takes them from CurrentUserUtil.
				String userId = CurrentSessionVar.getUserId();
				String dutyId = CurrentSessionVar.getRoleId();			
				HashMap<String, String>conditionMap=new HashMap<String, String>();
				conditionMap.put("appId ", appId);		
				conditionMap.put("userId", userId);
				// The duty filter is applied only when the AUTH_MODAL system parameter equals
				// "ROLE"; for any other value, including null, dutyId is put as null.
				String authModel = PlatformUtil.getSystemParamVal("AUTH_MODAL");
				conditionMap.put("dutyId", (("ROLE".equals(authModel)) ? dutyId : null));		
				// Only an empty string skips the name filter; a null orgName fails the check and
				// is put into the conditions as null.
				if(!"".equals(orgName)) {
					conditionMap.put("orgName", orgName);	
				}			
				// Each organisation becomes a map with orgId and orgName, in the order the DAO
				// returns them.
				List<XipPubOrgs> orgBeans=this.commonQueryDAO.getSecXipPubOrgs(conditionMap);		
				for(int i=0;i<orgBeans.size();i++){
					HashMap<String, String> resultMap=new HashMap<String, String>();
					resultMap.put("orgId", orgBeans.get(i).getOrg_id());
					resultMap.put("orgName", orgBeans.get(i).getOrg_name());
					result.add(resultMap);
				}			
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return result;		
	}
	
	/**
	 * 获取流程对应对象相关资源
	 * @param processId 流程Id
	 * @return HashMap<String, Object>
	 */
	@Override
    public HashMap<String, Object> getResource(String processId) {
        // All three result keys are put only at the end, so any failure before that, such as an
        // unknown processId, returns an empty map.
        HashMap<String, Object>  result = new HashMap<String, Object>();
        
        try {
            ProcessBean process = this.processDefinitionDAO.selectProcessById(processId);
            // 查询当前对象所有属性
            HashMap<String, Object> attrCondition = new HashMap<String, Object>();
            // Attributes are looked up by the definition's entity; the attribute category is
            // exposed as attrType and the function as funcValue.
            attrCondition.put("entityId", process.getEntityId());
            List<EntityAttrBean> EntityAttrBeans = this.processDefinitionDAO.getEntityAttrs(attrCondition);
            List<HashMap<String, String>> attrs= new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < EntityAttrBeans.size(); i++) {
                HashMap<String, String> attr = new HashMap<String, String>();
                attr.put("attrId", EntityAttrBeans.get(i).getId());
                attr.put("attrCode", EntityAttrBeans.get(i).getCode());
                attr.put("attrName", EntityAttrBeans.get(i).getName());
                attr.put("attrType", EntityAttrBeans.get(i).getCategory());
                attr.put("funcType", EntityAttrBeans.get(i).getFuncType());
                attr.put("funcValue", EntityAttrBeans.get(i).getFunc());
                attrs.add(attr);
            }
            // 获取系统内置字段列表
            attrs.addAll(getSysInnerEntityAttr());           
            // Posts are listed without any filter, and users are filtered only by today's date in
            // yyyy-MM-dd form.
            List<HashMap<String, String>> posts = this.commonQueryDAO.getPostList(new HashMap<String, Object>());
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
            List<HashMap<String, String>> users = this.commonQueryDAO.getUserList(map);           
            result.put("entityAttrs", attrs);
            result.put("postionList", posts);
            result.put("userList", users);
        }
        catch(Exception e) {
            log.error(e.getMessage());
        }
        return  result;
    }
	
	
	/**
     * 获取相关资源
     * 
     * @param processId
     *            流程Id
     * @param type
     *            表达式类型
     * @param handlerType
     *            流程/实例
     * @param insCode
     *            实例编码
     * @return HashMap<String, Object>
     */
	@Override
	public HashMap<String, Object> getResourceByType(String processId,String type,String handlerType,String insCode) {
		// Attribute source depends on handlerType. "process" reads the definition's entity
		// attributes by processId. "instance" reads the attributes stored with the instance by
		// insCode, passing "N". Any other value leaves the list empty, but built-ins may still be
		// added.
		HashMap<String, Object>  result = new HashMap<String, Object>();		
		try {		
			
			List<HashMap<String, Object>> attrs= new ArrayList<HashMap<String, Object>>();
			if("process".equals(handlerType)){
				ProcessBean process=this.processDefinitionDAO.selectProcessById(processId);		
				//查询当前对象所有属性
				HashMap<String, Object> attrCondition = new HashMap<String, Object>();
				attrCondition.put("entityId", process.getEntityId());
				List<EntityAttrBean> entityAttrBeans = this.processDefinitionDAO.getEntityAttrs(attrCondition);			
				if (entityAttrBeans!=null&&entityAttrBeans.size()>0) {			
					for(int i=0;i<entityAttrBeans.size();i++){
						HashMap<String, Object> attr = new HashMap<String, Object>();
						attr.put("attrId", entityAttrBeans.get(i).getId());
						attr.put("attrCode", entityAttrBeans.get(i).getCode());
						attr.put("attrName", entityAttrBeans.get(i).getName());
						attr.put("attrType", entityAttrBeans.get(i).getCategory());
						attr.put("funcType", entityAttrBeans.get(i).getFuncType());
						attr.put("funcValue", entityAttrBeans.get(i).getFunc());
						attrs.add(attr);
					}	
				}					
			}		
			else if("instance".equals(handlerType)){
				// Instance attribute beans are mapped to the same six keys as definition
				// attributes, so callers can treat both sources alike.
				List<InstanceEntityAttrBean> beans=this.processInstanceDAO.getInsEntityAttrValue(insCode, "N");
				if (beans!=null&&beans.size()>0) {			
					for(InstanceEntityAttrBean bean:beans){
						HashMap<String, Object> attr = new HashMap<String, Object>();
						attr.put("attrId", bean.getAttrId());
						attr.put("attrCode", bean.getAttrCode());
						attr.put("attrName", bean.getAttrName());
						attr.put("attrType", bean.getAttrCategory());
						attr.put("funcType", bean.getFuncType());
						attr.put("funcValue", bean.getFuncValue());
						attrs.add(attr);
					}		
				}
			}
	
			// type selects the built-ins: varExcutor adds 1, varTitle adds 6, varCondition adds 7.
			// varForm, varCommitUser and any other value add none. A null type throws here, so the
			// returned map lacks entityAttrs.
			if(!type.equals("varForm")&&!type.equals("varCommitUser")){ 
				//获取系统内置字段列表
				if(type.equals("varExcutor")){
					attrs.addAll(getSysInnerEntityAttrByType(type));
				}
				else if(type.equals("varTitle")){
					attrs.addAll(getSysInnerEntityAttrByType(type));
				}
				else if(type.equals("varCondition")){
					attrs.addAll(getSysInnerEntityAttrByType(type));
				}			
			}		
			
			// entityAttrs is the only key in the result; it is absent only when an exception was
			// thrown earlier.
			result.put("entityAttrs", attrs);	
			
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		
		return result;
	}
	
	/**
     * 根据Id获取相关资源
     * 
     * @param type
     *            任务/实例
     * @param id
     *            相关Id
     * @return HashMap<String, Object>
     */
	@Override
	public HashMap<String, Object> getResourceById(String type,String id) {
		// "ins" treats id as an instance code, and any other type treats it as a task id. Both
		// paths resolve the instance's processId and delegate to getResource, so the result
		// carries the same three keys. A failure returns an empty map.
		HashMap<String, Object> map=new HashMap<String,Object>();
		try {
			 if("ins".equals(type)){
				 String insId=this.processInstanceDAO.getInsIdByCode(id);
				 String processId=this.processInstanceDAO.getInsBaseInformation(insId).getProcessId();
				 map=getResource(processId);
			 }
			 else{
				 String insId=this.processInstanceDAO.getInsIdByTaskId(id);
				 String processId=this.processInstanceDAO.getInsBaseInformation(insId).getProcessId();
				 map=getResource(processId);
			 }
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		return map;
	}
	
	/**
	 * 获取系统内置字段列表
	 * 
	 * @return List<HashMap<String, String>>
	 */
	public List<HashMap<String, String>> getSysInnerEntityAttr(){
		// Returns a fixed list of ten system field descriptors in a stable order: title, instance
		// code, submitter, submit date, current node, business code, business name, business id,
		// org, dept. The loop index picks each code and name through the switch. Every map has the
		// same six keys, with id, type and function left empty.
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		for(int i=0;i<10;i++){
			HashMap<String, String> attr = new HashMap<String, String>();
			attr.put("attrId", "");
			attr.put("attrType", "");
			attr.put("funcType", "");
			attr.put("funcValue", "");
			switch(i){
				case 0:
					attr.put("attrCode", "e_process_title");
					attr.put("attrName", "标题");
					break;
				case 1:
					attr.put("attrCode", "e_instance_code");
					attr.put("attrName", "实例编码");
					break;
				case 2:
					attr.put("attrCode", "e_submitter");
					attr.put("attrName", "提交人");
					break;
				case 3:
					attr.put("attrCode", "e_submit_date");
					attr.put("attrName", "提交时间");
					break;
				case 4:
					attr.put("attrCode", "e_current_node");
					attr.put("attrName", "当前节点编码");
					break;
				case 5:
					attr.put("attrCode", "e_business_code");
					attr.put("attrName", "业务编码");
					break;
				case 6:
					attr.put("attrCode", "e_business_name");
					attr.put("attrName", "业务名称");
					break;
				case 7:
					attr.put("attrCode", "e_business_id");
					attr.put("attrName", "业务ID");
					break;
				case 8:
					attr.put("attrCode", "e_org");
					attr.put("attrName", "组织ID");
					break;
				case 9:
					attr.put("attrCode", "e_dept");
					attr.put("attrName", "部门ID");
					break;
			}
			results.add(attr);
		}
		return results;
	}


	/**
	 * 根据类型获取系统内置字段列表
     * @param type
     *            流程标题/流程路由变量/流程处理人...
	 * @return List<HashMap<String, Object>>
	 */
	public List<HashMap<String, Object>> getSysInnerEntityAttrByType(String type){
	    // Builds the built-in fields allowed for one expression type; any type not matched here
	    // returns an empty list. varTitle has 6 entries, including e_submitter_name and
	    // e_process_name, which getSysInnerEntityAttr does not list. varCondition has 7 and
	    // varExcutor has 1. Values are Object-typed so the maps can join the attribute list of
	    // getResourceByType.
	    List<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
		//流程标题
		if(type.equals("varTitle")){
		    for(int i=0;i<6;i++){
		    	HashMap<String, Object> attr = new HashMap<String, Object>();
		    	attr.put("attrId", "");
				attr.put("attrType", "");
				attr.put("funcType", "");
				attr.put("funcValue", "");
			    switch(i){
			        case 0:
				        attr.put("attrCode", "e_process_title");
			            attr.put("attrName", "标题");
			            break;
		            case 1:
			            attr.put("attrCode", "e_submit_date");
			            attr.put("attrName", "提交时间");
			            break;
		            case 2:
			            attr.put("attrCode", "e_business_code");
			            attr.put("attrName", "业务编码");
			            break;
		            case 3:
			            attr.put("attrCode", "e_business_name");
			            attr.put("attrName", "业务名称");
			            break;
		            case 4:
			            attr.put("attrCode", "e_submitter_name");
			            attr.put("attrName", "提交人姓名");
			            break;
		            case 5:
			            attr.put("attrCode", "e_process_name");
			            attr.put("attrName", "流程名称");
			            break;
			    }
			    results.add(attr);
		    }
		//流程路由变量
		} else if(type.equals("varCondition")) {
		    // The routing-variable set is the general list minus instance code, submit date and
		    // current node.
		    for(int i=0;i<7;i++){
		    	HashMap<String, Object> attr = new HashMap<String, Object>();
		    	attr.put("attrId", "");
				attr.put("attrType", "");
				attr.put("funcType", "");
				attr.put("funcValue", "");
		        switch(i){
		            case 0:
		            	attr.put("attrCode", "e_process_title");
		                attr.put("attrName", "标题");
		                break;
		            case 1:
		            	attr.put("attrCode", "e_submitter");
		            	attr.put("attrName", "提交人");
		            	break;
				    case 2:
				    	attr.put("attrCode", "e_business_code");
				    	attr.put("attrName", "业务编码");
				        break;
				    case 3:
				    	attr.put("attrCode", "e_business_name");
				    	attr.put("attrName", "业务名称");
				        break;
				    case 4:
				    	attr.put("attrCode", "e_business_id");
				    	attr.put("attrName", "业务ID");
				        break;
				    case 5:
				    	attr.put("attrCode", "e_org");
				    	attr.put("attrName", "组织ID");
				        break;
				    case 6:
				    	attr.put("attrCode", "e_dept");
				    	attr.put("attrName", "部门ID");
				        break;
		        }
		        results.add(attr);
		    }
		}
		//流程处理人
		else if(type.equals("varExcutor")){
		    // A single-iteration loop keeps the same shape as the other branches; it yields only
		    // the submitter field.
		    for(int i=0;i<1;i++){
		    	HashMap<String, Object> attr = new HashMap<String, Object>();
		    	attr.put("attrId", "");
				attr.put("attrType", "");
				attr.put("funcType", "");
				attr.put("funcValue", "");
		        switch(i){
		        	//提交人
		            case 0:
			            attr.put("attrCode", "e_submitter");
			            // The display name marks this value as the submitter's user id rather than
			            // a name.
			            attr.put("attrName", "提交人(ID)");
			            break;
		        }
		        results.add(attr);
		    }
		}
		return results;
	}


	/**
	 * 获取所有用户
	 * @param userId 用户Id
	 * @param userName 用户姓名
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getUsers(String userId,String userName) {
		// Empty filters, as judged by WFUtil.isNull, are left out, and a given name is upper-cased
		// before it is passed. currentDate is always today in yyyy-MM-dd form.
		HashMap<String, Object>  condition = new HashMap<String, Object>();
		if (!WFUtil.isNull(userId)){
			condition.put("id", userId);
		}
		if (!WFUtil.isNull(userName)){
			condition.put("name", userName.toUpperCase());
		}
		condition.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
		return this.commonQueryDAO.getUserList(condition);
	}
	
	/**
	 * 根据流程Id获取有权限用户
	 * @param userId 用户Id
	 * @param userName 用户姓名
	 * @param processId 流程Id
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getUsersByProcessId(String userId,String userName,String processId) {
		List<HashMap<String, String>> users=new ArrayList<HashMap<String, String>>();
		try {
			// A definition without an org uses the unrestricted getUsers. With an org, the same
			// filters plus orgId go to the org-specific user query. Any failure, including one in
			// the definition lookup, is logged and the empty list returned.
			ProcessBean pb=this.processDefinitionDAO.selectProcessById(processId);
			String orgId=pb.getOrgId();
			if(orgId == null||"".equals(orgId)) {
				users=this.getUsers(userId, userName);
			}
			else {
				HashMap<String, Object>  hashmap = new HashMap<String,Object>();
				if (!WFUtil.isNull(userId)){
					hashmap.put("id", userId);
				}
				if (!WFUtil.isNull(userName)){
					hashmap.put("name", userName.toUpperCase());
				}
				hashmap.put("orgId", orgId);
				hashmap.put("currentDate", DateUtil.formatDate2String(new Date(), "yyyy-MM-dd"));
				users=this.commonQueryDAO.getUserListByOrgId(hashmap);
			}
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}	
		return users;
	}
	
	
	/**
	 * 获取所有岗位
	 * @param postId 岗位Id
	 * @param postName 岗位名称
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getPosts(String postId,String postName) {
		// Unlike getUsers, the post name is passed unchanged and no date key is added.
		HashMap<String, Object>  condition = new HashMap<String, Object>();
		if (!WFUtil.isNull(postId)){
			condition.put("id", postId);
		}
		if (!WFUtil.isNull(postName)){
			condition.put("name", postName);
		}
		return this.commonQueryDAO.getPostList(condition);
	}
	
	/**
	 * 根据流程Id获取有权限岗位
	 * @param postId 岗位Id
	 * @param postName 岗位名称
	 * @param processId 流程Id
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getPostsByProcessId(String postId,String postName,String processId) {
		// Mirrors getUsersByProcessId, except that the org-restricted branch uses the same
		// getPostList query as getPosts, with an extra orgId key.
		List<HashMap<String, String>> posts=new ArrayList<HashMap<String, String>>();
		try {
			ProcessBean pb=this.processDefinitionDAO.selectProcessById(processId);			
			String orgId=pb.getOrgId();
			if(orgId == null||"".equals(orgId)) {
				posts=this.getPosts(postId, postName);
			}
			else {
		        HashMap<String, Object>  hashmap = new HashMap<String,Object>();
		        if (!WFUtil.isNull(postId)){
		            hashmap.put("id", postId);
		        }
		        if (!WFUtil.isNull(postName)){
		            hashmap.put("name", postName);
		        }
		        hashmap.put("orgId", orgId);
				posts=this.commonQueryDAO.getPostList(hashmap);
			}
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}	
		return posts;
	}


	/**
	 * 生成空流程
	 * @param entityId 对象Id
	 * @param processCategory 流程类型
	 * @param orgId 组织Id
	 * @param processCode 流程编码
	 * @param processName 流程名称
	 * @return xml字符串
	 */
	public String getEmptyProcess(String entityId, String processCategory, String orgId, 
			String processCode, String processName){
		 // A null orgId becomes an empty string so the attribute reads p_org_id="". Other null
		 // arguments are concatenated as the literal text "null".
		 if (orgId == null){
             orgId = "";
		 }
         // The skeleton is a single self-closed Process element with no activities or transitions.
         // It carries the definition's identifying attributes, and every other p_ property is
         // blank.
         String xmlstr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Process processType=\"BPEL\" maxId=\"21\" category=\"BPEL\" "
                         + "p_entity_id = \"" + entityId + "\" "
                         + "p_category = \"" + processCategory + "\" "
                         + "p_org_id = \"" + orgId + "\" "
                         + "p_code=\"" + processCode + "\"  "
                         + "p_name=\"" + processName + "\"  "
                         + "p_form_type=\"\"  "
                         + "p_static_form=\"\"  "
                         + "p_var_form=\"\"  "
                         + "p_route_form=\"\"  "
                         + "p_adjacent_node=\"\"  "
                         + "p_internal_flow=\"\"  "
                         + "p_avoid_submitter=\"\"  "
                         + "p_submitter_var=\"\"  "
                         + "p_bound_condition=\"\"  "
                         + "p_revoke_type=\"\"  "
                         + "p_revoke_func=\"\" "
                         + "p_biz_status=\"\" p_pad_form_type=\"\" p_pad_static_form=\"\" p_pad_var_form=\"\" p_pad_route_form=\"\" "
                         + "p_m_form_type=\"\" p_m_static_form=\"\" p_m_var_form=\"\" p_m_route_form=\"\" "
                         + "p_desc=\"\"/>";	 
         log.debug(xmlstr);
         return xmlstr;
	}

	
	/**
	 * 根据ID和对象获取单个行状态
	 * @param statusId 状态ID
	 * @param entityId 对象ID
	 * @return HashMap<String, String> 结果集
	 */
	@Override
	public HashMap<String, String> getStatusName(String statusId,String entityId){
		 // When the lookup yields no bean, the call on it throws; the message is logged and an
		 // empty map is returned. Otherwise the map holds ID and NAME.
		 HashMap<String, String>  result = new HashMap<String, String>();
		 try{
				HashMap<String, Object> condition = new HashMap<String, Object>();
				condition.put("statusId", statusId);
				condition.put("entityId", entityId);
				BizStatusEnumBean bizStatusEnumBean =processDefinitionDAO.getStatusName(condition);
				result.put("ID", bizStatusEnumBean.getEnumId());
				result.put("NAME", bizStatusEnumBean.getStatusDesc());
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return result;
	}
	
	
	/**
	 * 根据名和对象获取一个行状态的列表
	 * @param statusName 状态名称
	 * @param entityId 对象ID
	 * @return List<HashMap<String, String>> 结果集
	 */
	@Override
	public List<HashMap<String, String>> getStatus(String statusName,String entityId){
		// Each matching status becomes a map with ID, CODE (taken from the status category) and
		// NAME; a failure returns the statuses mapped so far.
		List<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		 try{
				HashMap<String, Object> condition = new HashMap<String, Object>();
				condition.put("statusName", statusName);
				condition.put("entityId", entityId);
				List<BizStatusEnumBean> bizStatusEnumBeans =processDefinitionDAO.getStatus(condition);
				for(BizStatusEnumBean bizStatusEnumBean:bizStatusEnumBeans){
					HashMap<String, String>  result = new HashMap<String, String>();
					result.put("ID", bizStatusEnumBean.getEnumId());
					result.put("CODE", bizStatusEnumBean.getStatusCateGory());
					result.put("NAME", bizStatusEnumBean.getStatusDesc());
					results.add(result);
				}
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
        return results;
	}
	
	/**
	 * 根据实例Id打开单个实例XML详情
	 * @param instanceId 实例Id
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> openInstanceById(String instanceId) {
		// Any exception outside the inner monitor-XML try leaves the map empty; callers then get
		// no xml, appId or entityId.
		HashMap<String, Object>  resultMap = new HashMap<String, Object>();
		try {
		    ProcessInstanceBean processInstanceBean=this.processInstanceDAO
		            .getInsBaseInformation(instanceId);
			String appId = processInstanceBean.getAppId(); 
			String entityId=processInstanceBean.getEntityId();
	        String xmlStr = processInstanceBean.getProcessXml();
	        
	        String monitorXml = "";
	        // A separate try keeps a monitor-XML failure from losing appId and entityId; in that
	        // case xml is returned as an empty string. The instance's archive flag is passed so
	        // the builder knows which store the instance lives in.
	        try {
	        	monitorXml = xmlService.buildMonitorXml(instanceId, xmlStr, processInstanceBean.isQueryArch());
			} catch (Exception e) {
				e.printStackTrace();
			}		
		    log.debug("\n==========================流程监控XML开始============================");
		    log.debug(monitorXml);
		    log.debug("\n==========================流程监控XML结束============================");
		    
			resultMap.put("xml", monitorXml);
			resultMap.put("appId", appId);
			resultMap.put("entityId", entityId);
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}		
		return resultMap;
	}
	
	/**
	 * 根据任务Id打开单个实例XML详情
	 * @param taskId 任务Id
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> openInstanceByTaskId(String taskId) {
		HashMap<String, Object>  map = new HashMap<String, Object>();
		try {
			 // The live lookup runs first, and the archive is consulted only when it finds
			 // nothing. If both return null, null is passed on to openInstanceById.
			 String instanceId=this.processInstanceDAO.getInsIdByTaskId(taskId);
			 if(instanceId==null) {
				 instanceId=this.processInstanceDAO.getArchInsIdByTaskId(taskId);			 
			 }
			 map=this.openInstanceById(instanceId);
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		return map;
	}
	
	/**
	 * 获取环节处理人
	 * @param type 任务/实例
	 * @param sourceId 数据源Id
	 * @param actId 环节Id
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getActExecutor(String type,String sourceId,String actId) {
		List<HashMap<String, String>> result=new ArrayList<HashMap<String, String>>();
		try {
			List<ActivityExecutorBean> activityExecutorBeans=null;
			// "ins" treats sourceId as an instance code; any other type treats it as a task id.
			// Both resolve the instance id and ask the engine for the configured executors of
			// actId.
			if("ins".equals(type)) {
				String insId = this.processInstanceDAO
						.getInsIdByCode(sourceId);
				activityExecutorBeans = processEngine
						.getActivityConfigExecutors(actId, insId);
			}
			else {
				String insId = this.processInstanceDAO
						.getInsIdByTaskId(sourceId);
				activityExecutorBeans = processEngine
						.getActivityConfigExecutors(actId, insId);
			}
			// Each executor becomes a map with ID from the user id and NAME from the employee
			// name; a failure prints the stack trace and returns the rows built so far.
			if(activityExecutorBeans!=null) {
				for(ActivityExecutorBean activityExecutorBean : activityExecutorBeans) {
					HashMap<String, String>  map = new HashMap<String, String>();
					map.put("ID", activityExecutorBean.getUserId());
					map.put("NAME", activityExecutorBean.getEmpName());
					result.add(map);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 根据实例编码打开单个实例XML详情
	 * @param instanceCode 实例编码
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> openInstanceByCode(String instanceCode) {
		HashMap<String, Object>  resultMap = new HashMap<String, Object>();
		try {
			// Same live-then-archive fallback as openInstanceByTaskId, keyed by instance code
			// instead of task id.
			String instanceId = this.processInstanceDAO.getInsIdByCode(instanceCode);
			 if(instanceId==null) {
				 instanceId=this.processInstanceDAO.getArchInsIdByCode(instanceCode);			 
			 }
		    resultMap=this.openInstanceById(instanceId);
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return resultMap;
	}
	
	/**
	 * 根据实例编码获取单个实例属性详情
	 * @param insCode 实例编码
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> getInsAttrs(String insCode) {
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		try {
			// Property rows are flattened to code-to-value entries; if a code repeats, the later
			// row overwrites the earlier one.
			List<InsPropertyBean> beans=this.processMonitorDAO.getInsAttrs(insCode);
			if(beans!=null&&beans.size()>0) {
				for(InsPropertyBean bean:beans) {
					String key=bean.getPropertyCode();
					String value=bean.getPropertyValue();
					hashmap.put(key, value);
				}
			}
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		return hashmap;
	}
	
	
	/**
	 * 根据实例编码获取单个实例环节属性详情
	 * @param insCode 实例编码
	 * @param actId 环节Id
	 * @param actType 环节类型
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> getInsActAttrs(String insCode, String actId, String actType) {
		// actType decides which property codes are copied. Start copies 6 codes, Func and End copy
		// 2 each, CopyEmail copies 22 plus the static users and positions, and Notice or Sign
		// copies 31 plus the same two. Any other type returns an empty map. A null actType throws,
		// and the empty map is returned.
		HashMap<String, Object> hashmap = new HashMap<String, Object>();
		try {
			HashMap<String,String> paramMap = new HashMap<String,String>();
			paramMap.put("insCode", insCode);
			paramMap.put("actId", actId);
			List<InsActPropertyBean> beans=this.processMonitorDAO.getInsActAttrs(paramMap);
			if(actType.equals("Start")) {//开始
				if(beans!=null&&beans.size()>0) {
					for(InsActPropertyBean bean:beans) {
						String key=bean.getPropertyCode();
						if(key.equals("a_func_type")||key.equals("a_func_name")||key.equals("a_form")||
                        key.equals("a_pad_static_form")||key.equals("a_m_static_form")||key.equals("a_is_custom_task")) {
							hashmap.put(key, bean.getPropertyValue());
						}
					}
				}
			}
			else if(actType.equals("Func")) {//功能
				if(beans!=null&&beans.size()>0) {
					for(InsActPropertyBean bean:beans) {
						String key=bean.getPropertyCode();
						if(key.equals("a_func_type")||key.equals("a_func_name")) {
							hashmap.put(key, bean.getPropertyValue());
						}
					}
				}
			}
			else if(actType.equals("CopyEmail")) {//抄送邮件
				// The multi-valued static users and positions are merged in first. Neither code is
				// in the whitelist below, so the loop never overwrites them.
				hashmap=this.getInsActPVEnumByPropCode(insCode, actId, hashmap);
				if(beans!=null&&beans.size()>0) {
					for(InsActPropertyBean bean:beans) {
						String key=bean.getPropertyCode();
						if(key.equals("a_form_type")||key.equals("a_static_form")||key.equals("a_var_form")||
                           key.equals("a_route_form")||key.equals("a_pad_form_type")||key.equals("a_pad_static_form")||
                           key.equals("a_pad_var_form")||key.equals("a_pad_route_form")||key.equals("a_m_form_type")||
                           key.equals("a_m_static_form")||key.equals("a_m_var_form")||key.equals("a_m_route_form")||
                           key.equals("a_title")||key.equals("a_executor_type")||key.equals("a_route_user")||
                           key.equals("a_route_postion")||key.equals("a_dept_filter")||key.equals("a_exec_var")||
                           key.equals("a_exec_proc")||key.equals("a_exec_web")||key.equals("a_more_sql")||
                           key.equals("a_config_sql")) {
			              hashmap.put(key, bean.getPropertyValue());
						}
					}
				}
			}
			else if(actType.equals("Notice")||actType.equals("Sign")) {//Notice/Sign环节
				// Notice and Sign share the CopyEmail whitelist and add the custom-task, notice,
				// business-status, reject and before/after event keys.
				hashmap=this.getInsActPVEnumByPropCode(insCode, actId, hashmap);
				if(beans!=null&&beans.size()>0) {
					for(InsActPropertyBean bean:beans) {
						String key=bean.getPropertyCode();
						if(key.equals("a_form_type")||key.equals("a_static_form")||key.equals("a_var_form")||
								key.equals("a_route_form")||key.equals("a_pad_form_type")||key.equals("a_pad_static_form")||
								key.equals("a_pad_var_form")||key.equals("a_pad_route_form")||key.equals("a_m_form_type")||
								key.equals("a_m_static_form")||key.equals("a_m_var_form")||key.equals("a_m_route_form")||
								key.equals("a_title")||key.equals("a_executor_type")||key.equals("a_route_user")||
								key.equals("a_route_postion")||key.equals("a_dept_filter")||key.equals("a_exec_var")||
								key.equals("a_exec_proc")||key.equals("a_exec_web")||key.equals("a_more_sql")||
								key.equals("a_config_sql")||key.equals("a_is_custom_task")||key.equals("a_is_notice")||
								key.equals("a_biz_status")||key.equals("a_reject_cst_name")||key.equals("a_biz_reject_status")||
								key.equals("a_before_event")||key.equals("a_before_func")||key.equals("a_after_event")||
								key.equals("a_after_func")) {
							hashmap.put(key, bean.getPropertyValue());
						}
					}
				}
			}
			else if(actType.equals("End")) {//结束
				if(beans!=null&&beans.size()>0) {
					for(InsActPropertyBean bean:beans) {
						String key=bean.getPropertyCode();
						if(key.equals("a_func_type")||key.equals("a_func_name")) {
							hashmap.put(key, bean.getPropertyValue());
						}
					}
				}
			}	
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		return hashmap;
	}
	
	/**
	 * 根据实例编码获取实例环节枚举属性详情
	 * @param insCode 实例编码
	 * @return HashMap<String, Object>
	 */
	private HashMap<String, Object> getInsActPVEnumByPropCode(String insCode, String actId, HashMap<String, Object> hashmap) {
		// Fills and returns the caller's map rather than a new one. Values of each property code
		// are joined with commas. Example: rows (a_static_user,u1), (a_static_postion,p1),
		// (a_static_user,u2) give a_static_user "u1,u2" and a_static_postion "p1".
		try{		
		    HashMap<String, Object> map = new HashMap<String, Object>();
		    map.put("insCode", insCode);
		    map.put("actId", actId);
		    List<String> al = new ArrayList<String>();
		    al.add("a_static_user");
		    al.add("a_static_postion");
		    map.put("list", al);	
		    List<HashMap<String, String>> list = this.activityDAO.getInsActPVEnumValues(map);
		    if(list!=null&&list.size()>0) {
		    	String users=null;
		    	String positions=null;
		    	for(HashMap<String, String> hm:list) {
		    		String propcode=hm.get("PROPCODE");
		    		String val=hm.get("VAL");
		    			// Only two codes are requested, so any row that is not a_static_user is
		    			// counted as a position.
		    			if(propcode.equals("a_static_user")) {
		    				if(users==null) {
		    					users=val;
		    				}
		    				else {
		    					users=users+","+val;
		    				}
		    			}
		    			else {
		    				if(positions==null) {
		    					positions=val;
		    				}
		    				else {
		    					positions=positions+","+val;
		    				}
		    			}
		    	}
		        // A code with no rows is put as null. When the query returns no rows at all,
		        // neither key is added; on an exception the map is returned as it was passed in.
		        hashmap.put("a_static_user", users);
		        hashmap.put("a_static_postion", positions);
		    }
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
        return hashmap;
	}
	
	
	/**
	 * 根据实例编码和连接Id获取单个实例连接属性详情
	 * @param insCode 实例编码
	 * @param transId 连接Id
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> getInsTransAttrs(String insCode, String transId) {
		// Every row writes the same three keys, so with several rows the last row's function type,
		// function name and business status are returned.
		HashMap<String, Object>  hashmap = new HashMap<String, Object>();
		try {
			HashMap<String, String>  paramMap = new HashMap<String,String>();
			paramMap.put("insCode", insCode);
			paramMap.put("transId", transId);
			List<TransitionBean> beans=this.processMonitorDAO.getInsTransAttrs(paramMap);
			if(beans!=null&&beans.size()>0) {
				for(TransitionBean bean:beans) {
					hashmap.put("t_func_type",bean.getFuncType());
					hashmap.put("t_func_name", bean.getFuncName());
					hashmap.put("t_biz_status", bean.getBizStatus());
				}
			}
		}
		catch(Exception e) {
			log.error(e.getMessage());
		}
		return hashmap;
	}
	
	/**
	 * 根据流程主题/表单/环节....获取数据列表
	 * @param insCode 实例编码
	 * @param elementType
	 *            组件类型
	 * @param elemetId
	 *            组件ID
	 * @param isRunning
	 *            运行态
	 * @param start
	 *            起始位置
	 * @param limit
	 *            每页显示条目
	 * @param insTitle
     *            标题
	 * @param bizName
	 *            业务名称
	 * @return HashMap<String, Object>
	 */
	@Override
	public HashMap<String, Object> getInstanceList(String insCode, String elementType, String elemetId, String isRunning, String start, String limit, String insTitle, String bizName) {
		// The instance id is resolved from insCode and both are passed to the query. total is the
		// full match count before paging. dataList is added only when there is at least one match
		// and holds only the page cut out by start and limit.
		HashMap<String, Object>  resultMap = new HashMap<String, Object>();
		try{
			String insId = this.processInstanceDAO.getInsIdByCode(insCode);
			HashMap<String, String>  paramsMap=new HashMap<String, String>();
			paramsMap.put("insCode", insCode);
			paramsMap.put("insId", insId);
			// String.valueOf turns a null elementType into the text "null" rather than leaving the
			// value null.
			paramsMap.put("eleType", String.valueOf(elementType));
			paramsMap.put("elemetId", elemetId);
			// Boolean.parseBoolean ignores case: "TRUE" selects running, while "yes", an empty
			// string or null select started.
			paramsMap.put("actState", Boolean.parseBoolean(isRunning)?"running":"started");
			paramsMap.put("insTitle", insTitle);
			paramsMap.put("bizName", bizName);
			List<ProcessInstanceBean> beans=this.processMonitorDAO.getInstanceList(paramsMap);
			resultMap.put("total", beans.size());		
			List<ProcessInstanceBean>  pageBeans=this.commonQueryDAO.execPageProcess(beans, start, limit);
			if(beans!=null&&beans.size()>0) {
				List<HashMap<String, Object>> instances=new ArrayList<HashMap<String, Object>>();
				for(ProcessInstanceBean bean:pageBeans) {
					HashMap<String, Object>  hashamp=new HashMap<String, Object>();
					hashamp.put("instanceId", bean.getInstanceId());
					hashamp.put("instanceCode", bean.getInstanceCode());
					hashamp.put("instanceTitle", bean.getInstanceTitle());
					hashamp.put("processId", bean.getProcessId());
	                hashamp.put("processVersion", bean.getProcessVersion());
	                hashamp.put("businessName", bean.getBusinessName());
					instances.add(hashamp);
				}
				resultMap.put("dataList", instances);
			}
		}
		catch(Exception e){
			log.error(e.getMessage());
		}
		return resultMap;
	}
	
	/**
	 * 根据实例编码和环节ID获取任务列表
	 * @param insCode 实例编码
	 * @param actId 环节Id
	 * @param assignUser
	 *            分派人
	 * @param execUser
	 *            执行人
	 * @return List<HashMap<String, Object>>
	 */
	@Override
	public List<HashMap<String, Object>> getActTaskList(String insCode, String actId, String assignUser, String execUser) {
		List<HashMap<String, Object>> tasks=new ArrayList<HashMap<String, Object>>();
		try {
			HashMap<String, Object>  map = new HashMap<String, Object>();
			map.put("insCode", insCode);
			map.put("actId", actId);
			map.put("assignUser", assignUser);
			map.put("execUser", execUser);
			// Work items are filtered by instance code and activity, with the assign and execute
			// users passed through as given, even when null.
			List<WorkItemBean> beans=this.workItemDAO.getWorkItemByInsAndAct(map);
			if(beans!=null&&beans.size()>0) {
				for(WorkItemBean bean:beans) {
					HashMap<String, Object>  hashamp=new HashMap<String, Object>();
					hashamp.put("taskId", bean.getTaskId());
					hashamp.put("processId", bean.getProcessId());
					hashamp.put("processVersion", bean.getProcessVersion());
					hashamp.put("taskTitle", bean.getTaskTitle());
					hashamp.put("assignUser", bean.getAssignUser());
					hashamp.put("assignUserName", bean.getAssignUserName());
					hashamp.put("executeUser", bean.getExecuteUser());
					hashamp.put("executeUserName", bean.getExecuteUserName());
					// The four *New keys are always present as empty strings beside the current
					// assignment values.
					hashamp.put("assignUserNew", "");
					hashamp.put("assignUserNameNew", "");
					hashamp.put("executeUserNew", "");
					hashamp.put("executeUserNameNew", "");
					tasks.add(hashamp);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return tasks;
	}
	
	
	/**
	 * 根据任务Id/实例编码、环节ID及环节状态获取环节处理人列表
	 * @param varType 任务/实例
	 * @param varId
	 *            流程实例编码/任务Id
	 * @param actId
	 *            环节ID
	 * @param actState
	 *            环节状态
	 * @return List<HashMap<String, String>>
	 */
	@Override
	public List<HashMap<String, String>> getActExecutors(String varType, String varId, String actId, String actState) {
		// varType "task" makes varId a task id and "ins" makes it an instance code; the other id
		// stays null. A non-null insId from isArchedInstance sends every later lookup to the
		// archive DAOs. The archive path builds a minimal bean holding only the attributes and the
		// single requested activity.
		List<HashMap<String, String>> executors=new ArrayList<HashMap<String, String>>();
        try {
            String insCode = null;
            String taskId = null;
            if (varType.equals("task")) {
                taskId = varId;
            } else if (varType.equals("ins")) {
                insCode = varId;
            }
            String insId =  this.processInstanceDAO.isArchedInstance(insCode, taskId);
        	ProcessInstanceBean bean = null;
            if(insId != null){
              // 读归档库
              List<InstanceEntityAttrBean> attrList = workItemDAO.getArchInsEntityAttrValue(insId);
              ActivityBean activityBean = activityDAO.getArchBaseActivityBean(insId, actId);
              activityBean = activityDAO.getArchActivityBean(insId, activityBean);
              List<ActivityBean> actList = new ArrayList<ActivityBean>();
              actList.add(activityBean);              
              bean = new ProcessInstanceBean();
              bean.setAttrList(attrList);
              bean.setActList(actList);              
            }else if (varType.equals("task")) {
                bean = this.processEngine.getProcessInstanceByTaskId(varId);
            }else if (varType.equals("ins")){
            	bean = this.processEngine.getProcessInstanceByCode(varId);
            }

            // Activities that are started or canceled have no work items yet, so their expected
            // executors are computed from the configuration. Any state other than these four
            // returns an empty list.
            if ("started".equals(actState) || "canceled".equals(actState)) {
               //执行预期配置
               executors = this.getActExpectedExecutors(actId,bean);           	
            } else if ("running".equals(actState) || "completed".equals(actState)) {
                // Running or completed activities are answered from the work items actually
                // created, read from the archive when insId came back non-null.
                if (insId != null) {
                    bean.setWorkItemList(this.workItemDAO.getArchedAllWorkItemList(insId));
                                   
                } else {
                    bean.setWorkItemList(this.workItemDAO.getAllWorkItemList(bean.getInstanceId()));
                }                             
                //实际执行对象
                executors = this.getActActualExecutors(actId,bean);
	      }
        }
        catch(Exception e) {
        	log.error(e.getMessage());
        }
        return executors;
	}
	
	/**
	 * 获取环节实际执行对象
	 * 
	 * @param actId
	 *            环节Id
	 * @param bean
	 *            ProcessInstanceBean
	 * @return List<HashMap<String, String>>
	 */
	private List<HashMap<String, String>> getActActualExecutors(String actId,
			ProcessInstanceBean bean) throws Exception {

		// Collects the execute user of every work item for actId and resolves them in one DAO
		// call. A user who handled several items appears once per item in the id list. Each
		// resolved executor maps to userId, userName, empCode, empName and orgName. The catch
		// rethrows, so failures reach the catch in getActExecutors.
		List<HashMap<String, String>> executorsMap = new ArrayList<HashMap<String, String>>();

		try {
			List<String> userList = new ArrayList<String>();
			List<WorkItemBean> workItemList = bean.getWorkItemList();

			if ((workItemList != null) && (workItemList.size() > 0)) {
				for (WorkItemBean task : workItemList) {
					if (actId.equals(task.getActId())) {
						userList.add(task.getExecuteUser());
					}
				}
			}

			List<ActivityExecutorBean> executors = this.activityExecutorDao
					.getActivityExecutorListByUserIdList(userList);
			if ((executors != null) && (executors.size() > 0)) {
				for (ActivityExecutorBean executor : executors) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userId", executor.getUserId());
					map.put("userName", executor.getUserName());
					map.put("empCode", executor.getEmpCode());
					map.put("empName", executor.getEmpName());
					map.put("orgName", executor.getOrgName());

					executorsMap.add(map);
				}
			}

		} catch (Exception e) {
			throw e;
		}

		return executorsMap;

	}
	
	/**
	 * 执行预期配置
	 * 
	 * @param actId
	 *            环节Id
	 * @param bean
	 *            ProcessInstanceBean
	 * @return List<HashMap<String, String>>
	 */
	private List<HashMap<String, String>> getActExpectedExecutors(String actId,
			ProcessInstanceBean bean) throws Exception {

		// Takes the first activity in the bean whose id equals actId. If none matches, actBean
		// stays null and is still handed to the facade. The output uses the same five keys as
		// getActActualExecutors, and exceptions are rethrown to getActExecutors.
		List<HashMap<String, String>> executorsMap = new ArrayList<HashMap<String, String>>();

		try {

			ActivityBean actBean = null;
			List<ActivityBean> acts = bean.getActList();
			if (acts != null && acts.size() > 0) {
				for (ActivityBean act : acts) {
					if (actId.equals(act.getId())) {
						actBean = act;
						break;
					}
				}
			}

			List<ActivityExecutorBean> executors = this.activityConfigExecutorServiceFacade
					.getActivityConfigExecutorList(actBean, bean);
			if ((executors != null) && (executors.size() > 0)) {
				for (ActivityExecutorBean executor : executors) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("userId", executor.getUserId());
					map.put("userName", executor.getUserName());
					map.put("empCode", executor.getEmpCode());
					map.put("empName", executor.getEmpName());
					map.put("orgName", executor.getOrgName());

					executorsMap.add(map);
				}
			}

		} catch (Exception e) {
			throw e;
		}
		return executorsMap;
	}
	
}

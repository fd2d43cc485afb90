/*
 * Implements the designer's process operations on top of the designer and definition DAOs, using
 * XMLService to turn designer XML into ProcessBean objects. saveProcessConfig, copyProcess and
 * expProcess catch exceptions and report through a result map, while the batch export and import
 * rethrow them. batchImpProcess resolves the application, forms, entities, attributes, business
 * statuses and organisations from an XmlResultBean, then stores each process and calls
 * saveProcessConfig for it inside one transaction, so any failure undoes the whole import.
 */
package com.cyvotec.xip.wf.service.designer.impl;

import com.thoughtworks.xstream.core.util.Base64Encoder;
import com.cyvotec.xip.framework.util.XStreamUtil;
import com.cyvotec.xip.util.EnvUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.XMLService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.common.util.Dom4jUtil;
import com.cyvotec.xip.wf.dao.base.ProcessDefinitionDAO;
import com.cyvotec.xip.wf.dao.designer.ProcessDesignerDAO;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.xml.XmlAttrBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizEnumBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizStatusBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntitiesBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntityAttrsBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormsBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcessBean;
import com.cyvotec.xip.wf.modal.xml.XmlResultBean;
import com.cyvotec.xip.wf.service.designer.ProcessService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

import java.util.Base64;

@Service("processServiceImpl")
public class ProcessServiceImpl implements ProcessService{
	
	private Logger log = Logger.getLogger(ProcessServiceImpl.class);
	@Resource
	private XMLService xmlService;
	@Resource
	private ProcessDesignerDAO processDesignerDAO;
	@Resource
	private ExpressionService expressionService;
	@Resource
	private ProcessDefinitionDAO processDefinitionDAO;

	@Override
	public HashMap<String,Object> addProcess(String entityId,String processCategory,
			String orgId, String processCode, String processName) {
		// Stays empty when the current user cannot be determined; creation still goes ahead with
		// an empty creator.
		String userId = "";
		try {
			userId = CurrentUserUtil.getCurrentUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ProcessBean processBean = new ProcessBean();
		processBean.setId(UUID.randomUUID().toString());
		processBean.setCode(processCode);
		processBean.setName(processName);
		processBean.setProcessCategory(processCategory);
		processBean.setOrgId(orgId);
		processBean.setEntityId(entityId);
		processBean.setCreateBy(userId);
		processBean.setCreateDate(new Date());
		// A new process starts enabled with empty configuration XML, which saveProcessConfig fills
		// later.
		processBean.setEnableFlag("Y");
		processBean.setXmlstr("");
		return processDesignerDAO.addProcess(processBean);
	}

	
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, Object> saveProcessConfig(String processId,
			String xmlstr) {
		log.debug("******************保存时前台返回xml开始********************");
		log.debug(xmlstr);
		log.debug("**********************保存时前台返回xml结束*************************");
		
		// Integer flag 0 means saved, with the process id under "id"; 1 means failed, with the
		// exception message.
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try {
			ProcessBean processBean = xmlService.parseXMLDoc(processId, xmlstr);
			processDesignerDAO.saveProcessConfig(processBean);
			resultMap.put("flag", 0);
			resultMap.put("msg", "保存成功!");
			resultMap.put("id", processBean.getId());
		} catch (Exception e) {
			// the old rows are already deleted when the DAO fails part way: undo the whole save
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			// The exception is not rethrown, so callers must read the flag; the rollback-only mark
			// still applies to the enclosing transaction, which for batchImpProcess is the whole
			// import.
			resultMap.put("flag", 1);
			resultMap.put("msg", e.getMessage());
			log.error(e.getMessage());
		}
		return resultMap;
	}

	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public HashMap<String, String> delProcess(String processId) {
		return processDesignerDAO.delProcess(processId);
	}

	@Override
	public HashMap<String,Object> copyProcess(String entityId, String processCategory,
			String orgId, String newProcessCode, String newProcessName,
			String srcProcessId) {
        HashMap<String, Object> resultMap = new HashMap<String, Object>();
        String userId = "";
		try {
			userId = CurrentUserUtil.getCurrentUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The new code must be unused; an existing code returns flag 1 without touching the
			// source.
			boolean flag = processDesignerDAO.isProcessExist(newProcessCode);
			if (flag) {
				resultMap.put("flag", 1);
				resultMap.put("msg", "流程编码已存在!");
			} else {
				ProcessBean srcProcessBean = processDefinitionDAO.selectProcessById(srcProcessId);
				String xmlStr = srcProcessBean.getXmlstr();
				String processId = UUID.randomUUID().toString();
				// The source XML is parsed again under the new id; the fields below are then set
				// on the returned bean so they hold the passed values whatever the parser
				// produced.
				ProcessBean processBean = xmlService.parseXMLDocToNewProcessBean(processId, xmlStr, 
						entityId, processCategory, orgId, newProcessCode, 
						newProcessName);
				processBean.setId(processId);
				processBean.setEntityId(entityId);
				processBean.setProcessCategory(processCategory);
				processBean.setOrgId(orgId);
				processBean.setCode(newProcessCode);
				processBean.setName(newProcessName);
				// Copies get enable flag "C", unlike the "Y" that addProcess gives new processes.
				processBean.setEnableFlag("C");
				processBean.setCreateBy(userId);
				processBean.setCreateDate(new Date());
				log.debug("*************"+processBean.getEntityId());
				processDesignerDAO.copyProcess(processBean,srcProcessId);
				resultMap.put("flag", 0);
				resultMap.put("msg", "复制成功!");
			}
		} catch (Exception e) {
			// Any exception, including a failed lookup of the source process, becomes flag 1 with
			// its message.
			resultMap.put("flag", 1);
			resultMap.put("msg", e.getMessage());
			e.printStackTrace();
		}
		
		return resultMap;
	}

	@Override
	public String impProcess(String appId, InputStream inputStream) {
		return null;
	}

	@Override
	public HashMap<String, Object> expProcess(String processId) {
		// Flags here are strings and mean the opposite of saveProcessConfig's: "1" when there is
		// XML to export, "0" when there is none; on an exception the map stays empty.
		HashMap<String,Object> resultMap = new HashMap<String,Object>();
		try{
			ProcessBean pb = processDefinitionDAO.selectProcessById(processId);
			String xmlStr = pb.getXmlstr();
			if(xmlStr!=null&&!"".equals(xmlStr)){
				// MIME Base64 of the UTF-8 bytes, wrapped in lines of at most 76 characters;
				// "<a/>" becomes "PGEvPg==".
				String resultXml = Base64.getMimeEncoder().encodeToString(xmlStr.getBytes(StandardCharsets.UTF_8));
				
				resultMap.put("flag", "1");
				// Base64 text is pure ASCII, so its bytes are the same under any ASCII-compatible
				// default charset.
				resultMap.put("fj", resultXml.getBytes());
			}else{
				resultMap.put("flag", "0");
				resultMap.put("fj", "");
			}
		}catch(Exception e){
			log.error(e.getMessage());
		}
		
		return resultMap;
	}
	
	/**
	 * 批量导出流程
	 * @param list 流程ID的集合
	 * @param filepath 导出文件的路径
	 */
	public void batchExpProcess(List<String> list, String filepath) throws Exception{
		try{
			// Export format: the DAO's XmlResultBean serialised by XStream, encoded in the system
			// default encoding, Base64-encoded, and stored as the text of a single data element.
			XmlResultBean result = processDefinitionDAO.getProcess4Exp(list);
			String xmlStr = XStreamUtil.toXml(result);
			String defaultSysEncoding = EnvUtil.getDefaultSystemEncoding();
			xmlStr = new Base64Encoder().encode(xmlStr.getBytes(defaultSysEncoding));
			Document doc = Dom4jUtil.newDocument();
			Element root = doc.addElement("data");
			root.setText(xmlStr);
			// Backslashes become forward slashes before writing, and the file uses the same
			// default encoding.
			Dom4jUtil.writeXML(doc, filepath.replace("\\", "/"), defaultSysEncoding);
		}catch(Exception e){
			log.error(e.getMessage());
			// Logged and rethrown so the caller sees the failure.
			throw e;
			
		}
	}

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public String batchImpProcess(XmlResultBean result) throws Exception {
		String json = null;
		HashMap<String, String> map = new HashMap<String, String>();
		try{			
			String appCode = result.getAppcode();
			
			String appName = result.getAppname();
			
			// An application code that does not resolve stops the import before anything is
			// written.
			String appId = processDefinitionDAO.getApplId(appCode);
			if(appId==null||"".equals(appId)){
				throw new Exception("应用:【"+appName+"】不存在或未启用, 请确认!");
			}
			XmlFormsBean xmlFormsBean = result.getForms();
			if(xmlFormsBean!=null){
				List<XmlFormBean> forms = xmlFormsBean.getForms();
				if(forms!=null&&forms.size()>0){
					// Forms are covered only when the file carries at least one.
					processDefinitionDAO.coverForms(appId,forms);
				}
			}
			List<XmlEntitiesBean> entities = result.getEntities();
			if(entities!=null&&entities.size()>0){
				for(XmlEntitiesBean entity : entities){
					String entityCode = entity.getEntitycode();
					// Entities are matched by code: an unknown code gets a new UUID and is
					// inserted under the resolved application, while a known one is updated and
					// keeps its id, which then serves for its attributes, statuses and processes.
					String entityId = processDefinitionDAO.getEntityId(entityCode);
					String newEntityId = null;
					if(entityId==null){
						newEntityId = UUID.randomUUID().toString();
					}else{
						newEntityId = entityId;
					}
					if(entityId==null||"".equals(entityId)){
						entity.setAppId(appId);
						entity.setEntityId(newEntityId);
						processDefinitionDAO.saveEntity(entity);
					}else{
						processDefinitionDAO.modifyEntity(entity);
					}
					XmlEntityAttrsBean attrBean = entity.getAttrs();
					if(attrBean!=null){
						List<XmlAttrBean> attrs = attrBean.getAttrs();
						if(attrs!=null&&attrs.size()>0){
							processDefinitionDAO.coverEntityAttrs(newEntityId,attrs);
						}
					}
					// Business statuses are replaced only when the file's isCoverBizStatus is "Y".
					if("Y".equals(result.getIsCoverBizStatus())){
						XmlBizStatusBean bizBean = entity.getBizs();
						if(bizBean!=null){
							List<XmlBizEnumBean> bizs = bizBean.getBizs();
							if(bizs!=null&&bizs.size()>0){
								processDefinitionDAO.coverBizStatus(newEntityId,bizs);
								
							}
						}
					}
					XmlProcessBean process = entity.getProcesses();
					List<XmlProcBean> procList = process.getProcesses();
					
					if(procList!=null&&procList.size()>0){
						
						for(XmlProcBean proc : procList){
							String orgCode = proc.getOrgCode();
							// Processes with no org code skip this lookup and keep the org id they
							// carry.
							if(orgCode!=null&&!"".equals(orgCode)){
								String orgId = processDefinitionDAO.getOrgIdByCode(orgCode);
								if(orgId==null||"".equals(orgId)){
									// A missing organisation skips its process and is recorded for
									// the error thrown after the loop; the first entry shows
									// 【code】name and later ones only the name, joined by ";", so
									// codes 01 and 02 named X and Y give "【01】X;Y", each after an
									// indent.
									if(!map.containsValue(proc.getOrgName())){
										String orgstr = map.get("notExistsOrg");
										if(orgstr==null){
											orgstr = "&nbsp;&nbsp;&nbsp;&nbsp;"+"【"+proc.getOrgCode()+"】"+proc.getOrgName();
										}else{
											orgstr = orgstr.concat(";").concat("&nbsp;&nbsp;&nbsp;&nbsp;"+proc.getOrgName());
										}
										map.put("notExistsOrg", orgstr);
									}
									continue;
								}else{
									proc.setOrgId(orgId);
								}
							}
							String procCode = proc.getProcCode();
							String xmlstr = proc.getXmlStr();
							proc.setAppId(appId);
							// Processes are matched by code: a new one gets a fresh UUID and is
							// attached to this entity, while an existing one is updated under its
							// current id.
							String processId = processDefinitionDAO.getProcessId(procCode);
							if(processId==null){
								processId = UUID.randomUUID().toString();
								proc.setProcessId(processId);
								proc.setEntityId(newEntityId);
								processDefinitionDAO.insertProcess(proc);
							}else{
								processDefinitionDAO.updateProcess(proc);
							}
							// Config is saved for every imported process. Its errors come back in
							// a map, not as exceptions, and fail the whole import.
							HashMap<String, Object> saved = saveProcessConfig(processId,xmlstr);
							if (!Integer.valueOf(0).equals(saved.get("flag"))) {
								throw new Exception("流程【" + procCode + "】保存失败: " + saved.get("msg"));
							}
						}
					}
					
				}
			}
			// Missing organisations are reported only after every other entity and process has
			// been written, and throwing here rolls all of that back.
			if(map.get("notExistsOrg")!=null){
				throw new Exception("导入失败：下列组织在系统中不存在！<br>"+map.get("notExistsOrg"));

			}
		}catch(Exception e){
			json="流程导入失败:"+e.getMessage();
			log.error(e.getMessage());
			// rollbackFor = Exception.class makes this rethrow undo every insert, update and cover
			// made above.
			throw e;
		}
		// Reached only when nothing was thrown.
		json="流程导入成功！";
		return json;
	}

}

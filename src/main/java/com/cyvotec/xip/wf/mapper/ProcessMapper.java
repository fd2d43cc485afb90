/*
 * Declares writes, reads, export and import for process definitions. delProcess is overloaded: one
 * form deletes by a single id string and the other takes a map of conditions. Properties are
 * managed as a set: deleteProcessProperties clears them by process id and saveProcessProperty
 * writes a whole list at once. Export reads XmlProcBean and XmlFormBean objects, while import
 * writes through untyped maps.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.PropertyBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcBean;

import java.util.HashMap;
import java.util.List;

/**
 * 与数据库进行交互接口
 *
 */
public interface ProcessMapper {

	/** 新增流程数据 新表 **/
	public void addProcess(ProcessBean processBeanNew) throws Exception;
	/** 删除流程数据 新表 **/
	public void delProcess(String id) throws Exception;
	/** 修改流程数据 新表 **/
	public void updateProcess(ProcessBean processBeanNew) throws Exception;
	/** 删除流程属性 新表 **/
	public void deleteProcessProperties(String processId) throws Exception;
	/** 新增流程属性 新表 **/
	public void saveProcessProperty(List<PropertyBean> properties) throws Exception;
	/** 判断流程是否存在 新表 **/
	public int isProcessExist(String id);
	
	/**
	 * Returns at most one bean, so the id is used as a single-row key.
	 */
	public ProcessBean selectProcessById(String id);
	
	public ProcessBean selectProcessByCode(String code);
	//注册，取消注册
	public List<ProcessBean> getProcessByCondition(HashMap<String, String> map);

	/****取消注册****/
	public void delProcess (HashMap<String, String> map) throws Exception;
	
	/*****查询所有流程******/
	public List<ProcessBean> getProcess(HashMap<String, Object> condition);

	public String getOrgIdByCode(String org_code);

	/**
	 * Unlike selectProcessByCode, this code lookup returns a list and declares a checked
	 * Exception.
	 */
	public List<ProcessBean> getProCessByEntityCode(String code) throws Exception;

	public String getProcessIdByCode(String code) throws Exception;

	public List<PropertyBean> getProcessProperties(String processId);

	public ProcessBean getProcessBaseInfo(String id);


	// 流程定义导出
	public List<XmlProcBean> getProcess4Exp(List<String> idList);

	/**
	 * Each result row is a map with Object values, so callers must cast the values they read.
	 */
	public List<HashMap<String, Object>> getEntities(List<String> list);
	
	public List<XmlFormBean> getProcForms(String prodefid);

	// 流程定义导入
	public void updateProc(HashMap<String, Object> map);

	/**
	 * Takes the same map shape as updateProc, so one import payload can go to either the update or
	 * the insert call.
	 */
	public void inserProc(HashMap<String, Object> map);



}

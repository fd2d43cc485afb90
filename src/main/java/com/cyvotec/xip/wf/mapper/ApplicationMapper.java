package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ApplicationBean;

import java.util.List;

/**
 * 工作流组件融合平台应用定义Mapper类
 *
 */
public interface ApplicationMapper {

	/**
	 * 根据流程ID获取流程所属的应用对象
	 * @param processId
	 * @return
	 */
	public ApplicationBean getApplicationBean(String processId);

	/**
	 * 根据实例ID获取归档表的应用对象
	 * 
	 * @param processId
	 *            流程ID
	 * @return com.cyvotec.xip.wf.modal.ApplicationBean
	 */
	public ApplicationBean getArchedApplBean(String processId);
	
	/**
	 * 根据应用ID读取平台应用表
	 * @param applId
	 * @return
	 */
	public ApplicationBean getApplbyId(String applId);
	
	/**
	 * 根据流程ID读取应用ID及应用名称
	 * @param processId 流程ID
	 * @return
	 */
	public ApplicationBean getApplicationByProcId(String processId);

	/**
	 * 根据应用代码获取应用ID
	 * 
	 * @param appCode
	 *            应用代码
	 * @return
	 */
	public String getAppIdByCode(String appCode);
	
	/**
	 * @Title: deleteForms
	 * @Description: 删除表单(同时清除流程绑定的表单)
	 * @param appId
	 */
	public void deleteForms(String appId);
	
	/**
	 * @Title: getFormsByAppId
	 * @Description: 根据应用ID获取表单列表
	 * @param appId
	 * @return
	 */
	public List<String> getFormsByAppId(String appId);
}

/*
 * Declares conversion between the designer's XML and ProcessBean in both directions, plus monitor
 * XML that overlays one instance's run state.
 */
package com.cyvotec.xip.wf.common.api;

import com.cyvotec.xip.wf.modal.ProcessBean;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * 流程设计器xml服务接口: 设计器xml与流程定义bean的相互转换, 以及监控用xml的生成
 */
public interface XMLService {

	public String buildXMLDoc(ProcessBean processBean);

	/**
	 * parseXMLDoc comes in three overloads, reading from a stream, a string or an already parsed
	 * dom4j Document; only the stream form declares DocumentException, and the Document form
	 * declares nothing.
	 */
	public ProcessBean parseXMLDoc(String processId, InputStream inputStream) throws DocumentException;

	public ProcessBean parseXMLDoc(String processId, String xmlStr) throws Exception;

	public ProcessBean parseXMLDoc(String processId, Document document);

	public String xml2JSON(String xmlstr);

	/**
	 * 复制流程: 以新的实体、类别、组织、编码和名称解析源流程的xml
	 */
	public ProcessBean parseXMLDocToNewProcessBean(String processId, String xmlStr, String entityId,
			String processCategory, String orgId, String newProcessCode, String newProcessName) throws Exception;

	/**
	 * 在流程定义xml上加入实例的运行信息, 供监控使用
	 */
	public String buildMonitorXml(String instanceId, String xmlStr, boolean isQueryArch) throws Exception;
}

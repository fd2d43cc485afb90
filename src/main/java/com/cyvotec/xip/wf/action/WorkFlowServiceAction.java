/*
 * Exposes four POST handlers on one URL, picked by the "method" request parameter, that start,
 * submit, restart or revoke workflow instances through the injected WorkFlowService. Each handler
 * reads its ids from request parameters, asks the service for an XML string, converts it to JSON
 * with JSONUtil and writes it out with WFUtil. On failure the error is logged and the null result
 * is still converted and written.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.wf.common.api.WorkFlowService;
import com.cyvotec.xip.wf.common.util.WFUtil;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * @Title: WorkFlowServiceAction.java
 * @Package com.cyvotec.xip.wf.action
 * @Description: 启动和运行流程的请求
 * 
 */
@Controller
@RequestMapping(value = "/workFlowServiceAction.do")
public class WorkFlowServiceAction{
	
	/**
	 * Injected by the container; every handler delegates to it.
	 */
	@Resource
	private WorkFlowService workFlowService;
	
	private Log log = LogFactory.getLog(this.getClass());
	
	/**
	 * 根据流程定义id启动流程
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=startProcess",method = RequestMethod.POST)
	public void startProcess(HttpServletRequest request, HttpServletResponse response) {
		// Declared before the try so the write after the catch can reach it; it stays null if the
		// service call throws.
		String xml = null;
		try {
			String processId = request.getParameter("processId");//流程定义id
			xml = workFlowService.createInstanceByProcessId(processId);
		} catch (Exception e) {
			// Only the exception message is logged and the exception is swallowed, so the response
			// below is still written.
			log.error(e.getMessage());
		}
		// Runs on success and failure alike, so each request gets a response written through
		// outPrint.
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}

	/**
	 * 提交流程
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=submitProcess",method = RequestMethod.POST)
	public void submitProcess(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			String instanceCode = request.getParameter("instanceCode");//流程实例编码
			// The map is left empty, so the submission carries no process variables; the third
			// argument is passed as null.
			HashMap<String, String> paramMap = new HashMap<String, String>();//流程变量信息
			xml = workFlowService.submitProcess(instanceCode, paramMap, null);
		} catch (Exception e) {
			log.error(e.getMessage());
		} 
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}

	/**
	 * 重新启动流程实例
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=startCanceledProcess",method = RequestMethod.POST)
	public void startCanceledProcess(HttpServletRequest request, HttpServletResponse response) {
		String xml = null;
		try {
			String instanceCode = request.getParameter("instanceCode");//流程实例编码
			String processId = request.getParameter("processId");//流程定义id
			// getParameter returns null for an absent name, so a missing instanceCode or processId
			// reaches the service as null.
			xml = workFlowService.restartInstance(instanceCode, processId);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
	/**
	 * 撤回流程实例
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=revokeProcess",method = RequestMethod.POST)
	public void revokeProcess(HttpServletRequest request, HttpServletResponse response){
		String xml = null;
		try {
			String instanceCode = request.getParameter("instanceCode"); //流程实例编码
			xml = workFlowService.revokeProcess(instanceCode);
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response,JSONUtil.xml2json(xml));
	}
	
}

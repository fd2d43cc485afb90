/*
 * Answers POST lookups on /commonQueryAction.do, chosen by the method parameter, for applications,
 * entities, processes and process instances. Each lookup reads its filters from request parameters
 * and passes them straight to CommonQueryDAO. The resulting list is turned into a JSON store by
 * JSONUtil.beansTojsonStore and written with WFUtil.outPrint. Errors are logged by message only
 * and are never reported to the client: json stays null, and that null is what is handed to
 * outPrint.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.modal.Application;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.dao.query.CommonQueryDAO;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("/commonQueryAction.do")
public class CommonQueryAction {

	@Resource private CommonQueryDAO commonQueryDAO;
	private Log log=LogFactory.getLog(this.getClass());
	
	/**
	 * 获取应用
	 * @param response
	 */
	@RequestMapping(params="method=getApps",method=RequestMethod.POST)
	public void getApps(HttpServletResponse response){
		String json=null;
		try{
			List<Application> appList=commonQueryDAO.getApps();
			// Only appId, appCode and appName are put into the JSON, so other Application
			// properties never reach the client.
			json=JSONUtil.beansTojsonStore(appList,new String[]{"appId","appCode","appName"},true);
		}catch(Exception e){
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 获取实体
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=getEntities",method=RequestMethod.POST)
	public void getEntities(HttpServletRequest request,HttpServletResponse response){
		String json=null;
		try{
			// appId is passed on as received; when the parameter is absent it is null, and the DAO
			// receives that null unchanged.
			String appId=request.getParameter("appId");
			List<EntityBean> entityList=commonQueryDAO.getEntities(appId);
			json=JSONUtil.beansTojsonStore(entityList, new String[]{"id","code","name"}, true);
		}catch(Exception e){
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 获取流程
	 * @param request
	 * @param response
	 */
	@SuppressWarnings("unchecked")
	@RequestMapping(params="method=getProcesses",method=RequestMethod.POST)
	public void getProcesses(HttpServletRequest request,HttpServletResponse response){
		String json=null;
		try{
			String appId = request.getParameter("appId");
			String entityId = request.getParameter("entityId");
			String processName = request.getParameter("processName");
			// Any of the three filters may be null if the client omits it. Unlike the first two
			// lookups, every bean property is serialized here, with dates formatted by the given
			// pattern.
			List<ProcessBean> processList=commonQueryDAO.getProcesses(appId,entityId,processName);
			json=JSONUtil.beansTojsonStore(processList, "yyyy-MM-dd hh24:mi:ss");
		}catch(Exception e){
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, json);
	}
	
	/**
	 * 获取流程实例
	 * @param request
	 * @param response
	 */
	@RequestMapping(params="method=getInstances",method=RequestMethod.POST)
	public void getInstances(HttpServletRequest request,HttpServletResponse response){
		String json=null;
		try{
			String appId = request.getParameter("appId");
			String entityId = request.getParameter("entityId");
			// The instance name filter is read from the parameter called processName, the same
			// parameter name that getProcesses uses, not from a separate instance-name parameter.
			String insName = request.getParameter("processName");
			String opType = request.getParameter("opType");
			// opType is forwarded unchecked as the fourth filter.
			List<ProcessInstanceBean> instanceList=commonQueryDAO.getInstances(appId,entityId,insName,opType);
			json=JSONUtil.beansTojsonStore(instanceList, "yyyy-MM-dd hh24:mi:ss");
		}catch(Exception e){
			log.error(e.getMessage());
		}
		WFUtil.outPrint(response, json);
	}
}

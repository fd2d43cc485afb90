/*
 * Exposes the scheduling node to remote callers through small endpoints that answer Y or N as the
 * response body. The manager and assigner states come from PlatformConcUtil, while the node check
 * always answers Y, so any reply shows the node is serving requests.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.platform.conc.ConcRunThread;
import com.cyvotec.xip.platform.conc.PlatformConcUtil;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/concAction.do")
public class XipPubConcAction {
	/**
	 * 判断调度节点是否运行
	 * @return Y:运行中
	 */
	@RequestMapping(params = "method=isConcNodeRuning")
	@ResponseBody
	public String isConcNodeRuning(){
		return "Y";
	}
	/**
	 * 判断调度管理节点是否运行
	 * @return Y:运行中 N：停止
	 */
	@RequestMapping(params = "method=isConcManagerRunning")
	@ResponseBody
	public String isConcManagerRunning(){
		if(PlatformConcUtil.isConcManagerRunning()){
			return "Y";
		}else{
			return "N";
		}
	}
	/**
	 * 判断调度分配节点是否运行
	 * @return Y:运行中
	 */
	@RequestMapping(params = "method=isConcAssignerRunning")
	@ResponseBody
	public String isConcAssignerRunning(){
		if(PlatformConcUtil.isConcAssignerRunning()){
			return "Y";
		}else{
			return "N";
		}
	}
	/**
	 * 创建执行线程
	 * @param runId
	 * @param nodeId
	 */
	@RequestMapping(params = "method=creatRunThread")
	@ResponseBody
	public String creatRunThread(String runId,String nodeId){
		ConcRunThread runThread = new ConcRunThread(runId, nodeId);
		// The thread is registered under runId before start, so it can already be found by that
		// key when it begins to run.
		PlatformConcUtil.addRunThread(runId, runThread);
		runThread.start();
		return "Y";
	}
}

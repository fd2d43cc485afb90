/*
 * Holds per-node static state for running concurrent programs: a registry of ConcRunThreads keyed
 * by run id, the manager and assigner thread references, and one shared HTTP client. Other nodes
 * are queried over HTTP at their context path, where only a reply body of exactly "Y" means yes.
 * createRunThread asks the first running node with spare capacity to start a thread. init must be
 * called first, since the registry and client start null. getNextRunDate steps a schedule forward
 * until it passes the current time.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubNodes;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class PlatformConcUtil {
	
	private static Logger log = Logger.getLogger(PlatformConcUtil.class); 
	
	/**
	 * Filled by addRunThread and emptied as each ConcRunThread calls removeRunThread when it
	 * finishes.
	 */
	private static HashMap<String,ConcRunThread> runThreadList;//当前节点上运行的程序线程列表
	private static ConcManagerThread concManager = null;//当前节点运行的管理器线程
	private static ConcAssignerThread concAssigner = null;//当前节点运行的任务分配器线程
	
	public static boolean isStoped = false;
	
	private static CloseableHttpClient httpClient;//发送请求到各个节点检查线程状态
	
	//初始化参数
	public static void init(){
		// Also clears the manager and assigner references, so the is…Running checks report false
		// until their setters run again.
		runThreadList = new HashMap<String, ConcRunThread>();
		concManager = null;
		concAssigner = null;
		httpClient = HttpClients.createDefault();
	}
	
	//添加正在运行的程序线程
	public static void addRunThread(String runId,ConcRunThread runThread){
		runThreadList.put(runId, runThread);
	}
	
	//去除运行完的程序线程
	public static void removeRunThread(String runId){
		runThreadList.remove(runId);
	}
	
	//计算下次执行时间
	public static Date getNextRunDate(Date thisDate, int runInterval, String intervalUnit){
		// Adds the interval at least once and repeats until the result is not before now. E.g.
		// this date 10:00, 30 "MI", now 11:10: 10:30, 11:00, 11:30, returning 11:30. Units are Y,
		// M, D, H and MI.
		Date currDate = new Date();
		Date nextDate= new Date();
		Calendar thisCalendar=Calendar.getInstance();
		thisCalendar.setTime(thisDate);

        //下次执行时间必须晚于当前时间
		do{
			if("Y".equals(intervalUnit)){
				thisCalendar.add(Calendar.YEAR, runInterval);
			}else if("M".equals(intervalUnit)){
				thisCalendar.add(Calendar.MONTH, runInterval);
			}else if("D".equals(intervalUnit)){
				thisCalendar.add(Calendar.DATE, runInterval);
			}else if("H".equals(intervalUnit)){
				thisCalendar.add(Calendar.HOUR, runInterval);
			}else if("MI".equals(intervalUnit)){
				thisCalendar.add(Calendar.MINUTE, runInterval);
			}
			nextDate = thisCalendar.getTime();
		}while(nextDate.before(currDate));
		
		return nextDate;
	}
	
	//寻找一个空闲的节点创建运行线程
	public static void createRunThread(XipPubConcRunDtl runDtl){
		ApplicationContext context = AppContext.getApplicationContext();
		XipPubConcDao concDao = (XipPubConcDao)context.getBean("xipPubConcDao");
		List<XipPubNodes> nodeList = concDao.getAllNodes();
		for(int i = 0; i < nodeList.size(); i++){
			XipPubNodes node = nodeList.get(i);
			// A node without a context path cannot be reached over HTTP, so it is skipped.
			if(node.getContextPath() == null){
				continue;
			}
			// Capacity comes from the stored thread count and maximum; the node must then also
			// answer isRunning with "Y".
			if(node.getThreadCount() < node.getMaxConcCount()){
				//检查节点线程是否正常，依次查询各节点，如果某节点为开始运行，则请求创建线程
				if(isRunning(node)){
					// CONTEXT_PATH is the node's base address, e.g. http://127.0.0.1:8080/xip.
					String url = node.getContextPath()+"/concAction.do?method=creatRunThread&runId=" + runDtl.getRun_id() + "&nodeId="+node.getNodeId();
					HttpGet httpGet = new HttpGet(url); 
					try {
						// Reuses the shared client created in init for every node request.
						HttpResponse response = httpClient.execute(httpGet);
						HttpEntity entity = response.getEntity(); 
						String returnStr = EntityUtils.toString(entity);
						// Only a "Y" reply ends the search; any other reply or an I/O error moves
						// on, so if no node accepts, no thread is created.
						if("Y".equals(returnStr)){
							break;
						}
					} catch (ClientProtocolException e) {
						log.error(e);
					} catch (IOException e) {
						log.error(e);
					}
				}
			}
		}
	}
	
	public static boolean isConcManagerRunning(){
		// Reports only whether a reference is set on this node, not whether that thread is alive.
		if(concManager == null){
			return false;
		}
		return true;
	}
	
	public static boolean isConcAssignerRunning(){
		if(concAssigner == null){
			return false;
		}
		return true;
	}
	
	public static boolean isConcManagerExists(){
		// Polls nodes in order and stops at the first that reports a manager; an empty list or all
		// failed requests give false.
		boolean isExsits = false;
		ApplicationContext context = AppContext.getApplicationContext();
		XipPubConcDao concDao = (XipPubConcDao)context.getBean("xipPubConcDao");
		List<XipPubNodes> nodeList = concDao.getAllNodes();
		for(int i  = 0; i< nodeList.size();i++){
			XipPubNodes node = nodeList.get(i);
			isExsits = isManager(node);
			if(isExsits){
				break;
			}
		}
		return isExsits;
	}
	
	public static boolean isConcAssignerExists(){
		boolean isExsits = false;
		ApplicationContext context = AppContext.getApplicationContext();
		XipPubConcDao concDao = (XipPubConcDao)context.getBean("xipPubConcDao");
		List<XipPubNodes> nodeList = concDao.getAllNodes();
		for(int i  = 0; i< nodeList.size();i++){
			XipPubNodes node = nodeList.get(i);
			isExsits =isAssigner(node);
			if(isExsits){
				break;
			}
		}
		return isExsits;
	}
	
	/**
	 * The manager and assigner stop through their flags; run threads are halted directly with
	 * Thread.stop, and the registry entries are not removed here.
	 */
	public static void stop(){
		if(concManager != null){
			concManager.setIsStop(true);
		}
		if(concAssigner != null){
			concAssigner.setIsStop(true);
		}
		Iterator iter = runThreadList.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, ConcRunThread> entry = (Map.Entry<String, ConcRunThread> )iter.next();
			ConcRunThread thread = entry.getValue();
			thread.stop();
		}
	}

	public static ConcManagerThread getConcManager() {
		return concManager;
	}

	/**
	 * The only way the manager reference is set; isConcManagerRunning and stop depend on it.
	 */
	public static void setConcManager(ConcManagerThread concManager) {
		PlatformConcUtil.concManager = concManager;
	}

	public static ConcAssignerThread getConcAssigner() {
		return concAssigner;
	}

	public static void setConcAssigner(ConcAssignerThread concAssigner) {
		PlatformConcUtil.concAssigner = concAssigner;
	}
	
	//通过http协议查询节点是否正在运行
	public static boolean isRunning(XipPubNodes node){
		// Any reply other than exactly "Y", or a protocol or I/O failure, counts as not running.
		String url = node.getContextPath()+"/concAction.do?method=isConcNodeRuning";
		HttpGet httpGet = new HttpGet(url); 
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity(); 
			String returnStr = EntityUtils.toString(entity);
			if("Y".equals(returnStr)){
				return true;
			}else{
				return false;
			}
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	//检查节点上是否运行着管理器线程
	public static boolean isManager(XipPubNodes node){
		// CONTEXT_PATH holds the node's base address (as createRunThread and isRunning use it)
		String url = node.getContextPath()+"/concAction.do?method=isConcManagerRunning";
		HttpGet httpGet = new HttpGet(url); 
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity(); 
			String returnStr = EntityUtils.toString(entity);
			// Same reply rule as isRunning: only an exact "Y" counts and failed requests give
			// false.
			if("Y".equals(returnStr)){
				return true;
			}else{
				return false;
			}
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
	//检查节点上是否运行着任务分配器
	public static boolean isAssigner(XipPubNodes node){
		// CONTEXT_PATH holds the node's base address (as createRunThread and isRunning use it)
		String url = node.getContextPath()+"/concAction.do?method=isConcAssignerRunning";
		HttpGet httpGet = new HttpGet(url); 
		try {
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity(); 
			String returnStr = EntityUtils.toString(entity);
			// Same reply rule as isRunning and isManager.
			if("Y".equals(returnStr)){
				return true;
			}else{
				return false;
			}
		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}
	
}

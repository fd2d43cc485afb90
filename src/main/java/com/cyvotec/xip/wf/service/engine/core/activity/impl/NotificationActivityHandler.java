/*
 * Drives a notification activity on a shared ProcessInstanceBean, whose current activity handler
 * supplies the ActivityBean and state handler each step reads. doRun takes one of two paths. The
 * avoid path creates a single work item and fires doCompleteActivity at once. The normal path
 * creates work items for the chosen recipients and can send notices on a background thread.
 * doComplete closes the task, runs the after hook, follows a transition and fires sigal so the
 * engine moves on. All four lifecycle methods are overridden, so none of ResponseActivityHandler's
 * versions run.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TaskNoticeBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通知类型Handler
 */
public class NotificationActivityHandler extends ResponseActivityHandler {

	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
		
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		try {
			
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean actBean = activityHandler.getActivityBean();
			activityHandler.getActivityStateHandler().toRun(actBean);
			if(actBean.isAvoidFlag()){
				//回避路径
				List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
				//活动前置处理
				String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_event");
				// The before hook runs only when a function name is set; a null or empty
				// a_before_func skips it even if a_before_event has a value.
				String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_func");
				if(funcName != null && !"".equals(funcName)){
					//活动前置扩展存在
					processActivityFunc(bean, funcType, funcName);
				}
				List<ActivityExecutorBean> cfgExecutors = actBean.getActivityConfigExecutorList();
				List<ActivityExecutorBean> finalExecutors = new ArrayList<ActivityExecutorBean>();
				// Only the first configured executor gets the avoid work item, so the configured
				// list must hold at least one entry; with three configured executors, just the
				// first is passed on.
				finalExecutors.add(cfgExecutors.get(0));
				getWorkItemService().createAvoidWorkItem(bean, finalExecutors);
				//设置状态
				ActivityStateHandler activityStateHandler = (ActivityStateHandler) AppContext.getApplicationContext().getBean("activityRunningStateHandler");
				// The running-state handler is swapped in before doCompleteActivity is fired, so
				// the completion phase that follows starts from the running state without waiting
				// for any user action.
				activityHandler.setActivityStateHandler(activityStateHandler);
				bean.setCurrentActivityHandler(activityHandler);
				//执行下一步
				ActionEvent actionEvent = new ActionEvent(bean, "doCompleteActivity");
				getEngineEvent().notifyObserver(actionEvent);
			}else{
				//正常路径
				List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
				//活动前置处理
				String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_event");
				String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_before_func");
				if(funcName != null && !"".equals(funcName)){
					//活动前置扩展存在
					processActivityFunc(bean, funcType, funcName);
				}
				//判断是否选过人
				String isSelectUser = PropertyHandlerUtil.findInsActPropertyValue(actPropList,"a_is_assgin_executor");
				List<ActivityExecutorBean> userIdList = new ArrayList<ActivityExecutorBean>();
				// Y uses the users picked at submission. N with more than one configured executor
				// also uses the picked users. Anything else, including a missing value or N with a
				// single executor, uses the configured executor list. So N with 3 executors reads
				// getChoosedUserList, while N with 1 executor uses that one executor.
				if("Y".equals(isSelectUser)){
					//说明选过人
					userIdList = bean.getChoosedUserList();
				}else if("N".equals(isSelectUser) && actBean.getActivityExecutorList().size()>1){
					//说明自己选人的
					userIdList = bean.getChoosedUserList();
				}else{
					userIdList = actBean.getActivityExecutorList();
				}
				// Each returned map describes one created work item through its userId, taskId and
				// title keys, which the notice block reads. The normal path fires no event, so the
				// activity stays open until doComplete is triggered separately.
				List<HashMap<String,String>> maps = getWorkItemService().createNormalWorkItem(bean, userIdList);
				//发送提醒消息（在单独线程中发送，异常不影响正常流程的办理）
				{
					String isNotice = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_is_notice");
					String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
					String submitterName = PropertyHandlerUtil.findInsAttrPropertyValue(bean.getAttrList(), "e_submitter_name");
					// Notices go out only when the activity's a_is_notice is Y and the system
					// parameter NOTICE_MODE is detail; any other combination skips them.
					if("Y".equals(isNotice) && "detail".equals(noticeMode)){
						final List<TaskNoticeBean> beans = new ArrayList<TaskNoticeBean>();
						final List<String> users = new ArrayList<String>();
						for(HashMap<String,String> map:maps){
							String userId =  map.get("userId");
							users.add(userId);
							TaskNoticeBean noticeBean = new TaskNoticeBean();
							noticeBean.setTaskId(map.get("taskId"));
							noticeBean.setTaskTitle(map.get("title"));
							noticeBean.setRecUserId(map.get("userId"));
							noticeBean.setSubmitter(submitterName);
							beans.add(noticeBean);
						}
						//线程发送提醒
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									handlerTaskNotice(beans,users);
								} catch (Exception e) {
									log.error("提醒处理失败: "+e.getMessage());
								}
							}
						}).start();
					}
				}
			}
		}catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
		
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		
		try {
			
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean actBean = activityHandler.getActivityBean();
			activityHandler.getActivityStateHandler().toComplete(actBean);
			if(!actBean.isAvoidFlag()){
				//正常办理
				{
					//关闭任务
					if("Y".equals(bean.getIsTimeout())){
						getWorkItemService().closeTimeoutTask(bean,"Notice");
					}else{
						getWorkItemService().closeTask(getNewWorkItemBean(bean, null));
					}
				}
				//活动后置处理
				List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
				String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_after_event");
				String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_after_func");
				if(funcName != null && !"".equals(funcName)){
					//活动后置扩展存在
					processActivityFunc(bean, funcType, funcName);
				}
				//处理正常流转
				String moveOutTransId = bean.getChooseMoveOutLineId();
				List<TransitionBean> transList = actBean.getTransitionList();
				// Only the transition whose id equals the chosen move-out line id is processed, so
				// that id must be non-null. If no transition matches, none is processed, but the
				// path is still set and the engine is still signalled.
				for(TransitionBean transBean:transList){
					if(moveOutTransId.equals(transBean.getId())){
						processTransition(bean, transBean);
						break;
					}
				}
				bean = setExcePath(bean);
				//设置执行路径并不真正执行下一步
				bean = getEngineCommonHandler().setCurrentActivityHandler(bean);
				ActionEvent event = new ActionEvent(bean, "sigal");
				getEngineEvent().notifyObserver(event);
				
			}else{
				//回避流程
				List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
				//活动后置处理
				String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList,
						"a_after_event");
				String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList,
						"a_after_func");
				if(funcName != null && !"".equals(funcName)){
					//活动后置扩展存在
					processActivityFunc(bean, funcType, funcName);
				}
				
				//处理流转
				TransitionBean transBean = activityHandler.getActivityBean().getMoveInTransition();
				// The avoid path has no chosen line, so it follows the transition the activity was
				// entered by.
				processTransition(bean, transBean);
				bean = setExcePath(bean);
				//设置执行路径并不真正执行下一步
				bean = getEngineCommonHandler().setCurrentActivityHandler(bean);
				ActionEvent event = new ActionEvent(bean, "sigal");
				getEngineEvent().notifyObserver(event);
			}
		}catch(Exception e ){
			throw e;
		}
	}

}

/*
 * Handles the start activity of a process instance. doStart creates the submitter's work item when
 * the activity has a form, then records the form id and URL on the instance. doRun runs the
 * configured function hook and fires doCompleteActivity right away. doComplete closes the
 * submitter's open work item as submitted, follows the first transition and signals the engine
 * with no current handler set.
 */
package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.WorkItemBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.HashMap;
import java.util.List;

public class StartActivityHandler extends AbstractActivityHandler {

	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
		
		String formId = null;
		String formUrl = null;
		
		try {
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean act = activityHandler.getActivityBean();
			HashMap<String, Object> propMap = act.getPropertyMap();
			// The work item is created only for a non-null, non-empty a_form in the property map;
			// the form id below is read separately, from this handler's own activity bean.
			if(propMap.get("a_form")!=null && !"".equals(propMap.get("a_form"))){
				getWorkItemService().createSubmitterWorkItem(bean);
			}
			//get formId
			formId = PropertyHandlerUtil.findInsActPropertyValue(getActivityBean(),
					"a_form");
			if(formId != null && !"".equals(formId)){
				formUrl = getWorkItemDAO().getFormUrlById(formId,bean.getInstanceId(),false);
			}
			// Both values are stored even when there is no form. An instance without a form gets a
			// null URL, and a null id if a_form is absent.
			bean.setStartActForm(formId);
			bean.setStartActFormUrl(formUrl);
		}catch(Exception e){
			throw e;
		}
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		try {
			
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			activityHandler.getActivityStateHandler().toRun(activityHandler.getActivityBean());
			//获取函数
			List<InsActPropertyBean> actPropList = activityHandler.getActivityBean().getActPropertyBeanList();
			// The start hook is read from a_func_type and a_func_name, not from the before-event
			// keys used by the notification handler.
			String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList,"a_func_type");
			String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList,"a_func_name");
			if(funcName != null && !"".equals(funcName)){
				//活动前置扩展存在
				processActivityFunc(bean, funcType, funcName);
			}
			//更改状态为办理中(要后续进行的下一步)
			ActivityStateHandler activityStateHandler = (ActivityStateHandler) AppContext.getApplicationContext().getBean("activityRunningStateHandler");
			// The running-state handler is swapped in before doCompleteActivity is fired, so
			// completion follows at once and the start activity never waits for a separate action.
			activityHandler.setActivityStateHandler(activityStateHandler);
			bean.setCurrentActivityHandler(activityHandler);
			ActionEvent actionEvent = new ActionEvent(bean, "doCompleteActivity");
			getEngineEvent().notifyObserver(actionEvent);
			
		}catch(Exception e) {
			throw e;
		}
	}

	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
		
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		
		try {
			//提交办理到完成
			AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
			ActivityBean actBean = activityHandler.getActivityBean();
			activityHandler.getActivityStateHandler().toComplete(actBean);
			//关闭待办,处理意见设置
			List<WorkItemBean> workItemList= bean.getWorkItemList();
			if(workItemList != null && workItemList.size() >0){
				for(WorkItemBean itemBean :workItemList){
					// Only the first open work item belonging to this activity is closed. Items of
					// other activities, or items not in the open state, are skipped, and if none
					// qualifies nothing is closed.
					if(!itemBean.getActId().equals(actBean.getId()) || !itemBean.getTaskState().equals("open")) continue;
					itemBean = setNewWorkItemBean(itemBean,bean);
					itemBean.setResult("提交");
					String comment = PropertyHandlerUtil.findInsAttrPropertyValue(bean.getAttrList(), "e_submitter_comment");
					itemBean.setApproveCommnet(comment);
					getWorkItemService().closeTask(itemBean);
					break;
				}
			}
			//处理流转
			List<TransitionBean> transList = activityHandler.getActivityBean().getTransitionList();
			if(transList != null && transList.size()>0){
				TransitionBean transBean = transList.get(0);
				transBean.setInstanceId(bean.getInstanceId());
				transBean.setState("Y");
				processTransition(bean, transBean);
			}
			
			bean = setExcePath(bean);
			// The current handler is set to null here, whereas the notification and copy-to
			// handlers resolve the next one through getEngineCommonHandler before signalling.
			bean.setCurrentActivityHandler(null);
			//设置执行路径并不真正执行下一步
			ActionEvent event = new ActionEvent(bean, "sigal");
			getEngineEvent().notifyObserver(event);
			
		}catch(Exception e){
			throw e;
		}
	}

}

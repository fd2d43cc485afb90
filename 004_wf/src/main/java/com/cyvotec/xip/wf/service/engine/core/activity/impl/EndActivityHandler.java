package com.cyvotec.xip.wf.service.engine.core.activity.impl;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.InsActPropertyBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;
import com.cyvotec.xip.wf.service.engine.core.activity.AbstractActivityHandler;
import com.cyvotec.xip.wf.service.engine.core.activity.ActivityStateHandler;
import com.cyvotec.xip.wf.service.engine.core.controller.ActionEvent;

import java.util.List;

/**
 * 结束类型Handler: 执行结束函数, 流程实例办结并归档
 */
public class EndActivityHandler extends AbstractActivityHandler {

	/**
	 * 结束活动无需执行人, 开始时不做处理
	 */
	@Override
	public void doStart(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doRun(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		ActivityBean actBean = activityHandler.getActivityBean();
		activityHandler.getActivityStateHandler().toRun(actBean);
		//结束函数
		List<InsActPropertyBean> actPropList = actBean.getActPropertyBeanList();
		String funcType = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_func_type");
		String funcName = PropertyHandlerUtil.findInsActPropertyValue(actPropList, "a_func_name");
		if (funcName != null && !"".equals(funcName)) {
			processActivityFunc(bean, funcType, funcName);
		}
		ActivityStateHandler activityStateHandler = (ActivityStateHandler) AppContext.getApplicationContext().getBean("activityRunningStateHandler");
		activityHandler.setActivityStateHandler(activityStateHandler);
		bean.setCurrentActivityHandler(activityHandler);
		ActionEvent actionEvent = new ActionEvent(bean, "doCompleteActivity");
		getEngineEvent().notifyObserver(actionEvent);
	}

	/**
	 * 流程已到结束, 终止时不做处理
	 */
	@Override
	public void doTerminate(ProcessInstanceBean bean) throws Exception {
	}

	@Override
	public void doComplete(ProcessInstanceBean bean) throws Exception {
		AbstractActivityHandler activityHandler = bean.getCurrentActivityHandler();
		activityHandler.getActivityStateHandler().toComplete(activityHandler.getActivityBean());
		bean = setExcePath(bean);
		getEngineCommonHandler().getProcessInstanceHandler(bean).completeInstance(bean);
	}
}

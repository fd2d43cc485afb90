/*
 * Drops the process submitter from a multi-executor list. The submitter is read from an instance
 * entity attribute whose code comes from the p_submitter_var instance property, with e_submitter
 * as the fallback.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("submitterExecutorAvoidService")
public class SubmitterExecutorAvoidServiceImpl extends
								AbstractActivityExecutorAvoidServiceImpl {

	private ActivityExecutorBean getSubmitter(ProcessInstanceBean processInstanceBean){
		String submitterPropertyCode = WFUtil.getInstancePropertyValue(processInstanceBean.getInsPropertyList(), "p_submitter_var");
		if (submitterPropertyCode == null || "".equals(submitterPropertyCode)) {
			submitterPropertyCode = "e_submitter";
		} else {
			// Strips the placeholder markers, so ${e_applicant} becomes the attribute code
			// e_applicant.
			submitterPropertyCode = submitterPropertyCode.replace("${", "").replace("}", "");
		}
		String submitter = WFUtil.getEntityPropertyValue(processInstanceBean.getAttrList(), submitterPropertyCode);
		ActivityExecutorBean bean = new ActivityExecutorBean();
		bean.setUserId(submitter);
		return bean;
	}
	@Override
	protected List<ActivityExecutorBean> avoidExecutorForMultiple(
			List<ActivityExecutorBean> executorList,
			ProcessInstanceBean processInstanceBean) {
		List<ActivityExecutorBean> finalExecutorList = new ArrayList<ActivityExecutorBean>();	
		ActivityExecutorBean submitterBean = getSubmitter(processInstanceBean);
		for(ActivityExecutorBean aeb : executorList){
			// The submitter is wrapped in a bean that holds only its user id, and which entries
			// match depends on ActivityExecutorBean.equals. A new list is returned, leaving the
			// input unchanged.
			if(!aeb.equals(submitterBean)){
				finalExecutorList.add(aeb);
			}
		}
		return finalExecutorList;
	}


}

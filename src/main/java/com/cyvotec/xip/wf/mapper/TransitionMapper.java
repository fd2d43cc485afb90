package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.TransitionBean;

import java.util.List;

/**
 * Transitions make up the process diagram. Saving is done as a list insert, so callers delete the
 * old rows first.
 */
public interface TransitionMapper {
	
	/**
	 * 保存流程图
	 * 
	 * @param transitionBeans
	 * @throws Exception
	 */
	public void saveTransitions(List<TransitionBean> transitionBeans) throws Exception;
	
	/**
	 * 删除流程图
	 * 
	 * @param processId
	 */
	public void deleteTransitions(String processId) ;
	
	/**
	 * 取得流程图数据
	 * @param processId
	 */
	public List<TransitionBean> getTransitionsByProcessId(String processId);

}

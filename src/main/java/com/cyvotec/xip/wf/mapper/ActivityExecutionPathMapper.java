package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;

import java.util.List;

/**
 * @ClassName: ActivityExecutionPathMapper
 * @Description: 实例工作流执行模块Dao接口
 */
public interface ActivityExecutionPathMapper
{
	/**
	 * @Title:         : getExecutePath 
	 * @Description:   : 获取待执行路径
	 * @param: @param insID
	 * @param: @return   参数说明
	 * @return: List 返回值说明
	 */
	public List<ActivityBean> getExecutePath( String insID );
	
	/**
	 * @Title:         : getExecutedPath 
	 * @Description:   : 获取已执行路径
	 * @param: @param insID
	 * @param: @return   参数说明
	 * @return: List 返回值说明
	 */
	public List<ActivityBean> getExecutedPath( String insID );
	
	/**
	 * 获取节点的真实执行人
	 * @param activity
	 */
	public List<ActivityExecutorBean> getActRealExecutor( ActivityBean activity );
	
	/**
	 * 获取当前实例最后执行的节点
	 * @param insId
	 * @return
	 */
	public ActivityBean getLastExecutionActivityNode(String insId);
}

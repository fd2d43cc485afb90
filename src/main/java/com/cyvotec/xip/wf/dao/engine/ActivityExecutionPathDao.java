package com.cyvotec.xip.wf.dao.engine;

import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;

import java.util.List;

/**
 * <p>Title:ActivityExecutionPathDao.java<／p>
 * <p>Description:该类主要用来查询流程当前执行到的节点和流程已经执行过的节点<／p>
 * <p>ACTIVITY_INSTANCE_INFO状态字段说明：
 * ApproveState(审批状态)：1|已提交
 * 				2|待发送
 * 				3|待审批
 * 				4|审批中
 * 				5|已办毕
 * 				6|退回
 * 				7|撤销
 * 				8|暂缓执行
 * 				9|取消暂缓执行
 * 				10|并发分支创建
 * 				11|并发分支完成
 * 				12|会签
 * 				13|分支创建
 * 				14|分支完成
 * 				15|子流程创建
 * 				16|子流程结束
 * 				17|重启
 * 				18|删除
 * 				19|加签节点
 * 				20|抄送
 * 				21|执行流程主记录
 * BizState(业务状态)：1|待提交
 * 				2|审批异常
 * 				3|审批中
 * 				4|提交申请
 * 				5|签字同意
 * 				6|输入
 * 				7|退回
 * 				8|撤销
 * 				9|暂缓执行
 * 				10|取消暂缓执行
 * 				11|重启
 * 				12|取回
 * 				13|删除
 * 				14|阅知
 * 				15|抄送
 * 				16|追加审批
 * WorkState(工作项状态)：1|任务执行完成
 * 				2|任务清除
 * 				3|重启
 * 				4|任务切换
 * 				5|任务增加
 * 				6|允许撤销
 * 				7|待审批
 * 				8|暂缓执行
 * 				9|创建分支模型
 * 				10|并发父活动节点
 * 				11|会签父活动节点
 * 				12|分支父活动节点
 * 				13|子流程父活动节点
 * 				14|阅知父活动节点
 * 				15|抄送父活动节点
 * </p>
 */
public interface ActivityExecutionPathDao {
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 该接口主要用来查询流程当前执行到的节点（正在执行且尚未完成的节点）
	 *</p>
	 * @methodName  getExecutePath
	 * @param instanceId
	 * @return List<ActivityBean>
	 */
	public List<ActivityBean> getExecutePath(String instanceId);
	
	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 该接口主要用来查询流程已经经过的节点（前一个节点审批通过）
	 *</p>
	 * @methodName  getExecutedPath
	 * @param instanceId
	 * @return List<ActivityBean>
	 */
	public List<ActivityBean> getExecutedPath(String instanceId);
	
	/**
	 * 
	 *<p>
	 * Description: 功能描述：<br>
	 * 获取规则执行者对应的流程执行者
	 *</p>
	 * @methodName  getActRealExecutor
	 * @param activity
	 * @return List<ActivityExecutorBean>
	 */
	public List<ActivityExecutorBean> getActRealExecutor(ActivityBean activity);

	/**
	 *<p>
	 * Description: 功能描述：<br>
	 * 撤销提交或终止流程，需要获取最后一个流程节点的流程节点bean<br>
	 * 该接口主要用来查询流程最近一次执行完成的节点<br>
	 *</p>
	 * @methodName  getLastExecutionActivityNode
	 * @param instanceId，指流程实例的id
	 * @return ActivityBean
	 */
	public ActivityBean getLastExecutionActivityNode(String instanceId);
}

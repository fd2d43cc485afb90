package com.cyvotec.xip.wf.common.api;

import java.util.Map;

/**
 * 提供自定义代理人接口 
 */
public interface CustProxyApproverService {
	
	/**
	 * 根据条件返回某流程节点的代理人
	 * @param param 参数集合（必须）<br>
	 * 参数说明：<br>
	 * EXECUTOR_ID：原执行人用户ID<br>
	 * ORDER_AT：流程创建时间<br>
	 * PRIORITY：流程优先级<br>
	 * APPLY_LEVEL：流程紧急程度<br>
	 * REQUIRE_DATE：流程要求完成时间<br>
	 * INSTANCE_CODE：流程实例编码<br>
	 * USER_ID：发起人ID<br>
	 * SOURCE_ACTIVITY_CODE：发出当前活动的流程节点编码<br>
	 * DESTINATION_ACTIVITY_CODE：当前流程节点编码<br>
	 * BUTTON_CODE：当前执行命令<br>
	 * SOURCE_WORKITEM_CODE：发出流程活动的任务编码<br>
	 * DEST_APPLICATION：应用编码<br>
	 * DEST_ENTITY：业务实体名称<br>
	 * DEST_PK_VALUE：业务实体主键<br>
	 * DEST_APPLY_TYPE：申请模版类型名称<br>
	 * DEST_APPLY_TYPE_NUMBER：申请模版类型编码<br>
	 * @return 代理人用户信息
	 * @throws Exception
	 */
	public String getProxyApprovers(Map<String, ?> param) throws Exception;

}

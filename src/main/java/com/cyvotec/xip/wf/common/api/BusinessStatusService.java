package com.cyvotec.xip.wf.common.api;

/**
 * 业务状态更新接口
 */
public interface BusinessStatusService {
	
	/**
	 * 更新实例编码
	 * @param bizId 业务主键
	 * @param bizType 业务类型
	 * @param insCode 实例编码
	 * @param creator 操作人用户ID
	 * @param opinion 操作意见
	 * @return 处理结果
	 * @throws Exception
	 */
	public String updateInsCode(String bizId, String bizType, String insCode, String creator, String opinion) throws Exception;
	
	/**
	 * 业务状态更新
	 * @param bizCode 业务代码
	 * @param bizId 业务主键
	 * @param insCode 实例编码
	 * @param nodeCode 流程节点编码
	 * @param ouName 操作部门名称
	 * @param operator 当前审批人用户ID
	 * @param empName 当前审批人姓名
	 * @param bizStatus 业务状态
	 * @param opinion 意见
	 * @return 处理结果
	 * @throws Exception
	 */
	public String updateBizStatus(String bizCode, String bizId, String insCode, String nodeCode, String ouName, String operator, String empName, String bizStatus, String opinion) throws Exception;
	
	/**
	 * 业务状态更新
	 * @param bizCode 业务代码
	 * @param bizId 业务主键
	 * @param nodeCode 流程节点编码
	 * @param bizStatus 业务状态
	 * @param sremark 备注
	 * @param creationTime 更新时间
	 * @param operator 当前操作人ID
	 * @return 处理结果
	 * @throws Exception
	 */
	public String updateBizStatusByCode(String bizCode, String bizId, String nodeCode, String bizStatus, String sremark, String creationTime, String operator) throws Exception;
}

package com.cyvotec.xip.wf.common.api;

import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.HashMap;
import java.util.List;

/**
 * 条件表达式服务接口: 解析设计器的条件(绑定条件、路由表单/用户/岗位), 并按实体属性值计算
 */
public interface ExpressionService {

	/**
	 * 把设计器给出的条件解析为条件组及条件, 供保存到数据库
	 * @param parentType P-流程 A-节点
	 * @param parentId 流程ID或节点ID
	 * @param propertyCode 属性编码, 如 p_bound_condition, a_route_form
	 * @param value json数组 [{"boundId":"路由值","conditions":"条件"}, ...], 为空时返回空集合
	 * @return
	 */
	public List<ConditionGroupBean> paraseExpressionToDB(String parentType, String parentId, String propertyCode,
			String value);

	/**
	 * 按业务实体属性值计算流程的绑定条件
	 * @param groupBean 条件组
	 * @param entityValue 实体属性编码 -> 值
	 * @param attrDataType 实体属性编码 -> 数据类型
	 * @return 条件成立(或没有条件)时为true
	 */
	public boolean judgeByBoundExpressionForProcess(ConditionGroupBean groupBean, HashMap<String, String> entityValue,
			HashMap<String, String> attrDataType) throws Exception;

	/**
	 * 计算路由值: 条件成立的条件组的路由值(表单ID、用户ID或岗位ID)
	 * @param category A-节点 P-流程
	 * @param parentId 节点ID或流程ID
	 * @param propertyCode 属性编码, 如 a_route_form, a_route_user, p_route_form
	 * @param processInstanceBean 流程实例(实体属性值取自其中)
	 * @return
	 */
	public List<String> getRouteValue(String category, String parentId, String propertyCode,
			ProcessInstanceBean processInstanceBean) throws Exception;
}

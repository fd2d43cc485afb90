package com.cyvotec.xip.wf.mapper;

/**
 * @ClassName: ExpressionCountMapper
 * @Description: 表达式方法映射
 */
public interface ExpressionCountMapper {
	
	/**
	 * @Title: getCount
	 * @Description: 计算
	 * @param sql
	 * @return
	 */
	public int getCount(String sql);
}

package com.cyvotec.xip.wf.mapper;

import java.util.HashMap;

/**
 * The raw HashMap parameters carry no key types. Their key names are fixed by the mapper
 * statements alone.
 */
public interface ActExecutorsAuthorizeMapper {

	/**
	 * 新增执行人
	 * @param params
	 */
	public void insertAuthorize(HashMap params);

	/**
	 * 查询executor是否已维护工作流 返回该执行人的条数
	 * @param params
	 * @return
	 */
	public int isAuthorizeIsExist(HashMap params);

	/**
	 * 删除executor工作流
	 * @param params
	 */
	public void deleteAuthorize(HashMap params);
}

/*
 * Declares the same three raw-HashMap operations as ProcessFunAuthorizeMapper: insert, existence
 * count and delete.
 */
package com.cyvotec.xip.wf.mapper;

import java.util.HashMap;

public interface ProcessUserAuthorizeMapper {

	/**
	 * 增加授权
	 */
	public void insertAuthorize (HashMap map);

	/**
	 * 判断在某一时间段内，此人是否被授予过权限
	 */
	public int isAuthorizeIsExist(HashMap map);

	/**
	 * 撤销职能
	 */
	public void deleteAuthorize (HashMap map);
}

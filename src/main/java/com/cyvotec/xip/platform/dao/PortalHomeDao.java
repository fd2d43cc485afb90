package com.cyvotec.xip.platform.dao;

/**
 * Builds a user's portal home layout as a JSON string.
 */
public interface PortalHomeDao {
	
	/**
	 * 根据查询门户布局列表，获取第一个门户信息
	 * @param userId 用户ID
	 * @param homeId 主页ID
	 * @return
	 * @throws Exception
	 */
	public String getPortalHomeByUserId(String userId, String homeId) throws Exception;

}

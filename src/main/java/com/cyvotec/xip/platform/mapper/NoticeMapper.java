package com.cyvotec.xip.platform.mapper;

import java.util.HashMap;

/**
 * Stores a notice first, then its rows linking it to users; both may throw.
 */
public interface NoticeMapper {
	
	/**
	 * 创建一条公告消息
	 * @param noticePrams
	 */
	public void storeNotice(HashMap<String,Object> noticePrams) throws Exception ;
	/**
	 * 保存公告与用户sid的对应表
	 * @param noticePrams
	 * @throws Exception
	 */
	public void storeUserNotice(HashMap<String,Object> noticePrams) throws Exception;
}

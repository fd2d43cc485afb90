/*
 * Declares two write operations, each taking a string-keyed parameter map and allowed to throw any
 * Exception.
 */
package com.cyvotec.xip.wf.mapper;

import java.util.HashMap;

public interface NoticeMapper {
	/****存储提醒*****/
	public void storeNotice (HashMap<String, Object> hp)throws Exception;
	/****存储提醒人员*****/
	public void storeUserNotice (HashMap<String, Object> hp)throws Exception;

}

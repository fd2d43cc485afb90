/*
 * Supplies the current time as a Date or as formatted text, and reads the signed-in user id and
 * role id from the platform session, turning any session failure into null.
 */
package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.platform.session.CurrentSessionVar;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentUserUtil {
	
	public static Date getCurrentDate() throws Exception{
		return new Date();
	}
	
	/**
	 * Formats the given date with the pattern yyyy-MM-dd, so only year, month and day appear; a
	 * new formatter is built on each call.
	 */
	public static String getCurrentYearAndMonth(Date date) throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}
	
	public static String getCurrentDateStr() throws Exception{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date());
	}
	
	/**
	 * 获取当前用户的id
	 * @return
	 * @throws Exception
	 */
	public static String  getCurrentUserId() throws Exception{
		String currentUserId = null;
		try {
			// Any exception from the session lookup is swallowed, so callers get null rather than
			// an error when no user id can be read.
			currentUserId = CurrentSessionVar.getUserId();
		} catch (Exception e) {
		}
		return currentUserId;
	}
	
	
	
	
	/**
	 * 获取当前角色的id
	 * @return
	 * @throws Exception
	 */
	public static String getCurrentDutyId() throws Exception{
		String currentDutyId = null;
		try {
			currentDutyId = CurrentSessionVar.getRoleId();
		} catch (Exception e) {
			currentDutyId = null;
		}
		return currentDutyId;
	}
	
	public static void main(String[] args){
		try {
			String dd = getCurrentDateStr();
			System.out.println(dd);
			System.out.println(java.sql.Date.valueOf(String.valueOf(dd)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	

}

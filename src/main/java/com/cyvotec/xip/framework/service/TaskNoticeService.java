package com.cyvotec.xip.framework.service;

/**
 * 提醒service
 */
public interface TaskNoticeService {
	/**
	 * 通过站内提醒通知用户
	 * @param formNo 单据编号
	 * @return 发送是否成功
	 * @throws Exception 
	 */
	public int noticeAlert(String formNo) throws Exception;
	/**
	 * 通过邮件通知用户
	 * @param formNo 单据编号
	 */
	public void notice4Email(String formNo) throws Exception;
	/**
	 * 通过微信通知
	 * @param formNo 单据编号
	 */
	public void notice4WeiXin(String formNo) throws Exception;
	/**
	 * 通过手机短信通知
	 * @param formNo 单据编号
	 */
	public void notice4MobileNote(String formNo) throws Exception;
}

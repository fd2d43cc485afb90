/*
 * Mutable description of one outgoing mail: server host and port, sender, to, cc and bcc
 * addresses, login name and password, the authentication flag, subject and content. Only
 * getProperties does any work, turning host, port and validate into mail.smtp properties for a
 * JavaMail session. Every other member just stores or returns a value.
 */
package com.cyvotec.xip.framework.mail;

import java.util.Properties;

/**
 * 待发送邮件的信息
 */
public class MailSenderInfo {

	/** 发送邮件的服务器地址 **/
	private String mailServerHost;
	/** 发送邮件的服务器端口 **/
	private String mailServerPort;
	/** 发件人地址 **/
	private String fromAddress;
	/** 收件人地址 **/
	private String toAddress;
	/** 抄送人地址 **/
	private String ccAddress;
	/** 密送人地址 **/
	private String bccAddress;
	/** 登录邮件服务器的用户名和密码 **/
	private String userName;
	/**
	 * The password pairs with userName under the login comment above.
	 */
	private String password;
	/** 是否需要身份验证 **/
	private boolean validate = false;
	/** 邮件主题 **/
	private String subject;
	/** 邮件内容 **/
	private String content;

	/**
	 * 获得邮件会话属性
	 */
	public Properties getProperties() {
		// A new Properties object is built on each call, so a caller's changes to it never affect
		// a later call.
		Properties p = new Properties();
		// Properties is a Hashtable, so a null mailServerHost makes put throw
		// NullPointerException; the host must be set before this is called.
		p.put("mail.smtp.host", this.mailServerHost);
		// 未设置端口时使用SMTP默认端口
		if (this.mailServerPort != null && !"".equals(this.mailServerPort)) {
			// The port is copied as text, so "465" becomes the property value "465"; it is not
			// checked as a number.
			p.put("mail.smtp.port", this.mailServerPort);
		}
		// The flag is written as a string, and validate starts false, so without setValidate(true)
		// the session is told not to authenticate.
		p.put("mail.smtp.auth", validate ? "true" : "false");
		return p;
	}

	public String getMailServerHost() {
		return mailServerHost;
	}

	public void setMailServerHost(String mailServerHost) {
		this.mailServerHost = mailServerHost;
	}

	public String getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(String mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getToAddress() {
		return toAddress;
	}

	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}

	public String getCcAddress() {
		return ccAddress;
	}

	public void setCcAddress(String ccAddress) {
		this.ccAddress = ccAddress;
	}

	public String getBccAddress() {
		return bccAddress;
	}

	public void setBccAddress(String bccAddress) {
		this.bccAddress = bccAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isValidate() {
		return validate;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

/*
 * JavaMail Authenticator that answers every credential request with the user name and password
 * passed to its constructor.
 */
package com.cyvotec.xip.framework.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * 邮件发送账户验证器
 */
public class MailAuthenticator extends Authenticator {

	private String userName;
	private String password;

	public MailAuthenticator(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * JavaMail calls this when the session needs credentials, and each call builds a new
	 * PasswordAuthentication.
	 */
	protected PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(userName, password);
	}
}

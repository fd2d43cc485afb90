/*
 * Sends mail described by a MailSenderInfo through JavaMail, either as a single text/html body or
 * wrapped in a one-part multipart. Each public method checks required fields, then calls
 * validateAccount, which sends a real test mail from the sender to itself. Only after that
 * succeeds is the actual message built and sent, so a successful call sends two messages. Missing
 * fields and a failed test surface as thrown Exceptions, while a MessagingException in the real
 * send is logged and returned as false.
 */
package com.cyvotec.xip.framework.mail;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 邮件发送服务
 *
 * @ClassName: MailSenderService
 * @Description: 邮件发送服务
 * 
 */
@Service("mailSenderService")
public class MailSenderService {

	private static final Logger log = Logger.getLogger(MailSenderService.class.getName());

	/**
	 * 以文本格式发送邮件
	 * 
	 * @param mailInfo 待发送的邮件的信息
	 * @throws Exception
	 */
	public boolean sendTextMail(MailSenderInfo mailInfo) throws Exception {
		try {
			// Checks stop at the first failure, e.g. an empty host and an empty subject report
			// only the host. These are plain Exceptions, not MessagingExceptions, so they pass the
			// catch below and reach the caller.
			if (mailInfo.getMailServerHost() == null || "".equals(mailInfo.getMailServerHost())) {
				throw new Exception("邮件发送服务器设置不正确： 请检查系统参数【MAIL_SERVER_HOST】设置是否正确!");
			}
			if (mailInfo.getFromAddress() == null || "".equals(mailInfo.getFromAddress())) {
				throw new Exception("发件人地址不正确： 请检查系统参数【MAIL_USER】设置是否正确!");
			}
			if (mailInfo.getToAddress() == null || "".equals(mailInfo.getToAddress())) {
				throw new Exception("收件人地址不能为空!");
			}
			if (mailInfo.getSubject() == null || "".equals(mailInfo.getSubject())) {
				throw new Exception("邮件标题不能为空!");
			}
			if (mailInfo.getContent() == null || "".equals(mailInfo.getContent())) {
				throw new Exception("邮件内容不能为空!");
			}
			// Runs before the message is built, costing one extra send to the sender's own
			// address. A false result here becomes a thrown Exception, not a false return.
			if (!validateAccount(mailInfo)) {
				throw new Exception("发件账户信息不正确：请检查系统参数【MAIL_USER】和【MAIL_PASSWORD】设置是否正确!");
			}
			// 获取邮件属性信息
			Properties props = mailInfo.getProperties();
			// 根据属性信息创建邮件授权验证器
			MailAuthenticator authenticator = null;
			// Credentials are attached only when validation is requested. Otherwise the session
			// has no authenticator, and the server must accept the send without a login.
			if (mailInfo.isValidate()) {
				authenticator = new MailAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
			}
			// 根据邮件会话属性和验证器构造一个发送邮件的session
			Session session = Session.getInstance(props, authenticator);
			// 根据session创建邮件消息
			Message message = new MimeMessage(session);
			// 设置邮件消息的发送者
			Address fromAddress = new InternetAddress(mailInfo.getFromAddress());
			message.setFrom(fromAddress);
			// 创建邮件内容的消息体,进行邮件收件人设置
			if (mailInfo.getToAddress() == null || "".equals(mailInfo.getToAddress())) {
				return false;
			} else {
				// InternetAddress parses one address and setRecipient replaces any earlier value,
				// so TO, CC and BCC each hold a single recipient. A string that does not parse
				// raises an AddressException, which is a MessagingException, so the method returns
				// false.
				Address toAddress = new InternetAddress(mailInfo.getToAddress());
				// 设置收件人
				message.setRecipient(Message.RecipientType.TO, toAddress);
			}
			// 进行邮件抄送人设置
			if (mailInfo.getCcAddress() != null && !"".equals(mailInfo.getCcAddress())) {
				// CC and BCC are optional; a null or empty value skips them.
				Address ccAddress = new InternetAddress(mailInfo.getCcAddress());
				// 设置抄送人
				message.setRecipient(Message.RecipientType.CC, ccAddress);
			}
			// 进行邮件密送人设置
			if (mailInfo.getBccAddress() != null && !"".equals(mailInfo.getBccAddress())) {
				Address bccAddress = new InternetAddress(mailInfo.getBccAddress());
				// 设置密送人
				message.setRecipient(Message.RecipientType.BCC, bccAddress);
			}
			// 设置邮件消息的主题
			message.setSubject(mailInfo.getSubject());
			// 设置邮件消息发送的时间
			message.setSentDate(new Date());
			// 设置邮件消息的主要内容
			String mailContent = mailInfo.getContent();
			// The body is declared as UTF-8 HTML. The only difference from sendHtmlMail is that
			// sendHtmlMail wraps the same content in a multipart.
			message.setContent(mailContent, "text/html; charset=utf-8"); // 发送文本或者HTML格式的信息
			// 发送邮件
			Transport.send(message);
			return true;
		} catch (MessagingException ex) {
			// Only the exception message is logged, without the stack trace.
			log.error(ex.getMessage());
		}
		return false;
	}

	/**
	 * 以HTML格式发送邮件
	 * 
	 * @param mailInfo 待发送的邮件信息
	 * @throws Exception
	 */
	public boolean sendHtmlMail(MailSenderInfo mailInfo) throws Exception {
		try {
			if (mailInfo.getMailServerHost() == null || "".equals(mailInfo.getMailServerHost())) {
				throw new Exception("邮件发送服务器设置不正确： 请检查系统参数【MAIL_SERVER_HOST】设置是否正确!");
			}
			if (mailInfo.getFromAddress() == null || "".equals(mailInfo.getFromAddress())) {
				throw new Exception("发件人地址设置不正确： 请检查系统参数【MAIL_USER】设置是否正确!");
			}
			if (mailInfo.getToAddress() == null || "".equals(mailInfo.getToAddress())) {
				throw new Exception("收件人地址不能为空!");
			}
			if (mailInfo.getSubject() == null || "".equals(mailInfo.getSubject())) {
				throw new Exception("邮件标题不能为空!");
			}
			if (mailInfo.getContent() == null || "".equals(mailInfo.getContent())) {
				throw new Exception("邮件内容不能为空!");
			}
			if (!validateAccount(mailInfo)) {
				throw new Exception("发件账户信息不正确：请检查系统参数【MAIL_USER】和【MAIL_PASSWORD】设置是否正确!");
			}
			// 获得邮件属性信息
			Properties pro = mailInfo.getProperties();
			// 根据属性信息创建邮件授权验证器
			MailAuthenticator authenticator = null;
			if (mailInfo.isValidate()) {
				authenticator = new MailAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
			}
			// 根据邮件会话属性和验证器构造一个发送邮件的session
			Session sendSession = Session.getInstance(pro, authenticator);
			// 根据session创建邮件消息
			Message message = new MimeMessage(sendSession);
			// 设置邮件消息的发送者
			Address fromAddress = new InternetAddress(mailInfo.getFromAddress());
			message.setFrom(fromAddress);
			// 创建邮件消息的消息体
			if (mailInfo.getToAddress() == null || "".equals(mailInfo.getToAddress())) {
				return false;
			} else {
				Address toAddress = new InternetAddress(mailInfo.getToAddress());
				// 设置收件人
				message.setRecipient(Message.RecipientType.TO, toAddress);
			}
			// 进行邮件抄送人设置
			if (mailInfo.getCcAddress() != null && !"".equals(mailInfo.getCcAddress())) {
				Address ccAddress = new InternetAddress(mailInfo.getCcAddress());
				// 设置抄送人
				message.setRecipient(Message.RecipientType.CC, ccAddress);
			}
			// 进行邮件密送人设置
			if (mailInfo.getBccAddress() != null && !"".equals(mailInfo.getBccAddress())) {
				Address bccAddress = new InternetAddress(mailInfo.getBccAddress());
				// 设置密送人
				message.setRecipient(Message.RecipientType.BCC, bccAddress);
			}
			// 设置邮件消息的主题
			message.setSubject(mailInfo.getSubject());
			// 设置邮件消息发送的时间
			message.setSentDate(new Date());
			// MimeMultipart类是一个容器类，包含MimeBodyPart类型的对象
			Multipart mainPart = new MimeMultipart();
			// 创建一个包含HTML内容的MimeBodyPart
			BodyPart html = new MimeBodyPart();
			// mainPart holds this one part only, so the message is a multipart containing a single
			// UTF-8 HTML section.
			html.setContent(mailInfo.getContent(), "text/html; charset=utf-8");
			mainPart.addBodyPart(html);
			// 将MimeMultipart对象设置为邮件内容
			message.setContent(mainPart);
			// 发送邮件
			Transport.send(message);
			return true;
		} catch (MessagingException ex) {
			// Handled the same way as in sendTextMail: the failure is logged and false is
			// returned.
			log.error(ex.getMessage());
		}
		return false;
	}

	/**
	 * 发送测试邮件，验证发件邮件信息
	 * 
	 * @param mailInfo
	 * @throws Exception
	 */
	private boolean validateAccount(MailSenderInfo mailInfo) throws Exception {
		// Starts true and is cleared only when the test send throws a MessagingException. Other
		// exceptions propagate to the sending method.
		boolean isValid = true;
		try {
			// 获得邮件属性信息
			Properties props = mailInfo.getProperties();
			// 根据属性信息创建邮件授权验证器
			MailAuthenticator authenticator = null;
			if (mailInfo.isValidate()) {
				authenticator = new MailAuthenticator(mailInfo.getUserName(), mailInfo.getPassword());
			}
			// 根据邮件会话属性和验证器构造一个发送邮件的session
			Session session = Session.getInstance(props, authenticator);
			// 根据session创建邮件消息
			Message message = new MimeMessage(session);
			// 设置邮件消息的发送者
			Address fromAddress = new InternetAddress(mailInfo.getFromAddress());
			// The sender and the recipient are both the from address, so the account passes if it
			// can send to itself with the configured host and credentials.
			message.setFrom(fromAddress);
			// 创建邮件内容的消息体，收件人即发件人本身
			Address toAddress = new InternetAddress(mailInfo.getFromAddress());
			// 设置收件人
			message.setRecipient(Message.RecipientType.TO, toAddress);
			// 设置邮件消息的主题
			message.setSubject("测试邮件");
			// 设置邮件消息发送的时间
			message.setSentDate(new Date());
			// 设置邮件消息的主要内容
			String mailContent = "这是一封测试邮件!";
			message.setContent(mailContent, "text/html; charset=utf-8"); // 发送文本或者HTML格式的信息
			// 发送邮件
			Transport.send(message);
			return isValid;
		} catch (MessagingException ex) {
			log.error(ex.getMessage());
			// Logged, not thrown; the caller turns this false into its own account Exception.
			isValid = false;
		}
		return isValid;
	}
}

/*
 * Sends to-do task reminders by email or WeChat text message, built from a JSON parameter string.
 * Each public notice method parses the JSON, reads the system parameter NOTICE_MODE and branches
 * on it: "detail" builds a message about one task with a link to it, and "total" builds a summary
 * with the pending count. Email links come from createSecurityURL, which asks the work item
 * service whether the task uses a custom form and passes the chosen URL with the receiver ID to
 * PlatformUtil.getSecUrl. WeChat links are plain URLs with query parameters appended. Services are
 * fetched from the application context inside each call, so apart from the static logger no state
 * is held between calls.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.framework.mail.MailSenderInfo;
import com.cyvotec.xip.framework.mail.MailSenderService;
import com.cyvotec.xip.framework.service.TaskNoticeService;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.UserDao;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.weixin.pojo.WxTextMessage;
import com.cyvotec.xip.weixin.util.Constants;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * 待办事务个性化提示接口实现类
 * 
 */
public class DefaultTaskNoticeServiceImpl implements TaskNoticeService {	
	private final static Logger log = Logger.getLogger(DefaultTaskNoticeServiceImpl.class.getName());
	
	//邮件发送
	private com.cyvotec.xip.framework.mail.MailSenderService getMailSenderService() throws Exception {
		// Looked up by bean name on every call, as the two getters below also do, so the bean is
		// resolved when a notice is sent rather than when this object is built.
		return (MailSenderService) AppContext.getApplicationContext().getBean("mailSenderService");
	}

	// 待办任务
	private WorkItemService getWorkItemService() throws Exception {
		return (WorkItemService) AppContext.getApplicationContext().getBean("workItemService");
	}

	//获取用户信息
	private UserDao getUserDao() throws Exception {
		return (UserDao) AppContext.getApplicationContext().getBean("userDaoImpl");
	}

	/**
	 * 通过邮件提醒待办任务信息
	 */	
	@Override
	public void notice4Email(String paramJson) throws Exception {
		try {
			// Invalid JSON throws here and goes to the catch below, which logs the message and
			// rethrows it.
			JSONObject object = JSONObject.fromObject(paramJson);
			MailSenderInfo mailInfo = new MailSenderInfo(); // 这个类主要是设置邮件
			// Server, sender and credential settings are read before the mode is checked, so they
			// are fetched even when the call ends up sending nothing.
			mailInfo.setMailServerHost(PlatformUtil.getSystemParamVal("MAIL_SERVER_HOST"));// 设置邮件服务器地址
			mailInfo.setMailServerPort(PlatformUtil.getSystemParamVal("MAIL_SERVER_PORT"));// 设置邮件服务器端口
			mailInfo.setFromAddress(PlatformUtil.getSystemParamVal("MAIL_USER"));
			mailInfo.setUserName(PlatformUtil.getSystemParamVal("MAIL_USER")); // 用户名
			mailInfo.setPassword(PlatformUtil.getSystemParamVal("MAIL_PASSWORD")); // 您的邮箱密码
			String mailAuth = PlatformUtil.getSystemParamVal("MAIL_SERVER_AUTH");// 设置是否需要验证
			// Only the exact string "Y" turns authentication on; null, "y" or "N" all turn it off.
			mailInfo.setValidate("Y".equals(mailAuth) ? true : false);
			// A NOTICE_MODE other than "detail" or "total", including null, matches neither
			// branch, so the method returns without sending anything.
			String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
			if ("detail".equals(noticeMode)) {
				// 获取待办任务相关信息
				String taskId = (String) object.get("taskId"); //任务ID
				String recUserId = (String) object.get("recUserId"); //接收人ID
				String taskTitle = (String) object.get("taskTitle"); //待办标题
				String toAddress = (String) object.get("email"); //接收人邮箱
				String webHost = (String) object.get("webHost"); //地址
				String submitter = (String) object.get("submitter"); //流程提交人
				
				// A missing or empty address ends the call quietly: no mail and no exception.
				if(toAddress == null || "".equals(toAddress)){
					return;
				}
				mailInfo.setToAddress(toAddress); // 收件人地址
				mailInfo.setSubject("[待办提醒] " + taskTitle);// 设置主题
				//获取加密中转URL
				String secUrl = createSecurityURL(taskId,recUserId,webHost);
				String mailContent = createTextMailContent(secUrl, taskTitle, recUserId, submitter);
				mailInfo.setContent(mailContent);
								
				// 发送文体格式
				getMailSenderService().sendTextMail(mailInfo);
				
			} else if ("total".equals(noticeMode)) {
				// 获取待办任务相关信息
				String recUserId = (String) object.get("recUserId"); //接收人ID
				// String.valueOf lets taskTotal be either a JSON number or a string; a null value
				// becomes the text "null".
				String taskTotal = String.valueOf(object.get("taskTotal")); //待办总数
				// taskDetail must be a JSON array or absent; createHtmlMailContent handles null by
				// writing a placeholder row.
				JSONArray taskDetail = (JSONArray) object.get("taskDetail"); //待办明细
				String toAddress = (String) object.get("email"); //接收人邮箱
				String webHost = (String) object.get("webHost"); //地址
				
				if (toAddress == null || "".equals(toAddress)) {
					return;
				}
				mailInfo.setToAddress(toAddress); // 收件人地址
				mailInfo.setSubject("[待办提醒] 截止到目前您总共有" + taskTotal + "条待办需处理");// 设置主题

				String mailContent = createHtmlMailContent(taskTotal, taskDetail, recUserId, webHost);
				mailInfo.setContent(mailContent);

				// 发送html格式
				getMailSenderService().sendHtmlMail(mailInfo);
			}
			
		} catch (Exception e) {
			// Only the message is logged, not the stack trace; rethrowing lets the caller see the
			// failure.
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * 通过移动端提醒待办任务信息
	 */
	@Override
	public void notice4MobileNote(String paramJson) throws Exception {
		
	}

	/**
	 * 通过微信提醒待办任务信息
	 */
	@Override
	public void notice4WeiXin(String paramJson) throws Exception {
		try {
			JSONObject object = JSONObject.fromObject(paramJson);
			WxTextMessage wxTextMsg = new WxTextMessage();//消息对象
			wxTextMsg.setMsgtype("text");//消息类型，此时固定为text
			wxTextMsg.setSafe("0");//是否是保密消息，此时固定为0
			// The agent ID constant is turned into a string because the message object takes
			// string fields.
			wxTextMsg.setAgentid(String.valueOf(Constants.AGENTID));//企业应用的id，AgentId
			
			String noticeMode = PlatformUtil.getSystemParamVal("NOTICE_MODE");
			if ("detail".equals(noticeMode)) {
				// 获取待办任务相关信息
				String taskId = (String) object.get("taskId"); //任务ID
				String recUserId = (String) object.get("recUserId"); //接收人ID
				String recUserName = (String) object.get("recUserName"); //接受者名称
				String taskTitle = (String) object.get("taskTitle"); //待办标题
				String webHost = (String) object.get("webHost"); //地址
								
				// The receiver is addressed by recUserName, not recUserId; recUserId only goes
				// into the link.
				wxTextMsg.setTouser(recUserName);
				// Passing null as taskTotal makes createWXContext take its single-task branch.
				wxTextMsg.setContent(createWXContext(taskId, taskTitle, webHost, recUserId, null));
				wxTextMsg.sendMessage();
				
			} else if ("total".equals(noticeMode)) {
				// 获取待办任务相关信息
				String recUserId = (String) object.get("recUserId"); //接收人ID
				String recUserName = (String) object.get("recUserName"); //接受者名称
				String taskTotal = String.valueOf(object.get("taskTotal")); //待办总数
				String webHost = (String) object.get("webHost"); //地址
				
				wxTextMsg.setTouser(recUserName);
				// taskTotal comes from String.valueOf and is never null, so this call always takes
				// the summary branch.
				wxTextMsg.setContent(createWXContext(null, null, webHost, recUserId, taskTotal));
				wxTextMsg.sendMessage();
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * 根据任务ID加密URL
	 * @throws Exception 
	 */
	private String createSecurityURL(String taskId, String recUserId, String webHost) throws Exception {
		String securityUrl = null;
		try	{
			//判断自定义页面
			String flag = getWorkItemService().isCustomTask(taskId);
			if("N".equals(flag)){
				String url = webHost + "/main?xwl=23VMPVCRPO56"+ "&taskId=" + taskId;
				//经过加密的Url
				securityUrl = PlatformUtil.getSecUrl(url, recUserId);
			}else{
				// "&taskId=...&taskState=open" is appended with no '?' check, so the form URL must
				// already carry a query string.
				String url = getWorkItemService().getFormUrlByTaskId(taskId);;
				url = url.concat("&taskId=").concat(taskId).concat("&taskState=").concat("open");
				//经过加密的Url
				securityUrl = PlatformUtil.getSecUrl(url, recUserId);
			}
			
		} catch (Exception e) {
			log.error(e.getMessage());
			throw e;
		}
		// Stays null only if an exception is thrown, and in that case the exception is rethrown
		// above.
		return securityUrl;
	}
		
	/**
	 * 生成文本邮件内容(detail)
	 * @throws Exception 
	 */
	private String createTextMailContent(String secUrl, String taskTitle, String recUserId, String submitter) throws Exception {
		// Every value inserted here goes through escapeHtml, the URL included, so a ' in it
		// becomes &#39; and cannot close the single-quoted href; the fixed markup around the
		// values is not escaped.
		String content = null;
		try {
			// getUserById must return a user, because the next line reads its name without a null
			// check.
			User user = getUserDao().getUserById(recUserId);
			String empName = user.getEmpName();
			// The sex code picks the form of address: "1" appends 先生, "2" appends 女士, and anything
			// else, null included, appends 先生/女士.
			String empSex = user.getEmpSex(); //1是男，2是女
			//获取称谓
			if ("1".equals(empSex)) {
				empName = empName.concat("先生");
			} else if ("2".equals(empSex)) {
				empName = empName.concat("女士");
			} else {
				empName = empName.concat("先生/女士");
			}
			
			//邮件内容
			content = escapeHtml(empName)
					.concat(", 您好!<br><br>流程提交人:&nbsp;&nbsp;&nbsp;&nbsp;")
					.concat(escapeHtml(submitter))
					.concat("<br>待办标题:&nbsp;&nbsp;&nbsp;&nbsp;")
					.concat("<a color=\"blue\" href=\'")
					.concat(escapeHtml(secUrl))
					.concat("'>")
					.concat(escapeHtml(taskTitle))
					.concat("</a>");
						
		} catch (Exception e) {
			// Rethrown without logging; the catch in notice4Email logs it.
			throw e;
		}
		return content;
	}

	/**
	 * 生成带表格的HTML邮件内容(total)
	 * @throws Exception 
	 */
	private String createHtmlMailContent(String taskTotal, JSONArray taskDetail, String recUserId, String webHost) throws Exception {
		
		String content = null;
		try {
			// Same user lookup and form-of-address rule as in createTextMailContent.
			User user = getUserDao().getUserById(recUserId);
			String empName = user.getEmpName();
			String empSex = user.getEmpSex(); //1是男，2是女
			//获取称谓
			if ("1".equals(empSex)) {
				empName = empName.concat("先生");
			} else if ("2".equals(empSex)) {
				empName = empName.concat("女士");
			} else {
				empName = empName.concat("先生/女士");
			}
			
			//邮件内容
			content = "<html><body>"
					.concat(escapeHtml(empName))
					.concat(", 您好!<br>")
					.concat("截止到目前您总共有<font color='red'><b>")
					.concat(taskTotal)
					.concat("</b></font>条待办需处理, 详情如下表格所示：<br>");
			
			//table表格生成
			content = content.concat("<table border=\"1\" cellpadding=\"1\" cellspacing=\"0\" align=\"center\">");
			// The header row has four columns: sequence number, title, submitter and type.
			content = content.concat("<tr>");
			content = content.concat("<td width=\"40\" align=\"center\"><b>序号</b></td>");
			content = content.concat("<td width=\"550\"><b>&nbsp;&nbsp;待办标题</b></td>");
			content = content.concat("<td width=\"100\" align=\"center\"><b>&nbsp;&nbsp;流程提交人</b></td>");
			content = content.concat("<td width=\"100\" align=\"center\"><b>待办类型</b></td>");
			content = content.concat("</tr>");
			// A null or empty taskDetail skips the loop and writes one placeholder row.
			if (taskDetail != null && taskDetail.size() > 0) {
				for (int i = 0; i < taskDetail.size(); i++) {
					// json-lib stores the array's objects as JSONObject, which implements Map, so
					// this cast holds for object elements.
					Map<String, Object> map = (Map<String, Object>)taskDetail.get(i);
					String taskId = (String)map.get("taskId"); //任务ID
					String taskTitle = (String)map.get("taskTitle"); //待办标题
					String createType = (String)map.get("createType"); //待办类型
					String submitter = (String)map.get("submitter"); //流程提交人
					//待办类型
					if ("normal".equals(createType)) {
						createType = "正常待办";
					} else if ("consult".equals(createType)) {
						createType = "征询待办";
					} else if ("copyto".equals(createType)) {
						createType = " 抄送待办";
					} else if ("avoid".equals(createType)) {
						createType = "规避待办";
					} else if ("start".equals(createType)) {
						createType = "提交人待办";
					}
					// Each row builds its own secured link and so makes its own work item service
					// lookups; an exception on any row aborts the whole mail.
					String secUrl = createSecurityURL(taskId,recUserId,webHost);
					String newTitle = "<a color=\"blue\" href=\"" + escapeHtml(secUrl) + "\">&nbsp;&nbsp;" + escapeHtml(taskTitle) + "</a>";
					
					content = content.concat("<tr>");
					// Rows are numbered from 1, so the first entry, i = 0, shows 1.
					content = content.concat("<td width=\"40\" align=\"center\">" + (i+1) + "</td>");
					content = content.concat("<td width=\"550\">" + newTitle + "</td>");
					content = content.concat("<td width=\"100\" align=\"center\">" + escapeHtml(submitter) + "</td>");
					content = content.concat("<td width=\"100\" align=\"center\">" + escapeHtml(createType) + "</td>");
					content = content.concat("</tr>");
				} //for
			} else {
				content = content.concat("<tr><td width=\"40\" align=\"center\">1</td><td>---</td><td>---</td></tr>");
			}
			//table end
			content = content.concat("</table></body></html>");
			// The full HTML, secured links included, is written at debug level.
			log.debug("content = " + content);
			
		} catch (Exception e) {
			throw e;
		}
		return content;
	}
	
	/**
	 * 生成微信发送内容
	 * @throws Exception
	 */
	private String createWXContext(String taskId, String taskTitle, String webHost, String recUserId, String taskTotal) throws Exception {
		
		String content = null;
		// A null taskTotal selects the single-task message; any non-null value selects the
		// summary.
		if (taskTotal == null) {
			// NOTICE_DETAIL_URL, when set and non-empty, replaces the default link built from
			// webHost.
			String url = PlatformUtil.getSystemParamVal("NOTICE_DETAIL_URL");
			if (url == null || "".equals(url)) {
				url = webHost.concat("/main?xwl=23XUYE2ZP5BD"); //默认的移动端入口地址
			}
			if (url.indexOf("?") == -1) {
				//没有?的情况
				url = url.concat("?taskId=").concat(taskId).concat("&recUserId=").concat(recUserId).concat("&WX_TYPE=WX");
			} else {
				//有?的情况
				url = url.concat("&taskId=").concat(taskId).concat("&recUserId=").concat(recUserId).concat("&WX_TYPE=WX");
			}
			
			// Title and URL are joined as given, with no HTML escaping or URL encoding.
			content = taskTitle.concat(".")			
					.concat("<a href='")
					.concat(url)
					.concat("'>点此审批.</a>");
			
		} else {
			// NOTICE_TOTAL_URL overrides the summary link the same way, and only recUserId and
			// WX_TYPE are appended.
			String url = PlatformUtil.getSystemParamVal("NOTICE_TOTAL_URL");
			if (url == null || "".equals(url)) {
				url = webHost.concat("/main?xwl=23W2EADAWUTR"); //默认的移动端入口地址
			}
			if (url.indexOf("?") == -1) {
				//没有?的情况
				url = url.concat("?recUserId=").concat(recUserId).concat("&WX_TYPE=WX");
			} else {
				//有?的情况
				url = url.concat("&recUserId=").concat(recUserId).concat("&WX_TYPE=WX");
			}

			content = "截止到目前您总共有<font color='red'>&nbsp;"
					.concat(taskTotal)
					.concat("&nbsp;</font>条待办需处理.")					
					.concat("<a href='")
					.concat(url)
					.concat("'>点此审批.</a>");
		}
		return content;
	}
	
	/**
	 * HTML字符转义
	 */
	private static String escapeHtml(String value) {
		// Null passes through as null, so a caller that hands the result to String.concat needs a
		// non-null input.
		if (value == null) {
			return null;
		}
		// The initial capacity is the input length; the builder grows when entities make the
		// output longer.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// Example: "a<b's" becomes "a&lt;b&#39;s", so values stay inside both single- and
				// double-quoted attributes.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 系统提示
	 */
	public int noticeAlert(String paramJson) throws Exception {
		return 0;
	}
}

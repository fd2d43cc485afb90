/*
 * Sends task notices by e-mail and by WeChat text message. The mobile-note method is empty and
 * noticeAlert always returns 0. Each sender parses a JSON string and builds a link to the notice
 * from the configured cas.casServerUrl and the noticeId. It then hands the link to the framework
 * mail service or to WxTextMessage.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.framework.mail.MailSenderInfo;
import com.cyvotec.xip.framework.mail.MailSenderService;
import com.cyvotec.xip.framework.service.TaskNoticeService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.weixin.pojo.WxTextMessage;
import com.cyvotec.xip.weixin.util.Constants;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

@Service("platformNoticeServiceImpl")
public class PlatformNoticeServiceImpl  implements TaskNoticeService {

	public void notice4Email(String paramJson) throws Exception {
        JSONObject json = JSONObject.fromObject(paramJson);
        String userEmails = (String)json.get("userEmails");
        String noticeId = (String)json.get("noticeId");
        MailSenderInfo mailInfo = new MailSenderInfo();
        mailInfo.setMailServerHost(PlatformUtil.getSystemParamVal("MAIL_SERVER_HOST"));
        mailInfo.setMailServerPort(PlatformUtil.getSystemParamVal("MAIL_SERVER_PORT"));
        mailInfo.setFromAddress(PlatformUtil.getSystemParamVal("MAIL_USER"));
        mailInfo.setUserName(PlatformUtil.getSystemParamVal("MAIL_USER"));
        mailInfo.setPassword(PlatformUtil.getSystemParamVal("MAIL_PASSWORD"));
		// userEmails is a comma-separated list of email#userId entries; an entry without '#'
		// throws ArrayIndexOutOfBoundsException below.
		String[] email = userEmails.split(",");
		for (int i = 0; i < email.length; i++) {
			String userEmail = email[i].split("#")[0];
			String userId = email[i].split("#")[1];
			// A single mailInfo is reused and only the recipient and content change per entry.
			// Each recipient gets a separate mail.
			mailInfo.setToAddress(userEmail);
	
			mailInfo.setSubject(PlatformUtil.getXipConfigVal("loginPage.appName") + " , "+"提示您有一条通知。");
	
			String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");	
			String link_id = serverUrl+"/main?xwl=23XUYE2ZOQBU&noticeId="+noticeId;	
			// The link is passed through PlatformUtil.getSecUrl with the recipient's user id. The
			// HTML body uses the result as the href but shows the plain link as text.
			String newUrl = PlatformUtil.getSecUrl(link_id, userId);
			
			String secUrl = "亲爱的用户&nbsp;"+userEmail+":&nbsp;您好！" +"<br/>" +"&nbsp; &nbsp;您有一条通知，点击链接查看详情。" +"<br/>" +"<a href=" +newUrl +">"+link_id+"</a>";
			String mailContent = secUrl;          
			mailInfo.setContent(mailContent);
			// 这个类主要来发送邮件   
			MailSenderService mss = new MailSenderService();
			mss.sendHtmlMail(mailInfo);// 发送html格式     
		}
	}

	public void notice4MobileNote(String paramJson) throws Exception {

	}

	public void notice4WeiXin(String paramJson) throws Exception {
        JSONObject json = JSONObject.fromObject(paramJson);
        String userNames = (String)json.get("userNames");
        String noticeId = (String)json.get("noticeId");
        
        WxTextMessage wxTextMsg = new WxTextMessage();
        wxTextMsg.setMsgtype("text");
        wxTextMsg.setSafe("0");
        wxTextMsg.setAgentid(String.valueOf(Constants.AGENTID));
        // userNames is passed through unchanged as the recipient field.
        wxTextMsg.setTouser(userNames);
        
        String serverUrl = PlatformUtil.getXipConfigVal("cas.casServerUrl");
		String content = serverUrl+"/main?xwl=23Y154KT8INY&NOTICE_ID="+noticeId+"&WX_TYPE=WX";
        wxTextMsg.setContent("<a href='"+content+"'>"+"您收到一条通知，点击查看。"+"</a>");      
        wxTextMsg.sendMessage();   
        
	}

	/**
	 * Always returns 0; the JSON is not read.
	 */
	public int noticeAlert(String paramJson) throws Exception {
		return 0;

	}

}

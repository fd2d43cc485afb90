/*
 * Represents an image message for the enterprise WeChat message API. toString builds the JSON
 * request body by hand from the inherited recipient, agentid and safe fields plus the media id.
 * sendMessage hands that text to WechatAccessToken.wxSendMessage. Recipient keys with null or
 * empty values are left out, and each one written ends with a comma, so the body stays well formed
 * before msgtype.
 */
package com.cyvotec.xip.weixin.pojo;

import com.cyvotec.xip.weixin.util.WechatAccessToken;

import net.sf.json.JSONObject;

public class WxImageMessage extends WxBaseMessage {  
    // 媒体文件ID，可通过此ID从下载资源文件  
    public String mediaId;  
  
 
	public String getMediaId() {  
        return mediaId;  
    }  
  
    public void setMediaId(String mediaId) {  
        this.mediaId = mediaId;  
    }  
  
    /** 
     * 发送信息 
     * @return 
     */  
    public JSONObject sendMessage() {  
  
    	return WechatAccessToken.wxSendMessage(this.toString());
    }  
  
    
    public String toString() {  
        // 微信企业号 safe 必填(0表示否，计1表示是，默认0)  
        if (!"1".equals(this.safe)) {  
            this.setSafe("0");  
        }  
        StringBuffer buffer = new StringBuffer();  
        buffer.append("{");  
        if (this.touser != null && !"".equals(this.touser)) {  
        	//touser number 是 员工ID列表（消息接收者，多个接收者用‘|’分隔）。特殊情况：指定为@all，则向关注该企业应用的全部成员发送
            buffer.append("\"touser\":").append("\"").append(this.touser).append("\",");  
        }  
        if (this.toparty != null && !"".equals(this.toparty)) {  
        	// number 是 部门ID列表（消息接收者，多个接收者用‘|’分隔）。当touser为@all时忽略本参数
            buffer.append("\"toparty\":").append("\"").append(this.toparty).append("\",");  
        }  
        if (this.totag != null && !"".equals(this.totag)) {  
        	// number 是 标签ID列表（消息接收者，多个接收者用‘|’分隔）。当touser为@all时忽略本参数
            buffer.append("\"totag\":").append("\"").append(this.totag).append("\",");  
        }  
        buffer.append("\"msgtype\":").append("\"image\",");  
        buffer.append("\"agentid\":").append("\"").append(this.agentid).append("\",");  
        // mediaId is inserted unescaped, so a null id is written as "null" inside the quotes.
        buffer.append("\"image\":{").append("\"media_id\":").append("\"")  
                .append(this.mediaId).append("\"},");  
        buffer.append("\"safe\":").append("\"").append(this.safe).append("\"");  
        buffer.append("}");  
        return buffer.toString();  
    }  
}

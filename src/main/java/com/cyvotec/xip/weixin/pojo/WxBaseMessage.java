/*
 * Holds the addressing fields, message type, app ID and confidentiality flag shared by outgoing
 * messages, all as plain strings; nothing is validated or defaulted, so a field left unset stays
 * null.
 */
package com.cyvotec.xip.weixin.pojo;

/*
 * 企业微信消息基类，子类按消息类型拼接 message/send 的消息体
 */
public class WxBaseMessage {
	// 员工ID列表，多个用‘|’分隔，@all 表示全部
	protected String touser;
	// 部门ID列表，多个用‘|’分隔
	protected String toparty;
	// 标签ID列表，多个用‘|’分隔
	protected String totag;
	// 消息类型
	protected String msgtype;
	// 企业应用的id
	protected String agentid;
	// 是否保密消息，0表示否，1表示是
	protected String safe;

	public String getTouser() {
		return touser;
	}

	public void setTouser(String touser) {
		this.touser = touser;
	}

	public String getToparty() {
		return toparty;
	}

	public void setToparty(String toparty) {
		this.toparty = toparty;
	}

	public String getTotag() {
		return totag;
	}

	public void setTotag(String totag) {
		this.totag = totag;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getAgentid() {
		return agentid;
	}

	/**
	 * The app ID is text here, while Constants.AGENTID is an int, so copying it in needs a
	 * conversion.
	 */
	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}

	public String getSafe() {
		return safe;
	}

	public void setSafe(String safe) {
		this.safe = safe;
	}
}

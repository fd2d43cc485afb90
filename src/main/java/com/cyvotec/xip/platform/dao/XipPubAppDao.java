/*
 * Looks up one XipPubAppBean either by application id or by application code.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

public interface XipPubAppDao {
	public XipPubAppBean getAppById(String appId);
	public XipPubAppBean getAppByCode(String appCode);
}

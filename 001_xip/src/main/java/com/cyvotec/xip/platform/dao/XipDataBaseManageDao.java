package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

/**
 * Reads a single application record by its id.
 */
public interface XipDataBaseManageDao {
	public XipPubAppBean getAppById(String appId);
}

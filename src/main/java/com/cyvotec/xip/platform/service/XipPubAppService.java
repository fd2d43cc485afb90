/*
 * Returns one application bean by its id; XipDataBaseManageService declares the same lookup.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

public interface XipPubAppService {
	XipPubAppBean getAppById(String appId);
}

package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

/**
 * Looks up an application bean by ID.
 */
public interface XipDataBaseManageService {
    /**
     * 通过appId获取app对象
     * @param appId
     * @return
     */
    XipPubAppBean getAppById(String appId);
}

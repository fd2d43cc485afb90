/*
 * Fetches one application record, either by its ID or by its code.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

public interface XipPubAppMapper {
    public XipPubAppBean getAppById(String appId);

    public XipPubAppBean getAppByCode(String appCode);
}

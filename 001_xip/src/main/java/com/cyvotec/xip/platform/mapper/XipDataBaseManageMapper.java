package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.XipPubAppBean;

/**
 * Looks up an application by its ID.
 */
public interface XipDataBaseManageMapper {
    XipPubAppBean getAppById(String appId) ;
}

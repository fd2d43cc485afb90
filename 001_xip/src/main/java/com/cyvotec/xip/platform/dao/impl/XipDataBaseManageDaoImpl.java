package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.XipDataBaseManageDao;
import com.cyvotec.xip.platform.mapper.XipDataBaseManageMapper;
import com.cyvotec.xip.platform.modal.XipPubAppBean;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

/**
 * 数据库信息管理
 */
@Repository("xipDataBaseManageDao")
public class XipDataBaseManageDaoImpl implements XipDataBaseManageDao{
	private static final Logger log = Logger.getLogger(XipDataBaseManageDaoImpl.class);
	@Resource
	private XipDataBaseManageMapper xipDataBaseManageMapper;
	/**
	 * 根据应用id获取应用信息
	 */
	@Override
	public XipPubAppBean getAppById(String appId) {
		return xipDataBaseManageMapper.getAppById(appId);
	}
}

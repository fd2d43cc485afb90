/*
 * Spring service bean, registered as xipPubWSSqlService, that answers a SQL-key lookup by passing
 * the key straight to the injected DAO and returning its bean unchanged.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.XipPubWSSqlDao;
import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;
import com.cyvotec.xip.platform.service.XipPubWSSqlService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("xipPubWSSqlService")
public class XipPubWSSqlServiceImpl implements XipPubWSSqlService {

	@Resource
	private XipPubWSSqlDao sqlDao;

	@Override
	public XipPubWSSqlBean getSqlBySqlKey(String sqlKey) {
		return sqlDao.getSqlBySqlKey(sqlKey);
	}

}

/*
 * Repository bean that fetches a stored XipPubWSSqlBean by its sql key through XipPubWSSqlMapper
 * and returns the mapper's result unchanged.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.XipPubWSSqlDao;
import com.cyvotec.xip.platform.mapper.XipPubWSSqlMapper;
import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository(value="xipPubWSSqlDao")
public class XipPubWSSqlDaoImpl implements XipPubWSSqlDao {

	@Resource
	private XipPubWSSqlMapper sqlMapper;
	
	@Override
	public XipPubWSSqlBean getSqlBySqlKey(String sqlKey) {
		return this.sqlMapper.getSqlBySqlKey(sqlKey);
	}

}

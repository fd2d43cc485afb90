/*
 * Implements attachment data access on top of AttMrgMapper: most methods pass their id straight
 * through, and the rest pack their arguments into a String map under fixed keys. The server and
 * category-security lookups share a two-step fallback: with an org id, the org-specific query runs
 * first and the generic query only when it returns null; without one, only the generic query runs.
 * Either lookup can still return null when neither query finds a row.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.AttMrgDao;
import com.cyvotec.xip.platform.mapper.AttMrgMapper;
import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("attMrgDao")
public class AttMrgDaoImpl implements AttMrgDao {

	@Resource
	AttMrgMapper attMrgMapper;

	@Override
	public List<ATTS> getAllAtts(String src_id) {
		
		return attMrgMapper.selectAttsList(src_id);
	}

	@Override
	public List<ATTS> getAllAtts(String attCatCode, String orgId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("attCatCode", attCatCode);
		params.put("orgId", orgId);
		return attMrgMapper.selectAttsByCatAndOrg(params);
	}

	@Override
	public AttServer getAttServerBeanById(String serverId) {

		return attMrgMapper.selectAttServerBeanById(serverId);
	}

	@Override
	public AttServer getAttServerBean(String attCatCode, String orgId) {
		AttServer as=null;
		
		// orgId is put into the map even when null, so the generic query receives the same two
		// keys in both branches.
		HashMap<String,String> param=new HashMap<String,String>();
		param.put("attCatCode", attCatCode);
		param.put("orgId", orgId);
		
		// Example: orgId "A" with no org-specific server row gives the category's generic server;
		// orgId null skips straight to the generic query.
		if(orgId!=null){
			as=attMrgMapper.selectAttServerBeanWihtOrg(param);
			if(as==null){
				as=attMrgMapper.selectAttServerBean(param);
			}
		}else{
			as=attMrgMapper.selectAttServerBean(param);
		}
		
		return as;
	}

	@Override
	public AttCatSec getAttCatSecBean(String attCatCode, String orgId) {
		AttCatSec acs=null;
		HashMap<String,String> param=new HashMap<String,String>();
		param.put("attCatCode", attCatCode);
		param.put("orgId", orgId);
		
		// Same fallback as getAttServerBean, applied to the category security entry instead of the
		// server.
		if(orgId!=null){
			acs=attMrgMapper.selectAttCatSecBeanWithOrg(param);
			if(acs==null){
				acs=attMrgMapper.selectAttCatSecBean(param);
			}
		}else{
			acs=attMrgMapper.selectAttCatSecBean(param);
		}
		return acs;
	}

	@Override
	public void saveAtts(ATTS att) {
		
		 attMrgMapper.saveATTSBean(att);
		
	}

	@Override
	public AttServer getServerBean(String att_id) {
		return attMrgMapper.selectServerBean(att_id);
	}

	@Override
	public void delete(String att_id) {
		
		attMrgMapper.deleteAtts(att_id);
		
	}

	@Override
	public ATTS getAtts(String att_id) {
		return attMrgMapper.selectAtts(att_id);
	}

	@Override
	public AttCat getAttCatByCode(String catCode) {
		return attMrgMapper.getAttCatByCode(catCode);
	}

	@Override
	public void updateAttrSecId(String attId, String catSecId) {
		// The mapper receives only this map, so the keys attId and catSecId must stay as named.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("attId", attId);
		params.put("catSecId", catSecId);
		attMrgMapper.updateAttrSecId(params);
	}
}

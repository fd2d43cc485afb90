/*
 * Declares data access for attachments. ATTS records are listed by category code or by a category
 * and organisation parameter map, and single records are fetched, saved and deleted. It also reads
 * the server, category and category-security records they refer to.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;

import java.util.HashMap;
import java.util.List;

public interface AttMrgMapper {
	//附件服务相关接口
	public List<ATTS> selectAttsList(String catCode);
	public ATTS selectAtts(String id);
	public List<ATTS> selectAttsByCatAndOrg(HashMap<String, String> params);
	/**
	 * Server records can be fetched by ID here, by code through selectServerBean, or through
	 * parameter maps.
	 */
	public AttServer selectAttServerBeanById(String serverId);
	public AttServer selectAttServerBean(HashMap<String, String> params);
	public AttServer selectAttServerBeanWihtOrg(HashMap<String, String> params);
	public AttCatSec selectAttCatSecBean(HashMap<String, String> params);
	public AttCatSec selectAttCatSecBeanWithOrg(HashMap<String, String> params);
	public void saveATTSBean(ATTS atts);
	public AttServer selectServerBean(String serverCode);
	public void deleteAtts(String attsId);
	public AttCat getAttCatByCode(String catCode);
	/**
	 * Keys attId and catSecId.
	 */
	public void updateAttrSecId(HashMap<String, String> params);
}

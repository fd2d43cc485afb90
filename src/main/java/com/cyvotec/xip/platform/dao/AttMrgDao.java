package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.ATTS;
import com.cyvotec.xip.platform.modal.AttCat;
import com.cyvotec.xip.platform.modal.AttCatSec;
import com.cyvotec.xip.platform.modal.AttServer;

import java.util.List;

/**
 * Attachment storage: attachment records, their categories, category security settings and the
 * servers that hold the files.
 */
public interface AttMrgDao {
	public List<ATTS> getAllAtts(String srcId);
	public ATTS getAtts(String attId);
	public List<ATTS> getAllAtts(String attCatCode, String orgId);
	public AttServer getAttServerBeanById(String serverId);
	/**
	 * Implementations may fall back from an organisation-specific server to the general one for
	 * the category.
	 */
	public AttServer getAttServerBean(String attCatCode, String orgId);
	public AttCatSec getAttCatSecBean(String attCatCode, String orgId);
	public void saveAtts(ATTS attrs);
	public AttServer getServerBean(String attId);
	public void delete(String attId);
	public AttCat getAttCatByCode(String catCode);
	/**
	 * Points an attachment at another category security entry (and so another server), after its
	 * file has been moved there.
	 */
	public void updateAttrSecId(String attId, String catSecId);
}

/*
 * Repository bean that passes each call unchanged to XipPubConcMapper. It covers the list of
 * nodes, the parameters of a program run, the run configurations due at a given time, and
 * run-detail records. A run-detail record can be inserted and then updated separately for status
 * and for result. Run configurations are updated either in full or for status only. No state is
 * held here besides the injected mapper.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.mapper.XipPubConcMapper;
import com.cyvotec.xip.platform.modal.XipPubConcProgram;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubConcRunParam;
import com.cyvotec.xip.platform.modal.XipPubNodes;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("xipPubConcDao")
public class XipPubConcDaoImpl implements XipPubConcDao {

	@Resource
	private XipPubConcMapper concMapper;
	
	@Override
	public List<XipPubNodes> getAllNodes() {
		return this.concMapper.getAllNodes();
	}
	
	@Override
	public List<XipPubConcRunParam> getProgramParams(HashMap<String, String> param) {
		return this.concMapper.getProgramParams(param);
	}

	/**
	 * Which programs count as due for currDate is decided entirely by the mapper's query.
	 */
	@Override
	public List<XipPubConcProgram> getNeedRunPrograms(Date currDate) {
		return this.concMapper.getNeedRunPrograms(currDate);
	}

	@Override
	public XipPubConcProgram getProgramConfigById(String runConfigId) {
		return this.concMapper.getProgramConfigById(runConfigId);
	}

	@Override
	public XipPubConcRunDtl getProgramRunDtlById(String runId) {
		return this.concMapper.getProgramRunDtlById(runId);
	}

	@Override
	public void insertProgramRunDtl(XipPubConcRunDtl runDtl) {
		this.concMapper.insertProgramRunDtl(runDtl);
	}

	@Override
	public void updateProgramRunDtlStatus(XipPubConcRunDtl runDtl) {
		this.concMapper.updateProgramRunDtlStatus(runDtl);
	}

	@Override
	public void updateProgramRunDtlResult(XipPubConcRunDtl runDtl) {
		this.concMapper.updateProgramRunDtlResult(runDtl);
	}

	@Override
	public void updateProgramRunConfig(XipPubConcProgram program) {
		this.concMapper.updateProgramRunConfig(program);
	}

	@Override
	public void updateProgRunConfStatus(XipPubConcProgram program) {
		this.concMapper.updateProgRunConfStatus(program);
	}

	@Override
	public List<XipPubConcRunDtl> getProgramRunDtl() {
		return this.concMapper.getProgramRunDtl();
	}

	/**
	 * Takes no argument, so which run-detail rows are touched is fixed by the mapper's statement.
	 */
	@Override
	public void updateNotFinishedRunDtl() {
		this.concMapper.updateNotFinishedRunDtl();
	}

}

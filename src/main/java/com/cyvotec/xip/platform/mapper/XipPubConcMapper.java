/*
 * Backs concurrent program scheduling. It reads nodes, programs due at a base time, and their
 * configs and parameters. Runs are recorded as detail rows, and their status and result are
 * updated separately.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.XipPubConcProgram;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubConcRunParam;
import com.cyvotec.xip.platform.modal.XipPubNodes;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface XipPubConcMapper {

	public List<XipPubNodes> getAllNodes();
	public List<XipPubConcRunParam> getProgramParams(HashMap<String, String> paramHash);
	public List<XipPubConcProgram> getNeedRunPrograms(Date baseTime);
	public XipPubConcProgram getProgramConfigById(String programId);
	public void insertProgramRunDtl(XipPubConcRunDtl dtl);
	public void updateProgramRunDtlStatus(XipPubConcRunDtl dtl);
	public void updateProgramRunDtlResult(XipPubConcRunDtl dtl);
	public void updateProgramRunConfig(XipPubConcProgram program);
	public void updateProgRunConfStatus(XipPubConcProgram program);
	public XipPubConcRunDtl getProgramRunDtlById(String dtlId);
	public List<XipPubConcRunDtl> getProgramRunDtl();
	/**
	 * Takes no arguments, so it acts on whichever run details the mapped SQL treats as not
	 * finished.
	 */
	public void updateNotFinishedRunDtl();
}

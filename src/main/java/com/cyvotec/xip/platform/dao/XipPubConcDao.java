/*
 * Declares data access for scheduled concurrent programs: cluster nodes, program configurations
 * with their run parameters, and run-detail records. A program's setup and run state live in
 * XipPubConcProgram, while each run is a separate XipPubConcRunDtl whose status and result are
 * written by two distinct update calls. Due programs are chosen relative to a Date argument.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.XipPubConcProgram;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubConcRunParam;
import com.cyvotec.xip.platform.modal.XipPubNodes;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface XipPubConcDao {
	public List<XipPubNodes> getAllNodes();//所有集群节点
	public List<XipPubConcRunParam> getProgramParams(HashMap<String, String> map);//运行参数设置
	public List<XipPubConcProgram> getNeedRunPrograms(Date date);//所有待运行程序
	
	public XipPubConcProgram getProgramConfigById(String concProgId);//根据ID获取程序运行配置
	public XipPubConcRunDtl getProgramRunDtlById(String runDtlId);//根据ID获取程序运行 详细信息 对象
	public void insertProgramRunDtl(XipPubConcRunDtl xipPubConcRunDtl);//新增程序运行 详细信息
	public void updateProgramRunDtlStatus(XipPubConcRunDtl xipPubConcRunDtl);//更新程序运行 详细信息状态
	public void updateProgramRunDtlResult(XipPubConcRunDtl xipPubConcRunDtl);//更新程序运行 详细信息运行结果
	
	public void updateProgramRunConfig(XipPubConcProgram xipPubConcProgram);//更新程序运行配置
	public void updateProgRunConfStatus(XipPubConcProgram program);//更新程序运行配置状态
	
	public List<XipPubConcRunDtl> getProgramRunDtl();//获取所有运行中的程序
	public void updateNotFinishedRunDtl();//把未完成的程序记录全更新为失败
}

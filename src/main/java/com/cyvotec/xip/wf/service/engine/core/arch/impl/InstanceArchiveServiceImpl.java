/*
 * Archives one instance in one transaction: the DAO creates its archive data first, then deletes
 * the instance data that was archived.
 */
package com.cyvotec.xip.wf.service.engine.core.arch.impl;

import com.cyvotec.xip.wf.dao.engine.InstanceArchiveDAO;
import com.cyvotec.xip.wf.service.engine.core.arch.InstanceArchiveService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("instanceArchiveService")
public class InstanceArchiveServiceImpl implements InstanceArchiveService {
	
	@Resource
	private InstanceArchiveDAO instanceArchiveDAO;
	

	/**
	 * rollbackFor=Exception.class rolls back checked exceptions too, so a failed delete also
	 * undoes the archive data just created; REQUIRED joins any caller's transaction.
	 */
	@Override
	@Transactional (isolation = Isolation.READ_COMMITTED, 
				    propagation = Propagation.REQUIRED,
				    rollbackFor=Exception.class)
	public void archiveCompletedInstance(String instanceID) throws Exception{
		try {
			instanceArchiveDAO.createArchiveData(instanceID);
		} catch (Exception e) {
			throw new Exception("流程归档处理/创建流程实例归档数据信息失败："+e.getMessage());
		}
		// Reached only after creation succeeded, so instance data is not deleted without its
		// archive.
		try {
			instanceArchiveDAO.deleteArchivedData(instanceID);
		} catch (Exception e) {
			throw new Exception("流程归档处理/删除归档后的流程实例数据信息："+e.getMessage());
		}
	}


}

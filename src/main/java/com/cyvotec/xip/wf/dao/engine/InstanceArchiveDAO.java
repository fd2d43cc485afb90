package com.cyvotec.xip.wf.dao.engine;

/**
 * <p>Title:InstanceArchiveDAO.java<／p>
 * <p>Description:该类主要用来实现流程实例及其关联数据的一些归档相关的逻辑操作<／p>
 *
  */
public interface InstanceArchiveDAO {
	/**
	 * 
	 *<p>
	 * Description: 功能描述：<br>
	 * 用于流程实例结束阶段主动自动创建流程实例归档的相关数据
	 *</p>
	 * @methodName  createArchiveData
	 * @param procInsId
	 * @return void
	 */
	public void createArchiveData(String procInsId) throws Exception;
	
    /**
     * 功能描述：<br>
     * 用于流程实例重启阶段主动自动删除原有的流程实例归档的相关数据
     * @param procInsId
     * @return void
     */
	public void deleteArchivedData(String procInsId) throws Exception;
}

/*
 * Contract for archiving a finished workflow instance by its instance ID.
 */
package com.cyvotec.xip.wf.service.engine.core.arch;

public interface InstanceArchiveService {
	public void archiveCompletedInstance(String instanceID) throws Exception;
}

/*
 * Declares the organisation lookup that SssjVoServiceImpl answers through JsjdGetMapper.
 */
package com.cyvotec.pi.service;

public interface SssjVoService {
	/**
	 * 用户所属组织的ID（用户→员工→任职→组织），找不到时为 null
	 */
	public String getOrgIdByUserId(String userId);
}

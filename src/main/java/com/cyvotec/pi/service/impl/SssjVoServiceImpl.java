/*
 * Spring bean sssjVoService that passes the user id straight to the injected JsjdGetMapper and
 * returns its result unchanged, null included.
 */
package com.cyvotec.pi.service.impl;

import com.cyvotec.pi.mapper.JsjdGetMapper;
import com.cyvotec.pi.service.SssjVoService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("sssjVoService")
public class SssjVoServiceImpl implements SssjVoService {
	@Resource
	private JsjdGetMapper jsjdGetMapper;

	@Override
	public String getOrgIdByUserId(String userId) {
		return jsjdGetMapper.getOrgIdByUserId(userId);
	}
}

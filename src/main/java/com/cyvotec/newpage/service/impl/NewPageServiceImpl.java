/*
 * Spring bean named newPageService that passes both login-log calls straight to the injected
 * NewPageMapper, adding no checks of its own.
 */
package com.cyvotec.newpage.service.impl;

import com.cyvotec.newpage.formbean.XipPubUserLogs;
import com.cyvotec.newpage.mapper.NewPageMapper;
import com.cyvotec.newpage.service.NewPageService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("newPageService")
public class NewPageServiceImpl implements NewPageService {
	@Resource
	private NewPageMapper newPageMapper;

	@Override
	public void inserUsersLogs(XipPubUserLogs xpul) {
		newPageMapper.inserUsersLogs(xpul);
	}

	@Override
	public void updateEndDate(XipPubUserLogs xpul) {
		newPageMapper.updateEndDate(xpul);
	}
}

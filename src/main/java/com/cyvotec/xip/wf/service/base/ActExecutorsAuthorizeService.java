/*
 * Declares three ways to change activity-executor grants from an AuthorizeParamJson request: save,
 * delete and edit.
 */
package com.cyvotec.xip.wf.service.base;

import com.cyvotec.xip.wf.modal.AuthorizeParamJson;

public interface ActExecutorsAuthorizeService {
	
	public void saveAuthorize(AuthorizeParamJson paremJson)throws Exception;
	
	public void deleteAhthorize(AuthorizeParamJson paremJson)throws Exception;
	
	public void editAhthorize(AuthorizeParamJson paremJson)throws Exception;
	
}

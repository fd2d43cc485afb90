/*
 * Declares how grants linking processes to functions are saved and deleted from one request
 * object.
 */
package com.cyvotec.xip.wf.service.base;

import com.cyvotec.xip.wf.modal.ProcessFunAuthorizeParamJson;

public interface ProcessFunAuthorizeService {

	public void saveAuthorize(ProcessFunAuthorizeParamJson paremJson)throws Exception;
	
	public void deleteAhthorize(ProcessFunAuthorizeParamJson paremJson)throws Exception;
	
}

/*
 * Declares how grants linking processes to users or other principals are saved and deleted from
 * one request object.
 */
package com.cyvotec.xip.wf.service.base;

import com.cyvotec.xip.wf.modal.ProcessUserAuthorizeParamJson;

public interface ProcessUserAuthorizeService {
	
	public void saveAuthorize(ProcessUserAuthorizeParamJson paremJson)throws Exception;
	
	public void deleteAhthorize(ProcessUserAuthorizeParamJson paremJson)throws Exception;
	

}

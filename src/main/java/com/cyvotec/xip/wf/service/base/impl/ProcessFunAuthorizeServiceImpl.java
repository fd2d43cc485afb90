/*
 * Turns a ProcessFunAuthorizeParamJson request into process-function grant rows for
 * ProcessFunAuthorizeDao. Save and delete both pair every selected process with every selected
 * function. Save adds creator and time to each pair, while delete sends only the two ids.
 */
package com.cyvotec.xip.wf.service.base.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.base.ProcessFunAuthorizeDao;
import com.cyvotec.xip.wf.modal.ProcessFunAuthorizeParamJson;
import com.cyvotec.xip.wf.service.base.ProcessFunAuthorizeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("processFunAuthorizeService")
public class ProcessFunAuthorizeServiceImpl implements ProcessFunAuthorizeService {

	@Resource
	private ProcessFunAuthorizeDao processFunAuthorizeDao;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void saveAuthorize(ProcessFunAuthorizeParamJson paremJson) throws Exception{
		String userId = "";
    	try{
    		// A failed lookup is only printed, and saving goes on with userId still holding its
    		// initial value.
    		userId = CurrentUserUtil.getCurrentUserId();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		ArrayList<HashMap> processList = paremJson.getProcessData();
		ArrayList<HashMap> funList = paremJson.getFunData();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<processList.size(); i++){
			for(int j=0; j<funList.size(); j++){
				HashMap map = new HashMap();
				map.put("processId", processList.get(i).get("PROCESS_ID"));
				map.put("funId", funList.get(j).get("FUN_ID"));
				map.put("createBy", userId);
				map.put("createDate", new Date());
				resultList.add(map);
			}
		}
		processFunAuthorizeDao.saveAuthorize(resultList);
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void deleteAhthorize(ProcessFunAuthorizeParamJson paremJson) throws Exception{
		ArrayList<HashMap> processList = paremJson.getProcessData();
		ArrayList<HashMap> funList = paremJson.getFunData();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<processList.size(); i++){
			for(int j=0; j<funList.size(); j++){
				HashMap map = new HashMap();
				map.put("processId", processList.get(i).get("PROCESS_ID"));
				map.put("funId", funList.get(j).get("FUN_ID"));
				resultList.add(map);
			}
		}
		processFunAuthorizeDao.deleteAuthorize(resultList);
	}

}

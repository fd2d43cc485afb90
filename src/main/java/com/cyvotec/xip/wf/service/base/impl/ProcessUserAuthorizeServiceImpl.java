/*
 * Turns a ProcessUserAuthorizeParamJson request into process-principal grant rows for
 * ProcessUserAuthorizeDao. Both save and delete pair every selected process with every selected
 * principal (PRI_TYPE and PRI_ID). Save adds a random uId, the creator and a timestamp, while
 * delete sends only the matching keys.
 */
package com.cyvotec.xip.wf.service.base.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.base.ProcessUserAuthorizeDao;
import com.cyvotec.xip.wf.modal.ProcessUserAuthorizeParamJson;
import com.cyvotec.xip.wf.service.base.ProcessUserAuthorizeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("processUserAuthorizeService")
public class ProcessUserAuthorizeServiceImpl implements ProcessUserAuthorizeService {
	
	@Resource
	private ProcessUserAuthorizeDao processUserAuthorizeDao;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void saveAuthorize(ProcessUserAuthorizeParamJson paremJson) throws Exception {
		String userId = "";
    	try{
    		// If this throws, the trace is printed and the rows carry userId's initial value as
    		// createBy.
    		userId = CurrentUserUtil.getCurrentUserId();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		ArrayList<HashMap> processList = paremJson.getProcessData();
		ArrayList<HashMap> priList = paremJson.getUserData();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<processList.size(); i++){
			for(int j=0; j<priList.size(); j++){
				HashMap map = new HashMap();
				// A new UUID is made for each pair, so the same process and principal saved twice
				// produce two different uIds.
				map.put("uId", UUID.randomUUID().toString());
				map.put("processId", processList.get(i).get("PROCESS_ID"));
				map.put("priType", priList.get(j).get("PRI_TYPE"));
				map.put("priId", priList.get(j).get("PRI_ID"));
				map.put("createBy", userId);
				map.put("createDate", new Date());
				resultList.add(map);
			}
		}
		processUserAuthorizeDao.saveAuthorize(resultList);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void deleteAhthorize(ProcessUserAuthorizeParamJson paremJson) throws Exception {
		ArrayList<HashMap> processList = paremJson.getProcessData();
		ArrayList<HashMap> priList = paremJson.getUserData();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<processList.size(); i++){
			for(int j=0; j<priList.size(); j++){
				HashMap map = new HashMap();
				map.put("processId", processList.get(i).get("PROCESS_ID"));
				map.put("priType", priList.get(j).get("PRI_TYPE"));
				map.put("priId", priList.get(j).get("PRI_ID"));
				resultList.add(map);
			}
		}
		processUserAuthorizeDao.deleteAuthorize(resultList);
	}
}

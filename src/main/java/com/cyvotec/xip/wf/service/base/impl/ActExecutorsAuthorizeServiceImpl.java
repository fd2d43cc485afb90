/*
 * Turns an AuthorizeParamJson request into row maps for ActExecutorsAuthorizeDao. Save and delete
 * pair every selected activity with every selected principal, so the DAO receives one map for each
 * pair. Edit instead applies one activity id from the request to two separate lists, rows to add
 * and rows to remove, and passes both to the DAO in a single call.
 */
package com.cyvotec.xip.wf.service.base.impl;

import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.base.ActExecutorsAuthorizeDao;
import com.cyvotec.xip.wf.modal.AuthorizeParamJson;
import com.cyvotec.xip.wf.service.base.ActExecutorsAuthorizeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("actExecutorsAuthorizeService")
public class ActExecutorsAuthorizeServiceImpl implements ActExecutorsAuthorizeService {

	/**
	 * Injected by Spring by resource lookup. Every method in this class hands its finished list to
	 * this DAO.
	 */
	@Resource
	private ActExecutorsAuthorizeDao actExecutorsAuthorizeDao;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void saveAuthorize(AuthorizeParamJson paremJson) throws Exception {
		String userId = "";
    	try{
    		// If the lookup throws, the stack trace is printed and the rows are saved with userId
    		// still holding its initial value.
    		userId = CurrentUserUtil.getCurrentUserId();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		ArrayList<HashMap> actList = paremJson.getAuthorizeTopObject();
		ArrayList<HashMap> priList = paremJson.getAuthorizeBottomObject();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<actList.size(); i++){
			for(int j=0; j<priList.size(); j++){
				HashMap map = new HashMap();
				map.put("uId", UUID.randomUUID().toString());
				map.put("actId", actList.get(i).get("ACT_ID"));
				map.put("executorType", priList.get(j).get("PRI_TYPE"));
				map.put("executorValue", priList.get(j).get("PRI_ID"));
				map.put("createBy", userId);
				// A new Date is made for each row, so rows in one batch can carry slightly
				// different timestamps.
				map.put("createDate", new Date());
				resultList.add(map);
			}
		}
		actExecutorsAuthorizeDao.saveAuthorize(resultList);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void deleteAhthorize(AuthorizeParamJson paremJson) throws Exception {
		ArrayList<HashMap> actList = paremJson.getAuthorizeTopObject();
		ArrayList<HashMap> priList = paremJson.getAuthorizeBottomObject();
		ArrayList<HashMap> resultList = new ArrayList<HashMap>();
		for(int i=0; i<actList.size(); i++){
			for(int j=0; j<priList.size(); j++){
				HashMap map = new HashMap();
				map.put("actId", actList.get(i).get("ACT_ID"));
				map.put("executorType", priList.get(j).get("PRI_TYPE"));
				map.put("executorValue", priList.get(j).get("PRI_ID"));
				resultList.add(map);
			}
		}
		actExecutorsAuthorizeDao.deleteAuthorize(resultList);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void editAhthorize(AuthorizeParamJson paremJson) throws Exception {
		String userId = "";
    	try{
    		userId = CurrentUserUtil.getCurrentUserId();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		ArrayList<HashMap> topList = paremJson.getAuthorizeTopObject();
		ArrayList<HashMap> bottomList = paremJson.getAuthorizeBottomObject();
		ArrayList<HashMap> addList = new ArrayList<HashMap>();
		ArrayList<HashMap> deleteList = new ArrayList<HashMap>();
		// 循环需要新增的执行人权限
		for(int i=0; i<topList.size(); i++){
			HashMap map = new HashMap();
			map.put("uId", UUID.randomUUID().toString());
			map.put("actId", paremJson.getActId());
			map.put("executorType", topList.get(i).get("PRI_TYPE"));
			map.put("executorValue", topList.get(i).get("PRI_ID"));
			map.put("createBy", userId);
			map.put("createDate", new Date());
			addList.add(map);
		}
		// 循环需要删除的执行人权限
		for(int i=0; i<bottomList.size(); i++){
			HashMap map = new HashMap();
			map.put("actId", paremJson.getActId());
			map.put("executorType", bottomList.get(i).get("PRI_TYPE"));
			map.put("executorValue", bottomList.get(i).get("PRI_ID"));
			deleteList.add(map);
		}
		// Both lists go to the DAO together, even when one of them is empty.
		actExecutorsAuthorizeDao.editAuthorize(addList, deleteList);
	}

}

/*
 * Merges executor entries that share a user id, joining their organisation ids and names with
 * commas.
 */
package com.cyvotec.xip.wf.common.util;

import com.cyvotec.xip.wf.modal.ActivityExecutorBean;

import java.util.ArrayList;
import java.util.List;

public class WorkflowServiceUtil {
	
	/**
	 * 合并重复人员，将其组织拼接在一起
	 * @param userList
	 * @return
	 */
	public static List<ActivityExecutorBean> joinUserOrgs(List<ActivityExecutorBean> userList){
		// The first bean seen for each user is kept and changed in place, so input beans are
		// modified; with users 1, 2, 1 and orgs 1, 2, 3 as in main, the result is user 1 with
		// orgId 1,3 and user 2 unchanged.
		List <ActivityExecutorBean> newList = new ArrayList<ActivityExecutorBean>();
		for (ActivityExecutorBean b : userList) {
			ActivityExecutorBean t = findByUserId(b, newList);
			if(t == null){
				newList.add(b);
			}else{
				t.setOrgId(t.getOrgId() +","+b.getOrgId());
				t.setOrgName(t.getOrgName() +","+b.getOrgName());
			}
		}
		return newList;
	}
	
	
	public static ActivityExecutorBean findByUserId(ActivityExecutorBean bean ,List <ActivityExecutorBean> userList ){
		for (ActivityExecutorBean b : userList) {
			// Returns the first entry with an equal user id; every entry scanned needs a non-null
			// user id, and the search is linear, so merging n entries costs up to about n squared
			// comparisons.
			if(b.getUserId().equals(bean.getUserId())){
				return b;
			}
		}
		return null;
	}
	
	public static void main(String[] args) {
		List<ActivityExecutorBean> newList = new ArrayList<ActivityExecutorBean>();
		ActivityExecutorBean a = new ActivityExecutorBean();
		a.setUserId("1");
		a.setOrgId("1");
		a.setOrgName("组织a");
		ActivityExecutorBean b = new ActivityExecutorBean();
		b.setUserId("2");
		b.setOrgId("2");
		b.setOrgName("组织2");
		ActivityExecutorBean c = new ActivityExecutorBean();
		c.setUserId("1");
		c.setOrgId("3");
		c.setOrgName("组织3");
		newList.add(a);
		newList.add(b);
		newList.add(c);
		List<ActivityExecutorBean> t = WorkflowServiceUtil.joinUserOrgs(newList);
		for (ActivityExecutorBean f : t) {
			System.out.println(f.getUserId());
			System.out.println(f.getOrgId());
			System.out.println(f.getOrgName());
		}
	}
	
	
	
	
	
}

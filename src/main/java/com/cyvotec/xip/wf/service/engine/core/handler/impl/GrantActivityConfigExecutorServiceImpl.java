/*
 * Resolves an activity's executors from grant records. It reads the grants for the activity, by
 * instance or, in test runs, by activity alone. It sorts them by grant type into user, position
 * and department lists, then passes those lists in one query that fetches the executor beans. When
 * the activity's a_dept_filter property is Y, the instance's e_dept attribute must be set, and
 * that department replaces the value of every department grant.
 */
package com.cyvotec.xip.wf.service.engine.core.handler.impl;

import com.cyvotec.xip.wf.common.util.PropertyHandlerUtil;
import com.cyvotec.xip.wf.dao.engine.ActivityExecutorDao;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ActivityExecutorBean;
import com.cyvotec.xip.wf.modal.GrantActivityExecutorBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * 节点动态配置执行人车授权获取服务实现类
 * 
 *
 */
@Service("grantActivityConfigExecutorService")
public class GrantActivityConfigExecutorServiceImpl extends
		StaticActivityConfigExecutorServiceImpl {

	@Resource
	private ActivityExecutorDao activityExecutorDao;
	/**
	 * 根据节点实例和流程实例计算节点执行人列表
	 */
	@Override
	public List<ActivityExecutorBean> getActivityConfigExecutorList(
			ActivityBean activityBean, ProcessInstanceBean processInstanceBean)
			throws Exception {
		List<ActivityExecutorBean> finalExecutorList = new ArrayList<ActivityExecutorBean>();
		String deptId=null;
		// Any value other than Y, including null, turns the department filter off and leaves
		// deptId null.
		String isDeptFilter=PropertyHandlerUtil.findInsActPropertyValue(activityBean,"a_dept_filter");
		if("Y".equals(isDeptFilter)){
			deptId=PropertyHandlerUtil.findInsAttrPropertyValue(processInstanceBean.getAttrList(),"e_dept");
			if ((deptId == null) || "".equals(deptId)) {
				throw new Exception(
						"计算节点执行人信息出错>> 原因：节点【" + activityBean.getName()
								+ "】执行人须按部门过滤但在实例实体属性中未设置部门信息,请确认!");
			}
		}
		List<GrantActivityExecutorBean> grantActivityExecutorlist = new ArrayList<GrantActivityExecutorBean>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.clear();
		// Test runs look up grants by activity id only; real runs also narrow the lookup by the
		// activity's instance id.
		if (processInstanceBean.isTest()) {
			map.put("isTest", "Y");
			map.put("actId", activityBean.getId());
		} else {
			map.put("isTest", "N");
			map.put("insId", activityBean.getInstanceId());
			map.put("actId", activityBean.getId());
		}
		grantActivityExecutorlist = activityExecutorDao
				.getGrantActivityExecutorBean(map);
		
		// Null or empty grants leave the result as an empty list, not null.
		if (grantActivityExecutorlist!=null&&grantActivityExecutorlist.size()>0) {
			List<ActivityExecutorBean> executorList=null;
			List<String> userList=new ArrayList<String>();
			List<String> postList=new ArrayList<String>();
			List<String> deptList=new ArrayList<String>();
			for(GrantActivityExecutorBean bean:grantActivityExecutorlist){
				String grantType=bean.getGrantType();
				String grantValue=bean.getGrantValue();
				// Grant types other than U, P or D are ignored. For example, grants U:u1 and D:d9
				// with the filter on and e_dept set to d3 give userList [u1] and deptList [d3].
				if("U".equals(grantType)){
					userList.add(grantValue);
				}else if("P".equals(grantType)){
					postList.add(grantValue);
				}else if("D".equals(grantType)){
					if("Y".equals(isDeptFilter)){
						deptList.add(deptId);
					}else{
						deptList.add(grantValue);
					}
				}
			}
			HashMap<String, Object> hashmap = new HashMap<String, Object>();
			// Each list is put only when non-empty, so the query sees an absent key rather than an
			// empty list; deptId is always put, possibly as null.
			hashmap.put("deptId", deptId); // 部门值
			if(!userList.isEmpty()){
				hashmap.put("userList", userList);
			}
			if(!postList.isEmpty()){
				hashmap.put("postList", postList);
			}
			if(!deptList.isEmpty()){
				hashmap.put("deptList", deptList);
			}

			executorList=activityExecutorDao.getActivityExecutorList(hashmap);
			if (executorList!=null&&executorList.size()>0) {
				finalExecutorList.addAll(executorList);
			}
		}
		return finalExecutorList;
	}
}

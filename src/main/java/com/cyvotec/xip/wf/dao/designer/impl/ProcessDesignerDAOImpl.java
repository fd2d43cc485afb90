/*
 * Stores process definitions through five injected mappers: one for the process row and its
 * properties, and one each for activities, transitions, condition groups and conditions.
 * addProcess and isProcessExist share a count query on the process code. saveProcessConfig
 * rewrites a whole definition by deleting the process's child rows and inserting the bean's lists
 * again, parents before children. copyProcess runs the same insert sequence after adding a new
 * process row, and delProcess removes children before the process itself. Add and delete report
 * failures in the result map, while save and copy rethrow them unchecked.
 */
package com.cyvotec.xip.wf.dao.designer.impl;

import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.designer.ProcessDesignerDAO;
import com.cyvotec.xip.wf.mapper.ActivityMapper;
import com.cyvotec.xip.wf.mapper.ConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.ConditionMapper;
import com.cyvotec.xip.wf.mapper.ProcessMapper;
import com.cyvotec.xip.wf.mapper.TransitionMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.ProcessBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name processDesignerDAO.
 */
@Repository("processDesignerDAO")
public class ProcessDesignerDAOImpl extends BaseDAO implements ProcessDesignerDAO{
	@Resource
	private ProcessMapper processMapper;
	@Resource
	private ActivityMapper activityMapper;
	@Resource
	private TransitionMapper transitionMapper;
	@Resource
	private ConditionGroupMapper conditionGroupMapper;
	@Resource
	private ConditionMapper conditionMapper;
	
	/**
	 * Result map: flag is Integer 0 on success or 1 on failure, msg holds a message, and id holds
	 * the new process id or an empty string. For example, a code P01 that is already stored gives
	 * flag 1 with the duplicate-code message, and no insert happens.
	 */
	@Override
	public HashMap<String, Object> addProcess(ProcessBean processBean) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		// This is the same count query as isProcessExist; any count above zero means the code is
		// taken.
		int count = processMapper.isProcessExist(processBean.getCode());
		if(count>0){
			resultMap.put("flag", 1);
			resultMap.put("msg", "流程编码已存在!");
			resultMap.put("id", "");
			return resultMap;
		}  
		try{
			processMapper.addProcess(processBean);
			resultMap.put("flag", 0);
			resultMap.put("msg", "保存成功!");
			// The id is read back by code after the insert, so the lookup relies on the code being
			// unique, as checked above. If the lookup throws, the catch returns flag 1 even though
			// the row is already inserted.
			resultMap.put("id", processMapper.selectProcessByCode(processBean.getCode()).getId());
		}catch(Exception e){
			// Failures are printed and reported in the map, not rethrown, so callers must inspect
			// flag.
			resultMap.put("flag", 1);
			resultMap.put("msg", e.getMessage());
			resultMap.put("id", "");
			e.printStackTrace();
		}
		return resultMap;
	}

	/**
	 * Replaces the stored definition of processBean's process with the bean's contents and returns
	 * an empty map. On failure it throws a RuntimeException whose cause is the original
	 * exception's cause, not the exception itself, so a failure with no cause of its own keeps
	 * only its message. Every list on the bean and on each activity must be non-null, since each
	 * is read with size().
	 */
	@Override
	public HashMap<String, Object> saveProcessConfig(ProcessBean processBean) {
		HashMap<String, Object> resultMap = new HashMap<String, Object>();
		try{
			// Old ids are the activities stored before the rewrite and new ids are those in the
			// bean; their difference drives the enum cleanup at the end.
			List<String> oldActIds = new ArrayList<String>();
			List<String> newActIds = new ArrayList<String>();
			//更新流程基本信息
			processMapper.updateProcess(processBean);
			//删除该流程关联的所有条件，包括流程条件以及所属节点的所有条件
			//流程条件组/条件
			List<ConditionGroupBean> oldProcessConditionGroupList = conditionGroupMapper.getConditionGroupList(processBean.getId());
			// Conditions are deleted through their group ids before the groups themselves; once
			// the groups are gone, this lookup would find nothing.
			for(int i=0;i<oldProcessConditionGroupList.size();i++){
				conditionMapper.deleteConditonBean(oldProcessConditionGroupList.get(i).getGroupId());
			}
			conditionGroupMapper.deleteConditionGroup(processBean.getId());
			//删除该流程的所有属性
			processMapper.deleteProcessProperties(processBean.getId());
			//子节点的相关信息
			List<ActivityBean> oldActivityBeanList = activityMapper.getActivityList(processBean.getId());
			// The activity list must be read before deleteActivity removes the rows, because it is
			// the only source of the old activity ids.
			for(int i=0;i<oldActivityBeanList.size();i++){
				ActivityBean activityBean = oldActivityBeanList.get(i);
				//删除子节点的条件组
				List<ConditionGroupBean> oldActConditionGroupList = new ArrayList<ConditionGroupBean>();
				oldActConditionGroupList = conditionGroupMapper.getConditionGroupList(activityBean.getId());
				for(int j=0;j<oldActConditionGroupList.size();j++){
					conditionMapper.deleteConditonBean(oldActConditionGroupList.get(j).getGroupId());
				}
				conditionGroupMapper.deleteConditionGroup(activityBean.getId());
				//删除子节点的执行枚举值
				if(("Response").equals(activityBean.getActType())||("Notice").equals(activityBean.getActType())||("Countersign").equals(activityBean.getActType())){
					String executorType = activityMapper.getActivityExecutorType(activityBean.getId());
					if("SU".equals(executorType) || "SP".equals(executorType)){
						activityMapper.deleteActivityPvEnum(activityBean.getId());
					}
				}
				//删除子节点的所有属性
				activityMapper.deleteActivityProperty(activityBean.getId());
				oldActIds.add(activityBean.getId());
			}
			
			//删除该流程的所有子节点
			activityMapper.deleteActivity(processBean.getId());
			//删除该流程所有子节点的转向
			transitionMapper.deleteTransitions(processBean.getId());
			
			//保存流程属性
			if(processBean.getProcessPropertyList().size()>0)
				processMapper.saveProcessProperty(processBean.getProcessPropertyList());
			//保存流程条件组及其条件
			if(processBean.getConditionGroupList().size()>0){
				// Groups are saved before their conditions, the reverse of the delete order above.
				conditionGroupMapper.saveConditionGroup(processBean.getConditionGroupList());
				for(int i=0;i<processBean.getConditionGroupList().size();i++){
					if(processBean.getConditionGroupList().get(i).getConditionList().size()>0)
						conditionMapper.saveCondtionBean(processBean.getConditionGroupList().get(i).getConditionList());
				}
			}
			//保存流程下的所有子节点
			if(processBean.getActivityBeanList().size()>0)
				activityMapper.saveActivity(processBean.getActivityBeanList());
			//保存子节点的其他相关信息
			for(int i=0;i<processBean.getActivityBeanList().size();i++){
				//保存子节点的属性
				if(processBean.getActivityBeanList().get(i).getActPropertyList().size()>0)
					activityMapper.saveActivityProperty(processBean.getActivityBeanList().get(i).getActPropertyList());
				//保存子节点的条件组及条件
				if(processBean.getActivityBeanList().get(i).getConditionGroupList().size()>0){
					conditionGroupMapper.saveConditionGroup(processBean.getActivityBeanList().get(i).getConditionGroupList());
					for(int j=0;j<processBean.getActivityBeanList().get(i).getConditionGroupList().size();j++){
						if(processBean.getActivityBeanList().get(i).getConditionGroupList().get(j).getConditionList().size()>0)
							conditionMapper.saveCondtionBean(processBean.getActivityBeanList().get(i).getConditionGroupList().get(j).getConditionList());
					}
				}
				//子节点执行人为静态枚举值的保存执行枚举值
				if(processBean.getActivityBeanList().get(i).getActPropEnumList().size()>0)
					activityMapper.saveActivityPvEnum(processBean.getActivityBeanList().get(i).getActPropEnumList());
				// Each activity bean must already carry its id, since these ids are compared with
				// the old ones below.
				newActIds.add(processBean.getActivityBeanList().get(i).getId());
			}
			//保存子节点转向
			if(processBean.getTransitionBeanList().size()>0)
				transitionMapper.saveTransitions(processBean.getTransitionBeanList());
			
			//删除静态枚举值数据
			for(int i=0;i<oldActIds.size();i++){
				// An old id absent from the new list belongs to a removed activity. For example,
				// old A, B, C and new A, C, D deletes the enum values of B only.
				if(!newActIds.contains(oldActIds.get(i))){
					activityMapper.deleteActivityPvEnum(oldActIds.get(i));
				}
			}
			
		}catch(Exception e){
			// Only the message is logged, without the stack trace.
			log.error(e.getMessage());
			throw new RuntimeException(e.getMessage(), e.getCause());
		}
		return resultMap;
	}

	/**
	 * Deletes by process id, children first: conditions, condition groups, transitions, activity
	 * enum values and properties, activities, process properties, then the process row. It returns
	 * flag "0" with a success message, or flag "1" with the exception message. Unlike addProcess,
	 * the flags here are strings, and errors are logged but not rethrown.
	 */
	@Override
	public HashMap<String, String> delProcess(String processId) {
		HashMap<String, String> resultMap = new HashMap<String,String>();
		try{
			//删除元数据表中该流程及其相关的所有数据
			//删除元数据表中条件
			conditionMapper.delCondition4Act(processId);
			conditionMapper.delCondition4Proc(processId);
			//删除条件组
			conditionGroupMapper.delConditionGroup4Act(processId);
			conditionGroupMapper.delConditionGroup4Proc(processId);
			//删除转向
			transitionMapper.deleteTransitions(processId);
			//删除子节点执行人枚举值数据
			activityMapper.deleteAllActPvEnum(processId);
			//删除子节点属性数据
			activityMapper.deleteAllActProperty(processId);
			//删除所有子节点
			activityMapper.deleteAllActs(processId);
			//删除流程属性
			processMapper.deleteProcessProperties(processId);
			//删除流程
			processMapper.delProcess(processId);
			
			resultMap.put("flag", "0");
			resultMap.put("msg", "删除成功!");
		}catch(Exception e){
			resultMap.put("flag", "1");
			resultMap.put("msg", e.getMessage());
			log.error(e.getMessage());
		}
		return resultMap;
	}

	/**
	 * Stores processBean as a new process with the insert sequence of saveProcessConfig, minus the
	 * deletes and the activity enum values, and with no duplicate-code check. Nothing here
	 * rewrites ids or parent references, so the bean must arrive with them already set. It returns
	 * an empty map, and failures are printed and then rethrown as in saveProcessConfig.
	 */
	@Override
	public HashMap<String, String> copyProcess(ProcessBean processBean, String srcProcessId) {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		try{
			//保存主实体
			processMapper.addProcess(processBean);
			//保存流程属性
			if(processBean.getProcessPropertyList().size()>0)
				processMapper.saveProcessProperty(processBean.getProcessPropertyList());
			//保存流程条件组及其条件
			if(processBean.getConditionGroupList().size()>0){
				conditionGroupMapper.saveConditionGroup(processBean.getConditionGroupList());
				for(int i=0;i<processBean.getConditionGroupList().size();i++){
					if(processBean.getConditionGroupList().get(i).getConditionList().size()>0)
						conditionMapper.saveCondtionBean(processBean.getConditionGroupList().get(i).getConditionList());
				}
			}
			//保存流程下的所有子节点
			if(processBean.getActivityBeanList().size()>0)
				activityMapper.saveActivity(processBean.getActivityBeanList());
			//保存子节点的其他相关信息
			for(int i=0;i<processBean.getActivityBeanList().size();i++){
				//保存子节点的属性
				if(processBean.getActivityBeanList().get(i).getActPropertyList().size()>0)
					activityMapper.saveActivityProperty(processBean.getActivityBeanList().get(i).getActPropertyList());
				//保存子节点的条件组及条件
				if(processBean.getActivityBeanList().get(i).getConditionGroupList().size()>0){
					conditionGroupMapper.saveConditionGroup(processBean.getActivityBeanList().get(i).getConditionGroupList());
					for(int j=0;j<processBean.getActivityBeanList().get(i).getConditionGroupList().size();j++){
						if(processBean.getActivityBeanList().get(i).getConditionGroupList().get(j).getConditionList().size()>0)
							conditionMapper.saveCondtionBean(processBean.getActivityBeanList().get(i).getConditionGroupList().get(j).getConditionList());
					}
				}
			}
			//保存子节点转向
			if(processBean.getTransitionBeanList().size()>0)
				transitionMapper.saveTransitions(processBean.getTransitionBeanList());
			
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage(), e.getCause());
		}
		return resultMap;
	}

	@Override
	public boolean impProcess(EntityBean entityBean) {
		return false;
	}

	@Override
	public ProcessBean expProcess(String processId) {
		return null;
	}
	
	/**
	 * Returns true when the count of processes with this code is above zero, the same test
	 * addProcess makes before inserting.
	 */
	@Override
	public boolean isProcessExist(String processCode) {
		boolean flag = false;
		int count = processMapper.isProcessExist(processCode);
		if(count>0)
			flag = true;
		return flag;
	}

}

/*
 * Archives one workflow instance through twelve InstanceArchiveMapper insert calls and removes it
 * through twelve delete calls, all keyed only by instanceId. Each mapper call sits in its own try
 * block, so a failure stops the method at that step. The failure is rethrown as a plain Exception
 * whose Chinese message names the step, followed by the original message. The two methods do not
 * call each other, so the order of archiving and deleting is left to callers.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.InstanceArchiveDAO;
import com.cyvotec.xip.wf.mapper.InstanceArchiveMapper;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("instanceArchiveDAO")
public class InstanceArchiveDAOImpl extends BaseDAO implements InstanceArchiveDAO
{
    @Resource
    private InstanceArchiveMapper instanceArchiveMapper;

    @Override
    public void createArchiveData(String instanceId) throws Exception
    {
        // Archives the instance row first, then its properties and attribute values. Next come
        // activities with their properties, states and enums, then condition groups before
        // conditions, then transitions before their states, and tasks last. A failure at one step
        // leaves the earlier inserts issued, as far as this method goes; e.g. a failing
        // insertArchInsActs leaves the instance, property and attribute-value inserts done.
        try
        {
            this.instanceArchiveMapper.insertArchInstance(instanceId);
        }
        catch (Exception e)
        {
            // Only e.getMessage() is carried over and the original exception is not attached as
            // the cause, so its stack trace is lost here. A null message shows as "null" in the
            // text.
            throw new Exception("归档流程实例失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsProperties(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例属性失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsAttrValue(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例实体属性失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsActs(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例节点失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsActProps(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例节点属性失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsActState(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例节点状态失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsActPVEnum(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例节点枚举失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsConditionGroup(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例条件组失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsConditions(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例条件信息失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsTransitions(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例联系失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsTransState(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档实例连线状态失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.insertArchInsTask(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("归档流程实例待办失败:" + e.getMessage());
        }
    }

    @Override
    public void deleteArchivedData(String instanceId) throws Exception
    {
        // Runs roughly in reverse of archiving: tasks and conditions go first, activity rows after
        // their states, enums and properties, and transitions after their states. As with
        // archiving, the first failure stops the sequence with the earlier deletes already issued.
        try
        {
            this.instanceArchiveMapper.deleteInsTask(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例待办失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsConditions(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例条件失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsConditionGroup(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例条件组失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsActState(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例节点状态失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsActPVEnum(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例节点枚举失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsActProperties(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例节点属性失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsActs(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例节点失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsTransState(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例连线状态失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsTransitions(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例连线失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsAttrValues(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例实体属性失败:" + e.getMessage());
        }
        try
        {
            this.instanceArchiveMapper.deleteInsProperties(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例属性失败:" + e.getMessage());
        }
        try
        {
            // The instance row goes last, so it is not touched if any earlier delete fails.
            this.instanceArchiveMapper.deleteProcessInstance(instanceId);
        }
        catch (Exception e)
        {
            throw new Exception("删除流程实例失败:" + e.getMessage());
        }
    }

}

/*
 * Fetches workflow conditions for an entity by passing the caller's attribute map, with the
 * lowercased database type added, to ConditionMapper.
 */
package com.cyvotec.xip.wf.dao.engine.impl;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.engine.ConditionDAO;
import com.cyvotec.xip.wf.mapper.ConditionMapper;
import com.cyvotec.xip.wf.modal.ConditionBean;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("conditionDAO")
public class ConditionDAOImpl extends BaseDAO implements ConditionDAO
{
    @Resource
    private ConditionMapper conditionMapper;

    @Override
    public List<ConditionBean> getConditonsByentityCode(
            HashMap<String, String> attrMap)
    {

        // Changes the caller's map: dbType overwrites any existing value and stays there after the
        // call.
        attrMap.put("dbType", PlatformUtil.getDbType().toLowerCase());
        return this.conditionMapper.getConditonsByentityCode(attrMap);
    }
}

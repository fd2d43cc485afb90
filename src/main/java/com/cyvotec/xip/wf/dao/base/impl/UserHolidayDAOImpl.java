/*
 * Implements the holiday-rule DAO on top of UserHolidayMapper. Before handing data to the mapper,
 * it stamps it with the session user and the current date.
 */
package com.cyvotec.xip.wf.dao.base.impl;

import com.cyvotec.xip.platform.session.CurrentSessionVar;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.base.UserHolidayDAO;
import com.cyvotec.xip.wf.mapper.UserHolidayMapper;
import com.cyvotec.xip.wf.modal.HolidayRuleBean;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("userHolidayDAO")
public class UserHolidayDAOImpl implements UserHolidayDAO{

    @Autowired
    private UserHolidayMapper userHolidayMapper;

    @Override
    public boolean checkTimeRange(HolidayRuleBean bean) throws Exception {
        boolean existsFlag = false ;
        try{
            // The mapper returns a count of conflicting rows, and any count above zero, such as 1
            // or 3, is reported as an overlap.
            int total = userHolidayMapper.checkTimeRange(bean);
            if(total > 0){
                existsFlag = true ;
            }
        }catch(Exception e){
            throw e ;
        }
        return existsFlag;
    }
    @Override
    public void saveUserHoliday(HolidayRuleBean bean) throws Exception {
        // Each saved rule gets a fresh random UUID as its privilege id, so an id already set on
        // the bean is overwritten.
        bean.setPrivilegeId(UUID.randomUUID().toString());
        bean.setCreatedBy(CurrentSessionVar.getUserId());
        bean.setCreationDate(CurrentUserUtil.getCurrentDate());
        userHolidayMapper.saveUserHoliday(bean);
    }
    @Override
    public void cancelOpenTasks(String privilegeId) throws Exception {
    }
    @Override
    public void disableUserHoliday(List<String> list) throws Exception {
        // The mapper takes a single map, so the ids, the session user and the current date go
        // under the keys "list", "userId" and "cdate".
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("list", list);
        map.put("userId", CurrentSessionVar.getUserId());
        map.put("cdate", CurrentUserUtil.getCurrentDate());
        userHolidayMapper.disableUserHoliday(map);
    }
}

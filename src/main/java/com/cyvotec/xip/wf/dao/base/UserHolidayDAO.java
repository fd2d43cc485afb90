/*
 * Declares the persistence operations for holiday delegation rules: a time-range overlap check on
 * a rule, saving a rule, an operation keyed by a privilege id, and disabling a list of rules.
 */
package com.cyvotec.xip.wf.dao.base;

import com.cyvotec.xip.wf.modal.HolidayRuleBean;

import java.util.List;

public interface UserHolidayDAO {

    /**
     * @Title checkTimeRange
     * @Description 检查是否有时间范围的重叠
     *
     * @param bean
     * @return false:未重叠
     *         true:重叠
     * @throws Exception
     */
    public boolean checkTimeRange(HolidayRuleBean bean) throws Exception ;

    public void saveUserHoliday(HolidayRuleBean bean) throws Exception ;
    public void cancelOpenTasks(String privilegeId) throws Exception ;
    public void disableUserHoliday(List<String> list) throws Exception ;
}

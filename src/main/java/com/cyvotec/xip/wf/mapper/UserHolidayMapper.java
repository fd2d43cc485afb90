/*
 * Maps the holiday DAO calls to persistence statements: an overlap count, a save, and a bulk
 * disable driven by a map.
 */
package com.cyvotec.xip.wf.mapper;

import com.cyvotec.xip.wf.modal.HolidayRuleBean;

import java.util.HashMap;

public interface UserHolidayMapper {
    int checkTimeRange(HolidayRuleBean bean);
    void saveUserHoliday(HolidayRuleBean bean);
    void disableUserHoliday(HashMap<String, ?> map);
}

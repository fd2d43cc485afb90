package com.cyvotec.xip.wf.service.base;

import java.util.List;

public interface UserHolidayService {
    /**
     * @Title saveUserHoliday
     * @Description 假期设置保存
     * @param paramJson
     * @throws Exception
     */
    public void saveUserHoliday(String paramJson) throws Exception;
    /**
     * Closes the holiday tasks for the given rules and then disables the rules themselves.
     */
    public void stopUserHodliday(List<String> list) throws Exception ;
    /**
     * Always returns an empty JSON object.
     */
    public String revokeOpenTasks() throws Exception;
}

/*
 * Service layer for holiday delegation rules. It builds a rule from a JSON request, rejects the
 * rule when its time range overlaps a stored one, and otherwise saves it. To stop rules, it first
 * closes their holiday tasks and then disables the rules. Both write paths run in a READ_COMMITTED
 * transaction that joins any caller's transaction and rolls back on any exception, checked ones
 * included.
 */
package com.cyvotec.xip.wf.service.base.impl;

import com.cyvotec.xip.wf.dao.base.UserHolidayDAO;
import com.cyvotec.xip.wf.modal.HolidayRuleBean;
import com.cyvotec.xip.wf.service.base.UserHolidayService;
import com.cyvotec.xip.wf.service.engine.core.task.WorkItemService;

import java.text.SimpleDateFormat;
import java.util.List;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("userHolidayService")
public class UserHolidayServiceImpl implements UserHolidayService {
    /**
     * SimpleDateFormat is not thread-safe, so each call on the service parses with its own copy of
     * this instance.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Autowired
    private WorkItemService workItemService;
    @Autowired
    private UserHolidayDAO userHolidayDAO;

    /**
     * @Title saveUserHoliday
     * @param paramJson
     * @throws Exception
     * @see com.cyvotec.xip.wf.service.base.UserHolidayService#saveUserHoliday(java.lang.String)
     */
    @Override
    @Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void saveUserHoliday(String paramJson) throws Exception {
        try {
            // The JSON must carry every key read below, because json-lib getString throws when a
            // key is missing, so a partial request fails before any database call.
            JSONObject jo = JSONObject.fromObject(paramJson);
            HolidayRuleBean bean = new HolidayRuleBean();
            bean.setMasterUserId(jo.getString("MASTER_USER_ID"));
            bean.setProxyUserId(jo.getString("PROXY_USER_ID"));
            SimpleDateFormat df = (SimpleDateFormat) sdf.clone();
            // Both dates must match the sdf pattern, and text that does not parse raises
            // ParseException and aborts the save.
            bean.setBeginDate(df.parse(jo.getString("BEGIN_DATE")));
            bean.setEndDate(df.parse(jo.getString("END_DATE")));
            bean.setMasterUserName(jo.getString("MASTER_USER_NAME"));
            bean.setProxyUserName(jo.getString("PROXY_USER_NAME"));
            bean.setEnableFlag(jo.getString("ENABLE_FLAG"));
            //判断输入时间段是否重叠
            if (userHolidayDAO.checkTimeRange(bean)) {
                // This plain Exception stops the flow before saveUserHoliday and, through
                // rollbackFor, marks the transaction for rollback.
                throw new Exception("时间区间重叠，请确认!");
            }
            userHolidayDAO.saveUserHoliday(bean);
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    @Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void stopUserHodliday(List<String> list) throws Exception {
        try{
            // Tasks are closed before the rules are disabled, and if disabling throws, rollbackFor
            // undoes the work done in this transaction.
            workItemService.closeHolidayTasks(list);
            userHolidayDAO.disableUserHoliday(list);
        }catch(Exception e){
            throw e ;
        }
    }

    @Override
    public String revokeOpenTasks() throws Exception {
        JSONObject jo = new JSONObject();
        return jo.toString();
    }
}

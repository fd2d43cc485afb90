/*
 * Implements the cloud order service by passing most calls straight to the order DAO, with logic
 * in only two places. Registration builds separate employee and user maps, links them by a fresh
 * UUID and writes both inside one transaction, employee first. Order lookup decorates each
 * returned order with a display label for its mode, a count of its modules and yyyy-MM-dd date
 * strings. The remaining methods pass their arguments through unchanged.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.CloudOrderDao;
import com.cyvotec.xip.platform.modal.ErpOrder;
import com.cyvotec.xip.platform.service.CloudOrderService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name CloudOrderService, which any injection by name must match.
 */
@Service("CloudOrderService")
public class CloudOrderServiceImpl implements CloudOrderService {
	@Resource
	private CloudOrderDao cloudOrderDao;

	@Override
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED)
	public void saveRegist(HashMap<String, String> params) {
		// This one random id goes into both maps, tying the new user row to its employee row.
		String empId=UUID.randomUUID().toString();
		Calendar calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        // 有效期结束日期：当前时间加20年
        calendar.add(Calendar.YEAR, 20);
        date = calendar.getTime();
		HashMap userMap=new HashMap();
		userMap.put("userId", params.get("userId"));
		userMap.put("userName", params.get("userName"));
		userMap.put("passWord", params.get("passWord"));
		userMap.put("companyScale", params.get("companyScale"));
		userMap.put("Information", params.get("Information"));
		userMap.put("start_date", new Date());//有效期开始日期(系统时间)
		userMap.put("end_date",date);
		userMap.put("create_date", new Date());
		userMap.put("empId", empId);
		HashMap empMap=new HashMap();
		empMap.put("empId", empId);
		empMap.put("outEmpCode", params.get("outEmpCode"));
		empMap.put("myName", params.get("myName"));
		empMap.put("TelPhone", params.get("TelPhone"));
		empMap.put("e_mail", params.get("e_mail"));
		empMap.put("create_date", new Date());
		// Employee is written before user; under REQUIRED propagation a runtime failure in either
		// call rolls back both writes.
		cloudOrderDao.saveEmp(empMap);
		cloudOrderDao.saveUser(userMap);
	}

	@Override
	public List<ErpOrder> findOrderById(String userId) {
		List<ErpOrder> list=cloudOrderDao.findOrderById(userId);
		for (ErpOrder e : list) {
			String appMode=e.getAppMode();
			// Any mode other than exactly "share", including a different letter case, gets the
			// exclusive label; a null mode throws NullPointerException.
			if(appMode.equals("share")){
				e.setAppModeCn("共享");
			}else{
				e.setAppModeCn("独享");
			}
			// Counts comma-separated module codes: "A,B,C" gives 3, "A,B," gives 2 since trailing
			// empties are dropped, and an empty string still gives 1.
			String[] mc=e.getModuleCode().split(",");
			e.setMcCount(mc.length);
			Date date=e.getOpenDate();
			if(date !=null && !"".equals(date)){
				// A new formatter is made for each order, so no SimpleDateFormat instance is
				// shared between calls or threads.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); 
				String str=sf.format(date);
				e.setOpenDateView(str);
			}else{
				// A missing date becomes an empty string, so the view field is never left null.
				e.setOpenDateView("");
			}
			Date date1=e.getCreatedDate();
			if(date1 !=null && !"".equals(date1)){
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd"); 
				String str=sf.format(date1);
				e.setDateView(str);
			}else{
				e.setDateView("");
			}
		}
		return list;
	}

	@Override
	public String selectCountByAppAddr(String appAddress) {
		return cloudOrderDao.selectCountByAppAddr(appAddress);

	}

	@Override
	public void insertOrder(HashMap orderMap) {
		cloudOrderDao.insertOrder(orderMap);
	}

	@Override
	public ErpOrder selectOrderInfoById(String tenant_id) {
		return  cloudOrderDao.selectOrderInfoById(tenant_id);
	}

	@Override
	public void insertTenant(HashMap tenantMap) {
		cloudOrderDao.insertTenant(tenantMap);
	}

	@Override
	public void updateOrder(HashMap orderMap) {
		cloudOrderDao.updateOrder(orderMap);
	}

	@Override
	public void modifyPassword(HashMap<String, String> params) {
		cloudOrderDao.modifyPassword(params);
		
	}

}

/*
 * Declares the cloud order operations: registering a user, listing orders, counting by application
 * address, inserting or updating orders and tenants, and changing passwords, mostly through raw
 * maps or plain identifiers.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.ErpOrder;

import java.util.HashMap;
import java.util.List;

public interface CloudOrderService {
	/**
	 * 保存用户数据
	 * @param params
	 */
	public void saveRegist( HashMap< String, String> params);
	public List<ErpOrder> findOrderById(String tenant_id);
	public String selectCountByAppAddr(String appAddress);
	public void insertOrder(HashMap orderMap);
	ErpOrder selectOrderInfoById(String tenant_id);
	public void insertTenant(HashMap tenantMap);
	public void updateOrder(HashMap orderMap);
	public void modifyPassword( HashMap< String, String> params);
}

/*
 * Data access contract for cloud orders: saving employees and users, inserting, updating and
 * looking up orders and tenants, counting by app address, and changing passwords.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.ErpOrder;

import java.util.HashMap;
import java.util.List;

public interface CloudOrderDao {
	void saveEmp(HashMap map);

	void saveUser(HashMap map);

	List<ErpOrder> findOrderById(String userid);

	String selectCountByAppAddr(String appAddress);

	void insertOrder(HashMap map);

	ErpOrder selectOrderInfoById(String tenant_id);

	void insertTenant(HashMap map);

	void updateOrder(HashMap map);

    void modifyPassword(HashMap<String,String> map);
}

/*
 * Repository bean named "CloudOrderDao" that forwards each CloudOrderDao call unchanged to the
 * injected CloudOrderMapper. It covers employee and user saves, order lookup, insert and update,
 * tenant insert, an app-address count and password change. The raw HashMap arguments reach the
 * mapper as they are, so their keys must match what the mapper reads.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.CloudOrderDao;
import com.cyvotec.xip.platform.mapper.CloudOrderMapper;
import com.cyvotec.xip.platform.modal.ErpOrder;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Repository;

@Repository("CloudOrderDao")
public class CloudOrderDaoImpl implements CloudOrderDao {
	@Resource
	private CloudOrderMapper cloudOrderMapper;

	@Override
	public void saveEmp(HashMap map) {
		cloudOrderMapper.saveEmp(map);
	}

	@Override
	public void saveUser(HashMap map) {
		cloudOrderMapper.saveUser(map);
	}

	@Override
	public List<ErpOrder> findOrderById(String userid) {
		return cloudOrderMapper.findOrderById(userid);
	}

	@Override
	public String selectCountByAppAddr(String appAddress) {

		// The count comes back as a String exactly as the mapper returns it, with no parsing here.
		return cloudOrderMapper.selectCountByAppAddr(appAddress);
	}

	@Override
	public void insertOrder(HashMap map) {

		cloudOrderMapper.insertOrder(map);
	}

	@Override
	public ErpOrder selectOrderInfoById(String tenant_id) {

		return cloudOrderMapper.selectOrderInfoById(tenant_id);
	}

	@Override
	public void insertTenant(HashMap map) {

		cloudOrderMapper.insertTenant(map);
	}

	@Override
	public void updateOrder(HashMap map) {

		cloudOrderMapper.updateOrder(map);
	}

    @Override
    public void modifyPassword(HashMap<String,String> map) {
        cloudOrderMapper.modifyPassword(map);
        return;
    }


}

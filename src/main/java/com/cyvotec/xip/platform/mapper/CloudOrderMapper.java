package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.ErpOrder;

import java.util.HashMap;
import java.util.List;

/**
 * Order, user, employee and tenant persistence; parameter maps are passed through untyped, so
 * their keys must match the mapped statements.
 */
public interface CloudOrderMapper {
/**
 * 保存员工信息
 * @param map
 */
	void saveEmp(HashMap map);
/**
 * 保存用户信息
 * @param map
 */
	void saveUser(HashMap map);
	/**
	 * 通过id找到订单
	 * @param empno 根据id查找到订单
	 * @return erpOrder 返回订单信息
	 */
	List<ErpOrder> findOrderById(String empno);
	/**
	 * 通过应用地址能否找到来唯一确定租户编码
	 * @param keyCode
	 * @return tenantCode 租户编码
	 */
	String selectCountByAppAddr(String keyCode);
	/**
	 * 保存订单信息
	 * @param map
	 */
	void insertOrder(HashMap map);
	/**
	 * 修改订单信息
	 * @param map
	 */
	void updateOrder(HashMap map);
    /**
     * 修改用户密码
     * @param userObj
     */
	void modifyPassword(HashMap<String, String> userObj);
    /**
     * 根据订单流水号得到订单详细信息
     * @param orderID
     * @return
     */
	ErpOrder selectOrderInfoById(String orderID);
    /**
     * 插入租户信息
     * @param map
     */
	void insertTenant(HashMap map);
}

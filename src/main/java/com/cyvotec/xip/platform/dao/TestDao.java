/*
 * Contract with a single no-argument, no-result test operation, implemented by TestDaoImpl.
 */
package com.cyvotec.xip.platform.dao;

public interface TestDao {
	public void test();
}

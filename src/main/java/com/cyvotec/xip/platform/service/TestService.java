/*
 * Declares a single test operation that takes and returns nothing.
 */
package com.cyvotec.xip.platform.service;

public interface TestService {
	public void test();
}

/*
 * Mapper with one statement, test, that takes no arguments and returns nothing.
 */
package com.cyvotec.xip.platform.mapper;

public interface TestMapper {
	void test();
}

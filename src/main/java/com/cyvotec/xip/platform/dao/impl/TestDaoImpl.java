/*
 * Repository bean named "testDao" that implements test by calling the injected TestMapper's test
 * method and nothing else.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.platform.dao.TestDao;
import com.cyvotec.xip.platform.mapper.TestMapper;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("testDao")
public class TestDaoImpl implements TestDao{
	
	//打印日志
	private static final Logger log = Logger.getLogger(TestDaoImpl.class);
	
	@Resource
	private TestMapper testMapper;
	
	@Override
	public void test(){
		testMapper.test();
	}
	
}

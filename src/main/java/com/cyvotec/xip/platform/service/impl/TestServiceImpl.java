/*
 * Runs TestDao.test() inside a READ_COMMITTED transaction, printing begin and end markers to
 * standard output around the call.
 */
package com.cyvotec.xip.platform.service.impl;

import com.cyvotec.xip.platform.dao.TestDao;
import com.cyvotec.xip.platform.service.TestService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("testService")
public class TestServiceImpl implements TestService {
    @Resource private TestDao testDao;

    /**
     * Any Exception from testDao.test() rolls the transaction back and propagates, so the end
     * marker is then never printed.
     */
    @Override
    @Transactional(isolation=Isolation.READ_COMMITTED,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public void test() {
        System.out.println("Qrt Test begin");
        testDao.test();
        System.out.println("Qrt Test end");

    }
}

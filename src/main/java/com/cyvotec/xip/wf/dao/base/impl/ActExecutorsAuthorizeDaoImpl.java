/*
 * Writes delegate-execution authorization rows through ActExecutorsAuthorizeMapper. Each method
 * opens its own MyBatis batch session with auto-commit off and passes each HashMap in the incoming
 * lists straight to the mapper as the statement parameter. Adds first count matching rows and
 * insert only when the count is zero, while deletes run without a check. Any exception rolls the
 * session back and is rethrown, and the session is always closed, so the statements of one call
 * commit or roll back together.
 */
package com.cyvotec.xip.wf.dao.base.impl;

import com.cyvotec.xip.wf.dao.base.ActExecutorsAuthorizeDao;
import com.cyvotec.xip.wf.mapper.ActExecutorsAuthorizeMapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 类功能说明: 代理执行授权相关操作接口实现类
 */
@Repository("actExecutorsAuthorizeDao")
public class ActExecutorsAuthorizeDaoImpl implements ActExecutorsAuthorizeDao {
    private static final Logger logger = Logger
            .getLogger(ActExecutorsAuthorizeDaoImpl.class);

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Override
    public void saveAuthorize(ArrayList<HashMap> list) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("saveAuthorize() - start");
        }
        // BATCH queues the inserts. MyBatis flushes queued statements before each select, so the
        // existence check also sees rows queued earlier in this call, and a map repeated in the
        // list is inserted once.
        SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH,
                false);
        try {
            ActExecutorsAuthorizeMapper actExecutorsAuthorizeMapper = session
                    .getMapper(ActExecutorsAuthorizeMapper.class);
            // A null list fails at list.size() inside the try, so it is rolled back and rethrown
            // like any mapper failure. An empty list just commits nothing.
            for (int i = 0; i < list.size(); i++) {
                int count = actExecutorsAuthorizeMapper
                        .isAuthorizeIsExist(list.get(i));
                //判断授权是否已存在
                if (count == 0) {
                    actExecutorsAuthorizeMapper.insertAuthorize(list.get(i));
                }
            }
            // Commit sends the queued batch and ends the transaction; until this point nothing is
            // persisted.
            session.commit();
            session.clearCache();
        } catch (Exception e) {
            // Besides printing the trace, the original exception is rethrown after rollback, so
            // the caller still sees the failure.
            e.printStackTrace();
            session.rollback();
            throw e;
        } finally {
            // Closing in finally releases the connection on both the success and the failure path.
            session.close();
        }
        // The end message is logged only on success, because a failure has already been rethrown
        // before this point.
        if (logger.isInfoEnabled()) {
            logger.info("saveAuthorize() - end");
        }
    }

    @Override
    public void deleteAuthorize(ArrayList<HashMap> list) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("deleteAuthorize() - start11");
        }
        SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH,
                false);
        try {
            ActExecutorsAuthorizeMapper actExecutorsAuthorizeMapper = session
                    .getMapper(ActExecutorsAuthorizeMapper.class);
            for (int i = 0; i < list.size(); i++) {
                // The list holds raw HashMaps, so this assignment is an unchecked conversion, and
                // nothing checks the map's contents before the delete.
                HashMap<String, String> hashMap = list.get(i);
                actExecutorsAuthorizeMapper.deleteAuthorize(hashMap);
            }
            session.commit();
            session.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
            session.rollback();
            throw e;
        } finally {
            session.close();
        }
        if (logger.isInfoEnabled()) {
            logger.info("deleteAuthorize() - end");
        }
    }

    @Override
    public void editAuthorize(ArrayList addList, ArrayList deleteList) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("editAuthorize() - start11");
        }
        SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH,
                false);
        try {
            ActExecutorsAuthorizeMapper actExecutorsAuthorizeMapper = session
                    .getMapper(ActExecutorsAuthorizeMapper.class);
            // Deletes run before adds within one transaction. A map present in both lists is
            // removed, then counts zero and is inserted again, so it ends up present. In the
            // reverse order the delete would remove the freshly added row.
            for (int i = 0; i < deleteList.size(); i++) {
                HashMap hashMap = (HashMap) deleteList.get(i);
                actExecutorsAuthorizeMapper.deleteAuthorize(hashMap);
            }
            for (int i = 0; i < addList.size(); i++) {
                HashMap hashMap = (HashMap) addList.get(i);
                int count = actExecutorsAuthorizeMapper
                        .isAuthorizeIsExist(hashMap);
                //判断授权是否已存在
                if (count == 0) {
                    actExecutorsAuthorizeMapper.insertAuthorize(hashMap);
                }
            }
            session.commit();
            session.clearCache();
        } catch (Exception e) {
            e.printStackTrace();
            session.rollback();
            throw e;
        } finally {
            session.close();
        }
        if (logger.isInfoEnabled()) {
            logger.info("editAuthorize() - end");
        }
    }

}

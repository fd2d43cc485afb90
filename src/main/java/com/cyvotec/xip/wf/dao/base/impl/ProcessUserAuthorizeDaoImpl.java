/*
 * Writes process-start authorization rows through ProcessUserAuthorizeMapper, opening a separate
 * MyBatis batch session per call with auto-commit off. Additions are skipped when the mapper
 * already counts a matching row, while removals run for every map. All statements of a call commit
 * together, or roll back when any of them throws, and the session is closed either way.
 */
package com.cyvotec.xip.wf.dao.base.impl;

import com.cyvotec.xip.wf.dao.base.ProcessUserAuthorizeDao;
import com.cyvotec.xip.wf.mapper.ProcessUserAuthorizeMapper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * 类功能说明: 流程发起授权操作相关接口实现类
 */
@Repository("processUserAuthorizeDao")
public class ProcessUserAuthorizeDaoImpl implements ProcessUserAuthorizeDao {
    private static final Logger logger = Logger
            .getLogger(ProcessUserAuthorizeDaoImpl.class);

    @Autowired
    private SqlSessionFactory sqlSessionFactory;
    @Override
    public void saveAuthorize(ArrayList<HashMap> list) throws Exception {
        if (logger.isInfoEnabled()) {
            logger.info("saveAuthorize() - start");
        }
        // The batch executor holds inserts until a flush, and MyBatis flushes before every select,
        // so the existence check sees entries queued earlier from the same list.
        SqlSession session = sqlSessionFactory.openSession(ExecutorType.BATCH,
                false);
        try {
            ProcessUserAuthorizeMapper processUserAuthorizeMapper = session
                    .getMapper(ProcessUserAuthorizeMapper.class);
            // An empty list still opens a session and commits nothing. A null list fails at size()
            // and goes through the rollback path.
            for (int i = 0; i < list.size(); i++) {
                int count = processUserAuthorizeMapper
                        .isAuthorizeIsExist(list.get(i));
                //判断授权是否已存在
                if (count == 0) {
                    processUserAuthorizeMapper.insertAuthorize(list.get(i));
                }
            }
            // This commit is the only point where the batched statements are made permanent.
            session.commit();
            session.clearCache();
        } catch (Exception e) {
            // After printing the trace, the method rolls back and rethrows, so callers always see
            // the failure.
            e.printStackTrace();
            session.rollback();
            throw e;
        } finally {
            session.close();
        }
        // The end message is only logged on success, because a thrown exception skips it.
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
            ProcessUserAuthorizeMapper processUserAuthorizeMapper = session
                    .getMapper(ProcessUserAuthorizeMapper.class);
            for (int i = 0; i < list.size(); i++) {
                // The element is taken as HashMap<String, String> by unchecked conversion, with no
                // check of its contents.
                HashMap<String, String> hashMap = list.get(i);
                processUserAuthorizeMapper.deleteAuthorize(hashMap);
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
}

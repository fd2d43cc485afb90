/*
 * Spring repository registered as expressionServiceDAO, implementing the branch-condition contract
 * on top of an injected JdbcTemplate.
 */
package com.cyvotec.xip.wf.dao.api.impl;

import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.api.ExpressionServiceDAO;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * 功能说明: 分支条件操作接口实现类
 */
@Repository("expressionServiceDAO")
public class ExpressionServiceDAOImpl extends BaseDAO implements ExpressionServiceDAO {

    @Resource
    private JdbcTemplate jdbcTemplate;

    @Override
    public boolean saveExpressionToDB(List<ConditionGroupBean> cgList) {
        return false;
    }

    @Override
    public int CheckSqlExpression(String sql) {
        // Runs the given SQL as is and expects exactly one row with one column convertible to
        // Integer. Spring throws when the row count differs, and a null value fails when it is
        // unboxed to int.
        return jdbcTemplate.queryForObject(sql,Integer.class);
    }
}

/*
 * Declares a save for branch-condition groups and a check that evaluates a SQL expression to an
 * int.
 */
package com.cyvotec.xip.wf.dao.api;

import com.cyvotec.xip.wf.modal.ConditionGroupBean;

import java.util.List;

/**
 * 类功能说明: 分支条件服务接口
 */
public interface ExpressionServiceDAO {
    public boolean saveExpressionToDB(List<ConditionGroupBean> cgList);

    public int CheckSqlExpression(String sql);
}

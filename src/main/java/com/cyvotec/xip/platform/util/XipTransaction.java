/*
 * Gives mutual exclusion by holding a row lock in one JDBC transaction. The constructor opens a
 * connection with auto-commit off. beginTransaction locks the xip_pub_locks row whose id is the
 * transaction name, and endTransaction rolls back and closes the connection, which releases the
 * lock. Call beginTransaction, then endTransaction, on the same instance.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.framework.util.SpringDBHelp;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * 单个事务的数据库操作类, 通过对锁表记录加行锁(select ... for update)实现互斥;
 * <br>连接关闭自动提交, 事务结束时回滚并关闭连接, 锁随之释放;
 *
 */
public class XipTransaction {

	/**
	 * The lock taken in beginTransaction lasts only as long as this connection's open transaction.
	 */
	private Connection conn;

	public XipTransaction() throws SQLException {
		this.conn = SpringDBHelp.getConnection();
		// Auto-commit must be off, or the select-for-update lock would be released as soon as the
		// statement finished.
		this.conn.setAutoCommit(false);
	}

	public XipTransaction(String dsName) throws SQLException {
		this.conn = SpringDBHelp.getConnection(dsName);
		this.conn.setAutoCommit(false);
	}

	/**
	 * 开启事务,在重要的业务操作开始前调用.
	 * <br>锁定锁表中以事务名称为ID的记录,多线程并发请求本锁时只有一个线程获得锁,其他线程等待本锁释放,以此实现互斥。
	 */
	public void beginTransaction(String transactionName) throws Exception {
		// 锁表中不存在该事务名称时抛出异常,防止写错事务名称
		PreparedStatement st = conn
				.prepareStatement("select id from xip_pub_locks where id=? for update");
		st.setString(1, transactionName);
		// Blocks here while another connection holds the lock on the same row, until that holder
		// ends its transaction.
		ResultSet rs = st.executeQuery();
		// An empty result means no lock row exists for the name, so nothing was locked.
		if (!rs.next()) {
			HashMap<String,String> tokens = new HashMap<String,String>();
			tokens.put("lock_key_code",transactionName);
        	XipUtil.throwXipExcption("XIP_PUB_LOCK_NOT_FOUND",tokens);
		}
	}

	/**
	 * 事务结束
	 */
	public void endTransaction() throws SQLException {
		// Rolling back ends the transaction and so frees the row lock; this class never commits
		// anything.
		this.conn.rollback();
		this.conn.close();
	}

}

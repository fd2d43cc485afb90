/*
 * Fetches the XipPubWSSqlBean stored under a given SQL key.
 */
package com.cyvotec.xip.platform.dao;

import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;

public interface XipPubWSSqlDao {
	public XipPubWSSqlBean getSqlBySqlKey(String sqlKey);
}

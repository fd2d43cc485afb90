/*
 * Looks up one stored SQL definition bean by its string key.
 */
package com.cyvotec.xip.platform.service;

import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;

public interface XipPubWSSqlService {
	XipPubWSSqlBean getSqlBySqlKey(String sqlKey);
}

/*
 * Looks up one stored SQL record by its key.
 */
package com.cyvotec.xip.platform.mapper;

import com.cyvotec.xip.platform.modal.XipPubWSSqlBean;

public interface XipPubWSSqlMapper {
	XipPubWSSqlBean getSqlBySqlKey(String sqlKey);
}

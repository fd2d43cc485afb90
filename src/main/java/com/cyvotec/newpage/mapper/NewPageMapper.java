/*
 * Persistence contract for login-log rows, each carried by an XipPubUserLogs.
 */
package com.cyvotec.newpage.mapper;

import com.cyvotec.newpage.formbean.XipPubUserLogs;

public interface NewPageMapper {
	public void inserUsersLogs(XipPubUserLogs xpul);

	public void updateEndDate(XipPubUserLogs xpul);
}

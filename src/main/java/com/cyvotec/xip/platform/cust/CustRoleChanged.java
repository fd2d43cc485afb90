/*
 * Callback contract taking the current HTTP request and the id of a changed role.
 */
package com.cyvotec.xip.platform.cust;

import javax.servlet.http.HttpServletRequest;

public interface CustRoleChanged {

	public void changed(HttpServletRequest request,String roleId);
}

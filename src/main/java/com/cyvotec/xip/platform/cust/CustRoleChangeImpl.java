/*
 * Role-change callback that only prints a fixed message to standard output, ignoring both
 * arguments.
 */
package com.cyvotec.xip.platform.cust;

import javax.servlet.http.HttpServletRequest;

public class CustRoleChangeImpl implements CustRoleChanged {

	@Override
	public void changed(HttpServletRequest request, String roleId) {
        System.out.println("Role changed!");
    }

}

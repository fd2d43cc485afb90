// Stand-in for outside code: the system utility of the WebBuilder engine (com.wb). After an
// upgrade the engine is told to reload what it keeps; here that is the web root in Base.path.
package com.wb.util;

import java.io.File;

import org.springframework.web.context.WebApplicationContext;

import com.cyvotec.xip.framework.util.AppContext;
import com.wb.common.Base;

public class SysUtil {

	/**
	 * Reloads the engine state. The only state kept by this stand-in is the web root, so every
	 * type re-reads it from the servlet context; settings set through Var stay as they are.
	 */
	public static void reload(int type) {
		WebApplicationContext ctx = (WebApplicationContext) AppContext.getApplicationContext();
		Base.path = new File(ctx.getServletContext().getRealPath("/"));
	}
}

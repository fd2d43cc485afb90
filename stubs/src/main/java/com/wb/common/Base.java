// Stand-in for outside code: the base class of the WebBuilder engine (com.wb), used here for the
// web root (Base.path) under which the language files and the tenant install files lie.
package com.wb.common;

import java.io.File;

import org.springframework.web.context.WebApplicationContext;

import com.cyvotec.xip.framework.util.AppContext;

public class Base {

	/**
	 * The web root of the application, read from the servlet context of the Spring web
	 * application context on first use.
	 */
	public static File path = webRoot();

	private static File webRoot() {
		WebApplicationContext ctx = (WebApplicationContext) AppContext.getApplicationContext();
		return new File(ctx.getServletContext().getRealPath("/"));
	}
}

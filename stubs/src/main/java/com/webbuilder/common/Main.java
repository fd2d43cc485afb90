// Stand-in for outside code: the main class of the WebBuilder 5 engine (com.webbuilder), used
// here for the web root (Main.path) that the package and table exports work under, and for the
// flag that marks the engine installed.
package com.webbuilder.common;

import java.io.File;

import org.springframework.web.context.WebApplicationContext;

import com.cyvotec.xip.framework.util.AppContext;

public class Main {

	/**
	 * The web root of the application, read from the servlet context of the Spring web
	 * application context on first use; MngTool.loadSystem reads it again. The engine's own
	 * folder for table data (webbuilder/data/table) is made under it.
	 */
	public static File path = webRoot();

	/** True once the engine counts as installed, so its install wizard is not offered. */
	public static boolean installed;

	public static File webRoot() {
		WebApplicationContext ctx = (WebApplicationContext) AppContext.getApplicationContext();
		File root = new File(ctx.getServletContext().getRealPath("/"));
		new File(root, "webbuilder/data/table").mkdirs();
		return root;
	}
}

// Stand-in for outside code: the management tool of the WebBuilder 5 engine (com.webbuilder),
// told to load its system again after a tenant setup or an upgrade.
package com.webbuilder.interact;

import com.webbuilder.common.Main;

public class MngTool {

	/**
	 * Loads the engine system. The state kept by this stand-in is the web root in Main.path,
	 * read again from the servlet context when reload is set; settings set through Var stay.
	 */
	public static void loadSystem(boolean reload) {
		if (reload || Main.path == null) {
			Main.path = Main.webRoot();
		}
	}
}

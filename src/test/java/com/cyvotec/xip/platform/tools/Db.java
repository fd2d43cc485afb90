package com.cyvotec.xip.platform.tools;

import java.util.Properties;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.util.PlatformUtil;

/** Test set-up of the platform tools tests. */
final class Db {

	private Db() {
	}

	/**
	 * Points the platform's own addresses (config.properties cas.casServerUrl, cas.serverName) at the
	 * port this test run serves, where it is not the configured 8080.
	 */
	static void serveOwnPort() throws Exception {
		// Reading one value first makes sure xipConfig is loaded before the field is fetched by
		// reflection.
		PlatformUtil.getXipConfigVal("cas.casServerUrl");
		java.lang.reflect.Field field = PlatformUtil.class.getDeclaredField("xipConfig");
		field.setAccessible(true);
		Properties props = (Properties) field.get(null);
		props.setProperty("cas.casServerUrl", XipTestSupport.BASE);
		props.setProperty("cas.serverName", XipTestSupport.BASE.substring(0, XipTestSupport.BASE.lastIndexOf('/')));
	}
}

package com.cyvotec.xip.wf.designer;

import org.apache.http.client.CookieStore;
import org.junit.Test;

import flex.messaging.io.amf.client.AMFConnection;

public class ZzProbeDesignerTest extends DesignerTestSupport {
	@Test
	public void probe() throws Exception {
		CookieStore cookies = newCookies();
		login(cookies);
		AMFConnection amf = amf(cookies);
		Object apps = amf.call("processQueryServiceInter.getApps");
		System.out.println("PROBE apps=" + apps + " " + (apps == null ? "" : apps.getClass()));
		Object tree = amf.call("processQueryServiceInter.getProcessTree", "XIP", "", "");
		System.out.println("PROBE tree=" + tree);
		amf.close();
	}
}

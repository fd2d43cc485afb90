/*
 * Checks what the start-up listeners leave behind in the running web application that
 * XipTestSupport provides, and that stopping and starting the platform listener calls the customer
 * hooks named in system parameters. The first test reads static state in PlatformUtil and the log
 * file, then requests testAction.do with a logged-in client. The second names Hook in both hook
 * parameters, reloads system parameters so the listener can see them, and drives the listener by
 * hand. A finally block clears and reloads the parameters afterwards.
 */
package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.cust.PlatformCustInterface;
import com.cyvotec.xip.platform.listener.PlatformServletContextListener;
import com.cyvotec.xip.platform.util.PlatformUtil;

/** Start and stop: the listeners set up logging, system parameters, the MVC flag and the customer hooks; testAction.do answers. */
public class StartStopTest extends XipTestSupport {

	/** A customer hook as a project would name it in CUST_CONTEXT_INIT / CUST_CONTEXT_DEST. */
	public static class Hook implements PlatformCustInterface {
		/**
		 * Static counters, volatile so that a hook call made on another thread is visible to the
		 * test thread. Nothing here resets them, so the second test expects exactly one call of
		 * each.
		 */
		static volatile int started;
		static volatile int stopped;

		public void custLoginInit(HttpServletRequest request, HttpServletResponse response) {
		}

		public void custContextInitialized(ServletContextEvent sce) {
			started++;
		}

		public void custContextDestroyed(ServletContextEvent sce) {
			stopped++;
		}
	}

	@Test
	public void startedProgramLogsKnowsItsParametersAndAnswersTestAction() throws Exception {
		assertTrue(PlatformUtil.springMvcStarted);
		assertEquals("N", PlatformUtil.getSystemParamVal("USE_CAS_FLAG"));
		assertTrue(new File("src/main/webapp/WEB-INF/logs/xip.log").isFile());

		CloseableHttpResponse resp = login().execute(new HttpGet(BASE + "/testAction.do?method=test"));
		assertEquals(200, resp.getStatusLine().getStatusCode());
		resp.close();
	}

	@Test
	public void stopAndStartRunTheCustomerHooks() throws Exception {
		Fixture.setPlatformParam("CUST_CONTEXT_INIT", Hook.class.getName());
		Fixture.setPlatformParam("CUST_CONTEXT_DEST", Hook.class.getName());
		try {
			// The parameters set just above reach the listener only after this reload, so the
			// reload must come between setting them and calling the listener.
			post(login(), "/platformAction.do", "method", "reloadSysParams");
			PlatformServletContextListener listener = new PlatformServletContextListener();
			ServletContextEvent event = new ServletContextEvent(webapp.getServletContext());
			listener.contextDestroyed(event);
			assertEquals(1, Hook.stopped);
			listener.contextInitialized(event);
			// The start hook can be counted after contextInitialized returns, so the test polls
			// for up to 100 × 100 ms = 10 s before asserting.
			for (int i = 0; i < 100 && Hook.started == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(1, Hook.started);
		} finally {
			// Clearing both parameters and reloading again keeps later tests, and later listener
			// events, from calling Hook.
			Fixture.setPlatformParam("CUST_CONTEXT_INIT", null);
			Fixture.setPlatformParam("CUST_CONTEXT_DEST", null);
			post(login(), "/platformAction.do", "method", "reloadSysParams");
		}
	}
}

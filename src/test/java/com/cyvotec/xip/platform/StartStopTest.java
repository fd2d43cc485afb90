package com.cyvotec.xip.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.junit.Test;

import com.cyvotec.xip.XipTestSupport;
import com.cyvotec.xip.platform.util.PlatformUtil;

/** P21 start: the listeners set up logging, system parameters and the MVC flag; testAction.do answers. */
public class StartStopTest extends XipTestSupport {

	@Test
	public void startedProgramLogsKnowsItsParametersAndAnswersTestAction() throws Exception {
		assertTrue(PlatformUtil.springMvcStarted);
		assertEquals("N", PlatformUtil.getSystemParamVal("USE_CAS_FLAG"));
		assertTrue(new File("001_xip/src/main/webapp/WEB-INF/logs/xip.log").isFile());

		CloseableHttpResponse resp = login().execute(new HttpGet(BASE + "/testAction.do?method=test"));
		assertEquals(200, resp.getStatusLine().getStatusCode());
		resp.close();
	}
}

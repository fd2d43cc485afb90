/*
 * Spring controller at /testAction.do whose method=test handler calls TestService.test and writes
 * no response body.
 */
package com.cyvotec.xip.platform.action;

import com.cyvotec.xip.platform.service.TestService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 测试Action
 */
@Controller
@RequestMapping("/testAction.do")
public class TestAction {

	@Resource
	private TestService testService;
	/**
	 * 调用测试服务
	 * 
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=test")
	public void test(HttpServletRequest request, HttpServletResponse response) {

		// Any exception from the service propagates out of the handler to Spring.
		testService.test();
		
	}

}

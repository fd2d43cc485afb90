/*
 * Handles two POST operations on /processUserAuthorizeAction.do, authorize and cancel, chosen by
 * the method parameter. Each binds the JSON body to ProcessUserAuthorizeParamJson and passes it to
 * ProcessUserAuthorizeService to save or delete a user authorization. Replies are flag/msg JSON
 * written by WFUtil.outPrint: "1" with the success text after the service returns, or "0" with the
 * exception message when it throws.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.modal.ProcessUserAuthorizeParamJson;
import com.cyvotec.xip.wf.service.base.ProcessUserAuthorizeService;

import java.util.HashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/processUserAuthorizeAction.do")
public class ProcessUserAuthorizeAction {

	public Logger log = Logger.getLogger(this.getClass());

	@Resource
	private ProcessUserAuthorizeService processUserAuthorizeService;

	@RequestMapping(params = "method=authorize", method = RequestMethod.POST)
	public void authorize(@RequestBody ProcessUserAuthorizeParamJson paremJson, HttpServletResponse response) {

		try {
				// The success reply is assembled only after this returns, so a thrown exception
				// never produces flag "1".
				processUserAuthorizeService.saveAuthorize(paremJson);
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("flag", "1");
				result.put("msg", "操作成功");
				WFUtil.outPrint(response, JSONUtil.Encode(result));

		} catch (Exception e) {
			e.printStackTrace();
			// The log message is the stack frame of this handler (class, method, line), with the
			// exception attached for its trace; printStackTrace above also sends the trace to
			// standard error.
			log.error(new Exception().getStackTrace()[0], e);
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "0");
			result.put("msg", e.getMessage());
			WFUtil.outPrint(response, JSONUtil.Encode(result));
		}
	}

	@RequestMapping(params = "method=cancel", method = RequestMethod.POST)
	public void cancel(@RequestBody ProcessUserAuthorizeParamJson paremJson, HttpServletResponse response) {

		try {
				processUserAuthorizeService.deleteAhthorize(paremJson);
				HashMap<String, String> result = new HashMap<String, String>();
				result.put("flag", "1");
				result.put("msg", "操作成功");
				WFUtil.outPrint(response, JSONUtil.Encode(result));

		} catch (Exception e) {
			e.printStackTrace();
			log.error(new Exception().getStackTrace()[0], e);
			HashMap<String, String> result = new HashMap<String, String>();
			result.put("flag", "0");
			result.put("msg", e.getMessage());
			WFUtil.outPrint(response, JSONUtil.Encode(result));
		}
	}

}

/*
 * Spring MVC controller for holiday rules, mapped to /userHolidayAction.do, that picks a POST
 * handler by the "method" request parameter. Each handler reads one request parameter and hands it
 * to the injected UserHolidayService. It then writes a JSON object back through WFUtil.outPrint:
 * flag "0" with a success message, or flag "1" with the exception message. Saving passes the raw
 * parameter string through, while stopping first turns a JSON array into a list of IDs.
 */
package com.cyvotec.xip.wf.action;

import com.cyvotec.xip.wf.common.util.WFUtil;
import com.cyvotec.xip.wf.service.base.UserHolidayService;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/userHolidayAction.do")
public class UserHolidayAction {
	
	@Autowired
	private UserHolidayService userHolidayService;  //接口服务类
	
	/**
	 * 保存假期规则
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=saveUserHoliday", method = RequestMethod.POST)
	public void saveUserHoliday(HttpServletRequest request,HttpServletResponse response){
		JSONObject jo = new JSONObject();
		try {
			// The save handler reads "params", whereas the stop handler reads "paramJson".
			String paramJson = request.getParameter("params");
           
			// The JSON string goes to the service unparsed, so any format checking happens there.
			userHolidayService.saveUserHoliday(paramJson);
			jo.put("flag", "0");
			jo.put("msg", "保存成功！");
		} catch (Exception e) {
			jo.put("flag", "1");
			jo.put("msg", "保存失败："+e.getMessage());
		}
		// Written after the try/catch, so the client gets a response on both success and failure.
		WFUtil.outPrint(response, jo.toString());      	
	}
	
	/**
	 * 删除假期规则（假期规则停用）
	 * @param request
	 * @param response
	 */
	@RequestMapping(params = "method=stopUserHoliday", method = RequestMethod.POST)
	public void stopUserHoliday(HttpServletRequest request,HttpServletResponse response){		
		JSONObject jo = new JSONObject();
		try {
			String paramJson = request.getParameter("paramJson");
			JSONArray ja = JSONArray.fromObject(paramJson);
			// An empty array is turned into an exception, so the client gets flag "1" with "参数错误"
			// rather than a call with no IDs.
			if(ja == null || ja.size()<=0){
				throw new Exception("参数错误");
			}
			List<String> privileges = new ArrayList<String>();
			for(int i=0;i<ja.size();i++){
				JSONObject obj = ja.getJSONObject(i);
				// Example: [{"ID":"a"},{"ID":"b"}] yields the list [a, b]. An element without "ID"
				// makes getString throw, and that exception ends in the catch block.
				String id = obj.getString("ID");
				privileges.add(id);
			}
			
			userHolidayService.stopUserHodliday(privileges);
			jo.put("flag", "0");
			jo.put("msg", "假期规则停用成功！");
		} catch (Exception e) {
			jo.put("flag", "1");
			jo.put("msg", "假期规则停用失败："+e.getMessage());
		}
		
		WFUtil.outPrint(response, jo.toString());
	}
}

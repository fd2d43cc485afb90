/*
 * Pulls HR master data from a remote system over HTTP GET and upserts it locally. The order is
 * organizations, departments, posts, employees, employee assignments and then users. Each request
 * carries the user name, the MD5 hash of the password, isEncryption=Y and a lower time bound. Each
 * reply must have success=true and a rows array, which is mapped to beans and written row by row.
 * The first failed step skips the rest, and the outcome is returned as a small XML string with
 * flag 0 for success or 1 for failure.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.JSONUtil;
import com.cyvotec.xip.platform.dao.HrDao;
import com.cyvotec.xip.platform.dao.PlatformDao;
import com.cyvotec.xip.platform.modal.User;
import com.cyvotec.xip.platform.modal.XipDepts;
import com.cyvotec.xip.platform.modal.XipEmpAsg;
import com.cyvotec.xip.platform.modal.XipEmps;
import com.cyvotec.xip.platform.modal.XipOrgs;
import com.cyvotec.xip.platform.modal.XipPosts;
import com.cyvotec.xip.platform.util.MD5;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class ConcSyncHr {
	private static Logger log = Logger.getLogger(ConcSyncHr.class);

	public String syncXipHr(String url, String userName, String password,
			String isEtlFull) {
		// 最后一次更新日期
		String lastEtlDate = null;
		PlatformDao platformDao = (PlatformDao) AppContext
				.getApplicationContext().getBean("platformDao");
		HrDao hrDao = (HrDao) AppContext.getApplicationContext()
				.getBean("hrdao");
		// A full run ("Y" in any case) uses 19000101000000 as the bound so every row qualifies.
		// Any other flag, including null, uses the stored XIP_HR_ETL value.
		if ("Y".equalsIgnoreCase(isEtlFull)) {
			lastEtlDate = "19000101000000";
		} else {
			lastEtlDate = platformDao.getEtlKeyValue("XIP_HR_ETL");
		}

		// Built outside the try, so a null userName or stored ETL value throws to the caller
		// instead of yielding the XML failure result. The leading "&" follows the "?xwl=" in each
		// endpoint path, so base "b" gives "b/m?xwl=xip/api/getOrgs&userName=…".
		String queryStr = "&userName=".concat(userName).concat("&password=")
				.concat(MD5.getMD5(password)).concat("&isEncryption=Y")
				.concat("&lastEtlDate=").concat(lastEtlDate);
		try {
			// 同步组织机构
			JSONObject orgJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getOrgs").concat(queryStr));
			if (orgJson.getBoolean("success")) {
				JSONArray orgs = orgJson.getJSONArray("rows");

				List<XipOrgs> orgList = JSONUtil.jsonToBeanList(orgs.toString(),
						XipOrgs.class);
				for (int i = 0; i < orgList.size(); i++) {
					XipOrgs org = orgList.get(i);
					// Each row is inserted first and updated if the insert throws, so an existing
					// row gets updated. An exception from the update itself ends the whole sync
					// with flag 1.
					try {
						hrDao.insertOrgs(org);
					} catch (Exception e) {
						hrDao.updateOrgs(org);
					}
				}

			} else {
				// A false success flag jumps to the catch below, so the later entity types are not
				// requested.
				throw new Exception("getOrgs returned success=false");
			}
			// 同步部门
			JSONObject deptJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getDepts").concat(queryStr));
			if (deptJson.getBoolean("success")) {
				JSONArray depts = deptJson.getJSONArray("rows");

				List<XipDepts> deptList = JSONUtil.jsonToBeanList(depts
						.toString(), XipDepts.class);
				for (int i = 0; i < deptList.size(); i++) {
					XipDepts dept = deptList.get(i);
					try {
						hrDao.insertDept(dept);
					} catch (Exception e) {
						hrDao.updateDept(dept);
					}
				}
			} else {
				throw new Exception("getDepts returned success=false");
			}

			// 同步职务
			JSONObject postJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getPosts").concat(queryStr));
			if (postJson.getBoolean("success")) {
				JSONArray posts = postJson.getJSONArray("rows");

				List<XipPosts> postList = JSONUtil.jsonToBeanList(posts
						.toString(), XipPosts.class);
				for (int i = 0; i < postList.size(); i++) {
					XipPosts post = postList.get(i);
					try {
						hrDao.insertPosts(post);
					} catch (Exception e) {
						hrDao.updatePost(post);
					}
				}
			} else {
				throw new Exception("getPosts returned success=false");
			}

			// 同步人员
			JSONObject empJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getEmps").concat(queryStr));
			if (empJson.getBoolean("success")) {
				JSONArray emps = empJson.getJSONArray("rows");

				List<XipEmps> empList = JSONUtil.jsonToBeanList(emps
						.toString(), XipEmps.class);
				for (int i = 0; i < empList.size(); i++) {
					XipEmps emp = empList.get(i);
					try {
						hrDao.insertEmp(emp);
					} catch (Exception e) {
						hrDao.updateEmp(emp);
					}
				}
			} else {
				throw new Exception("getEmps returned success=false");
			}
			// 同步人员分配
			JSONObject empAsgJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getEmpAsgs").concat(queryStr));
			if (empAsgJson.getBoolean("success")) {
				JSONArray empAsgs = empAsgJson.getJSONArray("rows");
				List<XipEmpAsg> asgList = JSONUtil.jsonToBeanList(empAsgs
						.toString(), XipEmpAsg.class);
				for (int i = 0; i < asgList.size(); i++) {
					XipEmpAsg asg = asgList.get(i);
					// insertEmgAsg takes a list, so each assignment is wrapped in a one-element
					// list to keep the insert-else-update fallback per row.
					List<XipEmpAsg> list=new ArrayList<XipEmpAsg>();
					list.add(asg);
					try {
						hrDao.insertEmgAsg(list);
					} catch (Exception e) {
						hrDao.updateEmgAsg(asg);
					}
				}
			} else {
				throw new Exception("getEmpAsgs returned success=false");
			}
			// 同步用户
			JSONObject userJson = PlatformUtil.sendGetRequest(url.concat(
					"/m?xwl=xip/api/getUsers").concat(queryStr));
			if (userJson.getBoolean("success")) {
				JSONArray users = userJson.getJSONArray("rows");
				List<User> userList = JSONUtil.jsonToBeanList(users.toString(),
						User.class);
				for (int i = 0; i < userList.size(); i++) {
					User user = userList.get(i);
					try {
						hrDao.insertUser(user);
					} catch (Exception e) {
						hrDao.updateUser(user);
					}
				}
			} else {
				throw new Exception("getUsers returned success=false");
			}
		} catch (Exception e) {
			// Any failure, including a failed update or an unreadable reply, yields flag 1 with
			// the XIP_HR_SYNC_FAILD message.
			log.error(e);
			return "<result><flag>1</flag><msg>"
					+ XipUtil.getMessage("XIP_HR_SYNC_FAILD", null)
					+ "</msg></result>";
		}
		return "<result><flag>0</flag><msg>"
				+ XipUtil.getMessage("XIP_HR_SYNC_SUCCESS", null)
				+ "</msg></result>";
	}

}

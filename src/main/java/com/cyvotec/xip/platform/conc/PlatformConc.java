/*
 * syncXip takes the current time as a lower bound, concatenates endpoint paths, credentials and
 * that bound onto url for six HR endpoints, and returns an empty string. syncOrg issues a single
 * GET to the URL it is given.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.platform.util.PlatformUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlatformConc {
	public String syncXip(String url, String etlOrg, String etlDept,
			String etlPost, String etlEmp, String etlEmpAsg, String etlUser,
			String userName, String password, String isEncryption) {
		// 设置查询的开始时间
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String lastEtlDate = dateFormat.format(new Date());
		// The password is appended as given, while ConcSyncHr hashes it with MD5 first.
		url
				.concat("m?xwl=xip/api/getOrgs&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);
		url
				.concat("m?xwl=xip/api/getDepts&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);
		url
				.concat("m?xwl=xip/api/getPosts&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);
		url
				.concat("m?xwl=xip/api/getEmpss&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);
		url
				.concat("m?xwl=xip/api/getEmpAsgs&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);
		url
				.concat("m?xwl=xip/api/getUsers&userName=")
				.concat(userName)
				.concat("&password=")
				.concat(password)
				.concat("isEncryption=")
				.concat(isEncryption)
				.concat("&lastEtlDate=").concat(lastEtlDate);

		"Y".equalsIgnoreCase(etlOrg);

		return "";
	}

	/**
	 * Sends a GET to url and ignores the JSON that comes back.
	 */
	private void syncOrg(String url) {
		PlatformUtil.sendGetRequest(url);

	}

}

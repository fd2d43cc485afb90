/*
 * Keeps a data source key and a tenant per thread; XipDataSources reads the key to pick its
 * target. Unset values fall back to xipDefaultDS and a tenant xip on it, and the clear methods
 * remove the thread's value.
 */
package com.cyvotec.xip.framework.util;

import com.cyvotec.xip.framework.common.XipTenant;

public class XipSwitch {

	private static final ThreadLocal currTenant = new ThreadLocal();

	private static final ThreadLocal contextHolder = new ThreadLocal();

	public static void setDataSourceType(String datasourceType) {
		contextHolder.set(datasourceType);
	}

	public static String getDataSourceType() {
		String ret = (String) contextHolder.get();
		if ((ret == null) || ("".equals(ret))) {
			ret = "xipDefaultDS";
		}
		return ret;
	}

	public static void clearDataSourceType() {
		contextHolder.remove();
	}

	public static void setCurrTenant(XipTenant tenant) {
		currTenant.set(tenant);
	}

	public static XipTenant getCurrTenant() {
		XipTenant tenant = (XipTenant) currTenant.get();
		if (tenant == null) {
			// The default tenant is built anew on each call and never stored, so changes to it are
			// not kept.
			tenant = new XipTenant();
			tenant.setTenantId("xip");
			tenant.setDsName("xipDefaultDS");
		}
		return tenant;
	}

	public static void clearCurrTenat() {
		currTenant.remove();
	}
}

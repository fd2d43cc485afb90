package com.cyvotec.xip.framework.util;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

import com.cyvotec.xip.platform.util.PlatformUtil;

/**
 * Picks the target data source for each call from the key held for the current thread.
 */
public class XipDataSources extends AbstractRoutingDataSource{
	@Override
	protected Object determineCurrentLookupKey() {
		return XipSwitch.getDataSourceType();
	}

	/**
	 * A key that is not among the configured targets names a data source of spring-jdbc.xml (a
	 * tenant's, saved while running); without one the default target is used.
	 */
	@Override
	protected DataSource determineTargetDataSource() {
		Object key = determineCurrentLookupKey();
		if (!getResolvedDataSources().containsKey(key)) {
			try {
				DataSource ds = PlatformUtil.getDataSource((String) key);
				if (ds != null) {
					return ds;
				}
			} catch (Exception e) {
				throw new IllegalStateException("data source " + key, e);
			}
		}
		return super.determineTargetDataSource();
	}
}

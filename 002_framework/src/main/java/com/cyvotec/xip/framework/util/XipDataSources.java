package com.cyvotec.xip.framework.util;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * Picks the target data source for each call from the key held for the current thread.
 */
public class XipDataSources extends AbstractRoutingDataSource{
	@Override
	protected Object determineCurrentLookupKey() {
		return XipSwitch.getDataSourceType();
	}
}

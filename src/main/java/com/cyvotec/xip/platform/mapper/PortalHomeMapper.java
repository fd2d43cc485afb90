/*
 * Reads a user's portal home views, components and units as lists of untyped maps. It reads either
 * across all homes or, in the ByHomeId calls, for one home with userId and homeId bound by name;
 * every call may throw a checked Exception.
 */
package com.cyvotec.xip.platform.mapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface PortalHomeMapper {
	public List<HashMap> getPortalHomeViewList(String userId) throws Exception;
	public List<HashMap> getPortalCompenentList(String userId) throws Exception;
	public List<HashMap> getPortalUnitList(String userId) throws Exception;
	public List<HashMap> getPortalHomeByHomeId(@Param("userId") String userId, @Param("homeId") String homeId) throws Exception;
	public List<HashMap> getPortalCompenentByHomeId(@Param("userId") String userId, @Param("homeId") String homeId) throws Exception;
	public List<HashMap> getPortalUnitByHomeId(@Param("userId") String userId, @Param("homeId") String homeId) throws Exception;
}

/*
 * MyBatis mapper: one method runs caller-built SQL and returns string-keyed maps, the other
 * returns a single id.
 */
package com.cyvotec.pi.mapper;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface JsjdGetMapper {
	/**
	 * 执行调用方拼好的查询语句
	 */
	public List<HashMap<String, String>> executeSql(@Param("sql") String sql);

	public String getOrgIdByUserId(@Param("userId") String userId);
}

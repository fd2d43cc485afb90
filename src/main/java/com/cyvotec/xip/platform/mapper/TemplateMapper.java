package com.cyvotec.xip.platform.mapper;

import java.util.HashMap;
import java.util.List;

/**
 * Mapper for templates, stored procedures and function calls.
 */
public interface TemplateMapper {
	public String getSqlByTemplateId(String templateId);
	/**
	 * Runs the SQL text under key sql, its #{...} markers bound from the same map.
	 */
	public List<HashMap> getTemplateData(HashMap query) throws Exception;
	public List<HashMap> getTemplataFieldsInfo(String tempId) throws Exception;
	public HashMap getTemplataByCode(String tempCode) throws Exception;
	/**
	 * The results are returned in the map passed in.
	 */
	public HashMap callProcess(HashMap params);
	public HashMap callFunction(HashMap params);
	public void insertLog(HashMap params);
}

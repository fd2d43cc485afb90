package com.cyvotec.xip.platform.dao;

import java.util.HashMap;
import java.util.List;

/**
 * template接口类
 */
public interface TemplateDao {

	/**
	 * 根据模板ID获取模板对应的字段
	 * @param templateId 模板ID
	 * @return 字段列表
	 */
	List<HashMap> getFieldsByTemplateId(String templateId) throws Exception;

	/**
	 * 由模板ID获取该模板的SQL语句
	 * @param templateId
	 * @return 模板SQL
	 */
	String getSqlByTemplateId(String templateId) throws Exception;

	/**
	 * 根据模版ID获取该模板中的所有数据
	 * @param templateSql 模板SQL（键sql）及其 #{values[i]} 绑定参数的值（键values）
	 * @return 模板数据列表
	 */
	List<HashMap> getTemplateData(HashMap templateSql) throws Exception;

	/**
	 * 根据模板ID获取该模板各个字段的信息
	 * 包括字段长度、字段类型、是否主键、值列表、是否可查询、是否可修改、是否可新增
	 * @param templateId 模板ID
	 * @return 字段信息
	 */
	List<HashMap> getTemplataFieldsInfo(String templateId) throws Exception;

	/**
	 * 根据模板编码获取模板信息
	 * @param templateCode 模板编码
	 * @return 模板信息
	 */
	HashMap getTemplataByCode(String templateCode) throws Exception;

	/**
	 * 插入指定模板ID的对应数据
	 * @param templateId 需要插入数据的模板ID
	 * @param values 需要插入的数据
	 */
	void insertTemplateDate(String templateId, List<HashMap> values);

	/**
	 * 更新指定模板ID的对应数据
	 * @param templateId 需要更新数据的模板ID
	 * @param primaryKeyName 更新时的主键名
	 * @param values 需要更新的数据
	 */
	void updateTemplateDate(String templateId, String primaryKeyName, List<HashMap> values);

	/**
	 * 验证模板插入或更新的数据是否合规
	 * @param templateCode 模板Code
	 * @param templateSql：用于验证的SQL
	 * @param templateStatId：当前是增加还是更新
	 * @param employeeIdentifier: 当前用户Id
	 */
	HashMap callValidate(String templateCode, String templateSql, String templateStatId, String employeeIdentifier);

	/**
	 * 将用户所设置的错误信息插入打报错日志表。
	 * @param params: xipPubLogTagsBean对应的javabean信息
	 */
	void insertLog(HashMap params);

}

/*
 * Reads and writes template data through two paths: the mapper holds each template's stored SQL,
 * field info, validation calls and logging, while the JDBC template runs batched inserts and
 * updates built from the data itself. The field lookup fetches a template's SQL from the mapper,
 * runs it on a connection from the helper and turns the result metadata into column descriptions.
 * The insert and update methods take their column list from the first row's map keys and bind
 * every row against that same list. Validation sends its arguments to either a procedure or a
 * function call on the mapper.
 */
package com.cyvotec.xip.platform.dao.impl;

import com.cyvotec.xip.framework.util.SpringDBHelp;
import com.cyvotec.xip.platform.dao.TemplateDao;
import com.cyvotec.xip.platform.mapper.TemplateMapper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository("templateDao")
public class TemplateDaoImpl implements TemplateDao{
	private static final Logger log = Logger.getLogger(TemplateDaoImpl.class);
	@Resource
	private TemplateMapper templateMapper;
	
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public List<HashMap> getFieldsByTemplateId(String templateId) throws Exception{
		// The mapper's SQL is needed first; when it is null or empty the method returns null
		// rather than an empty list.
		String sql = templateMapper.getSqlByTemplateId(templateId);
		if("".equals(sql) ||sql == null ){
			return null;
		}
		Connection conn = SpringDBHelp.getConnection();
		List<HashMap> fields = new ArrayList<HashMap>();
		PreparedStatement pst = null;
		try {
			pst = conn.prepareStatement(sql);
			// The query is run only to read its result metadata, so no rows are read and only
			// column names, types and sizes come back.
			ResultSetMetaData rsd = pst.executeQuery().getMetaData(); 
			for(int i = 0 ; i < rsd.getColumnCount() ; i++){
				HashMap field = new HashMap();
				// JDBC columns are numbered from 1, so index i maps to column i+1. The label is
				// used, so a column alias becomes COLUMN_NAME.
				field.put("COLUMN_NAME", rsd.getColumnLabel(i+1));
				field.put("COLUMN_TYPE", rsd.getColumnTypeName(i+1));
				field.put("COLUMN_SIZE", rsd.getColumnDisplaySize(i+1));
				fields.add(field);
			}
		} catch (SQLException e) {
			throw e;
		}finally{
			if(pst != null){
				pst.close();
			}
			SpringDBHelp.releaseConnection(conn);
		}
		return fields;
	}

	@Override
	public String getSqlByTemplateId(String templateId) throws Exception {
		return templateMapper.getSqlByTemplateId(templateId);
	}
	@Override
	public List<HashMap> getTemplateData(HashMap templateSql)throws Exception {
		return templateMapper.getTemplateData(templateSql);
	}

	@Override
	public List<HashMap> getTemplataFieldsInfo(String templateId) throws Exception{
		return templateMapper.getTemplataFieldsInfo(templateId);
	}

	@Override
	public HashMap getTemplataByCode(String templateCode) throws Exception{
		return templateMapper.getTemplataByCode(templateCode);
	}
	@Override
	public void insertTemplateDate(String tableName, final List<HashMap> insertData) {
		 
		final List<String> columns = new ArrayList();
		StringBuffer sql = new StringBuffer("");
		sql.append("insert into ").append(tableName).append("(");
		// The first row alone decides the column list and its order. For example, keys A then B
		// give "insert into T(A,B) values (?,?)".
		HashMap map = insertData.get(0);
		StringBuffer appendStr = new StringBuffer();
		for(Iterator it  = map.entrySet().iterator();it.hasNext();){
			Map.Entry entry =(Map.Entry) it.next();
			sql.append(entry.getKey()).append(",");
			appendStr.append("?,");
			columns.add(entry.getKey().toString());
		}
		// Each loop pass leaves a trailing comma, which is removed before the closing parenthesis.
		// With no keys, nothing is removed.
		if(sql.lastIndexOf(",") == (sql.length()-1)){
			sql.deleteCharAt(sql.length()-1);
		}
		if(appendStr.lastIndexOf(",") == (appendStr.length()-1)){
			appendStr.deleteCharAt(appendStr.length()-1);
		}
		sql.append(") values (").append(appendStr).append(")");
		jdbcTemplate.batchUpdate(sql.toString(), 
				new BatchPreparedStatementSetter() {
					// Every row is bound by the shared column list, so parameter positions match
					// the SQL text. A key missing from a later row reads as null, and a null value
					// is bound as an empty string. A java.util.Date is reduced to a java.sql.Date.
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						HashMap map = insertData.get(i);
						for(int index = 0 ; index < columns.size() ; index++){
							if(map.get(columns.get(index)) == null){
								ps.setString(index+1, "");
							}else if(map.get(columns.get(index)) instanceof String){
								ps.setString(index+1, map.get(columns.get(index)).toString());
							}else if(map.get(columns.get(index)) instanceof Date){
								ps.setDate(index+1, new java.sql.Date(((Date)map.get(columns.get(index))).getTime()));
							}else{
								ps.setObject(index+1, map.get(columns.get(index)));
							}
						}
					}
					public int getBatchSize() {
						return insertData.size();
					}
		});
	}

	@Override
	public void updateTemplateDate(String tableName, String pkColumn,final List<HashMap> updateData) {
		final List<String> columns = new ArrayList();
		StringBuffer sql = new StringBuffer("");
		sql.append("update ").append(tableName).append(" set ");
		HashMap map = updateData.get(0);
		for(Iterator it  = map.entrySet().iterator();it.hasNext();){
			Map.Entry entry =(Map.Entry) it.next();
			// The key column is left out of the SET list, so it is bound only once, in the WHERE
			// clause.
			if(!pkColumn.equals(entry.getKey().toString())){
				sql.append(entry.getKey().toString()).append("=?,");
				columns.add(entry.getKey().toString());
			}
		}
		
		if(sql.lastIndexOf(",") == (sql.length()-1)){
			sql.deleteCharAt(sql.length()-1);
		}
		// For keys ID, NAME and AGE with pkColumn ID, the statement is "update T set NAME=?,AGE=?
		// where ID=?".
		sql.append(" where ").append(pkColumn).append("=?");
		jdbcTemplate.batchUpdate(sql.toString(), 
				new BatchPreparedStatementSetter() {
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						HashMap map = updateData.get(i);
						for(int index = 0 ; index < columns.size() ; index++){
							if(map.get(columns.get(index)) == null){
								ps.setString(index+1, "");
							}else if(map.get(columns.get(index)) instanceof String){
								ps.setString(index+1, map.get(columns.get(index)).toString());
							}else if(map.get(columns.get(index)) instanceof Date){
								ps.setDate(index+1, new java.sql.Date(((Date)map.get(columns.get(index))).getTime()));
							}else{
								ps.setObject(index+1, map.get(columns.get(index)));
							}
						}
						// The key value takes the position after the SET columns, 3 in the example
						// above. It is read with toString, so every row must hold a non-null key.
						ps.setString(columns.size()+1, map.get(pkColumn).toString());
					}
					public int getBatchSize() {
						return updateData.size();
					}
		});
		
	}
	@Override
	public HashMap callValidate(String type, String checkName, String tagColumnId,String templateCode) {
		// Only "PRO" chooses the procedure; any other type, including null, calls the function.
		if("PRO".equals(type)){
			//call procedure
			HashMap params = new HashMap();
			params.put("checkName", checkName);
			params.put("tagColumnId", tagColumnId);
			params.put("templateCode", templateCode);
			params.put("flag", "");
			params.put("msg", "");
			templateMapper.callProcess(params);
			// The same map passed to the mapper is returned, so any entries the mapper call sets
			// reach the caller.
			return params;
		}else{
			//call function
			HashMap params = new HashMap();
			params.put("checkName", checkName);
			params.put("tagColumnId", tagColumnId);
			params.put("templateCode", templateCode);
			params.put("flag", "");
			params.put("msg", "");
			templateMapper.callFunction(params);
			return params;
		}
	}

	@Override
	public void insertLog(HashMap params) {
		templateMapper.insertLog(params);
	}

}

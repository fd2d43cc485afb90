/*
 * Builds and runs parameterised insert and update statements for one table, reading its columns
 * from JDBC metadata and binding values from a JSON row by column name. The constructor reads
 * column labels and types. createInsertStatement or createUpdateStatement then prepares a
 * statement and records which column feeds each placeholder. execInsert or execUpdate binds one
 * row in that order and executes, and can be called again on the same prepared statement. Each
 * exec call needs its create call first, and close releases both statements but not the
 * connection.
 */
package com.cyvotec.xip.platform.modal;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import net.sf.json.JSONException;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.net.util.Base64;
import org.apache.log4j.Logger;

public class TableMeta {
	private static Logger log = Logger.getLogger(TableMeta.class);
	/**
	 * Accepts word characters, $ and #, optionally dot-separated as in SCHEMA.TABLE. The name is
	 * concatenated into SQL text, so it is checked before each statement is built.
	 */
	private static final Pattern TABLE_NAME_PATTERN = Pattern.compile("[\\w$#]+(\\.[\\w$#]+)*");
	private ArrayList<String> colsList;  //table columns
	/**
	 * Values are java.sql.Types codes held as decimal strings and parsed back with
	 * Integer.parseInt when binding.
	 */
	private HashMap<String,String> colTypeMap;//<columnName,columnType>
	/**
	 * Column names in placeholder order for the last statement built; each create call clears and
	 * refills its list.
	 */
	private ArrayList<String> insertParams;
	private ArrayList<String> updateParams;
	
	private String tableName;
	private Connection conn;
	/**
	 * These stay null until the matching create call, and the exec methods use them without a
	 * check.
	 */
	private java.sql.PreparedStatement ipstmt = null;
	private java.sql.PreparedStatement upstmt = null;
		
	/**
	 * Any SQLException here, an invalid table name included, is only logged, which leaves the
	 * column lists empty for later calls.
	 */
	public TableMeta(Connection conn, String tableName){
		this.tableName = tableName;
		this.conn = conn;
		colsList = new ArrayList<String>();
		colTypeMap = new HashMap<String,String>();
		insertParams = new ArrayList<String>();
		updateParams = new ArrayList<String>();
		try {
			checkTableName();
			// The always-false condition returns no rows, so only the result metadata is read.
			String sql = "select * from ".concat(tableName).concat(" where 1=2");
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			ResultSetMetaData meta = rs.getMetaData();
			int colCnt = meta.getColumnCount();
			for(int i = 0 ; i < colCnt ; i ++){
				int k = i+1;
				// Labels are stored as the driver returns them; types are keyed by the upper-cased
				// label to match the upper-cased parameter lookup later.
				String colName = meta.getColumnLabel(k);
				colsList.add(colName);
				colTypeMap.put(colName.toUpperCase(), String.valueOf(meta.getColumnType(k)));
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error(e);
		}		
	}
	
	/**
	 * createInsertStatement
	 * @param insertColList:columnname,[a-zA-Z0-9]+
	 * @throws SQLException
	 */
	public void createInsertStatement(String insertColList) throws SQLException{
		checkTableName();
		insertParams.clear();
		String colList = "";
		String valueList = "";
		// Null or blank means every column in metadata order; for example, columns ID, NAME give
		// insert into T(ID,NAME)values(?,?).
		if(insertColList==null||"".equals(insertColList.trim())){
			for(int i = 0 ; i < colsList.size() ; i ++){
				insertParams.add(colsList.get(i));
				if(i==0){
					colList = colsList.get(i);
					valueList = "?";
				}
				else{
					colList = colList.concat(",").concat(colsList.get(i));
					valueList = valueList.concat(",").concat("?");						
				}
			}
		}
		else{
			// An explicit list is upper-cased and split on commas without trimming, so a list like
			// "A, B" fails the check on " B". The upper-cased text itself becomes the column list.
			String[] cols = insertColList.toUpperCase().split(",");
			checkColumns(cols);
			colList = insertColList.toUpperCase();
			for(int i = 0 ; i < cols.length ; i ++){
				insertParams.add(cols[i]);
				if(i==0){
					valueList = "?";
				}
				else{
					valueList = valueList.concat(",").concat("?");						
				}				
			}
		}
		
		String sql = "insert into ".concat(tableName)
				.concat("(").concat(colList).concat(")")
				.concat("values(").concat(valueList).concat(")");
		log.info(sql);
		ipstmt = conn.prepareStatement(sql);		
	}
	
	/**
	 * createUpdateStatement
	 * @param updateColumns:[a-zA-Z0-9]+
	 * @param ukColumns:[a-zA-Z0-9]+
	 * @throws SQLException
	 */
	public void createUpdateStatement(String updateColumns, String ukColumns) throws SQLException{
		checkTableName();
		updateParams.clear();
		String sql = "update ".concat(tableName).concat(" set");
		// Null or blank sets every column. With columns ID, NAME and ukColumns "id", the SQL is
		// update T set ID=?,NAME=? where ID=? and the parameter list is [ID, NAME, ID].
		if(updateColumns==null||"".equals(updateColumns.trim())){
			for(int i = 0 ; i < colsList.size() ; i ++){
				if(i==0){
					sql = sql.concat(" ").concat(colsList.get(i)).concat("=?");
				}
				else{
					sql = sql.concat(",").concat(colsList.get(i)).concat("=?");
				}
				updateParams.add(colsList.get(i));
			}
		}
		else{
			String[] cols = updateColumns.toUpperCase().split(",");
			checkColumns(cols);
			for(int i = 0 ; i< cols.length ; i ++){
				if(i==0){
					sql = sql.concat(" ").concat(cols[i]).concat("=?");
				}
				else{
					sql = sql.concat(",").concat(cols[i]).concat("=?");
				}
				updateParams.add(cols[i]);
			}
		}
		
		// Without key columns no where clause is added, so the statement applies to every row of
		// the table.
		if(ukColumns!=null&&!"".equals(ukColumns.trim())){
			sql = sql.concat(" where ");
			String[] cols = ukColumns.toUpperCase().split(",");
			checkColumns(cols);
			for(int i = 0 ; i < cols.length ; i ++){
				if(i==0){
					sql = sql.concat(cols[i]).concat("=?");
				}
				else{
					sql = sql.concat(" and ").concat(cols[i]).concat("=?");
				}	
				// Key columns are appended after the set columns so that binding order follows the
				// placeholders.
				updateParams.add(cols[i]);
			}
		}
		
		log.info(sql);
		upstmt = conn.prepareStatement(sql);		
	}
	
	/**
	 * execute insert
	 * @param row:jsonObject
	 * @return execute result
	 * @throws SQLException
	 */
	public int execInsert(JSONObject row) throws SQLException {
		// Returns the update count reported by the driver.
		setStatementParamsVal(ipstmt,insertParams,colTypeMap,row);
		return ipstmt.executeUpdate();
	}
	
	/**
	 * execute update
	 * @param row:jsonObject
	 * @return execute result
	 * @throws SQLException
	 */
	public int execUpdate(JSONObject row) throws SQLException{
		setStatementParamsVal(upstmt,updateParams,colTypeMap,row);
		return upstmt.executeUpdate();		
	}
	
	private void checkTableName() throws SQLException{
		if(tableName==null||!TABLE_NAME_PATTERN.matcher(tableName).matches()){
			throw new SQLException("Invalid table name: " + tableName);
		}
	}
	
	/**
	 * Does a case-insensitive linear search; the first name not found ends the check with an
	 * SQLException.
	 */
	private void checkColumns(String[] cols) throws SQLException{
		for(String col : cols){
			boolean found = false;
			for(String c : colsList){
				if(c.equalsIgnoreCase(col)){
					found = true;
					break;
				}
			}
			if(!found){
				throw new SQLException("Unknown column: " + col);
			}
		}
	}
	
	public void close(){
		try {
			if(ipstmt!=null) ipstmt.close();
			if(upstmt!=null) upstmt.close();
		} catch (SQLException ex) {
			log.error(ex);
		}		
	}
	
	/**
	 * setStatement values
	 * @param pstmt:prepared statement
	 * @param paramList:parameters list , <columName>
	 * @param colTypeMap:Hashmap<colName,colType>
	 * @param row:json object
	 * @throws SQLException
	 */
	private void setStatementParamsVal(PreparedStatement pstmt, ArrayList<String> paramList, HashMap<String, String> colTypeMap, JSONObject row) throws SQLException{
		// The statement is reused row after row, so earlier bindings are cleared first.
		pstmt.clearParameters();
		
		for(int i = 0 ; i < paramList.size() ; i ++){
			String paramName = paramList.get(i);
			int index = i+1;
			paramName = paramName.toUpperCase();
			int dataType = Integer.parseInt(colTypeMap.get(paramName));
			String data = null;
			try{
				// JSON keys are looked up upper-cased, so a row must use upper-case names. A
				// missing key makes getString throw JSONException, and a JSON null is detected
				// with opt; both leave data null. For example, row {"ID":"5"} binding NAME gives
				// setNull with that column's type.
				data = row.opt(paramName) instanceof JSONNull ? null : row.getString(paramName);
			}
			catch(JSONException je){
				data = null;
			}
			
			if(data==null){
				pstmt.setNull(index, dataType);
			}
			else{
				switch(dataType){
					case Types.LONGVARCHAR:
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						StringReader reader = new StringReader(data);
						// The stream length is the string's character count.
						pstmt.setCharacterStream(index, reader, data.length());
						break;
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.NCHAR:
					case Types.NVARCHAR:
						pstmt.setString(index, data.toString());
						break;
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
					case Types.BLOB:
						// binary values are passed as Base64 text
						byte[] bytes = Base64.decodeBase64(data);
						ByteArrayInputStream is = new ByteArrayInputStream(bytes); 
						// available() on a byte-array stream returns the full decoded length.
						pstmt.setBinaryStream(index, is, is.available());
		            	break;
					// Number parsing errors surface as NumberFormatException out of the exec call,
					// not as SQLException.
					case Types.BIGINT:
						pstmt.setLong(index, data==null?null:Long.parseLong(data));
						break;
					case Types.TINYINT:
						pstmt.setByte(index, data==null?null:Byte.parseByte(data));
				            break;
					case Types.BIT:
					case Types.BOOLEAN:
						pstmt.setBoolean(index,(data==null?null:Boolean.parseBoolean( data)));
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
						pstmt.setBigDecimal(index, data==null?null:new BigDecimal(data));
				            break;
					case Types.INTEGER:
					pstmt.setInt(index, data==null?null:Integer.parseInt(data));
					            break;
					case Types.SMALLINT:
						pstmt.setShort(index, data==null?null:Short.parseShort(data));	
				            break;
					case Types.FLOAT:
					case Types.REAL:
						pstmt.setFloat(index, data==null?null:Float.parseFloat(data));									
				            break;
					case Types.DOUBLE:
						pstmt.setDouble(index, data==null?null:Double.parseDouble(data));								
				            break;
					case Types.DATE:
						// DATE columns take a plain date such as "2020-01-02" or the timestamp form.
						if(data!=null && data.indexOf(':')<0){
							pstmt.setDate(index, java.sql.Date.valueOf(data.trim()));
							break;
						}
					case Types.TIMESTAMP:
						// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
						// IllegalArgumentException otherwise.
						pstmt.setTimestamp(index, data==null?null:Timestamp.valueOf(data));
				            break;
					case Types.TIME:
						// Time.valueOf needs hh:mm:ss.
						pstmt.setTime(index, data==null?null:Time.valueOf(data));									
				            break;
				 		default:
						// Any other type is passed as the String, leaving conversion to the
						// driver.
						pstmt.setObject(index, data==null?null:data);
				            break;
				}				
			}
		}		
	}
}

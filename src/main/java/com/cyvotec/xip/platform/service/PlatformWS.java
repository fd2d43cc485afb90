/*
 * Declares a SOAP web service whose operations all take and return Strings. The operations run a
 * SQL statement chosen by key, and fetch value-set details, parameters, organizations, users,
 * departments, posts, employees and attributes. They also update a status on a named table row and
 * check whether a login name is logged in. Every result and parameter is placed in the same target
 * namespace, so clients must qualify element names with it. Most query operations share
 * PlatformService's method signatures.
 */
package com.cyvotec.xip.platform.service;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(targetNamespace = "http://ws.cyvotec.com")  
public interface PlatformWS {   
	/**
	 * Clients see the operation executeSQL and the result element ExuteSQLResult exactly as
	 * declared here, not the Java name execSQL. All query parameters travel packed in the single
	 * paramList string.
	 */
	@WebResult(name = "ExuteSQLResult", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "executeSQL")
	public String execSQL(@WebParam(name = "sqlKey", targetNamespace = "http://ws.cyvotec.com")  String sqlKey,@WebParam(name = "paramList", targetNamespace = "http://ws.cyvotec.com")  String paramList);
   
	@WebResult(name = "valueSetDtlList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getValueSetDtlList")
	public String getValueSetDtlList(@WebParam(name = "valueSetCode", targetNamespace = "http://ws.cyvotec.com")  String valueSetCode);
	
	@WebResult(name = "paramList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getParamList")
	public String getParamList(@WebParam(name = "paramCode", targetNamespace = "http://ws.cyvotec.com")  String paramCode,@WebParam(name = "targetId", targetNamespace = "http://ws.cyvotec.com")  String targetId);

	@WebResult(name = "secOrgList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getSecOrgList")
	public String getSecOrgList(@WebParam(name = "targetId", targetNamespace = "http://ws.cyvotec.com")  String targetId);
	
	@WebResult(name = "userList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getUserList")
	public String getUserList();
	
	@WebResult(name = "deptList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getDeptList")
	public String getDeptList(@WebParam(name = "orgId", targetNamespace = "http://ws.cyvotec.com")  String orgId);
	
	/**
	 * Takes the org and dept ids as two separate parameters, whereas PlatformService.getPostList
	 * receives one map.
	 */
	@WebResult(name = "postList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getPostList")
	public String getPostList(@WebParam(name = "orgId", targetNamespace = "http://ws.cyvotec.com")  String orgId,@WebParam(name = "deptId", targetNamespace = "http://ws.cyvotec.com")  String deptId);
	
	@WebResult(name = "empList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getEmpList")
	public String getEmpList();
	
	@WebResult(name = "attrList", targetNamespace = "http://ws.cyvotec.com")  
	@WebMethod(operationName = "getAttrList")
	public String getAttrList(@WebParam(name = "businessCode", targetNamespace = "http://ws.cyvotec.com")  String businessCode);
	
	/**
	 * The caller supplies the table, key column, key value, status column and value, and a
	 * status-category column and value, eight Strings in all. The answer comes back as a String.
	 */
	@WebResult(name = "updateBusTableStatus", targetNamespace = "http://ws.cyvotec.com")
	@WebMethod(operationName = "updateBusTableStatus")
	public String updateBusTableStatus(@WebParam(name = "instanceCode", targetNamespace = "http://ws.cyvotec.com")  String instanceCode,
									   @WebParam(name = "tableName", targetNamespace = "http://ws.cyvotec.com")  String tableName,
									   @WebParam(name = "primaryKeyCol", targetNamespace = "http://ws.cyvotec.com")  String primaryKeyCol,
									   @WebParam(name = "primaryKeyVal", targetNamespace = "http://ws.cyvotec.com")  String primaryKeyVal,
									   @WebParam(name = "statusCol", targetNamespace = "http://ws.cyvotec.com")  String statusCol,
									   @WebParam(name = "statusVal", targetNamespace = "http://ws.cyvotec.com")  String statusVal,
									   @WebParam(name = "statusCatCol", targetNamespace = "http://ws.cyvotec.com")  String statusCatCol,
									   @WebParam(name = "statusCatVal", targetNamespace = "http://ws.cyvotec.com")  String statusCatVal);
	/**
	 * Answers with a String, not a boolean, so callers compare the returned text.
	 */
	@WebResult(name = "hasLogined", targetNamespace = "http://ws.cyvotec.com")
	@WebMethod(operationName = "hasLogined")
	public String hasLogined(@WebParam(name = "loginName", targetNamespace = "http://ws.cyvotec.com")  String loginName);
}

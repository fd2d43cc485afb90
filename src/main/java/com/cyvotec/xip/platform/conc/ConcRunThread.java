/*
 * Runs one scheduled execution on its own thread. run() loads the run detail and its program
 * configuration through XipPubConcDao, marks both "R", and collects the parameter values in DAO
 * order. It then dispatches on the program type to a database function (F), a stored procedure
 * (P), a web service (W) or a reflectively invoked Java method (J). Results and caught errors are
 * recorded through updateRunDtlResutl, which also moves the configuration to "C" or "W". Last, the
 * thread drops itself from PlatformConcUtil's registry under its run detail id.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.XipPubAppDao;
import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.modal.XipPubAppBean;
import com.cyvotec.xip.platform.modal.XipPubConcProgram;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubConcRunParam;
import com.cyvotec.xip.platform.modal.XipPubResultBean;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.DocumentException;
import org.springframework.context.ApplicationContext;

/**
 * Construct with the run detail id and the node id, then start it; run() reads everything else
 * from the DAO.
 */
public class ConcRunThread extends Thread{
	
	private Logger log = Logger.getLogger(ConcRunThread.class);
	private String runDtlId;
	private String nodeId;
	/**
	 * Opened separately in the F and P branches and closed after the statement or in the
	 * SQLException handler.
	 */
	private Connection conn;
	
	public ConcRunThread(String name, String nodeId) {
		super(name);
		// The thread name doubles as the run detail key, so the key later passed to
		// removeRunThread equals the name.
		this.runDtlId = name;
		this.nodeId = nodeId;
	}
	
	public void run() {
			
		ApplicationContext context = AppContext.getApplicationContext();	
		XipPubConcDao concDao = (XipPubConcDao)context.getBean("xipPubConcDao");
		XipPubConcRunDtl runDtl = concDao.getProgramRunDtlById(runDtlId);
		// run_config_id links this run to its program configuration, which carries the type,
		// operation and scheduling fields.
		XipPubConcProgram program = concDao.getProgramConfigById(runDtl.getRun_config_id());
		//更新运行配置表状态
		program.setStatus("R");
		concDao.updateProgRunConfStatus(program);
		//更新运行明细状态
		runDtl.setStart_date(new Date());
		runDtl.setStatus("R");
		runDtl.setNode_id(nodeId);
		runDtl.setLast_update_date(new Date());
		concDao.updateProgramRunDtlStatus(runDtl);
		//获取运行程序参数
		HashMap<String, String> qryParam = new HashMap<String, String>();
		qryParam.put("program_id", program.getProgramId());
		qryParam.put("run_config_id", program.getRunConfigId());
		List<XipPubConcRunParam> params = concDao.getProgramParams(qryParam);
		// Values stay in DAO list order; the W and J branches pass them positionally.
		String [] paramArray = new String[params.size()];
		for(int i = 0; i < params.size(); i++){
			XipPubConcRunParam param = params.get(i);
			paramArray[i] = param.getParamVal();
		}
		//运行过程
		if("F".equals(program.getProgramType()) ){//调用数据库函数
			XipPubAppDao appDao = (XipPubAppDao)context.getBean("xipPubAppDao");
			XipPubAppBean app = appDao.getAppById(program.getAppId());
			try{
				conn = PlatformUtil.getConn(app);
				String paramString = "";
				try{
					// One placeholder per parameter, e.g. three parameters give "?,?,?".
					for(int i = 0; i<params.size(); i++){
						if(i == 0){
							paramString = paramString.concat("?");
						}else{
							paramString = paramString.concat(",?");
						}
					}
					// The function's return value takes slot 1, so with two parameters the call is
					// {?=call op(?,?) } and the inputs bind to indexes 2 and 3.
					String funSql = "{?=call " + program.getOperation() + "(" + paramString + ") }";
					
					CallableStatement cstmt= conn.prepareCall(funSql);
					cstmt.clearParameters();
					// The returned text is read as a string and must be the result XML that
					// parseXmlResult understands.
					cstmt.registerOutParameter(1, Types.CHAR);
					//设置参数
					for (int i = 0; i < params.size(); i++) {
						XipPubConcRunParam param = params.get(i);
						cstmt.setString(2 + i, param.getParamVal());
					}
					cstmt.execute();
					String rsStr = "";
					rsStr = cstmt.getString(1);
					cstmt.close();
					conn.close();
					try{
						XipPubResultBean result = PlatformUtil.parseXmlResult(rsStr);
						updateRunDtlResutl(result.getFlag(),result.getMsg(),program,runDtl,concDao);
					}catch(DocumentException e){
						log.error(e);
						// Output that is not parseable XML is stored as a failure with flag "1"
						// and the raw string appended.
						updateRunDtlResutl("1","无法解析返回结果字符串。" + rsStr,program,runDtl,concDao);
					}
				}catch(SQLException ex){
					log.error(ex);
					conn.close();
					updateRunDtlResutl("1","执行并发程序出错。" + ex.getMessage(),program,runDtl,concDao);
				}
			}catch(Exception e){
				log.error(e);
				updateRunDtlResutl("1","无法获取数据库连接。" + e.getMessage(),program,runDtl,concDao);
			}
		}
		if("P".equals(program.getProgramType()) ){//调用数据库存储过程
			XipPubAppDao appDao = (XipPubAppDao)context.getBean("xipPubAppDao");
			XipPubAppBean app = appDao.getAppById(program.getAppId());
			try{
				conn = PlatformUtil.getConn(app);
				String paramString ="";
				try{
					for(int i = 0; i<params.size(); i++){
						if(i == 0){
							paramString = paramString.concat("?");
						}else{
							paramString = paramString.concat(",?");
						}
					}
					String sql = "";
					// Procedures return the result through a trailing OUT parameter: with two
					// inputs the call is {call op(?,?,?) } and the OUT index is 3; with none it is
					// {call op(?) } and the index is 1.
					if(params.size() > 0){
						sql = "{call " + program.getOperation() + "(" + paramString + ",?) }";
					}else{
						sql = "{call " + program.getOperation() + "(?) }";
					}
					CallableStatement cstmt = conn.prepareCall(sql);
					cstmt.clearParameters();
					cstmt.registerOutParameter(params.size() + 1, Types.CHAR);
					//设置参数
					for (int i = 0; i < params.size(); i++) {
						XipPubConcRunParam param = params.get(i);
						cstmt.setString(1 + i, param.getParamVal());
					}
					cstmt.execute();
					String rsStr = "";
					rsStr = cstmt.getString(params.size() + 1);
					cstmt.close();
					conn.close();
					try{
						XipPubResultBean result = PlatformUtil.parseXmlResult(rsStr);
						updateRunDtlResutl(result.getFlag(),result.getMsg(),program,runDtl,concDao);
					}catch(DocumentException e){
						log.error(e);
						updateRunDtlResutl("1","无法解析返回结果字符串。" + rsStr,program,runDtl,concDao);
					}
				}catch(SQLException ex){
					log.error(ex);
					conn.close();
					updateRunDtlResutl("1","执行并发程序出错。" + ex.getMessage(),program,runDtl,concDao);
				}
			}catch(Exception e){
				log.error(e);
				updateRunDtlResutl("1","无法获取数据库连接。" + e.getMessage(),program,runDtl,concDao);
			}
		}
		if("W".equals(program.getProgramType()) ){//调用WebService
			// The operation holds the WSDL address, one separator character and the method name;
			// the search is case-insensitive, e.g. "Svc?WSDL#run" gives url "Svc?WSDL" (index+5)
			// and method "run" (index+6).
			int wsdlPos = program.getOperation().toLowerCase().indexOf("?wsdl");
			String url = program.getOperation().substring(0,wsdlPos+5);
			String methodName = program.getOperation().substring(wsdlPos+6);
			String rsStr = XipUtil.callWebService(url,methodName,paramArray);
			try{
				XipPubResultBean  result = PlatformUtil.parseXmlResult(rsStr);
				updateRunDtlResutl(result.getFlag(),result.getMsg(),program,runDtl,concDao);
			}catch(DocumentException e){
				updateRunDtlResutl("1","无法解析返回结果字符串。" + rsStr,program,runDtl,concDao);
			}
		}
		//调用Java文件
		if("J".equals(program.getProgramType()) ){
			//解析要执行的JAVA文件和方法
			String op = program.getOperation();
			// Split at the last dot, e.g. "com.cyvotec.xip.platform.conc.ConcTest.concTest" gives
			// class "…conc.ConcTest" and method "concTest".
			int pos = op.lastIndexOf(".");
			String className = op.substring(0,pos);
			String opName = op.substring(pos+1);
			
			try{
				Class c= Class.forName(className);
				// A fresh instance per run, so the class needs a public no-argument constructor.
				Object obj = c.newInstance();
				
				// With no parameters both arrays stay null, which getMethod and invoke treat as
				// empty, selecting the no-argument method.
				Class [] argsType = null;
				Object [] args = null;
				int len = params.size();
				if(len > 0){
					argsType = new Class[len];
					args = new Object[len];
					for(int i = 0; i < len; i++){
						// Every value is passed as a String, so the target must declare exactly
						// this many String parameters.
						argsType[i] = String.class;
						args[i] = paramArray[i];
					}
				}
				Method m = c.getMethod(opName, argsType);
				
				// The method must return a String; any other return type throws
				// ClassCastException, which the RuntimeException catch below records as a failure.
				String returnStr = (String)m.invoke(obj, args);
				// A null or empty return is recorded as a failure without parsing.
				if(returnStr != null && !"".equals(returnStr)){
					XipPubResultBean  result = PlatformUtil.parseXmlResult(returnStr);
					updateRunDtlResutl(result.getFlag(),result.getMsg(),program,runDtl,concDao);
				}else{
					updateRunDtlResutl("1","执行Java方法出错。返回值不符合格式要求：不能为空值须返回XML字符串",program,runDtl,concDao);
				}
				
			}catch(SecurityException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(NoSuchMethodException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(IllegalArgumentException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(IllegalAccessException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(InvocationTargetException e){
				// Exceptions thrown inside the target method arrive here wrapped.
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(ClassNotFoundException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错,无法找到Java文件。" + e.getMessage(),program,runDtl,concDao);
			}catch(InstantiationException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}catch(DocumentException e){
				log.error(e);
				updateRunDtlResutl("1","解析返回结果错误。" + e.getMessage(),program,runDtl,concDao);
			}catch(RuntimeException e){
				log.error(e);
				updateRunDtlResutl("1","执行Java方法出错。" + e.getMessage(),program,runDtl,concDao);
			}
			
		}
		// Reached after whichever branch ran, so handled errors also leave the registry entry
		// removed.
		PlatformConcUtil.removeRunThread(runDtlId);
	}
	
	/**
	 * Writes the end time, flag (as detail status) and message, then sets the configuration
	 * status: "C" for run type "I"; otherwise "C" when next date is after end date, else "W". E.g.
	 * next date one day past end date gives "C".
	 */
	private static void updateRunDtlResutl(String flag, String msg, XipPubConcProgram program,XipPubConcRunDtl runDtl, XipPubConcDao concDao){
		//更新运行明细表
		runDtl.setEnd_date(new Date());
		runDtl.setStatus(flag);
		runDtl.setResult(msg);
		concDao.updateProgramRunDtlResult(runDtl);
		//更新运行配置表状态
		if("I".equals(program.getRunType())){
			program.setStatus("C");
		}else{
			if(program.getNextDate().after(program.getEndDate())){
				program.setStatus("C");
			}else{
				program.setStatus("W");
			}
		}
		concDao.updateProgRunConfStatus(program);
	}
	
}

/*
 * Exports the rows produced by a template's SQL to a legacy .xls workbook, and imports a workbook
 * in the same layout back into the template's target table. Export loads the template by code and
 * binds the request parameters into its SQL. It then writes a hidden row of field codes, a visible
 * row of display names and one row per result record. Import reads that layout back. Rows with a
 * filled primary-key cell become updates and all others become inserts, written together through
 * the transactional proxy. An optional validation step (procedure, function, Java method or web
 * service) follows, and each outcome is recorded as a log row tagged with the batch flag.
 */
package com.cyvotec.xip.platform.service.impl;

import com.fr.base.core.UUID;
import com.cyvotec.xip.framework.util.DBUtil;
import com.cyvotec.xip.platform.dao.TemplateDao;
import com.cyvotec.xip.platform.modal.XipPubResultBean;
import com.cyvotec.xip.platform.service.TemplateService;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.XipUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.dom4j.DocumentException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("templateService")
public class TemplateServiceImpl implements TemplateService {
	
	private static Logger log = Logger.getLogger(TemplateServiceImpl.class);
	
	@Resource
	private TemplateDao templateDao;
	
	// this bean's Spring proxy, so that calls through it get the @Transactional of insertOrUpdateData
	@Resource
	private TemplateServiceImpl self;
	
	/**
	 * Field definitions come straight from the DAO; the order of this list is the column order
	 * used by both export and import.
	 */
	public List<HashMap> getFieldsByTemplateId(String templateId)throws Exception{
		return templateDao.getFieldsByTemplateId(templateId);
	}
	
	/**
	 * A template map without TMP_H_ID fails with NullPointerException at the toString call, before
	 * any SQL runs.
	 */
	public HSSFWorkbook getHSSFWorkbookByTemplateCode(HashMap params, String templateCode)throws Exception{
		HashMap template = templateDao.getTemplataByCode(templateCode);
		String templateId = template.get("TMP_H_ID").toString();
		String sql = templateDao.getSqlByTemplateId(templateId);
		HashMap templateSql = getRealSql(sql, params);
		List<HashMap> tempFieldsInfo = templateDao.getTemplataFieldsInfo(templateId);
		// The DAO receives the map built by getRealSql, holding both the rewritten SQL and its
		// value list, rather than a plain SQL string.
		List<HashMap> tempData = templateDao.getTemplateData(templateSql);
		
		return getHSSFWorkbook(tempFieldsInfo, tempData, params);
	}
	
	// 将SQL中的 ${参数名} 替换为绑定参数 #{values[i]}，参数值(键values)与替换后的SQL(键sql)放入返回的map
	private static HashMap getRealSql(String sql, HashMap params){
		HashMap query = new HashMap();
		List values = new ArrayList();
		query.put("sql", DBUtil.bindParams(sql, params, values, "#{values[%d]}"));
		query.put("values", values);
	    return query;
	}
	
	@SuppressWarnings("deprecation")
	private static HSSFWorkbook getHSSFWorkbook(List<HashMap> tempFieldsInfo, List<HashMap> tempData,HashMap params){
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("export");
		// Only a fallback width; each template column gets its own width in the loops below.
		sheet.setDefaultColumnWidth((short) 200);
		sheet.setDefaultRowHeight((short) (16 * 32));
		
		// Header style shared by rows 0 and 1.
		HSSFCellStyle style = workbook.createCellStyle();
		style.setFillForegroundColor(HSSFColor.LIGHT_YELLOW.index);
		style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		
		HSSFFont font = workbook.createFont();
		font.setColor(HSSFColor.VIOLET.index);
		font.setFontHeightInPoints((short) 12);
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		
		style.setFont(font);
		
		// Plain bordered style for data cells.
		HSSFCellStyle style2 = workbook.createCellStyle();
		style2.setFillForegroundColor(HSSFColor.WHITE.index);
		style2.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		style2.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style2.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style2.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style2.setBorderTop(HSSFCellStyle.BORDER_THIN);
		
		HSSFFont font2 = workbook.createFont();
		font2.setBoldweight(HSSFFont.BOLDWEIGHT_NORMAL);
		style2.setFont(font2);
		
		// A height of 0 hides the row in Excel, but its field codes remain in the file so an
		// edited copy can be imported again.
		HSSFRow hideRow = sheet.createRow(0);
		hideRow.setHeight((short)0);
		
		for (short i = 0; i < tempFieldsInfo.size(); i++) {
			HSSFCell cell = hideRow.createCell(i);
			cell.setCellStyle(style);
			
			String value = tempFieldsInfo.get(i).get("COLUMN_CODE").toString();
			HSSFRichTextString text = new HSSFRichTextString(value);
			
			cell.setCellValue(text);
			// Widths are in 1/256 of a character, so a COLUMN_WIDTH of 20 becomes 5120; a value
			// that is not a short integer throws NumberFormatException.
			sheet.setColumnWidth(i, Short.parseShort(tempFieldsInfo.get(i).get("COLUMN_WIDTH").toString()) * 256);
		}
		
		HSSFRow row = sheet.createRow(1);
		for (short i = 0; i < tempFieldsInfo.size(); i++) {
			HSSFCell cell = row.createCell(i);
			cell.setCellStyle(style);
			
			// Falls back to the field code when no display name is configured.
			String value = tempFieldsInfo.get(i).get("COLUMN_NAME") == null ? tempFieldsInfo.get(i).get("COLUMN_CODE").toString() : tempFieldsInfo.get(i).get("COLUMN_NAME").toString();
			HSSFRichTextString text = new HSSFRichTextString(value);
			
			cell.setCellValue(text);
			sheet.setColumnWidth(i, Short.parseShort(tempFieldsInfo.get(i).get("COLUMN_WIDTH").toString()) * 256);
		}
		
		// Row height is in twips (1/20 point): 15 * 20 = 300 twips, or 15 points. This single
		// sheet-wide setting replaces the 512 set earlier.
		sheet.setDefaultRowHeight((short) (15 * 20));
		for (int i =0; i < tempData.size(); i++) {
			 // Offset of 2 skips the two header rows.
			 HSSFRow dataRow = sheet.createRow(i + 2);
			 for (short j = 0;j < tempFieldsInfo.size(); j++) {
				 HSSFCell cell = dataRow.createCell(j);
				 cell.setCellStyle(style2);
				 // Each value is looked up by the field's COLUMN_CODE; a missing or null value
				 // gives an empty cell. Every value is written as text via toString, so numbers
				 // and dates lose their type.
				 String value = tempData.get(i).get(tempFieldsInfo.get(j).get("COLUMN_CODE").toString()) == null ? "" : tempData.get(i).get(tempFieldsInfo.get(j).get("COLUMN_CODE").toString()).toString();
				 HSSFRichTextString text = new HSSFRichTextString(value);
				 cell.setCellValue(text);
			 }

		}
		return workbook;
	}
	
	/**
	 * Every outcome is reported through insertLog rather than by exceptions; the caller uses
	 * batchFlag to find the log rows afterwards.
	 */
	public HashMap saveHSSFWorkbookByTemplateCode(InputStream in, String templateCode, String userId, String batchFlag){
		HashMap returnMap = new HashMap();
		returnMap.put("tagColumnId", batchFlag);
		
		HashMap template = null;
		try {
			// Any DAO failure is logged and the method returns before anything is read or written.
			template = templateDao.getTemplataByCode(templateCode);
		} catch (Exception e) {
			insertLog(batchFlag, "根据模板编码【" + templateCode + "】没有查询到模板信息!");
			return returnMap;
		}
		String templateId = template.get("TMP_H_ID").toString();
		// These three columns are dereferenced without a null check, unlike the validation
		// settings below, which default to "" and "N".
		String targerObject = template.get("TARGET_OBJECT").toString();
		String pkColumn = template.get("PRIMARY_KEY_COLUMN").toString();
		String tagColumn = template.get("TAG_COLUMN").toString();
		String validType = template.get("VALIDATION_TYPE") == null ? "" : template.get("VALIDATION_TYPE").toString();
		String validName = template.get("VALIDATION_NAME") == null ? "" : template.get("VALIDATION_NAME").toString();
		// Only the value "Y" adds the creation and update audit columns to records.
		String isOperatFields = template.get("IS_MARKED") == null ? "N" : template.get("IS_MARKED").toString();
		
		List<HashMap> tempFieldsInfo = null;
		try {
			tempFieldsInfo = templateDao.getTemplataFieldsInfo(templateId);
		} catch (Exception e) {
			insertLog(batchFlag, "根据模板编码【" + templateCode + "】没有查询到模板列信息!");
			return returnMap;
		}
		
		// Header cells are matched against these codes with equals, so the match is
		// case-sensitive; the primary-key match below ignores case.
		List<String> fields = new ArrayList<String>();
		for (int i = 0; i < tempFieldsInfo.size(); i++) {//从查询结果得到模板字段
			fields.add(tempFieldsInfo.get(i).get("COLUMN_CODE").toString());
		}
		
		HSSFWorkbook book = null;
		try {
			book = new HSSFWorkbook(in);
		}catch (IOException e) {
			insertLog(batchFlag, "读取Excel表格信息时发生错误:" + e.getMessage());
			return returnMap;
		}
		
		// Only the first sheet is read.
		HSSFSheet sheet = book.getSheetAt(0);
		
		// The iterator yields only rows that exist in the file, so wholly blank rows are skipped
		// rather than turned into empty records.
		Iterator<Row> rows = sheet.rowIterator();
		int pkColumnIndex = -1;
		List<Integer> validColumnNum = new ArrayList<Integer>();
		Row headRow = null;
		if(rows.hasNext()){
			headRow = rows.next();
			Iterator<Cell> headRowCells = headRow.cellIterator();
			if(!headRowCells.hasNext()){
				insertLog(batchFlag, "Excel格式错误：数据库表映射行数据不存在!");
				return returnMap;
			}else{
				while(headRowCells.hasNext()){
					Cell headCell = headRowCells.next();
					if(headCell != null){
						// Forcing string type lets numeric-looking header cells be compared with
						// the field codes.
						headCell.setCellType(HSSFCell.CELL_TYPE_STRING);
						
						// Columns whose header is not a template field are ignored. The
						// primary-key index is set only when the key column is also a template
						// field.
						if(fields.contains(headCell.getStringCellValue())){
							validColumnNum.add(headCell.getColumnIndex());//从excel获取合法字段(模板字段)
							if(pkColumn.equalsIgnoreCase(headCell.getStringCellValue())){
								pkColumnIndex = headCell.getColumnIndex();
							}
						}
					}
				}
			}
		}else{
			insertLog(batchFlag, "Excel格式错误：数据库表映射行不存在!");
			return returnMap;
		}
		
		if(validColumnNum.size() == 0){
			insertLog(batchFlag, "不存在有效的数据映射列!");
			return returnMap;
		}
		
		// This is the display-name row the export writes; its contents are not used.
		if(rows.hasNext()){
			rows.next();//标题行(忽略)
		}else{
			insertLog(batchFlag, "Excel格式错误：标题行不存在!");
			return returnMap;
		}
		
		if(!rows.hasNext()){
			insertLog(batchFlag, "没有需要导入的数据!");
			return returnMap;
		}
		
		List<HashMap> insertData = new ArrayList<HashMap>();
		List<HashMap> updateData = new ArrayList<HashMap>();
		
		// No key column in the file, so every row is an insert with a generated key.
		if(pkColumnIndex == -1){
			while(rows.hasNext()){
				HashMap record = new HashMap();
				Row dataRow = rows.next();
				for(int i = 0; i < validColumnNum.size(); i++){
					Cell cell = dataRow.getCell(validColumnNum.get(i));
					if(cell != null){
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						// The header text doubles as the record key; it equals a field code
						// because only matching columns are in validColumnNum.
						record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), cell.getStringCellValue());
					}else{
						record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), "");
					}
				}
				record.put(pkColumn, UUID.randomUUID().toString());
				record.put(tagColumn, batchFlag);
				if("Y".equals(isOperatFields)){
					record.put("CREATION_DATE", new Date());
					record.put("CREATED_BY", userId);
				}
				insertData.add(record);
			}
		}else{
			while(rows.hasNext()){
				HashMap record = new HashMap();
				boolean newRecord = true;
				String recordPkId = "";
				Row dataRow = rows.next();
				// Missing cells become "" so every record has the same set of keys.
				for(int i = 0; i < validColumnNum.size(); i++){//校验有效的列
					Cell cell = dataRow.getCell(validColumnNum.get(i));
					if(validColumnNum.get(i) == pkColumnIndex){
						if(cell != null){
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							String val = cell.getStringCellValue();
							// A blank or whitespace-only key gets a new UUID and keeps newRecord
							// true. A non-blank key is stored untrimmed, so " 42 " stays " 42 ".
							if(val == null || "".equals(val.trim())){
								record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), UUID.randomUUID().toString());
							}else{
								record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), cell.getStringCellValue());
								newRecord = false;
							}
						}else{
							record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), UUID.randomUUID().toString());
						}
					}else{
						if(cell != null){
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
							record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), cell.getStringCellValue());
						}else{
							record.put(headRow.getCell(validColumnNum.get(i)).getStringCellValue(), "");
						}
					}
				}
				
				// Both paths set the tag column to batchFlag; inserts get the creation audit pair
				// and updates get the last-update pair.
				if(newRecord){
					record.put(tagColumn, batchFlag);
					if("Y".equals(isOperatFields)){
						record.put("CREATION_DATE", new Date());
						record.put("CREATED_BY", userId);
					}
					insertData.add(record);
				}else{
					if("Y".equals(isOperatFields)){
						record.put("LAST_UPDATE_DATE", new Date());
						record.put("LAST_UPDATED_BY", userId);
					}
					record.put(tagColumn, batchFlag);
					updateData.add(record);
				}
			}
		}
		//数据入库
		self.insertOrUpdateData(targerObject, pkColumn, insertData, updateData);
		
		//调用校验
		if(!"".equals(validType) && !"".equals(validName)){
			// Validation runs only after the insert/update call has returned, and receives
			// batchFlag, the value written to the tag column, so it can locate this batch's rows.
			if("PRO".equals(validType)){
				
				// A procedure's message is logged as is; the function branch below expects an XML
				// result instead.
				HashMap callBackMap = templateDao.callValidate(validType, validName, batchFlag, templateCode);
				String callBackMsg = callBackMap.get("msg") == null ? "" : callBackMap.get("msg").toString();
				insertLog(batchFlag, callBackMsg);
			}else if("FUN".equals(validType)){
				HashMap callBackMap = templateDao.callValidate(validType, validName, batchFlag, templateCode);
				String callBackMsg = callBackMap.get("msg") == null ? "" : callBackMap.get("msg").toString();
				
				try {
					XipPubResultBean result = PlatformUtil.parseXmlResult(callBackMsg);
					insertLog(batchFlag, result.getMsg());
				} catch (DocumentException e) {
					insertLog(batchFlag, "调用校验函数出错:函数返回值格式错误!");
					return returnMap;
				}
			}else if("JAVA".equals(validType)){
				// validName is a class name plus method name joined by a dot, split at the last
				// dot: "a.b.Checker.check" gives class a.b.Checker and method check.
				int pos = validName.lastIndexOf(".");
				String className = validName.substring(0, pos);
				String methodName = validName.substring(pos + 1);
				try {
					// A new instance is created on every call, so the class needs an accessible
					// no-argument constructor and a public method taking (templateCode, batchFlag)
					// and returning a String.
					Class c = Class.forName(className);
					Object obj = c.newInstance();
					Class[] argsType = new Class[2];
					Object[] args = new Object[2];
					argsType[0] = String.class;
					args[0] = templateCode;
					argsType[1] = String.class;
					args[1] = batchFlag;
					// 得到method;此时需要有该方法对象;
					Method m = c.getMethod(methodName, argsType);
					// 调用方法返回结果字符串
					String returnStr = (String) m.invoke(obj, args);
					// The returned string must parse as the platform's XML result; its message is
					// logged.
					XipPubResultBean result = PlatformUtil.parseXmlResult(returnStr);
					insertLog(batchFlag, result.getMsg());
				} catch (ClassNotFoundException e) {
					// Each reflective failure is logged and returns early, skipping the final
					// success summary.
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (SecurityException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (NoSuchMethodException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (InstantiationException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (IllegalAccessException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (IllegalArgumentException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (InvocationTargetException e) {
					insertLog(batchFlag, "调用java方法出错:" + e.getMessage());
					return returnMap;
				} catch (DocumentException e) {
					insertLog(batchFlag, "调用java方法出错:返回结果字符串格式不正确");
					return returnMap;
				}
			}else{
				returnMap = new HashMap();
				Object[] args = new Object[2];
				args[0] = templateCode;
				args[1] = batchFlag;
				// validName holds the WSDL address, one separator character and the method name:
				// "svc?wsdl:check" has wsdlPos 3, giving url "svc?wsdl" and method "check".
				int wsdlPos = validName.indexOf("?wsdl");
				String url = validName.substring(0, wsdlPos + 5);
				String methodName = validName.substring(wsdlPos + 6);
				String rsStr = XipUtil.callWebService(url, methodName, args);
				try {
					XipPubResultBean result = PlatformUtil.parseXmlResult(rsStr);
					insertLog(batchFlag, result.getMsg());
				} catch (DocumentException e) {
					insertLog(batchFlag, "调用webService出错:返回结果字符串格式不正确");
					return returnMap;
				}
			}
		}
		
		// Logged as well as any validation message, with counts taken from the two record lists.
		insertLog(batchFlag,"数据导入成功：插入记录" + insertData.size() + "条，更新记录" + updateData.size() + "条 !");
		
		return returnMap;
	}
	
	/**
	 * Each call writes a separate log row with its own random id and timestamp, grouped by
	 * batchFlag under tagId.
	 */
	public void insertLog(String batchFlag, String msg){
		HashMap log = new HashMap();
		log.put("logId", UUID.randomUUID().toString());
		log.put("tagId", batchFlag);
		log.put("msg", msg);
		log.put("createDate", new Date());
		
		templateDao.insertLog(log);
	}
	
	/**
	 * Inserts run before updates. With rollbackFor set to Exception, checked exceptions also roll
	 * back both batches, so a failed update undoes the inserts too.
	 */
	@Transactional(
			isolation = Isolation.READ_COMMITTED,
			propagation = Propagation.REQUIRED,
			rollbackFor = {Exception.class}
			)
	public void insertOrUpdateData(String targerObject, String pkColumn, List<HashMap> insertData, List<HashMap> updateData){
		if(insertData.size() > 0){
			templateDao.insertTemplateDate(targerObject, insertData);
		}
		if(updateData.size() > 0){
			templateDao.updateTemplateDate(targerObject, pkColumn, updateData);
		}
	}
}

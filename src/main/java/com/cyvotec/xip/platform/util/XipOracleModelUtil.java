/*
 * Generates Oracle DDL that brings a database table in line with a model table. compareDifference
 * compares one database table with its model and returns column and comment statements straight
 * away. Key and index changes are only queued in per-table maps held on the instance, so
 * compareDifference must run for every table before getTableConstrainDifference turns the queues
 * into statements. createTableScript and appendOracleConstrain build a full CREATE script for a
 * table the database lacks. Column types are written between '#' marks and passed through
 * repalceDbType with the VAR_TYPE JSON from the params map.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.platform.action.XipDataBaseHandler;
import com.cyvotec.xip.platform.modal.TableColumn;
import com.cyvotec.xip.platform.modal.TableConstrain;
import com.cyvotec.xip.platform.modal.TableObject;
import com.cyvotec.xip.platform.modal.XipDbParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;


public class XipOracleModelUtil extends XipDbModelUtil {
	/**
	 * The six work maps, and lastDropFks, are keyed by upper-cased table name and filled through
	 * addToMap, which drops duplicates. Nothing shown clears them, so they gather entries across
	 * every compareDifference call made on this instance.
	 */
	private Map<String, List<TableConstrain>> dropFks = new HashMap<String, List<TableConstrain>>();
	private Map<String, List<TableConstrain>> dropPks = new HashMap<String, List<TableConstrain>>();
	private Map<String, List<TableConstrain>> dropIndexs = new HashMap<String, List<TableConstrain>>();
	private Map<String, List<TableConstrain>> addPks = new HashMap<String, List<TableConstrain>>();
	private Map<String, List<TableConstrain>> addIndexs = new HashMap<String, List<TableConstrain>>();
	private Map<String, List<TableConstrain>> addFks = new HashMap<String, List<TableConstrain>>();
	/**
	 * Holds leftover database foreign keys that no model constraint names.
	 * getTableConstrainDifference checks it through checkConstrainIsRedundant and skips re-adding
	 * those keys, even when opPkRefFks also queued them for re-creation.
	 */
	private Map<String, List<TableConstrain>> lastDropFks = new HashMap<String, List<TableConstrain>>();


	/**
	 * Returns a map with TABLE_NAME, ADD_COMMAND (new columns) and MODIFY_COMMAND (type, length,
	 * default, nullability and comment changes). Constraint differences go only into the instance
	 * maps. Database columns that the model lacks produce no statement.
	 */
	@Override
	public HashMap compareDifference(TableObject dbObject, TableObject modelObject) {
		// DB_OPTIONS supplies the Y/N switches isComparePk, isCompareFk and isCompareIndex. A null
		// value skips the checks on matched constraints but still lets leftover indexes and
		// foreign keys be dropped.
		HashMap params = this.getParamsMap();
		XipDbParam dbParams = (XipDbParam) params.get("DB_OPTIONS");
		JSONObject jsonObject = (JSONObject)params.get("VAR_TYPE");
		
		HashMap resultMap = new HashMap();
		resultMap.put("TABLE_NAME", dbObject.getTableName());
		List<String> addCommands = new ArrayList<String>();
		List<String> modifyCommands = new ArrayList<String>();

		if(dbObject != null && modelObject != null) {
			// A changed model comment is written as given. When the model has no comment but the
			// database does, the statement re-applies the database's own comment text.
			if(!isEmpty(modelObject.getTableComment())){
				if(!modelObject.getTableComment().equals(dbObject.getTableComment())){
					StringBuffer command = new StringBuffer();
					command.append(" COMMENT ON TABLE ").append(modelObject.getTableName());
					command.append(" IS '").append(modelObject.getTableComment()).append("';");
					modifyCommands.add(command.toString());
				}
			}else if(!isEmpty(dbObject.getTableComment())){
				StringBuffer command = new StringBuffer();
				command.append(" COMMENT ON TABLE ").append(modelObject.getTableName());
				command.append(" IS '").append(dbObject.getTableComment()).append("';");
				modifyCommands.add(command.toString());
			}
			if(modelObject.getTableColumns() != null && dbObject.getTableColumns() != null) {
				for(TableColumn modalTableColumn : modelObject.getTableColumns()) {
					boolean isExistColumn = false;
					for(TableColumn dbTableColumn : dbObject.getTableColumns()) {
						// Columns match by name, ignoring case. The inner loop stops at the first
						// match, so each model column is compared with at most one database
						// column.
						if(modalTableColumn.getColName().equalsIgnoreCase(dbTableColumn.getColName())) {
							StringBuffer command = null;
							String dataType = "";
							String dateLength = "";
							String isNull = "";
							String DefaultValue = "";
							// a NUMERIC database column already matches a NUMERIC or DECIMAL model type
							if(!modalTableColumn.getDataType().equalsIgnoreCase(dbTableColumn.getDataType())) {
								if(!"NUMERIC".equalsIgnoreCase(dbTableColumn.getDataType())||
										(!"NUMERIC".equalsIgnoreCase(modalTableColumn.getDataType()) && !"DECIMAL".equalsIgnoreCase(modalTableColumn.getDataType()))) {
									dataType = modalTableColumn.getDataType();
								}
							}
							// Length, default and nullability count only when the model gives a
							// value. A null database value never equals a non-empty model value,
							// so it counts as a change. For example, model length "50" against
							// database "20" sets dateLength to "50".
							if(!isEmpty(modalTableColumn.getDataLength())) {
								if(!modalTableColumn.getDataLength().equalsIgnoreCase(dbTableColumn.getDataLength())) {
									dateLength = modalTableColumn.getDataLength();
								}
							}
							if(!isEmpty(modalTableColumn.getDefaultValue())) {
								if(!modalTableColumn.getDefaultValue().equalsIgnoreCase(dbTableColumn.getDefaultValue())) {
									DefaultValue = modalTableColumn.getDefaultValue();
								}
							}
							if(!isEmpty(modalTableColumn.getIsNull())) {
								if(!modalTableColumn.getIsNull().equalsIgnoreCase(dbTableColumn.getIsNull())) {
									isNull = modalTableColumn.getIsNull();
								}
							}
							// Any single difference re-states the whole column from the model.
							// With only the length changed from 20 to 50 on a VARCHAR column, the
							// result is " ALTER TABLE T MODIFY C #VARCHAR#(50);". The type is
							// always present because Oracle MODIFY needs it next to a length.
							if(!isEmpty(dataType) || !isEmpty(dateLength) ||
									!isEmpty(isNull) || !isEmpty(DefaultValue) ) {
								command = new StringBuffer();
								command.append(" ALTER TABLE ").append(modalTableColumn.getTableName());
								command.append(" MODIFY ").append(modalTableColumn.getColName());
								
								// the type between '#' marks is resolved later by repalceDbType
								if(!isEmpty(dataType)) {
									command.append(" #").append(dataType).append("#");
									if(!isEmpty(dateLength)) {
										command.append("(").append(dateLength).append(")");
									}else if(!isEmpty(modalTableColumn.getDataLength())){
										command.append("(").append(modalTableColumn.getDataLength()).append(")");
									}
								}else {
									command.append(" #").append(modalTableColumn.getDataType()).append("#");
									if(!isEmpty(dateLength)) {
										command.append("(").append(dateLength).append(")");
									}else if(!isEmpty(modalTableColumn.getDataLength())){
										command.append("(").append(modalTableColumn.getDataLength()).append(")");
									}
								}
								// The default is always written as a quoted literal here. isNull
								// "Y" gives NULL, and any other non-empty value gives NOT NULL.
								if(!isEmpty(DefaultValue)){
									command.append(" DEFAULT '").append(DefaultValue).append("' ");
								}
								if(!isEmpty(isNull)) {
									if("Y".equals(isNull)) {
										command.append(" NULL ");
									}else {
										command.append(" NOT NULL");
									}
								}
								command.append(";");
								modifyCommands.add(repalceDbType(jsonObject,command.toString()));
							}
							// Only a null model comment is ignored, so an empty model comment over
							// a filled database comment gives IS ''. Case-only differences are
							// ignored. No type marker appears, so repalceDbType is not applied.
							if(modalTableColumn.getColComment() != null) {
								if(!modalTableColumn.getColComment().equalsIgnoreCase(dbTableColumn.getColComment())) {
									command = new StringBuffer();
									command.append(" COMMENT ON COLUMN ");
									command.append(modalTableColumn.getTableName()).append(".").append(modalTableColumn.getColName());
									command.append(" IS '").append(modalTableColumn.getColComment()).append("'; ");
									modifyCommands.add(command.toString());
								}
							}
							
							isExistColumn = true ;
							break;
						}
					}
					// A new column gets NOT NULL only when isNull is exactly "N". Its column
					// comment is added to the same string after a newline, so one ADD_COMMAND
					// entry can hold two statements.
					if(!isExistColumn ) {
						StringBuffer command = new StringBuffer();
						command.append(" ALTER TABLE ").append(modalTableColumn.getTableName());
						command.append(" ADD ").append(modalTableColumn.getColName());
						command.append(" #").append(modalTableColumn.getDataType()).append("#");
						if(!isEmpty(modalTableColumn.getDataLength())){
							command.append("(").append(modalTableColumn.getDataLength()).append(")");
						}
						if(!isEmpty(modalTableColumn.getDefaultValue())){
							command.append(" DEFAULT '").append(modalTableColumn.getDefaultValue()).append("' ");
						}
						if("N".equals(modalTableColumn.getIsNull())){
							command.append(" NOT NULL");
						}
						command.append(";");
						if(!isEmpty(modalTableColumn.getColComment())) {
							command.append("\n COMMENT ON COLUMN ");
							command.append(modalTableColumn.getTableName()).append(".").append(modalTableColumn.getColName());;
							command.append(" IS '").append(modalTableColumn.getColComment()).append("';");;
						}
						addCommands.add(repalceDbType(jsonObject,command.toString()));
					}
				}
			}

			
			// Constraints are compared only when both sides have a list. Otherwise no drop or add
			// is queued for this table.
			if(modelObject.getCombinConstrains() != null && dbObject.getCombinConstrains() != null){
				// database constraints left in this list have no counterpart in the model
				List<TableConstrain> tableAllConstrains = new ArrayList<TableConstrain>();
				tableAllConstrains.addAll(dbObject.getCombinConstrains());
				for(TableConstrain modalTableConstrain:modelObject.getCombinConstrains()) {
					boolean isExistConstrain = false;
					String orientalPkS = "";
					for(TableConstrain dbTableConstrain:dbObject.getCombinConstrains()) {
						// A model primary key pairs with any database primary key, whatever their
						// names. orientalPkS records that the database already has one, so a
						// primary key is queued for adding only when the database has none.
						if("PKEY".equalsIgnoreCase(dbTableConstrain.getConsType()) && "PKEY".equals(modalTableConstrain.getConsType())){
							orientalPkS = dbTableConstrain.getConsName();
							tableAllConstrains.remove(dbTableConstrain);
							// When isComparePk is "Y" and the columns differ, the old key is
							// dropped and the model key added. Foreign keys that point at this
							// table are queued for drop and re-creation first. If isComparePk is
							// not "Y", the pairing falls through to the name check below.
							if(dbParams != null && "Y".equals(dbParams.getIsComparePk()) ){
								if(!XipDataBaseHandler.checkConsColumnsSame(dbTableConstrain.getColName(), modalTableConstrain.getColName())) {
									opPkRefFks(dropFks,addFks,modalTableConstrain);

									addToMap(dropPks, dbTableConstrain);
									addToMap(addPks, modalTableConstrain);
									break;
								}else{
									isExistConstrain = true;
									break;
								}
							}

							
						}
						// Non-primary constraints pair only by name, ignoring case. A renamed
						// index counts as one missing and one leftover.
						if(!modalTableConstrain.getConsName().equalsIgnoreCase(dbTableConstrain.getConsName())) {
							continue;
						}
						
						tableAllConstrains.remove(dbTableConstrain);
						
						// A column mismatch queues the model constraint in both the drop and the
						// add maps. The drop uses the model's name, which equals the database name
						// apart from case.
						if(dbParams != null){
							if("FKEY".equals(modalTableConstrain.getConsType()) && "Y".equals(dbParams.getIsCompareFk())){
								if(!modalTableConstrain.getColName().equalsIgnoreCase(dbTableConstrain.getColName())){
									addToMap(dropFks, modalTableConstrain);
									addToMap(addFks, modalTableConstrain);
								}
							}
							if(("UINDEX".equals(modalTableConstrain.getConsType()) ||"NINDEX".equals(modalTableConstrain.getConsType())) && "Y".equals(dbParams.getIsCompareIndex())){
								if(!modalTableConstrain.getColName().equalsIgnoreCase(dbTableConstrain.getColName())){
									addToMap(dropIndexs, modalTableConstrain);
									addToMap(addIndexs, modalTableConstrain);
								}
							}
						}
						isExistConstrain = true;
						break;
					}

					// Unpaired model constraints are queued for adding by type. A primary key
					// whose columns differed is already in addPks, and addToMap keeps it from
					// being added twice.
					if(!isExistConstrain) {
						if("PKEY".equals(modalTableConstrain.getConsType())){
							if(isEmpty(orientalPkS)){
								addToMap(addPks, modalTableConstrain);
							}
						}else if("FKEY".equals(modalTableConstrain.getConsType())){
							addToMap(addFks, modalTableConstrain);
						}else if("UINDEX".equals(modalTableConstrain.getConsType()) ||"NINDEX".equals(modalTableConstrain.getConsType())){
							addToMap(addIndexs, modalTableConstrain);
						}
						
						
					}
				}
				
				// Whatever remains in tableAllConstrains had no model counterpart by name or
				// primary-key pairing. Here the branch is chosen by getIndexType, not getConsType.
				if(tableAllConstrains.size() > 0){
					for(TableConstrain contrain : tableAllConstrains){
						if("PKEY".equalsIgnoreCase(contrain.getConsType())){
							// primary keys are never dropped here
						}else if("UINDEX".equals((contrain.getIndexType())) || "UNIQUE".equals((contrain.getIndexType())) || "NINDEX".equals((contrain.getIndexType()))){
							// A leftover index is dropped when DB_OPTIONS is null or index
							// comparison is on.
							if(dbParams == null || "Y".equals(dbParams.getIsCompareIndex())){
								addToMap(dropIndexs, contrain);
							}
						}else if(dbParams == null || "Y".equals(dbParams.getIsCompareFk())){
						
							// Any leftover database constraint that is not a primary key and whose
							// index type is none of UINDEX, UNIQUE and NINDEX is treated as a foreign key.
							// It is queued for dropping and also recorded in lastDropFks so it is
							// never re-added.
							addToMap(lastDropFks, contrain);
							addToMap(dropFks, contrain);
						}
					}
				}

			}
		}
		// The map is returned even when either table object is null, with both command lists
		// empty.
		resultMap.put("ADD_COMMAND", addCommands);
		resultMap.put("MODIFY_COMMAND", modifyCommands);
		return resultMap;
	}
	/**
	 * Returns true for null or "". Testing "".equals first is safe because equals(null) returns
	 * false.
	 */
	public boolean isEmpty(String value) {
		if("".equals(value) || value == null) {
			return true ;
		}
		return false ;
	}
	
	/**
	 * Returns a single-element list. The CREATE statement, column comments, table comment, keys
	 * and indexes sit in one string, so one repalceDbType call resolves every '#' type marker.
	 */
	@Override
	public List<String> createTableScript(TableObject modelObject) {
		List<String> resultList = new ArrayList<String>();
		HashMap map = getParamsMap();
		JSONObject jsonObject = (JSONObject) map.get("VAR_TYPE");
		StringBuffer buffer = new StringBuffer();
		StringBuffer scriptBuffer = new StringBuffer();
		buffer.append("CREATE TABLE ").append(modelObject.getTableName()).append("\n(");
		
		List<TableColumn> columnList = modelObject.getTableColumns();
		for(TableColumn col: columnList ){
			buffer.append("\n  ").append(col.getColName()).append("\t");
			buffer.append("#").append(col.getDataType()).append("#");
			if(col.getDataLength() != null && !"".equalsIgnoreCase(col.getDataLength())) {
				buffer.append("(").append(col.getDataLength()).append(")");
			}
			// A NUMERIC default is written unquoted and any other default is quoted. For example,
			// default 0 on NUMERIC gives "DEFAULT 0", and on VARCHAR gives "DEFAULT '0'".
			if(col.getDefaultValue() != null && !"".equals(col.getDefaultValue()) && !"NUMERIC".equalsIgnoreCase(col.getDataType().toString())){
				buffer.append("  DEFAULT '").append(col.getDefaultValue()).append("'");
			}else if(col.getDefaultValue() != null && !"".equals(col.getDefaultValue()) && "NUMERIC".equalsIgnoreCase(col.getDataType())){
				buffer.append("  DEFAULT ").append(col.getDefaultValue());
			}
			if(col.getIsNull() != null && "N".equalsIgnoreCase(col.getIsNull())){
				buffer.append("  NOT NULL");
			}
			buffer.append(",");
			
			// Column comments go to a separate buffer, so the last comma in buffer is always the
			// one after the final column definition.
			if(col.getColComment() != null && !"".equals(col.getColComment())){
				scriptBuffer.append("COMMENT ON COLUMN ").append(col.getTableName()).append(".").append(col.getColName());
				scriptBuffer.append(" IS ").append("'").append(col.getColComment()).append("';\n");
			}
		}
		// Removes the comma after the last column. With an empty column list, lastIndexOf returns
		// -1 and deleteCharAt throws StringIndexOutOfBoundsException.
		buffer.deleteCharAt(buffer.lastIndexOf(","));
		
		buffer.append("\n );\n");
		buffer.append(" ").append(scriptBuffer.toString());
		if(!"".equalsIgnoreCase(modelObject.getTableComment()) && modelObject.getTableComment() != null) {
			buffer.append(" COMMENT ON TABLE ").append(modelObject.getTableName());
			buffer.append(" IS '").append(modelObject.getTableComment()).append("';\n");
		}
		
		// A null constraint list becomes empty, so appendOracleConstrain then appends only a
		// trailing newline.
		List<TableConstrain> constrainList = modelObject.getCombinConstrains();
		if(constrainList == null){
			constrainList = new ArrayList<TableConstrain>();
		}
		this.appendOracleConstrain(buffer, modelObject.getTableName(),constrainList);
		String addSql = repalceDbType(jsonObject,buffer.toString());

		resultList.add(addSql);
		
		return resultList;
	}

	/**
	 * Primary and foreign keys are written straight into buffer, and indexes gather in
	 * indexBuffer, so every CREATE INDEX follows all ALTER TABLE statements. Types match ignoring
	 * case, and unknown types are skipped.
	 */
	public void appendOracleConstrain(StringBuffer buffer, String tableName, List<TableConstrain> constrainList) {
		StringBuffer indexBuffer = new StringBuffer();
		for(TableConstrain con : constrainList){
			if("PKEY".equalsIgnoreCase(con.getConsType())){
				// The primary-key constraint is named after the table, not after
				// con.getConsName().
				buffer.append(" ALTER TABLE  ").append(tableName)
				.append(" ADD CONSTRAINT ")
				.append(tableName)
				.append(" PRIMARY KEY (")
				.append(con.getColName()).append(")").append(";\n");
			}else if("FKEY".equalsIgnoreCase(con.getConsType())){
				buffer.append(" ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ")
				.append(con.getConsName()).append(" FOREIGN KEY (")
				.append(con.getColName()).append(")\n")
				.append(" REFERENCES ")
				.append(con.getRefTabName()).append(" (")
				.append(con.getRefTabColName()).append(");\n");
			}else if("NINDEX".equalsIgnoreCase(con.getConsType())){
				indexBuffer.append(" CREATE INDEX ").append(con.getConsName())
				.append(" ON ").append(tableName).append(" (")
				.append(con.getColName()).append(");\n");

			}else if("UINDEX".equalsIgnoreCase(con.getConsType())){
				indexBuffer.append(" CREATE UNIQUE INDEX  ").append(con.getConsName())
				.append(" ON ").append(tableName).append(" (")
				.append(con.getColName()).append(");\n");
			}
		}
		buffer.append(indexBuffer).append("\n");
	}
	
	/**
	 * Files the constraint under its upper-cased table name. A second entry with the same type,
	 * the same name (ignoring case) and columns accepted by checkConsColumnsSame is discarded.
	 * Queuing FK_A twice for table "emp" leaves one entry under "EMP".
	 */
	private void addToMap(Map<String,List<TableConstrain>> operateMap,TableConstrain tableConstrain){
		String tableName = tableConstrain.getTableName().toUpperCase();
		List<TableConstrain> tableCons = operateMap.get(tableName);
		if(tableCons != null){
			boolean constrainIsExist = false;
			for(int i =0 ; i < tableCons.size() ; i++){
				TableConstrain cons = tableCons.get(i);
				if(cons.getConsType().equalsIgnoreCase(tableConstrain.getConsType()) && 
						cons.getConsName().equalsIgnoreCase(tableConstrain.getConsName()) && 
						XipDataBaseHandler.checkConsColumnsSame(cons.getColName(), tableConstrain.getColName())){
					constrainIsExist = true;
					break;
				}
			}
			if(!constrainIsExist){
				tableCons.add(tableConstrain);
			}
		}else{
			tableCons = new ArrayList<TableConstrain>();
			tableCons.add(tableConstrain);
			operateMap.put(tableName, tableCons);
		}
		
	}
	
	
	/**
	 * Takes the list stored as "allTableFkConstrain" in getAllTableInfos(). Each foreign key whose
	 * referenced table matches the key's table, ignoring case, is queued for both drop and add.
	 * Oracle refuses to drop a primary key that foreign keys still reference without CASCADE, so
	 * these keys are dropped first and rebuilt after the new key.
	 */
	private void opPkRefFks(Map<String, List<TableConstrain>> dropMap,
			Map<String, List<TableConstrain>> addMap,TableConstrain pk){
		List<TableConstrain> allTableFkConstrains = (List<TableConstrain>)this.getAllTableInfos().get("allTableFkConstrain");
		if(allTableFkConstrains != null && allTableFkConstrains.size()> 0){
			// foreign keys referencing the changed primary key must be recreated
			for(TableConstrain tableConstrain : allTableFkConstrains){
				if(pk.getTableName().equalsIgnoreCase(tableConstrain.getRefTabName())){
					addToMap(dropMap, tableConstrain);
					addToMap(addMap, tableConstrain);
				}
			}
		}else{
			return ;
		}
	}
	private void opIndexRefFks(Map<String, List<TableConstrain>> dropMap,
			Map<String, List<TableConstrain>> addMap,TableConstrain index,
			List<TableConstrain> dbTableConstrains){
		if(dbTableConstrains != null && dbTableConstrains.size() > 0){
			for(TableConstrain dbTableConstrain : dbTableConstrains){
				if("FKEY".equalsIgnoreCase(dbTableConstrain.getConsType())){
					
					if(indexColContainFkCol(index.getColName(), dbTableConstrain.getColName())){
						addToMap(dropMap, dbTableConstrain);
						addToMap(addMap, dbTableConstrain);
					}
					
				}
			}
		}else{
			return ;
		}
	}
	
	private boolean indexColContainFkCol(String indexCol,String fkCol){
		boolean flag = false;
		String[] subIndexCol = indexCol.split(",");
		for(int i =0 ; i < subIndexCol.length ; i++){
			if(fkCol.indexOf(subIndexCol[i]) != -1){
				flag = true;
				break;
			}
		}
		
		
		return flag;
	}
	// true when the constraint is already dropped for good and must not be re-added
	private boolean checkConstrainIsRedundant(TableConstrain checkConstrain){
		// A match needs the same type and name, ignoring case. Columns are not compared, unlike in
		// addToMap.
		boolean flag = false;
		List<TableConstrain> tableConstrains = lastDropFks.get(checkConstrain.getTableName().toUpperCase());
		if(tableConstrains!= null && tableConstrains.size() > 0){
			for(TableConstrain tableConstrain : tableConstrains){
				if(tableConstrain.getConsType().equalsIgnoreCase(checkConstrain.getConsType()) && tableConstrain.getConsName().equalsIgnoreCase(checkConstrain.getConsName())){
					flag = true;
					break;
				}
			}
		}
		return flag;
	}
	/**
	 * Statements follow a fixed order: drop foreign keys, drop primary keys, drop indexes, then
	 * add primary keys, add indexes and add foreign keys. Keys that reference others are removed
	 * before what they point at and recreated after it. Within each step, tables come in HashMap
	 * order, which is not fixed.
	 */
	@Override
	public List<String> getTableConstrainDifference(){
		List<String> result = new ArrayList<String>();
		StringBuffer ddlscript = null;
		// Each constraint gives its own list entry. The key is already upper-cased by addToMap.
		Iterator dropFksIt = dropFks.keySet().iterator();
		while(dropFksIt.hasNext()){
			String tableName = dropFksIt.next().toString();
			List<TableConstrain> tableConstrains = dropFks.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons :tableConstrains ){
					ddlscript = new StringBuffer();
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase())
					.append(" DROP CONSTRAINT ")
					.append(cons.getConsName())
					.append("; \n ");
					result.add(ddlscript.toString());
				}
			}
		}
		Iterator dropPksIt = dropPks.keySet().iterator();
		while(dropPksIt.hasNext()){
			String tableName = dropPksIt.next().toString();
			List<TableConstrain> tableConstrains = dropPks.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons : tableConstrains){
					ddlscript = new StringBuffer();
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase());
					ddlscript.append(" DROP CONSTRAINT ").append(cons.getConsName()).append(" ; \n");
					result.add(ddlscript.toString());
				}
			}
		}
		// UINDEX and NINDEX give DROP INDEX only. UNIQUE drops the constraint first and then the
		// index of the same name, both in one entry.
		Iterator dropIndexsIt = dropIndexs.keySet().iterator();
		while(dropIndexsIt.hasNext()){
			String tableName = dropIndexsIt.next().toString();
			List<TableConstrain> tableConstrains = dropIndexs.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons : tableConstrains){
					ddlscript = new StringBuffer();
					// An index whose type is none of UINDEX, NINDEX and UNIQUE still adds an empty
					// string to the result.
					if("UINDEX".equals((cons.getIndexType())) || "NINDEX".equals((cons.getIndexType()))){
						ddlscript.append(" DROP INDEX ").append(cons.getConsName()).append("; \n");
					}else if("UNIQUE".equals((cons.getIndexType()))){
						ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" DROP CONSTRAINT ").append(cons.getConsName()).append(" ;");
						ddlscript.append(" DROP INDEX ").append(cons.getConsName()).append("; \n");
					}
					result.add(ddlscript.toString());
				}
			}
		}
		
		Iterator addPksIt = addPks.keySet().iterator();
		while(addPksIt.hasNext()){
			String tableName = addPksIt.next().toString();
			List<TableConstrain> tableConstrains = addPks.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons : tableConstrains){
					ddlscript = new StringBuffer();
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase());
					// An empty or null constraint name falls back to the table name, which matches
					// the naming in appendOracleConstrain.
					ddlscript.append(" ADD CONSTRAINT ").append(cons.getConsName() != null && !"".equals(cons.getConsName())?cons.getConsName():tableName.toUpperCase());
					ddlscript.append(" PRIMARY KEY(")
					.append(cons.getColName())
					.append("); \n");
					result.add(ddlscript.toString());
				}
			}
		}

		// Only consType UINDEX adds UNIQUE, and any other type gives a plain index.
		Iterator addIndexsIt = addIndexs.keySet().iterator();
		while(addIndexsIt.hasNext()){
			String tableName = addIndexsIt.next().toString();
			List<TableConstrain> tableConstrains = addIndexs.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons : tableConstrains ){
					ddlscript = new StringBuffer();
					ddlscript.append(" CREATE ");
					if("UINDEX".equals(cons.getConsType()) ){
						ddlscript.append(" UNIQUE ");
					}
					ddlscript.append(" INDEX ").append(cons.getConsName());
					ddlscript.append(" ON ").append(tableName.toUpperCase());
					// With no column list, the entry ends after the table name, with no
					// parentheses and no semicolon.
					if(!isEmpty(cons.getColName())){
						ddlscript.append("(").append(cons.getColName()).append("); \n");
					}
					result.add(ddlscript.toString());
				}
			}
		}
		
		Iterator addFksIt = addFks.keySet().iterator();
		while(addFksIt.hasNext()){
			String tableName = addFksIt.next().toString();
			List<TableConstrain> tableConstrains = addFks.get(tableName);
			if(tableConstrains != null && tableConstrains.size() > 0){
				for(TableConstrain cons : tableConstrains ){
					// Foreign keys recorded in lastDropFks are dropped above but never rebuilt
					// here, even when opPkRefFks queued them for re-creation.
					if(checkConstrainIsRedundant(cons)){
						continue;
					}
					ddlscript = new StringBuffer();
					ddlscript.append("\n ALTER TABLE ").append(tableName.toUpperCase());
					ddlscript.append( " ADD CONSTRAINT ").append(cons.getConsName());
					ddlscript.append(" FOREIGN KEY(").append(cons.getColName()).append(")");
					ddlscript.append(" REFERENCES ").append(cons.getRefTabName().toUpperCase()).append("(").append(cons.getRefTabColName()).append("); \n");
					result.add(ddlscript.toString());
				}
			}
		}

		
		return result;
	}
	
}

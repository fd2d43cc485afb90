/*
 * Compares a table's metadata read from a MySQL database against its designed model and produces
 * MySQL DDL text, and can also build a full CREATE TABLE script from a model. Table and column
 * differences are returned at once from compareDifference as ALTER statements. Constraint
 * differences are instead queued in the instance's drop/add maps, keyed by upper-cased table name,
 * so several tables can be compared on one instance before getTableConstrainDifference emits all
 * queued statements in dependency order. Column types are written between '#' markers and passed
 * through repalceDbType with the VAR_TYPE JSON from the params map.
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
import java.util.Set;

import net.sf.json.JSONObject;

/**
 * 数据库 Mysql语句 SQL工具类
 *
 */
public class XipMysqlModelUtil extends XipDbModelUtil {
	
	/**需要删除的外键*/
	private Map<String, List<TableConstrain>> dropFks = new HashMap<String, List<TableConstrain>>();
	/**需要删除的主键*/
	private Map<String, List<TableConstrain>> dropPks = new HashMap<String, List<TableConstrain>>();
	/**需要删除的索引*/
	private Map<String, List<TableConstrain>> dropIndexs = new HashMap<String, List<TableConstrain>>();
	/**需要添加的主键*/
	private Map<String, List<TableConstrain>> addPks = new HashMap<String, List<TableConstrain>>();
	/**需要添加的索引*/
	private Map<String, List<TableConstrain>> addIndexs = new HashMap<String, List<TableConstrain>>();
	/**需要添加的外键*/
	private Map<String, List<TableConstrain>> addFks = new HashMap<String, List<TableConstrain>>();
	/**模型中已不存在、最终需要删除的外键（不再重新添加）*/
	private Map<String, List<TableConstrain>> lastDropFks = new HashMap<String, List<TableConstrain>>();
	
	/**
	 * Returns a map with TABLE_NAME, ADD_COMMAND (table-comment, ADD and MODIFY COLUMN statements)
	 * and MODIFY_COMMAND. Constraint results are not in this map: they land in the instance maps
	 * and are read later through getTableConstrainDifference. Constraints are compared only when
	 * DB_OPTIONS is present and at least one of the FK, index or PK compare flags is "Y".
	 */
	@Override
	public HashMap compareDifference(TableObject dbObject,
			TableObject modelObject) throws Exception {
		// The params map must not be null, because VAR_TYPE is read from it without a check even
		// though the DB_OPTIONS lookup is guarded.
		HashMap map = this.getParamsMap();
		XipDbParam xipDbParam = null;
		if(map!=null && map.get("DB_OPTIONS")!=null){
			xipDbParam=(XipDbParam)map.get("DB_OPTIONS");
		}
		/*构造数据库类型转换*/
		JSONObject jsonObject = (JSONObject) map.get("VAR_TYPE");
		HashMap resultMap = new HashMap();
		List<String> modifyList = new ArrayList<String>();
		List<String> addList = new ArrayList<String>();
		resultMap.put("TABLE_NAME", modelObject.getTableName());
		/*比较表级差异属性如：comments*/
		String tableDiffer = compareTableDiffer(dbObject, modelObject);
		if (tableDiffer != null && !"".equals(tableDiffer)) {
			addList.add(tableDiffer);
		}
		/*比较列级差异属性如：数据类型*/
		this.compareColumnDiffer(addList, modifyList, dbObject
				.getTableColumns(),  modelObject.getTableColumns(),
				modelObject.getTableName(), jsonObject);
		/*比较约束级差异属性如：主键，外键，索引*/
		if (xipDbParam != null
				&& ("Y".equalsIgnoreCase(xipDbParam.getIsCompareFk()) || 
					"Y".equalsIgnoreCase(xipDbParam.getIsCompareIndex()) || 
					"Y".equalsIgnoreCase(xipDbParam.getIsComparePk()))) {
			// xipDbParam is non-null here, so compareConstrainDiffer runs with its per-flag checks
			// rather than in compare-everything mode.
			this.compareConstrainDiffer(addList, modifyList, dbObject
					.getCombinConstrains(), modelObject.getCombinConstrains(),
					xipDbParam,modelObject.getTableName());
		}
		resultMap.put("ADD_COMMAND", addList);
		resultMap.put("MODIFY_COMMAND", modifyList);
		return resultMap;
	}
	
	/**
	 * Builds at most one ALTER TABLE ... COMMENT statement. Comments that match ignoring case give
	 * nothing; otherwise the model comment is used if it is non-empty. Example: db "Users", model
	 * "users" gives ""; db null, model "User table" on table T gives "ALTER TABLE T COMMENT 'User
	 * table';\n". A null or empty model comment never clears an existing database comment. The
	 * comment text goes between quotes as it is.
	 */
	public String compareTableDiffer(TableObject dbObject,
			TableObject modelObject) {
		StringBuffer commentDifferSql = new StringBuffer();
		if (dbObject != null && modelObject != null) {
			/*comments differ begin*/
			String differTabComment = "";
			if (modelObject.getTableComment() != null && dbObject.getTableComment() != null
					&& modelObject.getTableComment().equalsIgnoreCase(
						dbObject.getTableComment())) {
				differTabComment = "";
			} else {
				differTabComment = modelObject.getTableComment();
			}
			
			if (differTabComment != null && !"".equals(differTabComment) ) {
				commentDifferSql.append("ALTER TABLE ").append(
						modelObject.getTableName()).append(" COMMENT '").append(
						modelObject.getTableComment()).append("';\n");

			}
		}
		return commentDifferSql.toString();
	}
	
	/**
	 * For each model column, looks up the database column of the same name, ignoring case. A match
	 * may produce a MODIFY COLUMN statement and a miss produces an ADD statement; database columns
	 * missing from the model produce nothing. Every statement goes into addList.
	 */
	public void compareColumnDiffer(List<String> addList,
			List<String> modifyList, List<TableColumn> dbObjectList,
			List<TableColumn> modelObjectList, String tableName,JSONObject jsonObject) {
		StringBuffer differJson = null;
		for (TableColumn m : modelObjectList) {
			boolean isExist = false;
			for (TableColumn d : dbObjectList) {
				
				if (m.getColName().equalsIgnoreCase(d.getColName())) {
					isExist = true;
					/*字段数据类型 DataType begin*/
					String changeType = "";
					String changeLength = "";
					boolean isNull = true;
                    String changeDefault = "";
                    String changeComment = "";
					StringBuffer tmpBuffer=new StringBuffer();
					// A changed type is not reported when the database has VARCHAR and the model
					// VARCHAR or NVARCHAR, or the database has CLOB and the model CLOB or NCLOB.
					// Example: db VARCHAR, model NVARCHAR leaves changeType empty; db INT, model
					// BIGINT sets it to BIGINT.
					if (!d.getDataType().equalsIgnoreCase(m.getDataType())) {					//COL MODIFY(字段类型修改)
						if((!"VARCHAR".equalsIgnoreCase(d.getDataType()) ||
						   (!"VARCHAR".equalsIgnoreCase(m.getDataType()) &&
						   !"NVARCHAR".equalsIgnoreCase(m.getDataType()))
						   )&&
						   (!"CLOB".equalsIgnoreCase(d.getDataType())||
						   (!"CLOB".equalsIgnoreCase(m.getDataType()) &&
						   !"NCLOB".equalsIgnoreCase(m.getDataType()))
						   )){
							changeType = m.getDataType();
						}
					}
					// Any length difference where either side is non-empty also sets changeType,
					// because MODIFY COLUMN must restate the full type. Example: db "32", model
					// "64" gives changeType = model type and changeLength = "64"; both null or
					// empty gives no change.
					if (d.getDataLength() != null && m.getDataLength() != null
							&& d.getDataLength().equalsIgnoreCase(m.getDataLength())) {
						changeLength = "";
					}else if((d.getDataLength() != null && !"".equals(d.getDataLength())) ||
							m.getDataLength() != null && !"".equals(m.getDataLength())){
						changeType = m.getDataType();
						changeLength=m.getDataLength();
					}else{
						changeLength = "";
					}
					if(d.getColComment() != null && m.getColComment() != null
							&& d.getColComment().equalsIgnoreCase(m.getColComment())){
						changeComment = "";
					}else if(((d.getColComment()!= null && !"".equals(d.getColComment())) ||
							m.getColComment()!= null) && !"".equals(m.getColComment())){
						changeType = m.getDataType();
						changeComment=m.getColComment();
					}else{
						changeComment = "";
					}
                    
                    // A default present on only one side, or differing text, triggers a MODIFY
                    // whose content comes from the model; a model without a default then writes no
                    // DEFAULT clause.
                    if(d.getDefaultValue()!= null && m.getDefaultValue()!= null
                            && d.getDefaultValue().equalsIgnoreCase(m.getDefaultValue())){
                        changeDefault = "";
                    }else if((d.getDefaultValue()!= null && !"".equals(d.getDefaultValue())) ||
                            (m.getDefaultValue()!= null && !"".equals(m.getDefaultValue()))){
                    	changeType = m.getDataType();
                        changeDefault = m.getDefaultValue();
                    }else{
                        changeDefault = "";
                    }
                    // A differing nullability flag sets isNull to false, so a MODIFY is written.
                    // The flag records that something changed, not the model's nullability.
                    if(d.getIsNull()!= null && m.getIsNull()!= null
                            && d.getIsNull().equalsIgnoreCase(m.getIsNull())){
                        isNull = true;
                    }else if((d.getIsNull()!= null && !"".equals(d.getIsNull())) ||
                            (m.getIsNull()!= null && !"".equals(m.getIsNull()))){
                    	changeType = m.getDataType();
                        isNull = false;
                    }else{
                        isNull = true;
                    }
					
					   //修改字段    begin
					   if((changeType != null && !"".equals(changeType)) ||
							   (changeLength != null && !"".equalsIgnoreCase(changeLength)) ||
							   !isNull || 
							   (changeDefault != null && !"".equals(changeDefault)) ||
							   (changeComment != null && !"".equalsIgnoreCase(changeComment))){
						   // The table name comes from the model column here, while the ADD path
						   // below uses the tableName parameter.
						   tmpBuffer.append("ALTER TABLE ")
						   .append(m.getTableName())
						   .append(" MODIFY  COLUMN  ")
						   .append(m.getColName())
						   .append(" #").append(changeType).append("#");
							   if(m.getDataLength() != null && !"".equalsIgnoreCase(m.getDataLength())){
								   tmpBuffer.append("(").append(m.getDataLength()).append(")");
							   }
							   if (m.getIsNull() != null && "N".equalsIgnoreCase(m.getIsNull())) {
								   tmpBuffer.append("  NOT NULL");
							   }
                            
							   if (m.getDefaultValue() != null && !"".equalsIgnoreCase(m.getDefaultValue())) {
								   tmpBuffer.append(" DEFAULT '")
								   .append(m.getDefaultValue())
								   .append("'");
							   }
						   
							   if (m.getColComment() != null && !"".equals(m.getColComment())) {
								   tmpBuffer
								   .append("  COMMENT '")
								   .append(m.getColComment()).append("'");

							   }
						   if(tmpBuffer.length()>0){
							   tmpBuffer.append(";\n");
						   }
					   }
					
					 // tmpBuffer stays empty when nothing differs; only a non-empty result is
					 // added to addList.
					 String modifySql=repalceDbType(jsonObject,tmpBuffer.toString());
					 if (modifySql != null && !"".equals(modifySql)) {
					 	addList.add(modifySql);
					}
					// Only the first database column with a matching name is compared.
					break;
					
				}
			}

			// The column is missing from the database, so an ADD statement is built from the
			// model's type, length, nullability, default and comment in the same order as the
			// MODIFY path.
			if (!isExist) {
				differJson = new StringBuffer();
				differJson
						.append(" ALTER TABLE ")
						.append(tableName)
						.append(" ADD ")
						.append(m.getColName())
						.append(" #")
						.append(m.getDataType())
						.append("#");

				if (m.getDataLength() != null && !"".equals(m.getDataLength())) {
					differJson.append("(").append(m.getDataLength()).append(")");
				}
				if (m.getIsNull() != null && "N".equalsIgnoreCase(m.getIsNull())) {
					differJson.append(" NOT NULL ");
				}
                
                if (m.getDefaultValue() != null && !"".equals(m.getDefaultValue())) {
                    differJson.append(" DEFAULT '").append(m.getDefaultValue())
                            .append("'");
                }

				if (m.getColComment() != null && !"".equalsIgnoreCase(m.getColComment())) {
					differJson.append(" COMMENT '").append(m.getColComment())
							.append("'");
				}
				differJson.append("  ;\n");
				 // Unlike the MODIFY path, the converted ADD statement is added without an
				 // emptiness check.
				 String addSql=repalceDbType(jsonObject,differJson.toString());
				addList.add(addSql);
			}

		}
	}
	
	/**
	 * Matches model constraints against database constraints and queues drops and adds in the
	 * instance maps instead of writing statements. dropList starts as a copy of the database
	 * constraints, and each match removes an entry; what remains had no model counterpart and is
	 * queued for dropping at the end. isAll is true only when xipDbParam is null, and then every
	 * compare, update and create check passes.
	 */
	public void compareConstrainDiffer(List<String> addList, List<String> modifyList,
            List<TableConstrain> dbObjectList, List<TableConstrain> modelObjectList,
            XipDbParam xipDbParam,String tableName) {
		List<TableConstrain> dropList = new ArrayList<TableConstrain>();
		dropList.addAll(dbObjectList);
		boolean isAll=true;
		if(xipDbParam!=null){
			isAll=false;
		}
		for (TableConstrain m : modelObjectList) {
			boolean isExist = false;
			// Holds the name of a database primary key seen while scanning; after a full scan with
			// no match it shows whether the table already has a primary key.
			String orientalPkS = "";
			for (TableConstrain d : dbObjectList) {
				// A model primary key is matched to the database one by type alone, so a name
				// difference does not count as a change.
				if ("PKEY".equalsIgnoreCase(d.getConsType())){
				    orientalPkS = d.getConsName();
				    if(m.getConsType().equals(d.getConsType())){
    					dropList.remove(d);
    					isExist = true;
    					String colName = "";
    					/*检查数据库主键约束列字段与模型设计是否一致，不一致则删除此主键并重新创建*/
    					if(!XipDataBaseHandler.checkConsColumnsSame(m.getColName(), d.getColName())){
    						colName = m.getColName();
    					}
    					if(colName!=null && !"".equals(colName) && (isAll || ("Y".equalsIgnoreCase(xipDbParam.getIsComparePk())
    							&& "Y".equalsIgnoreCase(xipDbParam.getIsUpdateSql())))){
    						opPkRefFks(dropFks, addFks, m);
    						/*先删除主键*/
    						addToMap(dropPks, m);
    						/*再添加主键*/
    						addToMap(addPks, m);
    					}
    					// Ends the inner scan once the primary key is matched, so the name match
    					// below is skipped for it.
    					break;
				    }
				}
				// Constraints other than the primary key are matched by name (ignoring case) and
				// type.
				if (m.getConsName().equalsIgnoreCase(d.getConsName()) &&
					m.getConsType().equals(d.getConsType())) {
					dropList.remove(d);
					isExist = true;
					StringBuffer tmpBuffer = new StringBuffer();
					String constrainType=m.getConsType();
					String colName = "";
					String refTableName = "";
					String refColumnName = "";
					String indexTmp = "";
					// A foreign key is dropped and re-created if its column, referenced table or
					// referenced column differs. Example: db FK_A(DEPT_ID) -> DEPT(ID), model
					// FK_A(DEPT_ID) -> DEPT(CODE) sets refColumnName and queues FK_A in both
					// dropFks and addFks.
					if ("FKEY".equalsIgnoreCase(constrainType)) {
						if(isAll || "Y".equalsIgnoreCase(xipDbParam.getIsCompareFk())){
							/*外键约束创建*/
							if (!m.getColName().equalsIgnoreCase(
									d.getColName())) {
								colName = m.getColName();
							}
							if (!m.getRefTabName().equalsIgnoreCase(
									d.getRefTabName())) {
								refTableName = m.getRefTabName();
							}
							if (!m.getRefTabColName().equalsIgnoreCase(
									d.getRefTabColName())) {
								refColumnName = m.getRefTabColName();
							}
							if (!("".equals(colName)
									&& "".equals(refTableName) && "".equals(refColumnName))) {
								if(isAll || "Y".equalsIgnoreCase(xipDbParam.getIsUpdateSql())){
										addToMap(dropFks, m);
										addToMap(addFks, m);
									
								}
							}
						}

					} else if ("NINDEX".equalsIgnoreCase(constrainType)) {
						if(isAll || "Y".equalsIgnoreCase(xipDbParam.getIsCompareIndex())){
							if (!m.getColName().equalsIgnoreCase(d.getColName())) {
								colName = m.getColName();
							}
							
							if (!m.getConsType().equalsIgnoreCase(d.getConsType())){
								indexTmp="Y";
							}
							if (!("".equals(colName) && "".equals(indexTmp))) {
								if(isAll || "Y".equals(xipDbParam.getIsUpdateSql())){
									// Before an index on changed columns is rebuilt, this table's
									// foreign keys whose columns overlap the index columns are
									// queued for drop and re-add as well.
									opIndexRefFks(dropFks, addFks, m, dbObjectList);
									addToMap(dropIndexs, m);
									addToMap(addIndexs, m);
								}
							}
						}
					}else if ("UINDEX".equalsIgnoreCase(constrainType)) {
						if(isAll || "Y".equalsIgnoreCase(xipDbParam.getIsCompareIndex())){
							if (!m.getColName().equalsIgnoreCase(d.getColName())) {
								colName = m.getColName();
							}
							
							if (!m.getConsType().equalsIgnoreCase(d.getConsType())){
								indexTmp="Y";
							}
							if (!("".equals(colName) && "".equals(indexTmp))) {
								if(isAll || "Y".equals(xipDbParam.getIsUpdateSql())){
									opIndexRefFks(dropFks, addFks, m, dbObjectList);
									addToMap(dropIndexs, m);
									addToMap(addIndexs, m);
								}
							}
						}
					}
					// Stops at the first name and type match, so each model constraint consumes at
					// most one database constraint.
					break;
				}

			}
			// No database constraint matched, so the model constraint is queued for creation if
			// create-SQL and the matching compare flag allow it.
			if (!isExist) {
				StringBuffer differJson = new StringBuffer();
				if("PKEY".equalsIgnoreCase(m.getConsType())){
					if((isAll || "Y".equals(xipDbParam.getIsCreateSql())) && 
					   (isAll || "Y".equals(xipDbParam.getIsComparePk()))) {
					    // If the table already has a primary key under another match failure, it
					    // is dropped first, along with the foreign keys that reference the table,
					    // because MySQL allows one primary key per table.
					    if(!"".equals(orientalPkS)){
					        /*删除掉约束并重新建立主键*/
					        opPkRefFks(dropFks, addFks, m);
		                    //先删除主键
		                    addToMap(dropPks, m);
		                    //再添加主键
		                    addToMap(addPks, m);
					    }else{
					        addToMap(addPks, m);
					    }
					
					}
				}else if("FKEY".equalsIgnoreCase(m.getConsType())){
					if((isAll || "Y".equals(xipDbParam.getIsCreateSql())) && 
					   (isAll || "Y".equals(xipDbParam.getIsCompareFk()))){
						addToMap(addFks, m);
					}
				}else if("NINDEX".equalsIgnoreCase(m.getConsType())){
					if((isAll || "Y".equals(xipDbParam.getIsCreateSql())) && 
					   (isAll || "Y".equals(xipDbParam.getIsCompareIndex()))){
						addToMap(addIndexs, m);
					}
				}else if("UINDEX".equalsIgnoreCase(m.getConsType())){
					if((isAll || "Y".equals(xipDbParam.getIsCreateSql())) && 
					   (isAll || "Y".equals(xipDbParam.getIsCompareIndex()))){
						addToMap(addIndexs, m);
					}
				}

			}
		}
		/*删除已经替换和删除的*/
		for(TableConstrain tmp:dropList){
			StringBuffer tmpBuffer = new StringBuffer();
			if(("FKEY".equalsIgnoreCase(tmp.getConsType())) && (isAll || "Y".equalsIgnoreCase(xipDbParam.getIsCompareFk()))){
				/*注意添加的时候删去重复的*/
				addToMap(lastDropFks, tmp);
				addToMap(dropFks, tmp);
			}else if(("NINDEX".equalsIgnoreCase(tmp.getConsType())||("UINDEX".equalsIgnoreCase(tmp.getConsType())))
					&& (isAll || "Y".equalsIgnoreCase(xipDbParam.getIsCompareIndex()))){
				opIndexRefFks(dropFks, addFks, tmp, dbObjectList);
				addToMap(dropIndexs, tmp);
			}
		}
	}
	
	/**
	 * Builds one CREATE TABLE statement from the model, followed by any CREATE INDEX statements
	 * and a table-comment ALTER, all in a single string in a one-element list. Each column ends
	 * with " ,"; the trailing comma is removed either here or by appendConstrain. NUMERIC defaults
	 * are written unquoted and all others quoted.
	 */
	@Override
	public List<String> createTableScript(TableObject modelObject) {
		List<String> resultList = new ArrayList<String>();
		StringBuffer buffer=new StringBuffer();
		HashMap map = this.getParamsMap();
		/*构造数据库类型转换*/
		JSONObject jsonObject = (JSONObject) map.get("VAR_TYPE");
		buffer.append("CREATE TABLE ").append(modelObject.getTableName()).append("\n(") ;
		/* 处理列 */
		List<TableColumn> columnList = modelObject.getTableColumns();
		for (TableColumn col : columnList) {
			buffer.append("\n  ").append(col.getColName()).append("\t").append("#").append(col.getDataType()).append("#");
			if(col.getDataLength()!=null && !"".equalsIgnoreCase(col.getDataLength())){
				buffer.append("(").append(col.getDataLength()).append(")");
			}
			if(col.getDefaultValue()!=null && !"".equals(col.getDefaultValue()) && !"NUMERIC".equalsIgnoreCase(col.getDataType().toString())){
				 buffer.append("  DEFAULT '").append(col.getDefaultValue()).append("'");
			 }else if(col.getDefaultValue()!=null && !"".equals(col.getDefaultValue()) && "NUMERIC".equalsIgnoreCase(col.getDataType())){
				 buffer.append("  DEFAULT ").append(col.getDefaultValue());
			 }
			if(col.getIsNull()!=null && "N".equalsIgnoreCase(col.getIsNull())){
				buffer.append("  NOT NULL ");
			}
			if(col.getColComment()!=null && !"".equalsIgnoreCase(col.getColComment())){
				buffer.append(" COMMENT ").append("'").append(col.getColComment()).append("'");
			}
			
			buffer.append(" ,");

		}
		/* 处理约束*/
		List<TableConstrain> constrainList = modelObject.getCombinConstrains();
		// A null constraint list also takes this branch, and appendConstrain is then called with
		// an empty list.
		if(constrainList==null || constrainList.size()==0){
		    // With no constraints, the comma after the last column is removed here instead of in
		    // appendConstrain.
		    buffer.deleteCharAt(buffer.lastIndexOf(","));
		    constrainList = new ArrayList<TableConstrain>();
		}
		// Primary and foreign keys are written into the column list inside the parentheses, while
		// index statements come back separately because they must follow the closed CREATE TABLE.
		String indexScipt = this.appendConstrain(buffer, modelObject.getTableName(), constrainList);
		
		buffer.append("\n )  ");
		// The returned text starts with the ENGINE/CHARSET clause and its semicolon, which ends
		// the CREATE TABLE before the index statements.
		buffer.append(indexScipt);
		/*增加表注释*/
		if(!"".equalsIgnoreCase(modelObject.getTableComment()) && modelObject.getTableComment()!=null){
			buffer.append(" \nALTER TABLE ").append(modelObject.getTableName()).append(" COMMENT '").append(modelObject.getTableComment()).append("'; \n");
		}
		//数据库类型转换
		String addSql=repalceDbType(jsonObject,buffer.toString());
		resultList.add(addSql);
		return resultList;
	}
	
	/**
	 * 处理表对应的约束信息
	 * @param buffer
	 * @param tableName
	 * @param constrainList
	 * @return
	 */
	public String appendConstrain(StringBuffer buffer,String tableName,List<TableConstrain> constrainList){
		// PKEY and FKEY entries are appended to buffer as inline clauses, each ending in ",\n";
		// NINDEX and UINDEX entries become standalone statements in indexBuffer. Other constraint
		// types are ignored. Example: one NINDEX IDX_A on column A of table T returns "
		// ENGINE=InnoDB DEFAULT CHARSET=utf8;\n CREATE INDEX IDX_A ON T (A);\n".
		StringBuffer indexBuffer = new StringBuffer(" ENGINE=InnoDB DEFAULT CHARSET=utf8;\n");
    	for(TableConstrain con:constrainList){
    		if("PKEY".equalsIgnoreCase(con.getConsType())){
    			
    			buffer.append(" \n PRIMARY KEY (").append(con.getColName()).append(")").append(",\n");
    		
    		}else if("FKEY".equalsIgnoreCase(con.getConsType())){
    			
    			buffer.append(" CONSTRAINT ").append(con.getConsName()).append(" FOREIGN KEY (").append(con.getColName()).append(")\n")
    			.append(" REFERENCES ").append(con.getRefTabName()).append(" (").append(con.getRefTabColName()).append(") ON UPDATE RESTRICT,\n");
    			
    		}else if("NINDEX".equalsIgnoreCase(con.getConsType())){
    			
    			indexBuffer.append(" CREATE INDEX ").append(con.getConsName()).append(" ON ")
    			.append(tableName).append(" (").append(con.getColName()).append(");\n");
    	
    		}else if("UINDEX".equalsIgnoreCase(con.getConsType())){
    			
    			indexBuffer.append(" CREATE UNIQUE INDEX  ").append(con.getConsName()).append(" ON ").append(tableName).append(" (")
    			.append(con.getColName()).append(");\n");
    			
    		}
    		
    	}
    	// Removes the last comma in buffer. With only index constraints, that is the comma after
    	// the last column, because no inline clause was added.
    	if(constrainList.size()>0){
    		buffer.deleteCharAt(buffer.lastIndexOf(","));
    	}
    	return indexBuffer.toString();
	}
	
    /**
     * Collects every foreign key, in all tables of getAllTableInfos' "allTableFkConstrain" list,
     * that references the given table (ignoring case). Returns their DROP FOREIGN KEY statements
     * under "dropScript" and the matching ADD CONSTRAINT statements under "createScript", both
     * empty when none match. RefTablename must not be null.
     */
    public HashMap<String,String> getRefCreateAndDropScript(String RefTablename){
    	List<TableConstrain> allTableFkConstrains = (List<TableConstrain>) this.getAllTableInfos().get("allTableFkConstrain");
    	HashMap<String,String> resultMap = new HashMap<String, String>();
    	StringBuffer dropScript = new StringBuffer();
    	StringBuffer createScript = new StringBuffer();

    	if(allTableFkConstrains!=null && allTableFkConstrains.size()>0){
    			TableConstrain tableConstrain = null;
    			for(Iterator it=allTableFkConstrains.iterator();it.hasNext();){
    				tableConstrain = (TableConstrain) it.next();
	    			if(RefTablename.equalsIgnoreCase(tableConstrain.getRefTabName())){
		    			/*删除外键约束脚本*/
		    			dropScript.append(" ALTER TABLE ").append(tableConstrain.getTableName());
		    			dropScript.append(" DROP FOREIGN KEY ").append(tableConstrain.getConsName());
		    			dropScript.append(";\n");
		    			
		    			
		    			/*创建外键约束脚本*/
		    			createScript.append(" ALTER TABLE ").append(tableConstrain.getTableName());
		    			createScript.append(" ADD CONSTRAINT ").append(tableConstrain.getConsName());
		    			createScript.append(" FOREIGN KEY(").append(tableConstrain.getColName());
		    			createScript.append(") REFERENCES ").append(tableConstrain.getRefTabName());
		    			createScript.append("(").append(tableConstrain.getRefTabColName()).append(")");
		    			createScript.append(" ; \n");
		    			
	    			}
    			}
    	}
    	resultMap.put("dropScript", dropScript.toString());
    	resultMap.put("createScript", createScript.toString());
    	return resultMap;
    }
    
    
    
    
    /**
     * Groups constraints by upper-cased table name and skips a constraint whose type, name (both
     * ignoring case) and column set already appear for that table. This lets the same foreign key
     * be queued by several paths, such as a PK rebuild and an index rebuild, yet emitted once. The
     * constraint's table name must not be null.
     */
    private void addToMap(Map<String, List<TableConstrain>> operateMap,TableConstrain tableConstrain){
    	String tableName = tableConstrain.getTableName().toUpperCase();
    	List<TableConstrain> tableCons = operateMap.get(tableName);
    	if(tableCons!=null){
    	    boolean constrainIsExist = false;
    	    for(int i=0;i<tableCons.size();i++){
    	        TableConstrain cons = tableCons.get(i);
    	        if(cons.getConsType().equalsIgnoreCase(tableConstrain.getConsType())
    	                && cons.getConsName().equalsIgnoreCase(tableConstrain.getConsName())
    	                && XipDataBaseHandler.checkConsColumnsSame(cons.getColName(), tableConstrain.getColName())){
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
     * 根據主键，生成该主键名被关联的外键的删除和创建脚本
     * @param dropMap 需要对外键进行删除操作
     * @param addMap 需要对外键进行添加操作
     * @param pk 主键对象
     * **/
    private void opPkRefFks(Map<String, List<TableConstrain>> dropMap,Map<String, List<TableConstrain>> addMap,TableConstrain pk){
    	// Reads the foreign keys of all tables, not only the compared one, and queues for drop and
    	// re-add every key whose referenced table is the primary key's table.
    	List<TableConstrain> allTableFkConstrains = (List<TableConstrain>) this.getAllTableInfos().get("allTableFkConstrain");
    	if(allTableFkConstrains!=null && allTableFkConstrains.size()>0){
    			TableConstrain tableConstrain = null;
    			for(Iterator it=allTableFkConstrains.iterator();it.hasNext();){
    				tableConstrain = (TableConstrain) it.next();
    				/*外键引用的是该主键所在的表时，先删除再重新创建*/
	    			if(pk.getTableName().equalsIgnoreCase(tableConstrain.getRefTabName())){
	    				addToMap(dropMap, tableConstrain);
	    				addToMap(addMap, tableConstrain);
	    			}
    			}
    	}
    }
    /**
     * 根据索引，生成该索引列关联的外键的删除和创建脚本
     * @param dropMap 需要对外键进行删除操作
     * @param addMap 需要对外键进行添加操作
     * @param index 索引
     * @param dbTableConstrains 从数据库中获取到的约束对象
     * **/
    private void opIndexRefFks(Map<String, List<TableConstrain>> dropMap,Map<String, List<TableConstrain>> addMap,
    		TableConstrain index,List<TableConstrain> dbTableConstrains){
    	// Only the database constraints of the compared table are scanned, so foreign keys in
    	// other tables are not affected by an index change.
    	if(dbTableConstrains!=null && dbTableConstrains.size()>0){
    			TableConstrain dbTableConstrain = null;
    			for(Iterator it=dbTableConstrains.iterator();it.hasNext();){
    				dbTableConstrain = (TableConstrain) it.next();
	    			if("FKEY".equalsIgnoreCase(dbTableConstrain.getConsType()) && 
	    					indexColContainFkCol(index.getColName(), dbTableConstrain.getColName())){
	    				addToMap(dropMap, dbTableConstrain);
	    				addToMap(addMap, dbTableConstrain);
	    			}
    			}
    	}
    }
    
    /**
     * Splits the index column list on commas and reports true if any piece occurs as a substring
     * of the foreign key's column text. Example: index "A,B" with foreign key column "B" gives
     * true. Matching is by substring, so index column "ID" also matches "USER_ID".
     */
    private boolean indexColContainFkCol(String indexCol,String fkCol){
    	boolean flag=false;
    	String[] subIndexCol=indexCol.split(",");
    	for(int i=0;i<subIndexCol.length;i++){
    		if(fkCol.indexOf(subIndexCol[i])!=-1){
    			flag=true;
    			break;
    		}
    	}
    	return flag;
    }
    
    /**
     * True when lastDropFks holds a constraint for the same upper-cased table with the same type
     * and name; column lists are not compared here.
     */
    private boolean checkConstrainIsRedundant(TableConstrain checkConstrain){
    	boolean flag=false;
    	List<TableConstrain> tableConstrains = lastDropFks.get(checkConstrain.getTableName().toUpperCase());
    	if(tableConstrains!=null && tableConstrains.size()>0){
    		for(TableConstrain tableConstrain:tableConstrains){
    			if(tableConstrain.getConsType().equalsIgnoreCase(checkConstrain.getConsType()) && tableConstrain.getConsName().equalsIgnoreCase(checkConstrain.getConsName())){
    				flag=true;
    				break;
    			}
    		}
    	}
    	return flag;
    }


	/**
	 * Turns the queued maps into statements in this order: drop foreign keys, drop primary keys,
	 * drop indexes, add primary keys, add indexes, add foreign keys. Foreign keys are dropped
	 * first and added last so that the keys and indexes they rely on can change in between. Within
	 * each step, the table order follows HashMap iteration and is not fixed.
	 */
	@Override
	public List<String> getTableConstrainDifference() {
		List<String> result = new ArrayList<String>();
		/*MYSQL DROP主键和非主键约束写法不同*/
		
		/*Drop计算好的约束*/
		Set<String> keySet = dropFks.keySet();
		Iterator it = keySet.iterator();
		while(it.hasNext()){
			String tableName = it.next().toString();
			List<TableConstrain> tableConstrains = dropFks.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					StringBuffer ddlscript=new StringBuffer();
					// Statements end with "; \n " and each goes into the result list on its own.
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" DROP FOREIGN KEY ").append(cons.getConsName()).append("; \n ");
					result.add(ddlscript.toString());
				}
			}
		}
		
		//删除主键
		Set<String> keySet1 = dropPks.keySet();
		Iterator it1 = keySet1.iterator();
		while(it1.hasNext()){
			String tableName = it1.next().toString();
			List<TableConstrain> tableConstrains = dropPks.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					StringBuffer ddlscript=new StringBuffer();
					// MySQL's DROP PRIMARY KEY takes no constraint name, so only the table name is
					// used.
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" DROP PRIMARY KEY; \n ");
					result.add(ddlscript.toString());
				}
			}
		}
		
		//删除索引
		Set<String> keySet2= dropIndexs.keySet();
		Iterator it2= keySet2.iterator();
		while(it2.hasNext()){
			String tableName = it2.next().toString();
			List<TableConstrain> tableConstrains = dropIndexs.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					StringBuffer ddlscript=new StringBuffer();
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" DROP INDEX ").append(cons.getConsName()).append("; \n ");
					result.add(ddlscript.toString());
				}
			}
		}
		
		//添加主键
		Set<String> keySet3= addPks.keySet();
		Iterator it3= keySet3.iterator();
		while(it3.hasNext()){
			String tableName = it3.next().toString();
			List<TableConstrain> tableConstrains = addPks.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					StringBuffer ddlscript=new StringBuffer();
					// The stored column list, possibly comma-separated, is inserted into the
					// statement as it is.
					ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" ADD PRIMARY KEY(").append(cons.getColName()).append("); \n ");
					result.add(ddlscript.toString());
				}
			}
		}

		//添加索引（普通索引和唯一索引）
		Set<String> keySet4= addIndexs.keySet();
		Iterator it4= keySet4.iterator();
		while(it4.hasNext()){
			String tableName = it4.next().toString();
			List<TableConstrain> tableConstrains = addIndexs.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					StringBuffer ddlscript=new StringBuffer();
					// UINDEX becomes a unique index; any other queued type, in practice NINDEX,
					// becomes a plain index.
					if("UINDEX".equalsIgnoreCase(cons.getConsType())){
						ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" ADD UNIQUE INDEX ").append(cons.getConsName())
						.append("(").append(cons.getColName()).append("); \n ");
					}else{
						ddlscript.append(" ALTER TABLE ").append(tableName.toUpperCase()).append(" ADD INDEX ").append(cons.getConsName())
						.append("(").append(cons.getColName()).append("); \n ");
					}
					result.add(ddlscript.toString());
				}
			}
		}
		
		//添加外键
		Set<String> keySet5= addFks.keySet();
		Iterator it5= keySet5.iterator();
		while(it5.hasNext()){
			String tableName = it5.next().toString();
			List<TableConstrain> tableConstrains = addFks.get(tableName);
			if(tableConstrains!=null && tableConstrains.size()>0){
				for(TableConstrain cons:tableConstrains){
					//注意重复约束的若不存在，才能添加
					if(!checkConstrainIsRedundant(cons)){
						StringBuffer ddlscript=new StringBuffer();
						ddlscript.append(" ALTER TABLE ").append(tableName).append(" ADD CONSTRAINT ").append(cons.getConsName());
						ddlscript.append(" FOREIGN KEY(").append(cons.getColName()).append(") REFERENCES ").append(cons.getRefTabName())
						.append("(").append(cons.getRefTabColName()).append(")").append("; \n ");
						result.add(ddlscript.toString());
					}
				}
			}
		}
		// The queued maps are left as they are, so a second call on the same instance emits the
		// same statements again.
		return result;
	}
}

/*
 * Orders table names so that a table referenced by a foreign key comes before the tables that
 * point to it. getTableAllFk splits the names into tables without foreign keys and a map from each
 * table to its FKEY constraints. Each sortTableIndex method then runs a depth-first sortTable over
 * that map, which appends a table only after the tables it references. Tables without keys that
 * are still missing go to the front. The lists, maps and sets are instance fields that each call
 * adds to and never clears.
 */
package com.cyvotec.xip.platform.util;

import com.cyvotec.xip.platform.modal.TableConstrain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XipDbTableSort {
	
	private Map<String,List<TableFkObj>> tableFkListMap = new HashMap<String,List<TableFkObj>>();//表的外键信息对象列表
	
	/**
	 * Foreign key objects keyed by constraint name; a later constraint with the same name replaces
	 * the earlier one.
	 */
	private Map<String,TableFkObj> fkListMap = new HashMap<String,TableFkObj>();
	
	private List<String> sortedTableList = new ArrayList<String>();
	
	private List<String> normalTableList = new ArrayList<String>();
	
	/**
	 * Names of foreign keys found to close a dependency cycle, such as A referencing B while B
	 * references A.
	 */
	private Set<String> checkedFkSet = new HashSet<String>();
	
	List<String> tableNameList = new ArrayList<String>();
	private List<TableConstrain> tableConstrainList = new ArrayList<TableConstrain>();
	
	public XipDbTableSort(List<TableConstrain> tableConstrainList,List<String> tableNameList) {
		this.tableNameList = tableNameList;
		this.tableConstrainList = tableConstrainList;
	}
	

	public void getTableAllFk() throws Exception{
		//表中的外键信息
		if((tableNameList.size() <= 0)||(tableConstrainList.size() <= 0)) {
			normalTableList.addAll(tableNameList);
		}else {
			for (String tn:tableNameList) {
				boolean hasFk = false;
				List<TableFkObj> fkList= new ArrayList<TableFkObj>();
				
				for (TableConstrain tc:tableConstrainList) {
					// Table names are compared without regard to case, but the map key keeps the
					// spelling from tableNameList.
					if(tn.equalsIgnoreCase(tc.getTableName())) {
						if("FKEY".equals(tc.getConsType())) {
							hasFk = true;
							TableFkObj tableFkObj = new TableFkObj();
							tableFkObj.setFkColumn(tc.getColName());
							tableFkObj.setTableName(tc.getTableName());
							tableFkObj.setFkName(tc.getConsName());
							tableFkObj.setRefTableName(tc.getRefTabName());
							tableFkObj.setRefColumnName(tc.getRefTabColName());
							fkList.add(tableFkObj);
							fkListMap.put(tc.getConsName(), tableFkObj);
						}
					}
				}
				
				if(!hasFk) {
					normalTableList.add(tn);
				}else {
					tableFkListMap.put(tn, fkList);
				}
			}
			
		}
		
	}
	
	/**
	 * 按外键关系进行key所在表进行索引
	 * @param tableList:表name,type(表名、视图名等)等
	 * @throws Exception
	 */
	public List<HashMap> sortTableIndex(List<HashMap> tableList) throws Exception {
		//1、获取所有的主外键关系表
		this.getTableAllFk();
		//2、依次遍历
		for (Iterator<String> tableIterator = tableFkListMap.keySet().iterator(); tableIterator.hasNext();) {
			String tableName = tableIterator.next();
			this.sortTable(tableName,null);
		}
		//3、添加无外键的表
		for (String a:normalTableList) {
			// Inserting at index 0 reverses their order: pending normal tables X then Y end up as
			// Y, X before the sorted tables. Normal tables already placed as referenced tables are
			// skipped.
			if(!sortedTableList.contains(a)) {
				sortedTableList.add(0, a);
			}
		}
		//4、把表名排序转换为list map
		List<HashMap> resortTableList = new ArrayList<HashMap>();
		for (String tmp:sortedTableList) {
			for (HashMap tm:tableList) {
				// Only the first row whose TAB_NAME matches is taken; sorted names with no
				// matching row are left out of the result.
				if(tmp.equalsIgnoreCase(tm.get("TAB_NAME").toString())) {
					resortTableList.add(tm);
					break;
				}
			}
		}
		return resortTableList;
	}
	
	/**
	 * 按外键关系进行表索引
	 * @throws Exception
	 */
	public String[] sortTableIndex() throws Exception  {
		//1、获取所有的主外键关系表
		this.getTableAllFk();
		// Map key order is not defined, so ties between tables that do not depend on each other
		// can come out in any order.
		for (Iterator<String> tableIterator = tableFkListMap.keySet().iterator(); tableIterator.hasNext();) {
			String tableName = tableIterator.next();
			this.sortTable(tableName,null);
		}
		//3、添加无外键的表
		for (String a:normalTableList) {
			if(!sortedTableList.contains(a)) {
				sortedTableList.add(0, a);
			}
		}
		//4、把表名排序转换为String[]
		String[] orderTabNameArray = new String[sortedTableList.size()];
		for(int i=0;i< sortedTableList.size();i++) {
			orderTabNameArray[i] = sortedTableList.get(i);
		}
		return orderTabNameArray;
	}
	
	/**
	 * lastCheckFkSet holds the foreign keys on the current recursion path, and each branch gets
	 * its own copy. Example: A references B through fk1 and B references A through fk2.
	 * sortTable(A) recurses with {fk1} to B, then with {fk1,fk2} back to A. There fk1 is already
	 * on the path, so it goes into checkedFkSet and A is added, then B, giving [A, B].
	 */
	public void sortTable(String tableName,Set<String> lastCheckFkSet) {
		List<TableFkObj> fkList = tableFkListMap.get(tableName);
		if(fkList != null && fkList.size() != 0) {
			for (TableFkObj fk:fkList) {
				String refTableName = fk.getRefTableName();//被依赖的表名
				// Maps the referenced name to the spelling used in tableNameList so that the
				// contains checks and map lookups match.
				for (String tn:tableNameList) {
					if(tn.equalsIgnoreCase(refTableName)) {
						refTableName = tn;
						break;
					}
				}
				
				if(!sortedTableList.contains(refTableName)) {
					Set<String> cycleCheckSet = new HashSet<String>();
					if((lastCheckFkSet != null) && (lastCheckFkSet.size()>0)) {
						cycleCheckSet.addAll(lastCheckFkSet);
					}
					
					String fkName = fk.getFkName();
					if (!cycleCheckSet.contains(fkName)) {//防止循环依赖，如A依赖B，B又依赖A的情况
						cycleCheckSet.add(fkName);
						sortTable(refTableName,cycleCheckSet); //递归处理依赖表
						cycleCheckSet.clear();
						cycleCheckSet = null;
					}else {
						checkedFkSet.add(fkName);
					}
				}
			}
			// Added after all referenced tables have been placed, which produces the dependency
			// order.
			addSortedTable(tableName);//添加已排序表
		}else {
			addSortedTable(tableName);//添加已排序表
		}
	}
	
	public void addSortedTable(String tableName) {
		// Keeps sortedTableList free of duplicates when a table is reached through more than one
		// path.
		if(!sortedTableList.contains(tableName)) {
			sortedTableList.add(tableName);
		}
	}

	public Map<String, List<TableFkObj>> getTableFkListMap() {
		return tableFkListMap;
	}

	public void setTableFkListMap(Map<String, List<TableFkObj>> tableFkListMap) {
		this.tableFkListMap = tableFkListMap;
	}

	public List<String> getSortedTableList() {
		return sortedTableList;
	}
	
	public void setSortedTableList(List<String> sortedTableList) {
		this.sortedTableList = sortedTableList;
	}
	
	public List<String> getNormalTableList() {
		return normalTableList;
	}
	
	public Set<String> getCheckedFkSet() {
		return checkedFkSet;
	}

	public void setCheckedFkSet(Set<String> checkedFkSet) {
		this.checkedFkSet = checkedFkSet;
	}

	public void setNormalTableList(List<String> normalTableList) {
		this.normalTableList = normalTableList;
	}
}

/*
 * Converts beans, maps, lists and arrays to JSON text with json-lib, and builds the shapes Ext
 * screens use: store objects with a row count, a hand-built Ext4 store string, and nested
 * tree-node arrays. Object-to-JSON conversions, other than Encode's pass-through cases, use a
 * config from getJsonConfig. That config registers one date processor for java.util.Date,
 * java.sql.Date and Timestamp, and the three-argument overload adds a property filter. The class
 * also reads JSON back into bean lists or maps, and prunes menu rows that have no children from a
 * tree list.
 */
package com.cyvotec.xip.framework.util;

import com.cyvotec.xip.platform.util.XipUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;
import net.sf.json.util.PropertyFilter;

/**
 * json转换工具类
 */
public class JSONUtil {

	/** 未指定日期格式时使用的格式 **/
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 对象转为json字符串; 字符串(已是json文本)原样返回
	 * @param obj Map、bean、List、数组或json字符串
	 * @return json字符串
	 */
	public static String Encode(Object obj) {
		// Null returns null, and a String is returned as is, without quoting or checking.
		if (obj == null || obj instanceof String) {
			return (String) obj;
		}
		// JSONObject and JSONArray already hold JSON, so toString skips a second conversion.
		if (obj instanceof JSON) {
			return obj.toString();
		}
		JsonConfig config = getJsonConfig(null);
		// Collections and arrays become a JSON array; anything else is converted as an object.
		if (obj instanceof Collection || obj.getClass().isArray()) {
			return JSONArray.fromObject(obj, config).toString();
		}
		return JSONObject.fromObject(obj, config).toString();
	}

	/**
	 * xml转为json
	 * @param xml xml字符串
	 * @return json字符串
	 */
	public static String xml2json(String xml) {
		return XipUtil.xml2json(xml);
	}

	/**
	 * 生成Ext4的store数据
	 * @param total 总行数
	 * @param success 是否成功("true"/"false")
	 * @param metaData 字段定义, 如{'fields':[{'name':'A','type':'string'}]}
	 * @param rows 以逗号分隔的行数据
	 * @return {'total':'n','success':..,'metaData':..,'rows':[..]}
	 */
	public static String parseStoreJsonForExt4(int total, String success, String metaData, String rows) {
		// Plain concatenation with nothing escaped or validated. For example, total 2, success
		// "true", a metaData fragment and rows "{a:1},{a:2}" give
		// {'total':'2','success':true,'metaData':...,'rows':[{a:1},{a:2}]}.
		StringBuffer json = new StringBuffer("{");
		json.append("'total':'").append(total).append("',");
		json.append("'success':").append(success).append(",");
		json.append("'metaData':").append(metaData).append(",");
		json.append("'rows':[").append(rows).append("]");
		json.append("}");
		return json.toString();
	}

	/**
	 * bean集合转为Ext的store数据
	 * @param list bean集合
	 * @param dateFormat 日期格式, 为空时使用yyyy-MM-dd HH:mm:ss
	 * @return {"totalProperty":n,"dataList":[..]}
	 */
	public static String beansTojsonStore(List list, String dateFormat) {
		// totalProperty is the size of this list, so it counts only the rows passed in.
		return toStore(list, getJsonConfig(dateFormat));
	}

	/**
	 * bean集合转为Ext的store数据
	 * @param list bean集合
	 * @param properties 属性名
	 * @param isInclude true:只输出这些属性; false:不输出这些属性
	 * @return {"totalProperty":n,"dataList":[..]}
	 */
	public static String beansTojsonStore(List list, String[] properties, boolean isInclude) {
		// With null properties this adds no filter and matches beansTojsonStore(list, null).
		return toStore(list, getJsonConfig(properties, isInclude, null));
	}

	/**
	 * bean集合转为json数组
	 * @param list bean集合
	 * @param dateFormat 日期格式, 为空时使用yyyy-MM-dd HH:mm:ss
	 * @return json数组字符串
	 */
	public static String beanListToJson(List list, String dateFormat) {
		return JSONArray.fromObject(list, getJsonConfig(dateFormat)).toString();
	}

	/**
	 * bean集合转为json数组
	 * @param list bean集合
	 * @param properties 属性名
	 * @param isInclude true:只输出这些属性; false:不输出这些属性
	 * @param dateFormat 日期格式, 为空时使用yyyy-MM-dd HH:mm:ss
	 * @return json数组字符串
	 */
	public static String beanListToJson(List list, String[] properties, boolean isInclude, String dateFormat) {
		return JSONArray.fromObject(list, getJsonConfig(properties, isInclude, dateFormat)).toString();
	}

	/**
	 * 集合转为json数组
	 * @param list 集合
	 * @return json数组字符串
	 */
	public static String listToJson(List list) {
		// Same as beanListToJson(list, null): the default date pattern and no filter.
		return JSONArray.fromObject(list, getJsonConfig(null)).toString();
	}

	/**
	 * json数组转为bean集合
	 * @param json json数组字符串
	 * @param clazz bean类型
	 * @return bean集合
	 */
	public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
		// Each element is read with getJSONObject, so the array must hold objects.
		JSONArray array = JSONArray.fromObject(json);
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.size(); i++) {
			// clazz.cast adds a runtime type check on the bean that toBean built.
			list.add(clazz.cast(JSONObject.toBean(array.getJSONObject(i), clazz)));
		}
		return list;
	}

	/**
	 * json对象转为Map; 简单值转为字符串, 嵌套的对象/数组保持json对象
	 * @param json json对象字符串
	 * @return HashMap
	 */
	public static Map<String, Object> jsonToMap(String json) {
		JSONObject jsonObject = JSONObject.fromObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator it = jsonObject.keys();
		while (it.hasNext()) {
			String key = (String) it.next();
			Object value = jsonObject.get(key);
			// JSON null becomes Java null rather than the JSONNull marker, so callers can test it
			// with == null.
			if (value instanceof JSONNull) {
				value = null;
			} else if (!(value instanceof JSON)) {
				// For example, {"n":5,"ok":true} gives the strings "5" and "true", while nested
				// objects and arrays stay JSONObject or JSONArray.
				value = String.valueOf(value);
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 去掉没有下级的菜单节点(NODE_TYPE为M), 直到不再有可去掉的节点
	 * @param list 树节点集合, 每行含ID、PARENT_ID、NODE_TYPE
	 * @param parentList 所有节点的PARENT_ID(每个下级一项)
	 * @param size 上一次过滤前的节点数
	 */
	public static void filterUserArray(List<HashMap> list, List<String> parentList, int size) {
		// Walks backward, so list.remove(i) never shifts rows that are still to be visited.
		for (int i = list.size() - 1; i >= 0; i--) {
			HashMap row = list.get(i);
			// A menu row survives only if its ID, compared as text, is in parentList, which means
			// some remaining row names it as its parent.
			if ("M".equals(row.get("NODE_TYPE")) && !parentList.contains(String.valueOf(row.get("ID")))) {
				list.remove(i);
				// Removes one occurrence of the parent id, so a parent left with no other children
				// fails the test on a later pass.
				parentList.remove(row.get("PARENT_ID"));
			}
		}
		// 去掉菜单后其上级菜单可能也没有下级了
		if (list.size() != size) {
			// Repeats until a pass removes nothing. For list [B, A] with empty menu B under menu
			// A: pass 1 keeps A, then drops B and A's entry in parentList; pass 2 drops A; pass 3
			// removes nothing and stops.
			filterUserArray(list, parentList, list.size());
		}
	}

	/**
	 * 集合数据转为树(Ext tree)的json
	 * @param list 树节点集合, 每行含ID、PARENT_ID、TEXT, 可含CHECKED(Y/N)
	 * @param rootId 根节点id
	 * @param showCheck Y:节点带复选框(checked)
	 * @return json数组字符串
	 */
	public static String parseArrayListDateForTree(List<HashMap> list, String rootId, String showCheck) {
		// showCheck must be exactly "Y"; any other value, null included, builds nodes without a
		// checked flag.
		return buildTree(list, rootId, "Y".equals(showCheck), null, null).toString();
	}

	/**
	 * 集合数据转为带图标的树(Ext tree)的json
	 * @param list 树节点集合, 每行含ID、PARENT_ID、TEXT
	 * @param rootId 根节点id
	 * @param checked 节点复选框的初始状态("true"/"false")
	 * @param path 节点图标的路径
	 * @return json数组字符串
	 */
	public static String parseArrayListDateForImgTree(List<HashMap> list, String rootId, String checked, String path) {
		// showCheck is false here, so every node gets the same checked value from the argument
		// instead of its CHECKED column, and a null argument adds no flag.
		return buildTree(list, rootId, false, checked, path).toString();
	}

	/**
	 * For each level it scans the whole list for rows whose PARENT_ID matches, then recurses with
	 * each child's ID, so n rows take roughly n squared comparisons. rootId must not be null.
	 */
	private static JSONArray buildTree(List<HashMap> list, String rootId, boolean showCheck, String checked, String icon) {
		JSONArray nodes = new JSONArray();
		for (HashMap row : list) {
			// PARENT_ID is compared as text, so a numeric 10 matches rootId "10", and a missing
			// PARENT_ID becomes "null".
			if (!rootId.equals(String.valueOf(row.get("PARENT_ID")))) {
				continue;
			}
			String id = String.valueOf(row.get("ID"));
			// Every column of the row is copied into the node, with dates in the default pattern,
			// before the Ext keys below are added.
			JSONObject node = JSONObject.fromObject(row, getJsonConfig(null));
			node.put("id", id);
			node.put("text", row.get("TEXT"));
			if (showCheck) {
				// Only a CHECKED value of exactly "Y" gives true; anything else, or no value,
				// gives false.
				node.put("checked", Boolean.valueOf("Y".equals(row.get("CHECKED"))));
			}
			// Neither public caller sets both flags; if both were set, this later put would win.
			if (checked != null) {
				node.put("checked", Boolean.valueOf(checked));
			}
			if (icon != null) {
				node.put("icon", icon);
			}
			JSONArray children = buildTree(list, id, showCheck, checked, icon);
			// A node with no matching rows is marked leaf, and otherwise it carries its children
			// array.
			if (children.isEmpty()) {
				node.put("leaf", Boolean.TRUE);
			} else {
				node.put("leaf", Boolean.FALSE);
				node.put("children", children);
			}
			nodes.add(node);
		}
		return nodes;
	}

	private static String toStore(List list, JsonConfig config) {
		// A null list gives {"totalProperty":0,"dataList":[]}.
		JSONArray rows = list == null ? new JSONArray() : JSONArray.fromObject(list, config);
		JSONObject store = new JSONObject();
		store.put("totalProperty", Integer.valueOf(rows.size()));
		store.put("dataList", rows);
		return store.toString();
	}

	private static JsonConfig getJsonConfig(final String[] properties, final boolean isInclude, String dateFormat) {
		JsonConfig config = getJsonConfig(dateFormat);
		if (properties != null) {
			config.setJsonPropertyFilter(new PropertyFilter() {
				// For example, properties {"id"} with isInclude true outputs only id, and with
				// isInclude false outputs everything except id.
				public boolean apply(Object source, String name, Object value) {
					boolean listed = false;
					for (String property : properties) {
						if (property.equals(name)) {
							listed = true;
							break;
						}
					}
					// 返回true的属性不输出
					return isInclude ? !listed : listed;
				}
			});
		}
		return config;
	}

	/**
	 * 日期按格式输出; 也接受Oracle写法(hh24、mi), 如yyyy-MM-dd hh24:mi:ss
	 */
	private static JsonConfig getJsonConfig(String dateFormat) {
		String pattern = DEFAULT_DATE_FORMAT;
		if (dateFormat != null && !"".equals(dateFormat)) {
			// Mapped case-insensitively, so "yyyy-MM-dd hh24:mi:ss" becomes "yyyy-MM-dd HH:mm:ss".
			// Any "mi" in any letter case is turned into "mm".
			pattern = dateFormat.replaceAll("(?i)hh24", "HH").replaceAll("(?i)mi", "mm");
		}
		// One processor, and so one SimpleDateFormat, serves all three date types within this
		// config, and each call builds a new config.
		JsonValueProcessor processor = new DateJsonValueProcessor(pattern);
		JsonConfig config = new JsonConfig();
		config.registerJsonValueProcessor(Date.class, processor);
		config.registerJsonValueProcessor(java.sql.Date.class, processor);
		config.registerJsonValueProcessor(java.sql.Timestamp.class, processor);
		return config;
	}

	/**
	 * Formats dates with the pattern fixed when the config was built, and treats array elements
	 * and object properties the same way.
	 */
	private static class DateJsonValueProcessor implements JsonValueProcessor {
		private final SimpleDateFormat format;

		DateJsonValueProcessor(String pattern) {
			this.format = new SimpleDateFormat(pattern);
		}

		public Object processArrayValue(Object value, JsonConfig jsonConfig) {
			return process(value);
		}

		public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
			return process(value);
		}

		private Object process(Object value) {
			// A null date is written as an empty string, not as JSON null.
			return value == null ? "" : format.format((Date) value);
		}
	}
}

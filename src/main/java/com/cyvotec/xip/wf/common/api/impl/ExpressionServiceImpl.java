/*
 * Turns the designer's condition text into ConditionBean rows and evaluates those rows against
 * attribute values. Saving runs paraseExpressionToDB, then parseConditions, then tokenize,
 * yielding one bean per comparison with its relation, bracket runs, attribute, operator and raw
 * value. Evaluation runs judge, which uses compare to reduce each item to T or F; evalOr, evalAnd
 * and evalFactor then parse that sequence over a shared cursor. getRouteValue gets groups from
 * findGroups and values from an AttrSource over the instance. judgeByBoundExpressionForProcess
 * reads its values from plain maps.
 */
package com.cyvotec.xip.wf.common.api.impl;

import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.wf.common.api.ExpressionService;
import com.cyvotec.xip.wf.common.api.ProcessEngineCommonService;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.mapper.ConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.ConditionMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.InsPropConditionMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.InstanceEntityAttrBean;
import com.cyvotec.xip.wf.modal.ProcessInstanceBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Service;

/**
 * 条件表达式服务实现类.
 * <p>
 * 设计器给出的条件值是json数组, 每一项是一个条件组: {"boundId":"路由值","conditions":"条件"}.
 * 路由值是条件成立时选中的表单ID/用户ID/岗位ID(多个以逗号分隔), 绑定条件时为空.
 * 条件是若干比较项用 and / or 连接, 可加括号, 例如:
 * <pre>
 * e_amount &gt;= 1000 and (e_dept = 'D01' or ${e_type} like 'A%')
 * </pre>
 * 比较项左边是实体属性编码(可写作 ${编码}), 运算符为 = == != &lt;&gt; &gt; &gt;= &lt; &lt;= like "not like",
 * 右边是值: 单引号串(两个单引号表示一个单引号)、不含空白和括号的词, 或另一个属性 ${编码}.
 * and 先于 or 计算. 没有条件的组视为成立.
 * <p>
 * 比较时按属性的数据类型: 2-数值, 3-日期(yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss), 其他为文本;
 * 文本类型两边都是数值时按数值比较. like 中 % 匹配任意串, _ 匹配一个字符.
 * 条件在java中计算, 属性值不拼入sql.
 */
@Service("expressionService")
public class ExpressionServiceImpl implements ExpressionService {

	/**
	 * Data type codes compared with the attribute's type; any other code, or null, falls back to
	 * the number or text comparison.
	 */
	private static final String DATA_TYPE_NUMBER = "2";
	private static final String DATA_TYPE_DATE = "3";

	/**
	 * The two definition mappers serve findGroups when the instance has no ID; the two instance
	 * mappers serve it when it has one.
	 */
	@Resource
	private ConditionGroupMapper conditionGroupMapper;
	@Resource
	private ConditionMapper conditionMapper;
	@Resource
	private InsPropConditionGroupMapper insPropConditionGroupMapper;
	@Resource
	private InsPropConditionMapper insPropConditionMapper;
	@Resource
	private ProcessEngineCommonService processEngineCommonService;

	/**
	 * Builds one ConditionGroupBean per JSON item, each with its parsed ConditionBean list; no
	 * mapper is called, so the caller must store the returned beans.
	 */
	@Override
	public List<ConditionGroupBean> paraseExpressionToDB(String parentType, String parentId, String propertyCode,
			String value) {
		List<ConditionGroupBean> groupList = new ArrayList<ConditionGroupBean>();
		// null, empty or blank text means no conditions and yields an empty list, not an error.
		if (value == null || "".equals(value.trim())) {
			return groupList;
		}
		String userId = "";
		try {
			userId = CurrentUserUtil.getCurrentUserId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Date date = new Date();
		JSONArray array;
		// Text that JSONArray.fromObject cannot read raises IllegalArgumentException naming the
		// property code.
		try {
			array = JSONArray.fromObject(value.trim());
		} catch (Exception e) {
			throw new IllegalArgumentException("条件格式错误【" + propertyCode + "】: " + value);
		}
		for (int i = 0; i < array.size(); i++) {
			JSONObject obj = array.getJSONObject(i);
			ConditionGroupBean group = new ConditionGroupBean();
			group.setGroupId(UUID.randomUUID().toString());
			group.setParentType(parentType);
			group.setParentId(parentId);
			group.setPropertyCode(propertyCode);
			// Missing keys become empty strings; a group with empty conditions gets no condition
			// beans and always passes in judge.
			group.setBoundId(obj.optString("boundId", ""));
			group.setConditions(obj.optString("conditions", ""));
			group.setCreateBy(userId);
			group.setCreationDate(date);
			// Any syntax error from parseConditions propagates and abandons the whole call, so no
			// partial list is returned.
			List<ConditionBean> conditionList = parseConditions(group.getConditions());
			for (ConditionBean condition : conditionList) {
				condition.setConditionId(UUID.randomUUID().toString());
				condition.setGroupId(group.getGroupId());
				condition.setParentType(parentType);
				condition.setParentId(parentId);
				condition.setPropertyCode(propertyCode);
				condition.setCreateBy(userId);
				condition.setCreationDate(date);
			}
			group.setConditionList(conditionList);
			groupList.add(group);
		}
		return groupList;
	}

	@Override
	public boolean judgeByBoundExpressionForProcess(ConditionGroupBean groupBean,
			HashMap<String, String> entityValue, HashMap<String, String> attrDataType) throws Exception {
		// Null maps are treated as empty, so every attribute then reads as an empty string with no
		// data type.
		final HashMap<String, String> values = entityValue == null ? new HashMap<String, String>() : entityValue;
		final HashMap<String, String> types = attrDataType == null ? new HashMap<String, String>() : attrDataType;
		return judge(groupBean.getConditionList(), new AttrSource() {
			public String getValue(String attrCode) {
				return values.get(attrCode);
			}

			public String getDataType(String attrCode) {
				return types.get(attrCode);
			}
		});
	}

	/**
	 * Evaluates every group in stored order and gathers the route values of those that pass, in
	 * first-seen order; e.g. passing groups with boundId 'F1, F2' and 'F2,F3' give [F1, F2, F3].
	 */
	@Override
	public List<String> getRouteValue(String category, String parentId, String propertyCode,
			final ProcessInstanceBean processInstanceBean) throws Exception {
		List<String> routeValues = new ArrayList<String>();
		List<ConditionGroupBean> groups = findGroups(category, parentId, propertyCode, processInstanceBean);
		if (groups == null || groups.isEmpty()) {
			return routeValues;
		}
		AttrSource source = new AttrSource() {
			public String getValue(String attrCode) throws Exception {
				InstanceEntityAttrBean attr = findAttr(processInstanceBean.getAttrList(), attrCode);
				if (attr == null) {
					return null;
				}
				// A dynamic attribute with a function type is recomputed through
				// processEngineCommonService on every lookup, instead of using the stored
				// attrResult.
				if ("dynamic".equals(attr.getAttrCategory()) && attr.getFuncType() != null
						&& !"".equals(attr.getFuncType())) {
					return processEngineCommonService.getInsEntityAttrValue(attrCode, processInstanceBean);
				}
				return attr.getAttrResult();
			}

			public String getDataType(String attrCode) {
				InstanceEntityAttrBean attr = findAttr(processInstanceBean.getAttrList(), attrCode);
				return attr == null ? null : attr.getDataType();
			}
		};
		for (ConditionGroupBean group : groups) {
			if (!judge(group.getConditionList(), source)) {
				continue;
			}
			String boundId = group.getBoundId();
			if (boundId == null) {
				continue;
			}
			// Pieces are trimmed; empty ones, e.g. from 'F1,,F2' or an empty boundId, are skipped,
			// and contains keeps only the first occurrence.
			for (String routeValue : boundId.split(",")) {
				routeValue = routeValue.trim();
				if (!"".equals(routeValue) && !routeValues.contains(routeValue)) {
					routeValues.add(routeValue);
				}
			}
		}
		return routeValues;
	}

	/**
	 * 取条件组: 先取实例bean中已加载的(节点的actExpMap, 流程的proExpMap), 没有时从数据库读取,
	 * 有实例ID时读实例的条件, 否则读流程定义的条件.
	 */
	private List<ConditionGroupBean> findGroups(String category, String parentId, String propertyCode,
			ProcessInstanceBean bean) throws Exception {
		List<ConditionGroupBean> groups = null;
		if ("A".equals(category)) {
			if (bean.getActList() != null) {
				for (ActivityBean act : bean.getActList()) {
					// Only the first activity with a matching ID is checked; if its actExpMap is
					// null or lacks the property, the lookup falls through to the database.
					if (parentId != null && parentId.equals(act.getId())) {
						if (act.getActExpMap() != null) {
							groups = act.getActExpMap().get(propertyCode);
						}
						break;
					}
				}
			}
		} else if (bean.getProExpMap() != null) {
			groups = bean.getProExpMap().get(propertyCode);
		}
		// An empty list found in the bean is returned as is, so a preloaded empty entry suppresses
		// the database read; only null falls through.
		if (groups != null) {
			return groups;
		}

		String dbType = PlatformUtil.getDbType().toLowerCase();
		String parentType = "A".equals(category) ? "A" : "P";
		// With an instance ID, groups are requested with the instance ID, parent ID, parent type
		// and property code, and each group's conditions are then loaded with the instance ID.
		if (bean.getInstanceId() != null && !"".equals(bean.getInstanceId())) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("instanceId", bean.getInstanceId());
			params.put("parentId", parentId);
			params.put("parentType", parentType);
			params.put("propertyCode", propertyCode);
			groups = insPropConditionGroupMapper.getInsPropExpList(params);
			if (groups != null) {
				for (ConditionGroupBean group : groups) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("instanceId", bean.getInstanceId());
					map.put("groupId", group.getGroupId());
					map.put("dbType", dbType);
					group.setConditionList(insPropConditionMapper.getConditionList(map));
				}
			}
		} else {
			// Without an instance ID, the groups read for the parent are filtered by property code
			// here in Java, and only the kept groups get their conditions loaded.
			groups = new ArrayList<ConditionGroupBean>();
			List<ConditionGroupBean> allGroups = conditionGroupMapper.getConditionGroupList(parentId);
			if (allGroups != null) {
				for (ConditionGroupBean group : allGroups) {
					if (!propertyCode.equals(group.getPropertyCode())) {
						continue;
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("groupId", group.getGroupId());
					map.put("dbType", dbType);
					group.setConditionList(conditionMapper.getConditonBeanList(map));
					groups.add(group);
				}
			}
		}
		return groups;
	}

	private InstanceEntityAttrBean findAttr(List<InstanceEntityAttrBean> attrList, String attrCode) {
		if (attrList == null) {
			return null;
		}
		for (InstanceEntityAttrBean attr : attrList) {
			if (attrCode.equals(attr.getAttrCode())) {
				return attr;
			}
		}
		return null;
	}

	/** 条件计算时属性值和数据类型的来源 */
	private interface AttrSource {
		/**
		 * Lets compare read values and types without knowing whether they come from maps or from a
		 * process instance; getValue may throw because instance lookups can call the engine.
		 */
		String getValue(String attrCode) throws Exception;

		String getDataType(String attrCode) throws Exception;
	}

	// ------------------------------------------------------------------ 解析

	/**
	 * 把条件原文解析为条件项
	 */
	private List<ConditionBean> parseConditions(String conditions) {
		// Reads the comparisons left to right: an optional '(' run, then attribute, operator and
		// value, an optional ')' run, then and/or before the next one. E.g. a = 1 and (b > 2 or c
		// like 'x%') gives three beans with relations '', 'and' and 'or'. The second bean has
		// leftBracket '(' and the third has rightBracket ')'.
		List<ConditionBean> list = new ArrayList<ConditionBean>();
		if (conditions == null || "".equals(conditions.trim())) {
			return list;
		}
		List<String> tokens = tokenize(conditions);
		int pos = 0;
		int depth = 0;
		String relation = "";
		while (pos < tokens.size()) {
			ConditionBean condition = new ConditionBean();
			condition.setSeqNum(list.size() + 1);
			condition.setRelation(relation);
			StringBuilder left = new StringBuilder();
			while (pos < tokens.size() && "(".equals(tokens.get(pos))) {
				left.append("(");
				pos++;
			}
			depth += left.length();
			condition.setLeftBracket(left.toString());
			// At least attribute, operator and value must remain; 'not like' needs a fourth token,
			// which is checked after the operator.
			if (pos + 3 > tokens.size()) {
				throw new IllegalArgumentException("条件不完整: " + conditions);
			}
			String attr = tokens.get(pos++);
			if (isBracket(attr) || isRelation(attr)) {
				throw new IllegalArgumentException("条件格式错误, 应为属性编码: " + conditions);
			}
			condition.setAttrCode(unwrapVariable(attr));
			String operator = tokens.get(pos++).toLowerCase();
			// 'not' followed by 'like' in any case is merged into the single operator 'not like';
			// a lone 'not' fails isOperator.
			if ("not".equals(operator) && pos < tokens.size() && "like".equalsIgnoreCase(tokens.get(pos))) {
				operator = "not like";
				pos++;
			}
			if (!isOperator(operator)) {
				throw new IllegalArgumentException("条件运算符错误【" + operator + "】: " + conditions);
			}
			condition.setOperator(operator);
			if (pos >= tokens.size()) {
				throw new IllegalArgumentException("条件不完整: " + conditions);
			}
			String value = tokens.get(pos++);
			if (isBracket(value)) {
				throw new IllegalArgumentException("条件格式错误, 缺少比较值: " + conditions);
			}
			condition.setValue(value);
			StringBuilder right = new StringBuilder();
			while (pos < tokens.size() && ")".equals(tokens.get(pos))) {
				right.append(")");
				pos++;
			}
			depth -= right.length();
			// depth below zero means a ')' with no open '(' before it, e.g. a = 1) and (b = 2.
			if (depth < 0) {
				throw new IllegalArgumentException("条件括号不匹配: " + conditions);
			}
			condition.setRightBracket(right.toString());
			list.add(condition);
			relation = "";
			if (pos < tokens.size()) {
				String rel = tokens.get(pos++);
				if (!isRelation(rel)) {
					throw new IllegalArgumentException("条件之间应以and或or连接【" + rel + "】: " + conditions);
				}
				relation = normalizeRelation(rel);
				if (pos >= tokens.size()) {
					throw new IllegalArgumentException("条件不完整: " + conditions);
				}
			}
		}
		// Unclosed brackets are caught only after all tokens are read, e.g. (a = 1 and b = 2 ends
		// at depth 1.
		if (depth != 0) {
			throw new IllegalArgumentException("条件括号不匹配: " + conditions);
		}
		return list;
	}

	/**
	 * 切分为词: 括号、运算符、单引号串(保留引号)、${变量}和其他不含空白的词
	 */
	private List<String> tokenize(String text) {
		// Scans once, character by character; whitespace only separates tokens, so e_amount>=1000
		// and e_amount >= 1000 give the same three tokens.
		List<String> tokens = new ArrayList<String>();
		int i = 0;
		int len = text.length();
		while (i < len) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '(' || c == ')') {
				tokens.add(String.valueOf(c));
				i++;
			} else if (c == '\'') {
				StringBuilder sb = new StringBuilder("'");
				i++;
				boolean closed = false;
				while (i < len) {
					char d = text.charAt(i);
					if (d == '\'') {
						// Two quotes inside a string stand for one, e.g. 'it''s' becomes the token
						// 'it's' with its outer quotes kept.
						if (i + 1 < len && text.charAt(i + 1) == '\'') {
							sb.append('\'');
							i += 2;
							continue;
						}
						i++;
						closed = true;
						break;
					}
					sb.append(d);
					i++;
				}
				if (!closed) {
					throw new IllegalArgumentException("条件中的引号不匹配: " + text);
				}
				tokens.add(sb.append('\'').toString());
			} else if (c == '=' || c == '!' || c == '<' || c == '>') {
				String two = i + 1 < len ? text.substring(i, i + 2) : "";
				if ("==".equals(two) || "!=".equals(two) || "<>".equals(two) || ">=".equals(two)
						|| "<=".equals(two)) {
					tokens.add(two);
					i += 2;
				} else {
					tokens.add(String.valueOf(c));
					i++;
				}
			} else if (c == '&' && i + 1 < len && text.charAt(i + 1) == '&') {
				tokens.add("and");
				i += 2;
			} else if (c == '|' && i + 1 < len && text.charAt(i + 1) == '|') {
				tokens.add("or");
				i += 2;
			} else if (c == '$' && i + 1 < len && text.charAt(i + 1) == '{') {
				int end = text.indexOf('}', i);
				if (end == -1) {
					throw new IllegalArgumentException("条件中的变量缺少}: " + text);
				}
				tokens.add(text.substring(i, end + 1));
				i = end + 1;
			} else {
				// A word ends at whitespace, a bracket, a quote or an operator character, so
				// 'like', 'and' and 'or' arrive as ordinary words.
				int start = i;
				while (i < len) {
					char d = text.charAt(i);
					if (Character.isWhitespace(d) || d == '(' || d == ')' || d == '\'' || d == '=' || d == '!'
							|| d == '<' || d == '>') {
						break;
					}
					i++;
				}
				tokens.add(text.substring(start, i));
			}
		}
		return tokens;
	}

	private boolean isBracket(String token) {
		return "(".equals(token) || ")".equals(token);
	}

	private boolean isRelation(String token) {
		return "and".equalsIgnoreCase(token) || "or".equalsIgnoreCase(token);
	}

	private String normalizeRelation(String token) {
		return token.toLowerCase();
	}

	private boolean isOperator(String op) {
		return "=".equals(op) || "==".equals(op) || "!=".equals(op) || "<>".equals(op) || ">".equals(op)
				|| ">=".equals(op) || "<".equals(op) || "<=".equals(op) || "like".equals(op)
				|| "not like".equals(op);
	}

	private String unwrapVariable(String token) {
		if (token.startsWith("${") && token.endsWith("}")) {
			return token.substring(2, token.length() - 1).trim();
		}
		return token;
	}

	// ------------------------------------------------------------------ 计算

	/**
	 * 计算条件项; and 先于 or, 括号优先. 没有条件项时成立.
	 */
	private boolean judge(List<ConditionBean> conditionList, AttrSource source) throws Exception {
		// A null or empty list is true, so a group without conditions always passes.
		if (conditionList == null || conditionList.isEmpty()) {
			return true;
		}
		// 以词序列表示: "(" ")" "and" "or" 及每项的结果 "T"/"F"
		List<String> seq = new ArrayList<String>();
		// Builds the sequence; e.g. x > 1 and (y = 2 or z = 3) with x=5, y=1, z=3 becomes [T, and,
		// (, F, or, T, )], which evaluates to true.
		for (int i = 0; i < conditionList.size(); i++) {
			ConditionBean condition = conditionList.get(i);
			if (i > 0) {
				// The first item's relation is ignored; for later items anything other than or,
				// including empty, counts as and.
				seq.add("or".equalsIgnoreCase(condition.getRelation()) ? "or" : "and");
			}
			appendBrackets(seq, condition.getLeftBracket(), '(');
			// Every comparison runs here before any combining, so no item is skipped even when
			// and/or would already decide the result.
			seq.add(compare(condition, source) ? "T" : "F");
			appendBrackets(seq, condition.getRightBracket(), ')');
		}
		int[] pos = new int[] { 0 };
		boolean result = evalOr(seq, pos);
		// Tokens left after the outermost or-expression, such as a surplus ')', mean the brackets
		// do not balance.
		if (pos[0] != seq.size()) {
			throw new Exception("条件括号不匹配");
		}
		return result;
	}

	private void appendBrackets(List<String> seq, String brackets, char bracket) {
		if (brackets == null) {
			return;
		}
		for (int i = 0; i < brackets.length(); i++) {
			if (brackets.charAt(i) == bracket) {
				seq.add(String.valueOf(bracket));
			}
		}
	}

	/**
	 * or has the lowest precedence: each operand is a whole and-chain, e.g. T or F and F is T or
	 * (F and F), which is true.
	 */
	private boolean evalOr(List<String> seq, int[] pos) throws Exception {
		boolean result = evalAnd(seq, pos);
		while (pos[0] < seq.size() && "or".equals(seq.get(pos[0]))) {
			pos[0]++;
			boolean right = evalAnd(seq, pos);
			result = result || right;
		}
		return result;
	}

	private boolean evalAnd(List<String> seq, int[] pos) throws Exception {
		boolean result = evalFactor(seq, pos);
		while (pos[0] < seq.size() && "and".equals(seq.get(pos[0]))) {
			pos[0]++;
			boolean right = evalFactor(seq, pos);
			result = result && right;
		}
		return result;
	}

	/**
	 * A factor is T, F, or a bracketed or-expression that must end with ')'; anything else, such
	 * as and at the start, throws.
	 */
	private boolean evalFactor(List<String> seq, int[] pos) throws Exception {
		if (pos[0] >= seq.size()) {
			throw new Exception("条件不完整");
		}
		String token = seq.get(pos[0]++);
		if ("(".equals(token)) {
			boolean result = evalOr(seq, pos);
			if (pos[0] >= seq.size() || !")".equals(seq.get(pos[0]))) {
				throw new Exception("条件括号不匹配");
			}
			pos[0]++;
			return result;
		}
		if ("T".equals(token)) {
			return true;
		}
		if ("F".equals(token)) {
			return false;
		}
		throw new Exception("条件格式错误: " + token);
	}

	/**
	 * 计算一个比较项
	 */
	private boolean compare(ConditionBean condition, AttrSource source) throws Exception {
		String attrCode = unwrapVariable(condition.getAttrCode());
		String actual = source.getValue(attrCode);
		String dataType = source.getDataType(attrCode);
		String expected = condition.getValue();
		// A quoted value loses its outer quotes, a ${code} value is looked up as another
		// attribute, and anything else is used literally.
		if (expected != null && expected.length() >= 2 && expected.startsWith("'") && expected.endsWith("'")) {
			expected = expected.substring(1, expected.length() - 1);
		} else if (expected != null && expected.startsWith("${") && expected.endsWith("}")) {
			expected = source.getValue(unwrapVariable(expected));
		}
		if (actual == null) {
			actual = "";
		}
		if (expected == null) {
			expected = "";
		}
		String op = condition.getOperator() == null ? "=" : condition.getOperator().trim().toLowerCase();
		// like matches the whole value, e.g. 'A%' matches 'AB' but not 'BA'; not like is its
		// negation.
		if ("like".equals(op) || "not like".equals(op)) {
			boolean matched = likeToPattern(expected).matcher(actual).matches();
			return "like".equals(op) ? matched : !matched;
		}

		int cmp;
		// Dates are compared only when the type is 3 and both sides parse; otherwise the number
		// and text branches below are tried.
		if (DATA_TYPE_DATE.equals(dataType) && parseDate(actual) != null && parseDate(expected) != null) {
			cmp = parseDate(actual).compareTo(parseDate(expected));
		} else if (isNumber(actual) && isNumber(expected)) {
			cmp = new BigDecimal(actual.trim()).compareTo(new BigDecimal(expected.trim()));
		} else if (DATA_TYPE_NUMBER.equals(dataType) || DATA_TYPE_DATE.equals(dataType)) {
			// 数值/日期类型但值无法转换时, 只判断相等与否
			cmp = actual.equals(expected) ? 0 : 1;
			// E.g. type 2 with actual 'abc' and value '5': = and != still work on the exact text,
			// while > gives false.
			if (!"=".equals(op) && !"==".equals(op) && !"!=".equals(op) && !"<>".equals(op)) {
				return false;
			}
		} else {
			// Plain text uses String.compareTo, which orders by character code, so 'B' > 'A' and
			// upper case sorts before lower case.
			cmp = actual.compareTo(expected);
		}

		if ("=".equals(op) || "==".equals(op)) {
			return cmp == 0;
		} else if ("!=".equals(op) || "<>".equals(op)) {
			return cmp != 0;
		} else if (">".equals(op)) {
			return cmp > 0;
		} else if (">=".equals(op)) {
			return cmp >= 0;
		} else if ("<".equals(op)) {
			return cmp < 0;
		} else if ("<=".equals(op)) {
			return cmp <= 0;
		}
		throw new Exception("条件运算符错误: " + op);
	}

	private boolean isNumber(String value) {
		if (value == null || "".equals(value.trim())) {
			return false;
		}
		try {
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private Date parseDate(String value) {
		String text = value == null ? "" : value.trim();
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setLenient(false);
			try {
				// The pattern is chosen by length, 19 characters for date-time and 10 for date,
				// and strict parsing rejects values such as month 13, giving null.
				if (text.length() == pattern.length()) {
					return sdf.parse(text);
				}
			} catch (ParseException e) {
				// 尝试下一个格式
			}
		}
		return null;
	}

	/**
	 * Every character except % and _ is quoted, so regex symbols such as '.' or '*' in the value
	 * match only themselves; DOTALL lets % and _ match line breaks too.
	 */
	private Pattern likeToPattern(String like) {
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < like.length(); i++) {
			char c = like.charAt(i);
			if (c == '%') {
				regex.append(".*");
			} else if (c == '_') {
				regex.append('.');
			} else {
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.DOTALL);
	}
}

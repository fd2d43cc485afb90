/*
 * Reads and writes workflow definition data, mostly by delegating to injected mapper interfaces
 * and using a JdbcTemplate for batch inserts and updates. getProcessBeanById assembles one process
 * in full: base info, entity attributes plus static inner attributes, properties, condition groups
 * and transitions, then activities carrying their own properties, enum values, condition groups
 * bucketed by routing property code, and outgoing transitions. getProcess4Exp builds an export
 * tree of application, forms and entities, and each entity carries its attributes, business
 * statuses and processes. The cover methods bring such data back in: forms and entity attributes
 * are split into inserts and updates by comparing keys with what already exists, while business
 * statuses are deleted and reinserted. Every batch write reads the current user id and the date
 * once and stamps all of its rows with them.
 */
package com.cyvotec.xip.wf.dao.base.impl;

import com.fr.base.core.UUID;
import com.cyvotec.xip.platform.mapper.XipPubAppMapper;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.util.DateUtil;
import com.cyvotec.xip.wf.common.util.CurrentUserUtil;
import com.cyvotec.xip.wf.dao.BaseDAO;
import com.cyvotec.xip.wf.dao.base.ProcessDefinitionDAO;
import com.cyvotec.xip.wf.mapper.ActivityMapper;
import com.cyvotec.xip.wf.mapper.ApplicationMapper;
import com.cyvotec.xip.wf.mapper.BizStatusEnumMapper;
import com.cyvotec.xip.wf.mapper.ConditionGroupMapper;
import com.cyvotec.xip.wf.mapper.ConditionMapper;
import com.cyvotec.xip.wf.mapper.EntityMapper;
import com.cyvotec.xip.wf.mapper.ProcessMapper;
import com.cyvotec.xip.wf.mapper.TransitionMapper;
import com.cyvotec.xip.wf.modal.ActivityBean;
import com.cyvotec.xip.wf.modal.ApplicationBean;
import com.cyvotec.xip.wf.modal.BizStatusEnumBean;
import com.cyvotec.xip.wf.modal.ConditionBean;
import com.cyvotec.xip.wf.modal.ConditionGroupBean;
import com.cyvotec.xip.wf.modal.EntityAttrBean;
import com.cyvotec.xip.wf.modal.EntityBean;
import com.cyvotec.xip.wf.modal.PVEnumBean;
import com.cyvotec.xip.wf.modal.ProcessBean;
import com.cyvotec.xip.wf.modal.PropertyBean;
import com.cyvotec.xip.wf.modal.TransitionBean;
import com.cyvotec.xip.wf.modal.xml.XmlAttrBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizEnumBean;
import com.cyvotec.xip.wf.modal.xml.XmlBizStatusBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntitiesBean;
import com.cyvotec.xip.wf.modal.xml.XmlEntityAttrsBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormBean;
import com.cyvotec.xip.wf.modal.xml.XmlFormsBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcBean;
import com.cyvotec.xip.wf.modal.xml.XmlProcessBean;
import com.cyvotec.xip.wf.modal.xml.XmlResultBean;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * @category 流程定义配置接口实现
 */
@Repository("processDefinitionDAO")
public class ProcessDefinitionDAOImpl extends BaseDAO implements
		ProcessDefinitionDAO
{

	@Resource
	private ApplicationMapper applicationMapper;

	@Resource
	private EntityMapper entityMapper;

	@Resource
	private ProcessMapper processMapper;

	@Resource
	private BizStatusEnumMapper bizStatusEnumMapper;

	@Resource
	private ActivityMapper activityMapper;

	@Resource
	private ConditionGroupMapper conditionGroupMapper;

	@Resource
	private ConditionMapper conditionMapper;

	@Resource
	private TransitionMapper transitionMapper;

	/**
	 * Used only by the batch writers below, which run hand-written SQL against the forms, entity
	 * attribute and business status tables instead of going through a mapper.
	 */
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Resource
	private XipPubAppMapper  xipPubAppMapper;

	@Override
	public ApplicationBean getApplById(String appId) throws Exception
	{
		return applicationMapper.getApplbyId(appId);
	}

	@Override
	public List<EntityBean> getEntities(HashMap<String, String> map) throws Exception
	{
		return entityMapper.getEntities(map);
	}

	@Override
	public List<EntityBean> getEntitiesByAppId(String appId) throws Exception
	{
		return entityMapper.getEntityByAppId(appId);
	}

	@Override
	public EntityBean getEntityById(String entityId) throws Exception
	{
		return entityMapper.getEntityById(entityId);
	}

	@Override
	public List<EntityAttrBean> getEntityAttrs(HashMap<String, Object> map)
			throws Exception
	{
		return entityMapper.getEntityAttrByCondition(map);
	}

	@Override
	public List<ProcessBean> getProcesses(HashMap<String, String> map)
			throws Exception
	{
		return processMapper.getProcessByCondition(map);
	}

	@Override
	public ProcessBean selectProcessById(String proc_id) throws Exception
	{

		return processMapper.selectProcessById(proc_id);
	}

	@Override
	public ProcessBean selectProcessByCode(String proc_code) throws Exception
	{

		return processMapper.selectProcessByCode(proc_code);
	}

	@Override
	public BizStatusEnumBean getStatusName(HashMap<String, Object> map)
			throws Exception
	{
		return bizStatusEnumMapper.getStatusName(map);
	}

	@Override
	public List<BizStatusEnumBean> getStatus(HashMap<String, Object> map)
			throws Exception
	{
		return bizStatusEnumMapper.getStatus(map);
	}

	/**
	 * Condition groups are the one activity detail that is queried per activity: one query for
	 * each activity plus one for each of its groups. Properties, enum values and transitions are
	 * loaded once for the whole process and handed out in memory.
	 */
	@Override
	public ProcessBean getProcessBeanById(String processId) throws Exception
	{

		ProcessBean processBean = new ProcessBean();
		try
		{
			processBean = processMapper.getProcessBaseInfo(processId);
			List<EntityAttrBean> entityAttrBeanList = entityMapper
					.getEntityAttrByProcessId(processId);
			processBean.setEntityAttrBeanList(entityAttrBeanList);

			List<HashMap<String, String>> attrs = entityMapper
					.getInnerEntityAttrs();
			if (attrs != null && attrs.size() > 0)
			{
				for (HashMap<String, String> attr : attrs)
				{
					// Each inner attribute row becomes an EntityAttrBean with category "static",
					// whose code and name come from the VAL_CODE and VAL_NAME columns, and is
					// appended to the entity attribute list fetched above.
					EntityAttrBean  attrBean = new EntityAttrBean();
					attrBean.setCategory("static");
					attrBean.setCode(attr.get("VAL_CODE"));
					attrBean.setName(attr.get("VAL_NAME"));

					entityAttrBeanList.add(attrBean);
				}
			}

			// 流程基础属性
			List<PropertyBean> processPropertyList = processMapper
					.getProcessProperties(processId);
			processBean.setProcessPropertyList(processPropertyList);

			// 流程级规则、条件组
			List<ConditionGroupBean> groups = conditionGroupMapper
					.getConditionGroupList(processId);
			if (groups != null && groups.size() > 0)
			{
				for (ConditionGroupBean group : groups)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("groupId", group.getGroupId());
					// Conditions are fetched with one query per group, and the map carries the
					// group id together with the lower-cased database type from PlatformUtil.
					map.put("dbType", PlatformUtil.getDbType().toLowerCase());
					List<ConditionBean> conditions = conditionMapper
							.getConditonBeanList(map);
					group.setConditionList(conditions);
				}

			}

			// The group list is set even when the mapper returned null or an empty list, so the
			// bean mirrors the query result as it is.
			processBean.setConditionGroupList(groups);

			// 流程级关系线,set到 processBean 的关系线集合里，set到对应的活动内
			List<TransitionBean> transList = transitionMapper
					.getTransitionsByProcessId(processId);
			// The same transition list is kept on the process and is also scanned for each
			// activity below to pick out that activity's outgoing lines.
			processBean.setTransitionBeanList(transList);

			// 流程级活动
			List<ActivityBean> activityBeanList = activityMapper
					.getActivityList(processId);
			// 活动属性
			List<PropertyBean> properties = activityMapper
					.getActPropertyList(processId);

			// 活动属性-枚举表
			List<PVEnumBean> propEnumList = activityMapper
					.getActivityPVEnumList(processId);

			// 遍历活动属性，分配给对应的活动后从集合中剔除
			if (activityBeanList != null && activityBeanList.size() > 0)
			{
				// Activity properties, enum values, condition groups and outgoing transitions are
				// attached to each activity; each kind is skipped only when its own list is empty.
				if (activityBeanList != null)
				{
					for (ActivityBean actBean : activityBeanList)
					{// 遍历活动实例，
						if (properties != null && properties.size() > 0)
						{
							List<PropertyBean> actPropertyList = new ArrayList<PropertyBean>();
							// Matching properties are moved out of the shared list, so each
							// property goes to one activity and later activities scan a shorter
							// list. Because remove shifts later elements left, the step back makes
							// the next pass look at the same index again. Example: for [A, A, B]
							// and activity A, removing index 0 gives [A, B], i returns to 0, and
							// the second A is still found; without the step back it would be
							// skipped.
							for (int i = 0; i < properties.size(); i++)
							{
								PropertyBean property = properties.get(i);
								if (actBean.getId().equals(property.getActId()))
								{
									actPropertyList.add(property);
									properties.remove(property);// 取出属性，剔除；对应给出的活动也取出处理
									i--;// 剔除后下标回退一位
								}
							}
							// An activity gets an empty list when none of the remaining properties
							// match. Once earlier activities have drained the shared list, later
							// activities skip this block and get no property list set at all.
							actBean.setActPropertyList(actPropertyList);
						}
						if (propEnumList != null && propEnumList.size() > 0)
						{
							List<PVEnumBean> actPropEnumList = new ArrayList<PVEnumBean>();
							// Enum values are not removed from the list, so every activity scans
							// the full list.
							for (PVEnumBean enumBean : propEnumList)
							{
								if (enumBean.getActId().equals(actBean.getId()))
								{

									actPropEnumList.add(enumBean);

								}
							}
							actBean.setActPropEnumList(actPropEnumList);
						}

						// The same group query used at process level is called here with the
						// activity id in place of the process id.
						List<ConditionGroupBean> actGroups = conditionGroupMapper
								.getConditionGroupList(actBean.getId());
						if (actGroups != null && actGroups.size() > 0)
						{
							HashMap<String, List<ConditionGroupBean>> actExpMap = new HashMap<String, List<ConditionGroupBean>>();
							List<ConditionGroupBean> userGroup = new ArrayList<ConditionGroupBean>();
							List<ConditionGroupBean> posGroup = new ArrayList<ConditionGroupBean>();
							List<ConditionGroupBean> formGroup = new ArrayList<ConditionGroupBean>();
							List<ConditionGroupBean> boundConditionGroup = new ArrayList<ConditionGroupBean>();
							for (ConditionGroupBean actGroup : actGroups)
							{
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("groupId", actGroup.getGroupId());
								map.put("dbType", PlatformUtil.getDbType().toLowerCase());
								List<ConditionBean> actConditions = conditionMapper
										.getConditonBeanList(map);
								actGroup.setConditionList(actConditions);

								// The four checks are independent ifs that file each group under
								// its routing key; a group with any other property code is kept
								// only in the full list set below. Only non-empty buckets become
								// map entries, so looking up a key with no groups returns null
								// rather than an empty list.
								if (actGroup.getPropertyCode().equals(
										"a_route_user"))
								{
									userGroup.add(actGroup);
								}
								if (actGroup.getPropertyCode().equals(
										"a_route_postion"))
								{
									posGroup.add(actGroup);
								}
								if (actGroup.getPropertyCode().equals(
										"a_bound_condition"))
								{
									boundConditionGroup.add(actGroup);
								}
								if (actGroup.getPropertyCode().equals(
										"a_route_form"))
								{
									formGroup.add(actGroup);
								}

							}
							if (!userGroup.isEmpty())
							{
								actExpMap.put("a_route_user", userGroup);
							}
							if (!posGroup.isEmpty())
							{
								actExpMap.put("a_route_postion", posGroup);
							}
							if (!boundConditionGroup.isEmpty())
							{
								actExpMap
										.put("a_bound_condition",
												boundConditionGroup);
							}
							if (!formGroup.isEmpty())
							{
								actExpMap.put("a_route_form", formGroup);
							}
							// Both the bucketed map and the full group list are set only when the
							// activity has groups; otherwise these fields are left untouched.
							actBean.setActExpMap(actExpMap);
							actBean.setConditionGroupList(actGroups);

						}

						if (transList != null && transList.size() > 0)
						{
							List<TransitionBean> moveOutLines = new ArrayList<TransitionBean>();
							for (TransitionBean transBean : transList)
							{
								// Outgoing lines are matched by the transition's from-activity
								// value against the activity's num, not its id. Transitions are
								// not removed, so each activity scans all of them.
								if (transBean.getFromActId() == actBean.getNum())
								{
									moveOutLines.add(transBean);
								}
							}
							actBean.setTransitionList(moveOutLines);
						}

					}
				}
			}
			// Activities are attached even when the list is null or empty.
			processBean.setActivityBeanList(activityBeanList);

		} catch (Exception e)
		{

			// The exception is rethrown unchanged and, unlike in the cover methods, is not logged.
			throw e;
		}
		return processBean;
	}

	@Override
	public ApplicationBean getApplBeanByProcId(String processId)
			throws Exception
	{
		return applicationMapper.getApplicationByProcId(processId);
	}

	/**
	 * Application code, name and forms are read from the first process row only, so every process
	 * in the export appears under that one application.
	 */
	@Override
	public XmlResultBean getProcess4Exp(List<String> codes) throws Exception {
		// 流程信息
		List<XmlProcBean> processList = processMapper.getProcess4Exp(codes);
		// 实体信息
		List<HashMap<String, Object>> entityList = processMapper
				.getEntities(codes);

		XmlResultBean result = new XmlResultBean();
		// 应用相关信息
		if (processList != null && processList.size() > 0) {
			XmlProcBean pb = processList.get(0);
			result.setAppcode(pb.getAppCode());
			result.setAppname(pb.getAppName());

			// 应用下的流程表单
			List<XmlFormBean> forms = processMapper.getProcForms(pb.getAppId());
			if (forms != null && forms.size() > 0) {
				XmlFormsBean xmlForms = new XmlFormsBean();
				xmlForms.setForms(forms);
				result.setForms(xmlForms);
			}
		}

		List<XmlEntitiesBean> entities = new ArrayList<XmlEntitiesBean>();
		// For each entity row, the attribute and business-status wrappers are set only when their
		// lists are non-empty, while the process wrapper is always set, possibly holding an empty
		// list.
		for (HashMap<String, Object> map : entityList) {
			String entityId = (String) map.get("ENTITY_ID");
			String entitycode = (String) map.get("ENTITY_CODE");
			String entityname = (String) map.get("ENTITY_NAME");
			String funcType = (String) map.get("FUNC_TYPE");
			String funcName = (String) map.get("FUNC_NAME");

			XmlEntitiesBean entity = new XmlEntitiesBean();
			entity.setEntitycode(entitycode);
			entity.setEntityname(entityname);
			entity.setFuncType(funcType);
			entity.setFuncName(funcName);

			// 实体对应属性
			List<XmlAttrBean> attrs = entityMapper.getEntityAttrBean(entityId);
			if (attrs != null && attrs.size() > 0) {
				XmlEntityAttrsBean entityAttrBean = new XmlEntityAttrsBean();
				entityAttrBean.setAttrs(attrs);
				entity.setAttrs(entityAttrBean);
			}

			// 实体-业务状态枚举
			List<XmlBizEnumBean> bizs = bizStatusEnumMapper.getBizList(entityId);
			if (bizs != null && bizs.size() > 0) {
				XmlBizStatusBean bizBean = new XmlBizStatusBean();
				bizBean.setBizs(bizs);
				entity.setBizs(bizBean);
			}

			// 实体相关流程
			XmlProcessBean processes = new XmlProcessBean();
			List<XmlProcBean> procList = new ArrayList<XmlProcBean>();
			// Processes are grouped under the entity whose id they carry. Example: P1 and P2 with
			// entity E1 and P3 with E2 give E1 the list [P1, P2] and E2 the list [P3]; a process
			// whose entity id matches no entity row appears nowhere in the tree.
			for (XmlProcBean proc : processList) {
				String _entityId = proc.getEntityId();
				if (entityId.equals(_entityId)) {
					procList.add(proc);
				}
			}
			processes.setProcesses(procList);
			entity.setProcesses(processes);

			entities.add(entity);
		}

		result.setEntities(entities);
		return result;
	}

	@Override
	public String getApplId(String code) throws Exception
	{
		return applicationMapper.getAppIdByCode(code);
	}

	@Override
	public String getEntityId(String code) throws Exception
	{
		return entityMapper.getEntityIdByCode(code);
	}

	@Override
	public String getProcessId(String code) throws Exception
	{
		return processMapper.getProcessIdByCode(code);
	}

	@Override
	public void saveEntity(XmlEntitiesBean entity) throws Exception
	{
		entityMapper.insertEntity(entity);
	}

	@Override
	public void modifyEntity(XmlEntitiesBean entity) throws Exception
	{
		entityMapper.updateEntity(entity);
	}

	/**
	 * Merges imported forms into an application, using the app's existing form ids as the key.
	 * Example: existing {F1, F2} with imported F2 and F3 gives one update (F2) and one insert
	 * (F3). When the app has no forms yet, the whole list is inserted. Existing forms that are not
	 * in the import are left as they are.
	 */
	@Override
	public void coverForms(String appId, List<XmlFormBean> forms)
			throws Exception
	{
		try
		{
			List<String> existsForms = applicationMapper
					.getFormsByAppId(appId);
			if (existsForms != null && existsForms.size() > 0)
			{
				// 不包含：新增
				List<XmlFormBean> addForms = new ArrayList<XmlFormBean>();
				// 已包含：修改
				List<XmlFormBean> updForms = new ArrayList<XmlFormBean>();

				if (forms != null && forms.size() > 0)
				{
					for (XmlFormBean form : forms)
					{
						if (existsForms.contains(form.getFormId()))
							updForms.add(form);
						else
							addForms.add(form);
					}
				}

				// Inserts run before updates, and in this branch both are called even when one of
				// the lists is empty.
				addProcForms(appId, addForms);
				updateProcForms(updForms);
			}
			else
				addProcForms(appId, forms);
		}
		catch (Exception e)
		{
			// Only the message is logged, and the original exception is rethrown to the caller.
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Inserts all given forms under the app id in one JDBC batch, and every row gets the same
	 * creator id and creation date.
	 */
	private void addProcForms(final String appId, final List<XmlFormBean> forms)
			throws Exception
	{
		try
		{
			String sql = "insert into xip_wf_process_forms ("
					+ " form_id, form_url, form_desc, app_id, entity_id, "
					+ "enable_flag, client_type, creation_date, created_by"
					+ " ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";

			final List<XmlFormBean> beans = forms;

			final String userId = CurrentUserUtil.getCurrentUserId();
			final Date creationDate = DateUtil.utilDate2SqlDate(new java.util.Date());

			final String _appId = appId;

			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

				// JdbcTemplate calls this once for each index from 0 to getBatchSize() - 1, so i
				// indexes straight into the form list; the nine parameters follow the insert's
				// column order.
				@Override
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {

					ps.setString(1, beans.get(i).getFormId());
					ps.setString(2, beans.get(i).getFormUrl());
					ps.setString(3, beans.get(i).getFormDesc());
					ps.setString(4, _appId);
					ps.setString(5, beans.get(i).getEntityId());
					ps.setString(6, beans.get(i).getEnableFlag());
					ps.setString(7, beans.get(i).getClientType());
					ps.setDate(8, creationDate);
					ps.setString(9, userId);
				}

				@Override
				public int getBatchSize() {

					return beans.size();
				}
			});

		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Rows are matched by form_id alone, so the app id is not part of the update. URL,
	 * description, enable flag and client type are overwritten, and the current user id fills both
	 * last_updated_by and last_update_login.
	 */
	private void updateProcForms(final List<XmlFormBean> forms)
			throws Exception
	{
		try
		{

			String sql = " UPDATE xip_wf_process_forms "
					+ "\tSET form_url = ?, form_desc = ?, enable_flag = ?, client_type = ?, "
					+ " last_update_date = ?, last_updated_by = ?, last_update_login = ? "
					+ " WHERE form_id = ? ";

			final List<XmlFormBean> beans = forms;

			final String userId = CurrentUserUtil.getCurrentUserId();
			final Date _date = DateUtil.utilDate2SqlDate(new java.util.Date());

			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {

					ps.setString(1, beans.get(i).getFormUrl());
					ps.setString(2, beans.get(i).getFormDesc());
					ps.setString(3, beans.get(i).getEnableFlag());
					ps.setString(4, beans.get(i).getClientType());
					ps.setDate(5, _date);
					ps.setString(6, userId);
					ps.setString(7, userId);
					ps.setString(8, beans.get(i).getFormId());
				}

				@Override
				public int getBatchSize() {

					return beans.size();
				}
			});

		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Same split as for forms, here keyed by attribute code within one entity, because the
	 * existing list holds attribute codes. Example: existing {name, age} with imported age and sex
	 * gives an update for age and an insert for sex. If the entity has no attributes yet, every
	 * imported attribute is inserted.
	 */
	@Override
	public void coverEntityAttrs(String entityId, List<XmlAttrBean> attrs)
			throws Exception
	{
		try
		{
			List<String> existsAttrs = entityMapper
					.getEntityAttrs(entityId);
			if (existsAttrs != null && existsAttrs.size() > 0)
			{
				// 不包含：新增
				List<XmlAttrBean> addAttrs = new ArrayList<XmlAttrBean>();
				// 已包含：修改
				List<XmlAttrBean> updAttrs = new ArrayList<XmlAttrBean>();

				if (attrs != null && attrs.size() > 0)
				{
					for (XmlAttrBean attr : attrs)
					{
						if (existsAttrs.contains(attr.getAttrCode()))
							updAttrs.add(attr);
						else
							addAttrs.add(attr);
					}
				}

				addEntityAttrs(entityId, addAttrs);
				updateEntityAttrs(entityId, updAttrs);
			}
			else
				addEntityAttrs(entityId, attrs);
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * attr_id is a fresh random UUID generated inside setValues, so each row gets its own id.
	 * attribute1 and attribute2 come from the bean, while attribute3 to attribute6 are fixed
	 * literals in the SQL, which leaves twelve placeholders.
	 */
	private void addEntityAttrs(final String entityId,
			final List<XmlAttrBean> attrs) throws Exception
	{
		try
		{
			String sql = " INSERT INTO xip_wf_entity_attrs "
					+ " ( attr_id, entity_id, attr_code, attr_name, attr_category, func_type, func_value, attr_desc, "
					+ "\t  attribute1, attribute2, attribute3, attribute4, attribute5, attribute6, creation_date, created_by) "
					+ "  values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, '', '', 'Y', 'N', ?, ? )";

			final List<XmlAttrBean> beans = attrs;

			final String userId = CurrentUserUtil.getCurrentUserId();
			final Date creationDate = DateUtil.utilDate2SqlDate(new java.util.Date());

			final String _entityId = entityId;

			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {

					ps.setString(1, UUID.randomUUID().toString());
					ps.setString(2, _entityId);
					ps.setString(3, beans.get(i).getAttrCode());
					ps.setString(4, beans.get(i).getAttrName());
					ps.setString(5, beans.get(i).getAttrCategory());
					ps.setString(6, beans.get(i).getFuncType());
					ps.setString(7, beans.get(i).getFuncValue());
					ps.setString(8, beans.get(i).getAttrDesc());
					ps.setString(9, beans.get(i).getAttr1());
					ps.setString(10, beans.get(i).getAttr2());
					ps.setDate(11, creationDate);
					ps.setString(12, userId);
				}

				@Override
				public int getBatchSize() {

					return beans.size();
				}
			});
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Rows are matched on attr_code together with entity_id, so an attribute with the same code in
	 * another entity is not touched. Unlike the insert, all six attribute columns are taken from
	 * the bean here, so an update replaces the literals written at insert time.
	 */
	private void updateEntityAttrs(final String entityId,
			final List<XmlAttrBean> attrs) throws Exception
	{
		try
		{
			String sql = "UPDATE xip_wf_entity_attrs "
					+ "\tSET attr_name = ?, attr_category = ?, func_type = ?, func_value = ?, attr_desc = ?, "
					+ " attribute1 = ?, attribute2 = ?, attribute3 = ?, attribute4 = ?, attribute5 = ?, attribute6 = ?, "
					+ " last_update_date = ?, last_updated_by = ?, last_update_login = ? "
					+ " WHERE attr_code = ? AND entity_id = ?";

			final List<XmlAttrBean> beans = attrs;

			final String userId = CurrentUserUtil.getCurrentUserId();
			final Date _date = DateUtil.utilDate2SqlDate(new java.util.Date());

			final String _entityId = entityId;

			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {

					ps.setString(1, beans.get(i).getAttrName());
					ps.setString(2, beans.get(i).getAttrCategory());
					ps.setString(3, beans.get(i).getFuncType());
					ps.setString(4, beans.get(i).getFuncValue());
					ps.setString(5, beans.get(i).getAttrDesc());
					ps.setString(6, beans.get(i).getAttr1());
					ps.setString(7, beans.get(i).getAttr2());
					ps.setString(8, beans.get(i).getAttr3());
					ps.setString(9, beans.get(i).getAttr4());
					ps.setString(10, beans.get(i).getAttr5());
					ps.setString(11, beans.get(i).getAttr6());
					ps.setDate(12, _date);
					ps.setString(13, userId);
					ps.setString(14, userId);
					ps.setString(15, beans.get(i).getAttrCode());
					ps.setString(16, _entityId);
				}

				@Override
				public int getBatchSize() {

					return beans.size();
				}
			});

		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Replaces rather than merges: all business statuses of the entity are deleted first, then the
	 * given list is inserted in one batch. Enum ids come from the imported beans rather than being
	 * generated, so importing the same data again writes the same ids.
	 */
	@Override
	public void coverBizStatus(String entityId, List<XmlBizEnumBean> bizs)
			throws Exception
	{
		try
		{
			entityMapper.deleteBizStatus(entityId);

			final List<XmlBizEnumBean> beans = bizs;
			String sql = " INSERT INTO xip_wf_biz_status_enum "
					+ "( enum_id, entity_id, status_category, status_desc, enable_flag, creation_date, created_by ) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?)";

			final String userId = CurrentUserUtil.getCurrentUserId();
			final Date creationDate = DateUtil.utilDate2SqlDate(new java.util.Date());

			final String _entityId = entityId;
			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i)
						throws SQLException {

					ps.setString(1, beans.get(i).getEnumId());
					ps.setString(2, _entityId);
					ps.setString(3, beans.get(i).getBizCategory());
					ps.setString(4, beans.get(i).getBizDesc());
					ps.setString(5, beans.get(i).getEnableFlag());
					ps.setDate(6, creationDate);
					ps.setString(7, userId);
				}

				@Override
				public int getBatchSize() {

					return beans.size();
				}
			});
		}
		catch (Exception e)
		{
			log.error(e.getMessage());
			throw e;
		}
	}

	@Override
	public void insertProcess(XmlProcBean procBean) throws Exception
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The mapper receives a map with the keys "dbType", passed as PlatformUtil returns it
		// without lower-casing, and "bean".
		map.put("dbType", PlatformUtil.getDbType());
		map.put("bean", procBean);

		processMapper.inserProc(map);
	}

	@Override
	public void updateProcess(XmlProcBean procBean) throws Exception
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("dbType", PlatformUtil.getDbType());
		map.put("bean", procBean);

		processMapper.updateProc(map);
	}

	@Override
	public String getOrgIdByCode(String code) throws Exception
	{
		return processMapper.getOrgIdByCode(code);
	}

	/**
	 * Returns an empty map when the entity has no attributes. If two attributes share a code, the
	 * one that comes later in the mapper's order wins.
	 */
	@Override
	public HashMap<String, String> getEntityAttrDataType(String entityCode)
			throws Exception
	{
		HashMap<String, String> map = new HashMap<String, String>();

		// 实体属性编码 -> 数据类型，未设置时默认为 "1"
		List<EntityAttrBean> entityAttrs = entityMapper.getEntityAttrsByEntityCode(entityCode);

		if (entityAttrs != null && entityAttrs.size() > 0)
		{
			for (EntityAttrBean attrBean : entityAttrs)
			{
				String key = attrBean.getCode();
				String value = attrBean.getDataType();
				if(value == null || "".equals(value)){
					map.put(key, "1");
				}
				else{
					map.put(key, value);
				}
			}
		}
		return map;
	}

}

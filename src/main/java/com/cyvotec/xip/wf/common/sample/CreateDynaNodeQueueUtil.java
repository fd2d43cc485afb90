/*
 * Example generator for an approval queue: given an instance code and an activity code, it writes
 * three ordered approver steps into xip_wf_ins_act_queue in one JDBC batch. The step data is
 * staged as a list of maps, and the BatchPreparedStatementSetter binds the map at each batch index
 * to the insert's eight placeholders. It returns an XML result string, and a caught exception
 * becomes flag 1 with its message.
 */
package com.cyvotec.xip.wf.common.sample;

import com.cyvotec.xip.framework.util.AppContext;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 动态生成审批队列样例
 */
public class CreateDynaNodeQueueUtil {
	
	/**
	 * 生成审批队列，直接插入XIP_WF_INS_ACT_QUEUE表中，前提是明确知道实例编码，以及活动编码
	 * @param insCode 实例编码
	 * @param actCode 活动编码
	 * @return 处理结果（XML）
	 * @throws Exception
	 */
	@Transactional(isolation = Isolation.READ_COMMITTED, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public String createQueue(final String insCode, final String actCode) throws Exception{
		String xmlstr = null;
		try {
			// The template comes from the application context by the name "jdbcTemplate" on each
			// invocation.
			JdbcTemplate jdbcTemplate = (JdbcTemplate) AppContext.getApplicationContext().getBean("jdbcTemplate");
			
			String sql = "insert into xip_wf_ins_act_queue (queue_id, instance_code, act_code, orderby, " +
					"node_name, task_title, approver, approve_status) values (?, ?, ?, ?, ?, ?, ?, ?)";
			
			// These are the values captured by the anonymous setter class.
			final String _insCode = insCode;
			final String _actCode = actCode;
			final List<HashMap<String, String>> queues = new ArrayList<HashMap<String, String>>();
			// Three iterations give three steps. Branch i fixes the node name, task title and
			// approver of step i.
			for (int i = 0; i < 3; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				if (i == 0) {
					map.put("nodeName", "项目总监审批");
					map.put("title", "请项目总监签批XXX");
					map.put("approver", "cc427758-3a9a-422b-8504-d030cb65759f");
				} else if (i == 1) {
					map.put("nodeName", "部门经理审批");
					map.put("title", "请部门经理签批YYY");
					map.put("approver", "f92c688a-df48-d4e2-e040-a8c021824389");//admin
				} else if (i == 2) {
					map.put("nodeName", "分管副总审批");
					map.put("title", "请分管副总签批ZZZ");
					map.put("approver", "5ef5c3d4-c4d2-4af3-92a9-cccac257fea4");
				}
				queues.add(map);
			}
			// Spring invokes setValues for indexes 0 through getBatchSize() - 1 within a single
			// batch execution.
			jdbcTemplate.batchUpdate(sql, new BatchPreparedStatementSetter() {
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					HashMap<String, String> map = queues.get(i);
					// A new random UUID per row serves as the queue_id primary key value.
					ps.setString(1, UUID.randomUUID().toString());
					ps.setString(2, _insCode);
					ps.setString(3, _actCode);
					// The stored order is index plus one. The third map (分管副总审批, index 2) gets
					// orderby 3.
					ps.setInt(4, i + 1);
					ps.setString(5, map.get("nodeName"));
					ps.setString(6, map.get("title"));
					ps.setString(7, map.get("approver"));
					// All inserted steps start in the "open" status.
					ps.setString(8, "open");
				}

				@Override
				public int getBatchSize() {
                    // Tying the size to the list keeps the batch count and the staged rows equal.
                    return queues.size();
                }
			});
			
			xmlstr = "<result><flag>0</flag><msg>生成成功</msg></result>";
			
		} catch (Exception e) {
			xmlstr = "<result><flag>1</flag><msg>生成审批队列失败:" + e.getMessage() + "</msg></result>";
		}
		
		return xmlstr;
	}
}

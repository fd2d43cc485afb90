/*
 * Fixed-approver sample that returns the same XML result for any bizId. The result lists two
 * executors, each with user ID, user name, employee ID, employee code and employee name.
 */
package com.cyvotec.xip.wf.common.sample;

/**
 * 固定审批例子
 */
public class GetActivityExecutorByJavaUtil {

	/**
	 * 获取某个活动执行者
	 * @param bizId 业务数据主键
	 * @return 活动执行者信息（XML类型）
	 */
	public String getActivityExecutors(String bizId) {
		StringBuffer str = new StringBuffer();
		// Tabs are appended but no newlines, so the XML comes out as one line with tab characters
		// between elements.
		str.append("<result>").append("\t<flag>0</flag>").append("\t<msg>操作正确</msg>")
		   .append("\t<data>")
		   .append("\t\t<row>").append("\t\t\t<userId>f92c688a-df48-d4e2-e040-a8c021824389</userId>")
		   .append("\t\t\t<userName>ADMIN</userName>")
		   .append("\t\t\t<empId>f92c688a-df47-d4e2-e040-a8c021824389</empId>")
		   .append("\t\t\t<empCode>admin</empCode>").append("\t\t\t<empName>系统管理员</empName>").append("\t\t</row>")
		   .append("\t\t<row>").append("\t\t\t<userId>1186479f-b21e-4a05-8d1b-f7e78f24006c</userId>")
		   .append("\t\t\t<userName>DEMOUSER</userName>").append("\t\t\t<empId>d72eaacb-0812-4834-8c84-2ae59c8a280b</empId>")
		   .append("\t\t\t<empCode>00016</empCode>").append("\t\t\t<empName>演示用户</empName>").append("\t\t</row>")
		   .append("\t</data>").append("</result>");

		return str.toString();
	}
}

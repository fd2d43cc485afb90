/*
 * Runs a stored procedure that takes string inputs followed by three VARCHAR output parameters,
 * flag, msg and data. The outputs are turned into a result XML string shaped like the web
 * service's results.
 */
package com.cyvotec.xip.wf.common.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 工作流数据库工具类
 */
public class DBUtil {

	/**
	 * 执行数据库过程, 返回与webservice相同结构的结果xml:<br>
	 * &lt;result&gt;&lt;flag&gt;0&lt;/flag&gt;&lt;msg&gt;...&lt;/msg&gt;&lt;data&gt;...&lt;/data&gt;&lt;/result&gt;<br>
	 * 过程的参数为: 传入的参数(按顺序, 字符串), 然后是三个输出参数 flag(0成功, 1失败)、msg(消息)、data(数据).
	 * data 可以是一个值, 也可以是xml片段(如执行人的 &lt;row&gt;...&lt;/row&gt;), 片段原样放入 &lt;data&gt; 内.
	 * 例: procName(a, b) 以 {call procName(?, ?, ?, ?, ?)} 调用.
	 * 连接由调用方提供并关闭.
	 * @param conn
	 * @param procedureName
	 * @param paramList
	 * @return
	 * @throws Exception
	 */
	public static String executeProcedure(Connection conn, String procedureName, ArrayList<String> paramList) throws Exception {
		// A null list is treated as no inputs, so the call has only the three output markers, as
		// in {call p(?, ?, ?)}.
		int paramCnt = paramList == null ? 0 : paramList.size();
		StringBuilder sql = new StringBuilder("{call ").append(procedureName.trim()).append("(");
		for (int i = 0; i < paramCnt; i++) {
			sql.append("?, ");
		}
		sql.append("?, ?, ?)}");

		String flag;
		String msg;
		String data;
		CallableStatement cstmt = conn.prepareCall(sql.toString());
		try {
			for (int i = 0; i < paramCnt; i++) {
				cstmt.setString(i + 1, paramList.get(i));
			}
			// Outputs follow the inputs; with two inputs, flag is parameter 3, msg is 4 and data
			// is 5.
			cstmt.registerOutParameter(paramCnt + 1, Types.VARCHAR);
			cstmt.registerOutParameter(paramCnt + 2, Types.VARCHAR);
			cstmt.registerOutParameter(paramCnt + 3, Types.VARCHAR);
			cstmt.execute();
			flag = cstmt.getString(paramCnt + 1);
			msg = cstmt.getString(paramCnt + 2);
			data = cstmt.getString(paramCnt + 3);
		} finally {
			// Only the statement is closed here; the connection stays open for the caller.
			cstmt.close();
		}

		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("result");
		// flag is trimmed but msg is not; null outputs become empty elements.
		root.addElement("flag").setText(flag == null ? "" : flag.trim());
		root.addElement("msg").setText(msg == null ? "" : msg);
		Element dataE = root.addElement("data");
		if (data != null) {
			try {
				// Wrapping in <data> lets several sibling elements or mixed text parse as one
				// document; the fragment's content is then appended into dataE.
				Element fragment = DocumentHelper.parseText("<data>" + data + "</data>").getRootElement();
				dataE.appendContent(fragment);
			} catch (DocumentException e) {
				// 不是xml片段, 按文本值放入
				dataE.setText(data);
			}
		}
		// Serialises the root element rather than the document, so the string has no XML
		// declaration.
		return root.asXML();
	}
}

/*
 * Performs the application's startup work on its own thread. It loads config.properties and
 * spring-jdbc.xml from WEB-INF, builds the whitelist patterns, and opens one database connection
 * to set up the system variables and the database whitelist before closing that connection. It
 * then runs an optional customer init class and, when xip.useConc is true, starts the manager and
 * assigner threads. setEvent must be called before start, because run reads the event at once.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.platform.cust.PlatformCustInterface;
import com.cyvotec.xip.platform.util.PlatformUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;

/**
 * 并发程序初始化线程(StartUp)
 * 
 * @fileName ConcInitThread.java
 */
public class ConcInitThread extends Thread {

	private static Logger log = Logger.getLogger(ConcInitThread.class);
	private ServletContextEvent event;

	public ServletContextEvent getEvent() {
		return event;
	}

	public void setEvent(ServletContextEvent event) {
		this.event = event;
	}

	@Override
	public void run() {
		String configPath = event.getServletContext().getRealPath(
				File.separator + "WEB-INF" + File.separator
						+ "config.properties");
		PlatformUtil.loadXipConfig(configPath);

		// 载入JDBC配置
		 String jdbcPath = event.getServletContext().getRealPath(
		 File.separator + "WEB-INF" + File.separator + "spring"
		 + File.separator + "spring-jdbc.xml");
		 PlatformUtil.loadJdbcConfig(jdbcPath);

		// 载入白名单利用正则表达式生成Pattern对象,在过滤器中进行判断
		PlatformUtil.initFilterExclusion();

		// 拿到默认数据库链接,并初始化系统相关变量
		Connection conn = null;
		try {
			// A connection failure is logged and leaves conn null, so the system variables are
			// skipped and loadFilterExclusion receives null.
			conn = PlatformUtil.getConn(null);
		} catch (Exception e) {
			log.error(e);
			conn = null;
		}
		if (conn != null) {
			try {
				PlatformUtil.initSystemVariables(conn);
			} catch (Exception e) {
				log.error(e);
			}
		}

		// 载入数据库白名单管理set,在过滤器中进行判断
		try {
			PlatformUtil.loadFilterExclusion(conn);
		} catch (Exception e) {
			log.error(e);
		}

		// 如果之前拿到了数据库链接,在这里进行关闭.
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			log.error(e);
		}

		// 载入客户端启动事件
		String custInitClass = PlatformUtil
				.getSystemParamVal("CUST_CONTEXT_INIT");
		if (custInitClass != null && !"".equals(custInitClass.trim())) {
			try {
				Class<?> cl = Class.forName(custInitClass);
				PlatformCustInterface platformCust = (PlatformCustInterface) cl
						.newInstance();
				platformCust.custContextInitialized(event);
			} catch (Exception e) {
				log.error(e);
			}
		}

		// 只有在XIP中使用了并发程序的情况下,系统才启动 [ConcManagerThread及ConcAssignerThread]
		String isEnable = PlatformUtil.getXipConfigVal("xip.useConc");
		if ("true".equalsIgnoreCase(isEnable)) {
			// The existence checks keep a second copy of each thread from starting if this
			// initialisation runs again.
			if (!PlatformConcUtil.isConcManagerExists()) {
				ConcManagerThread concManager = new ConcManagerThread();
				PlatformConcUtil.setConcManager(concManager);
				concManager.start();
			}

			if (!PlatformConcUtil.isConcAssignerExists()) {
				ConcAssignerThread concAssigner = new ConcAssignerThread();
				PlatformConcUtil.setConcAssigner(concAssigner);
				concAssigner.start();
			}
		}
	}
}

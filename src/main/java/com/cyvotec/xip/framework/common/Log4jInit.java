/*
 * Loads /WEB-INF/log4j.properties through the servlet context, turns appender R's File setting
 * from a path inside the web application into a filesystem path, and passes the result to log4j.
 * Failures are printed, not thrown.
 */
package com.cyvotec.xip.framework.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * log4j加载配置文件类
 *
 * @ClassName: Log4jInit
 * @Description: log4j加载配置文件类
 * 
 */
public class Log4jInit {
	Logger log = Logger.getLogger(Log4jInit.class);

	public static void initLoggerConfig(ServletContext sc) {
		InputStream is = null;
		try {
			String path = sc.getRealPath("/WEB-INF/log4j.properties");
			Properties props = new Properties();
			is = new FileInputStream(path);
			props.load(is);
			String filepath = (String) props.get("log4j.appender.R.File");
			// The File value is resolved against the web-app root, e.g. /logs/app.log becomes a
			// path under the deployed directory. Properties rejects null values, so if getRealPath
			// yields null this put throws and log4j is not configured.
			props.put("log4j.appender.R.File", sc.getRealPath(filepath));
			PropertyConfigurator.configure(props);
		} catch (Exception ex) {
			// Any failure is only printed, so callers get no signal and log4j keeps whatever
			// configuration it had before.
			ex.printStackTrace();
		} finally {
			// 配置文件未能打开时流为空
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

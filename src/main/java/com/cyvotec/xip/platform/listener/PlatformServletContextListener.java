/*
 * Ties platform startup and shutdown to the servlet container. Startup sets up logging from the
 * servlet context, initialises the concurrency utility, then hands the event to a background
 * thread. Shutdown stops that utility first, then runs an optional custom class named by a system
 * parameter.
 */
package com.cyvotec.xip.platform.listener;

import com.cyvotec.xip.framework.common.Log4jInit;
import com.cyvotec.xip.platform.conc.ConcInitThread;
import com.cyvotec.xip.platform.conc.PlatformConcUtil;
import com.cyvotec.xip.platform.cust.PlatformCustInterface;
import com.cyvotec.xip.platform.util.PlatformUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlatformServletContextListener implements ServletContextListener{
    private final Log log = LogFactory.getLog(getClass());

    @Override
    public void contextDestroyed(ServletContextEvent event) {
        log.info("平台停止开始");
        //平台停止执行指定方法
        //暂停并发队列
        PlatformConcUtil.stop();
        //执行客户预留方法处理
        String custDestClass = PlatformUtil.getSystemParamVal("CUST_CONTEXT_DEST");
        // The custom hook runs only when the CUST_CONTEXT_DEST parameter is non-null and not
        // blank.
        if(custDestClass!=null&&!"".equals(custDestClass.trim())) {
            try {
                Class<?> cl = Class.forName(custDestClass);
                PlatformCustInterface platformCust = (PlatformCustInterface)cl.newInstance();
                platformCust.custContextDestroyed(event);
            }catch(Exception e) {
                // Any failure in loading, instantiating, casting or running the class is logged,
                // and shutdown still finishes.
                log.error(e);
            }
        }
        log.info("平台停止结束");
    }

    @Override
    public void contextInitialized(ServletContextEvent event) {
        log.info("平台启动开始");
        //平台启动执行指定方法
        //初始化log4j日志配置
        Log4jInit.initLoggerConfig(event.getServletContext());
        //初始化服务配置
        PlatformConcUtil.init();
        //初始化并发队列，处理修改异常的程序运行数据
        ConcInitThread initThread = new ConcInitThread();
        initThread.setEvent(event);
        // The thread runs on its own, so startup is logged as finished without waiting for it.
        initThread.start();
        log.info("平台启动结束");
    }
}

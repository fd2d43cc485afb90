/*
 * Runs a loop that, every five seconds, asks xipPubConcDao for the run-detail records it returns
 * and hands each record to PlatformConcUtil.createRunThread. The loop ends when setIsStop(true) is
 * observed or when the sleep is interrupted.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;

import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * 并发程序分配调度进程<br>
 * 负责不停的扫描数据库的程序运行细节表,对于数据库中未完成的程序运行细节项创建运行线程
 * 
 * 
 * @fileName ConcAssignerThread.java
 */
public class ConcAssignerThread extends Thread {

	// 是否停止并发进程，供外部调用
	private boolean isStop = false;
	private Logger log = Logger.getLogger(ConcAssignerThread.class);

	@Override
	public void run() {
		try {
			ApplicationContext context = AppContext.getApplicationContext();
			XipPubConcDao concDao = (XipPubConcDao) context
					.getBean("xipPubConcDao");

			// ***********************************************************
			// 进入主循环
			while (!isStop) {
				// 获取细节表中未分配的程序细节
				List<XipPubConcRunDtl> runDtlList = concDao
						.getProgramRunDtl();
				for (int i = 0; i < runDtlList.size(); i++) {
					XipPubConcRunDtl runDtl = runDtlList.get(i);
					PlatformConcUtil.createRunThread(runDtl);
				}
				// isStop is checked only at the top of the loop, so a stop request takes effect
				// after the current batch and up to five seconds of sleep.
				sleep(5000);
			}
		} catch (InterruptedException ex) {
			log.error(ex);
		}
	}

	/**
	 * 设置是否停止标记
	 * 
	 * @param isStop
	 */
	public void setIsStop(boolean isStop) {
		this.isStop = isStop;
	}
}

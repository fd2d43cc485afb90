/*
 * Schedules concurrent programs in a polling loop. At startup it has the DAO update run details
 * left unfinished by an earlier run. Then, every five seconds, it fetches the programs due at the
 * current time, marks each one with status W and inserts a new run detail with status N. Programs
 * with run type P also have their next run date moved forward; for other programs only the status
 * is saved.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.modal.XipPubConcProgram;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * 并发程序管理进程<br>
 * 负责不停的扫描数据库的并发程序配置表,对于应该运行的程序向运行细节表写入记录, 这些记录由各个执行该命令的管理器进行处理.<br>
 * 当前程序的每次执行时间由并发配置数据库字段给出.
 * 
 * 
 * @fileName ConcManagerThread.java
 */
public class ConcManagerThread extends Thread {

	// 是否停止并发进程，供外部调用
	private boolean isStop = false;
	private Logger log = Logger.getLogger(ConcManagerThread.class);

	@Override
	public void run() {
		try {
			ApplicationContext context = AppContext.getApplicationContext();
			XipPubConcDao concDao = (XipPubConcDao) context
					.getBean("xipPubConcDao");

			// ***********************************************************
			// 对上次轮询异常结束导致的状态的数据进行更新
			concDao.updateNotFinishedRunDtl();
			// ***********************************************************
			// 进入主循环
			while (!isStop) {
				List<XipPubConcProgram> programList = concDao
						.getNeedRunPrograms(new Date());

				for (int i = 0; i < programList.size(); i++) {
					XipPubConcProgram program = programList.get(i);

					// 注册一个运行细节
					XipPubConcRunDtl runDtl = new XipPubConcRunDtl();
					runDtl.setRun_id(UUID.randomUUID().toString());
					runDtl.setCreation_date(new Date());
					runDtl.setProgram_id(program.getProgramId());
					runDtl.setRun_config_id(program.getRunConfigId());
					runDtl.setStatus("N");

					// 设置程序配置状态：等待执行
					program.setStatus("W");

					// The next date is computed from the program's previous next date, not from
					// now. runInterval is parsed with Integer.parseInt, so non-numeric text throws
					// an exception that is not caught here and ends the thread.
					if ("P".equals(program
							.getRunType())) {
						// 计算下一次执行时间,除一次性执行的命令外
						Date nextDate = PlatformConcUtil.getNextRunDate(
								program.getNextDate(), Integer
										.parseInt(program.getRunInterval()),
								program.getIntervalUnit());
						program.setNextDate(nextDate);
						concDao.updateProgramRunConfig(program);
					} else {
						concDao.updateProgRunConfStatus(program);
					}

					// 创建运行细节
					concDao.insertProgramRunDtl(runDtl);
				}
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

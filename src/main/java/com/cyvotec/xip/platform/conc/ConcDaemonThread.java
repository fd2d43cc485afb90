/*
 * Background thread that reconciles unfinished concurrent-request run records with the run threads
 * held in memory. It starts once the Spring MVC started flag is set. About every ten minutes it
 * refreshes the concurrency manager and assigner. Then, for each node and each tenant, it switches
 * the thread's tenant and data source, loads that node's incomplete run details and updates those
 * whose run thread no longer exists. An error in one pass is logged and the loop carries on.
 */
package com.cyvotec.xip.platform.conc;

import com.cyvotec.xip.framework.common.XipTenant;
import com.cyvotec.xip.framework.util.AppContext;
import com.cyvotec.xip.framework.util.XipSwitch;
import com.cyvotec.xip.platform.dao.XipPubConcDao;
import com.cyvotec.xip.platform.modal.XipPubConcRunDtl;
import com.cyvotec.xip.platform.modal.XipPubNodes;
import com.cyvotec.xip.platform.util.PlatformUtil;
import com.cyvotec.xip.platform.util.TenantUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;

public class ConcDaemonThread extends Thread {
	private Logger log = Logger.getLogger(this.getClass());
	/**
	 * Cleared through setRuning to end the loop, which then stops only after its current
	 * ten-minute sleep.
	 */
	private boolean isRuning = true;

	public boolean isRuning() {
		return isRuning;
	}

	public void setRuning(boolean isRuning) {
		this.isRuning = isRuning;
	}

	@Override
	public void run() {
		try {
			// Polls once a second until startup has set the flag.
			while (!PlatformUtil.springMvcStarted) {
				sleep(1000);

			}
			if (!PlatformUtil.springMvcStarted) {
				return;
			}
			while (this.isRuning) {
				try {
					Date old = PlatformConcUtil.getLastCheckDate();
					Date now = new Date();
					// Elapsed minutes use integer division, so 599,999 ms gives 9 and the pass is
					// skipped, while 600,000 ms gives 10 and it runs. A null last date always
					// runs.
					if (old == null || (now.getTime() - old.getTime()) / 60000 >= 10) {
						// The check date is recorded before the work, so a pass that throws midway
						// is not retried before the next interval.
						PlatformConcUtil.setLastCheckDate(now);
						PlatformConcUtil.initConcManager();
						PlatformConcUtil.initConcAssigner();
						HashMap<String, XipPubNodes> nodeList = PlatformConcUtil.getNodeList();
						Iterator<Map.Entry<String, XipPubNodes>> nodeListIter = nodeList.entrySet().iterator();
						while (nodeListIter.hasNext()) {

							Map.Entry<String, XipPubNodes> entry = nodeListIter
									.next();
							String nodeId = entry.getKey();
							XipPubNodes node = entry.getValue();
							HashMap<String, XipTenant> tenants = TenantUtil
									.getTenants();
							Iterator<Map.Entry<String, XipTenant>> tenantIter = tenants
									.entrySet().iterator();
							while (tenantIter.hasNext()) {
								Map.Entry<String, XipTenant> tenantEntry = tenantIter
										.next();
								XipTenant tenant = tenantEntry.getValue();
								// Tenant and data source are switched before the DAO is fetched
								// and queried, so the lookup runs in that tenant's context.
								XipSwitch.setCurrTenant(tenant);
								XipSwitch.setDataSourceType(tenant
										.getDsName());
								ApplicationContext context = AppContext
										.getApplicationContext();
								XipPubConcDao concDao = (XipPubConcDao) context
										.getBean("xipPubConcDao");
								List<XipPubConcRunDtl> runDtlList = concDao
										.getNotCompleteRunDtlByNodeId(node
												.getNodeId());
								// 遍历所有run_Dtl,判断内存中是否有相应的任务，如果没有，更新其状态
								for (int i = 0; i < runDtlList.size(); i++) {
									XipPubConcRunDtl runDtl = runDtlList.get(i);
									// A run counts as alive only if a thread matching this node,
									// tenant id and run id is found in memory.
									if (!PlatformConcUtil.isRunThreadExists(node, tenant.getTenantId(), runDtl.getRun_id())) {
										concDao.updateNotFinishedRunDtlById(runDtl.getRun_id());
									}
								}
							}

						}
					}
				} catch (Exception ex) {
					log.error(ex);
				}
				// 每十分钟检测一次
				sleep(1000 * 60 * 10);
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
}

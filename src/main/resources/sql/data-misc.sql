-- Seed rows for attachments, scheduled programs and charts (INSERT IGNORE: runs at every start).

-- attachment servers, one per adapter type (PlatformUtil.getAttServTypes); local stand-ins:
-- FTP server 127.0.0.1:2121 (account xip/xip), HDFS gateway http://127.0.0.1:8091/hdfs,
-- HTTP file server http://127.0.0.1:8092/AttServer, OSS endpoint http://127.0.0.1:8093 (bucket = tenant id)
INSERT IGNORE INTO xip_pub_att_servers (SERVER_ID, SERVER_CODE, SERVER_NAME, SERVER_TYPE, HOST, PORT, NAME, PASSWORD, WEB_PROJECT, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_ATT_SERVER_FTP', 'FTP', '本机FTP附件服务器', 'FTP', '127.0.0.1', '2121', 'xip', 'xip', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SERVER_HDFS', 'HDFS', '本机HDFS附件网关', 'HDFS', 'http://127.0.0.1', '8091', 'xip', 'xip', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SERVER_HTTP', 'HTTP', '本机HTTP附件服务器', 'HTTP', 'http://127.0.0.1', '8092', 'xip', 'xip', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SERVER_OSS', 'OSS', '本机OSS对象存储', 'OSS', 'http://127.0.0.1:8093', NULL, 'xip', 'xipsecret', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- attachment categories, one per server type (the code is the folder on the server); no size limit
INSERT IGNORE INTO xip_pub_att_cats (ATT_CAT_ID, ATT_CAT_CODE, ATT_CAT_NAME, FILE_SIZE_LIMIT, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_ATT_CAT_FTP', 'XIP_ATT_FTP', 'FTP附件', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_CAT_HDFS', 'XIP_ATT_HDFS', 'HDFS附件', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_CAT_HTTP', 'XIP_ATT_HTTP', 'HTTP附件', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_CAT_OSS', 'XIP_ATT_OSS', 'OSS附件', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- default server of each category (no organization)
INSERT IGNORE INTO xip_pub_att_cat_secs (CAT_SEC_ID, ATT_CAT_ID, ORG_ID, ATT_SERVER_ID, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_ATT_SEC_FTP', 'XIP_ATT_CAT_FTP', NULL, 'XIP_ATT_SERVER_FTP', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SEC_HDFS', 'XIP_ATT_CAT_HDFS', NULL, 'XIP_ATT_SERVER_HDFS', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SEC_HTTP', 'XIP_ATT_CAT_HTTP', NULL, 'XIP_ATT_SERVER_HTTP', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ATT_SEC_OSS', 'XIP_ATT_CAT_OSS', NULL, 'XIP_ATT_SERVER_OSS', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- a query for PlatformWS executeSQL (${name} takes the value of that key in paramList)
INSERT IGNORE INTO xip_pub_ws_sqls (SQL_ID, SQL_KEY, SQL_TYPE, SQL_STR, DATAS_FORMAT, APP_ID, CREATION_DATE, CREATED_BY) VALUES
('XIP_WS_SQL_GET_USER', 'XIP_GET_USER', 'Q', 'SELECT USER_ID, USER_NAME FROM xip_pub_users WHERE USER_NAME = ''${userName}''', 'JSON', 'XIP_APP', NOW(), 'XIP_USER_ADMIN');

-- this machine as the scheduled-program node (mvn jetty:run serves http://localhost:8080/xip)
INSERT IGNORE INTO xip_pub_nodes (NODE_ID, NODE_IP, NODE_PORT, CONTEXT_PATH, IS_ENCRYPTED, MAX_CONC_COUNT, ENABLE_FLAG, CREATION_DATE, CREATED_BY) VALUES
('XIP_NODE_1', '127.0.0.1', '8080', 'http://127.0.0.1:8080/xip', 'N', 5, 'Y', NOW(), 'XIP_USER_ADMIN');

-- scheduled programs (Java class.method returning <result><flag/><msg/></result>)
INSERT IGNORE INTO xip_pub_conc_programs (PROGRAM_ID, PROGRAM_CODE, PROGRAM_NAME, APP_ID, PROGRAM_TYPE, OPERATION, DESCRIPTION, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_CONC_TEST', 'XIP_CONC_TEST', '并发程序测试', 'XIP_APP', 'J', 'com.cyvotec.xip.platform.conc.ConcTest.concTest', '参数: name, msg', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_HR_SYNC', 'XIP_HR_SYNC', '人事数据同步', 'XIP_APP', 'J', 'com.cyvotec.xip.platform.conc.ConcSyncHr.syncXipHr', '参数: 来源地址, 用户名, 密码, 是否全量(Y/N)', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_WF_TIMEOUT_TASK', 'XIP_WF_TIMEOUT_TASK', '超时待办处理', 'XIP_APP', 'J', 'com.cyvotec.xip.wf.common.api.DefaultTaskTimeOutHandler.handlerTimeoutTask', NULL, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_WF_TIMING_NOTICE', 'XIP_WF_TIMING_NOTICE', '定时待办提醒', 'XIP_APP', 'J', 'com.cyvotec.xip.wf.common.api.DefaultTaskTimingNotice.timingNotice', NULL, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_WF_REVOKE_AUTH', 'XIP_WF_REVOKE_AUTH', '撤回跨授权期任务', 'XIP_APP', 'J', 'com.cyvotec.xip.wf.common.api.impl.RevokeTimeOutAuthTaskServiceImpl.revokeApproveAuth', NULL, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- their run configurations, all stopped (S): nothing runs at start; to run one set STATUS='N' and NEXT_DATE
INSERT IGNORE INTO xip_pub_conc_run_configs (RUN_CONFIG_ID, PROGRAM_ID, RUN_TYPE, RUN_INTERVAL, INTERVAL_UNIT, NEXT_DATE, END_DATE, STATUS, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_RC_CONC_TEST', 'XIP_CONC_TEST', 'I', NULL, NULL, NULL, NULL, 'S', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RC_HR_SYNC', 'XIP_HR_SYNC', 'P', '1', 'D', NULL, '2099-12-31 00:00:00', 'S', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RC_WF_TIMEOUT_TASK', 'XIP_WF_TIMEOUT_TASK', 'P', '10', 'MI', NULL, '2099-12-31 00:00:00', 'S', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RC_WF_TIMING_NOTICE', 'XIP_WF_TIMING_NOTICE', 'P', '1', 'D', NULL, '2099-12-31 00:00:00', 'S', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RC_WF_REVOKE_AUTH', 'XIP_WF_REVOKE_AUTH', 'P', '1', 'D', NULL, '2099-12-31 00:00:00', 'S', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_conc_run_params (PARAM_ID, PROGRAM_ID, RUN_CONFIG_ID, PARAM_NAME, PARAM_SEQ, PARAM_VAL) VALUES
('XIP_RP_CONC_TEST_1', 'XIP_CONC_TEST', 'XIP_RC_CONC_TEST', 'name', 1, 'xip'),
('XIP_RP_CONC_TEST_2', 'XIP_CONC_TEST', 'XIP_RC_CONC_TEST', 'msg', 2, 'test'),
('XIP_RP_HR_SYNC_1', 'XIP_HR_SYNC', 'XIP_RC_HR_SYNC', 'url', 1, 'http://127.0.0.1:8094'),
('XIP_RP_HR_SYNC_2', 'XIP_HR_SYNC', 'XIP_RC_HR_SYNC', 'userName', 2, 'admin'),
('XIP_RP_HR_SYNC_3', 'XIP_HR_SYNC', 'XIP_RC_HR_SYNC', 'password', 3, 'admin'),
('XIP_RP_HR_SYNC_4', 'XIP_HR_SYNC', 'XIP_RC_HR_SYNC', 'isEtlFull', 4, 'N');

-- chart attribute codes the chart builder knows (exact case, as the chart classes compare them)
INSERT IGNORE INTO xip_pub_chart_properties (PRO_CODE) VALUES
('animation'),
('axis.axisLabel.clickable'),
('axis.axisLabel.interval'),
('axis.axisLabel.margin'),
('axis.axisLabel.rotate'),
('axis.axisLabel.show'),
('axis.axisLabel.textStyle'),
('axis.axisTick.color'),
('axis.axisTick.show'),
('axis.max'),
('axis.min'),
('axis.scale'),
('axis.splitLine.color'),
('axis.splitLine.show'),
('axis.splitNumber'),
('axisLine.width'),
('axisTick.length'),
('axisTick.splitNumber'),
('backgroundColor'),
('bar.barWidth'),
('bar.categoryGap'),
('bar.gap'),
('bar.minHeight'),
('bar.stack'),
('calculable'),
('color'),
('dataZoom.backgroundColor'),
('dataZoom.end'),
('dataZoom.fillerColor'),
('dataZoom.orient'),
('dataZoom.show'),
('dataZoom.start'),
('gauge.center'),
('gauge.endAngle'),
('gauge.max'),
('gauge.min'),
('gauge.radius'),
('gauge.splitNumber'),
('gauge.startAngle'),
('gauge.unit'),
('gird.backgroundColor'),
('gird.width'),
('grid.borderColor'),
('grid.borderWidth'),
('grid.height'),
('grid.x'),
('grid.x2'),
('grid.y'),
('grid.y2'),
('legend.orient'),
('legend.show'),
('legend.x'),
('legend.y'),
('line.avgLine'),
('line.polarPoint'),
('line.stack'),
('line.symbol'),
('map.mapLocation'),
('map.mapType'),
('map.mapValueCalculation'),
('map.roam'),
('map.selectedMode'),
('map.showLegendSymbol'),
('pie.center'),
('pie.labelPostion'),
('pie.minAngle'),
('pie.normal.label.color'),
('pie.normal.label.formatter'),
('pie.normal.label.show'),
('pie.normal.label.textStyle'),
('pie.normal.labelLine.length'),
('pie.normal.labelLine.lineStyle'),
('pie.normal.labelLine.show'),
('pie.radius'),
('pie.selectedMode'),
('pie.startAngle'),
('pointer.color'),
('pointer.length'),
('pointer.width'),
('polar.center'),
('polar.maxValue'),
('polar.radius'),
('polar.startAngle'),
('radar.areaStyle'),
('recycle.center'),
('recycle.labelPostion'),
('recycle.minAngle'),
('recycle.normal.label.color'),
('recycle.normal.label.formatter'),
('recycle.normal.label.show'),
('recycle.normal.label.textStyle'),
('recycle.normal.labelLine.length'),
('recycle.normal.labelLine.lineStyle'),
('recycle.normal.labelLine.show'),
('recycle.radius'),
('recycle.selectedMode'),
('recycle.startAngle'),
('title.backgroundColor'),
('title.borderColor'),
('title.borderWidth'),
('title.link'),
('title.show'),
('title.sublink'),
('title.subtext'),
('title.subtextStyle.color'),
('title.subtextStyle.fontsize'),
('title.text'),
('title.textAlign'),
('title.textStyle.color'),
('title.textStyle.fontsize'),
('title.x'),
('title.y'),
('toolbox.orient'),
('toolbox.show'),
('toolbox.x'),
('toolbox.y'),
('tooltip.formatter'),
('tooltip.show'),
('tooltip.trigger');

-- sample chart templates, one per chart type, on literal data (platformChartAction.do chartId / chartMoudleCode)
INSERT IGNORE INTO xip_pub_chart_tmp (TMP_ID, TMP_CODE, TMP_NAME, CHART_TYPE, X_AXIS, Y_AXIS, X_AXIS_TYPE, Y_AXIS_TYPE, X_AXIS_DS, Y_AXIS_DS, LEGEND, LEGEND_TYPE, DESCRIPTION, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY) VALUES
('XIP_CHART_BAR', 'XIP_CHART_BAR', '柱状图示例', 'BAR', 'MONTH_NAME', 'AMOUNT', 'CATEGORY', 'VALUE', NULL, NULL, '销售额', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_LINE', 'XIP_CHART_LINE', '折线图示例', 'LINE', 'MONTH_NAME', 'AMOUNT', 'CATEGORY', 'VALUE', NULL, NULL, '计划,实际', NULL, '示例: 两个数据源合并月份', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_PIE', 'XIP_CHART_PIE', '饼图示例', 'PIE', 'SOURCE_NAME', 'VISITS', NULL, NULL, NULL, NULL, '访问来源', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_GUAGE', 'XIP_CHART_GUAGE', '仪表盘示例', 'GUAGE', 'ITEM_NAME', 'ITEM_VALUE', NULL, NULL, NULL, NULL, '完成率', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_RADAR', 'XIP_CHART_RADAR', '雷达图示例', 'RADAR', 'DIM_NAME', 'SCORE', NULL, NULL, NULL, NULL, '预算', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_RECYCLE', 'XIP_CHART_RECYCLE', '环形图示例', 'RECYCLE', 'SOURCE_NAME', 'VISITS', NULL, NULL, NULL, NULL, '访问来源', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_CHART_MAP', 'XIP_CHART_MAP', '地图示例', 'MAP', 'AREA_NAME', 'AMOUNT', NULL, NULL, NULL, NULL, '销售额', NULL, '示例', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_chart_tmp_ds (DS_ID, TMP_ID, DS_NAME, SQL_STRING, SEQ) VALUES
('XIP_CHART_BAR_DS1', 'XIP_CHART_BAR', '销售额', 'SELECT ''一月'' AS MONTH_NAME, 120 AS AMOUNT UNION ALL SELECT ''二月'', 200 UNION ALL SELECT ''三月'', 150', 1),
('XIP_CHART_LINE_DS1', 'XIP_CHART_LINE', '计划', 'SELECT ''一月'' AS MONTH_NAME, 120 AS AMOUNT UNION ALL SELECT ''二月'', 200 UNION ALL SELECT ''三月'', 150', 1),
('XIP_CHART_LINE_DS2', 'XIP_CHART_LINE', '实际', 'SELECT ''一月'' AS MONTH_NAME, 100 AS AMOUNT UNION ALL SELECT ''二月'', 210 UNION ALL SELECT ''四月'', 90', 2),
('XIP_CHART_PIE_DS1', 'XIP_CHART_PIE', '访问来源', 'SELECT ''直接访问'' AS SOURCE_NAME, 335 AS VISITS UNION ALL SELECT ''邮件营销'', 310 UNION ALL SELECT ''搜索引擎'', 1548', 1),
('XIP_CHART_GUAGE_DS1', 'XIP_CHART_GUAGE', '完成率', 'SELECT ''完成率'' AS ITEM_NAME, 75 AS ITEM_VALUE', 1),
('XIP_CHART_RADAR_DS1', 'XIP_CHART_RADAR', '预算', 'SELECT ''销售'' AS DIM_NAME, 43 AS SCORE UNION ALL SELECT ''管理'', 10 UNION ALL SELECT ''技术'', 28 UNION ALL SELECT ''客服'', 35', 1),
('XIP_CHART_RECYCLE_DS1', 'XIP_CHART_RECYCLE', '访问来源', 'SELECT ''直接访问'' AS SOURCE_NAME, 335 AS VISITS UNION ALL SELECT ''邮件营销'', 310 UNION ALL SELECT ''搜索引擎'', 1548', 1),
('XIP_CHART_MAP_DS1', 'XIP_CHART_MAP', '销售额', 'SELECT ''北京'' AS AREA_NAME, 100 AS AMOUNT UNION ALL SELECT ''上海'', 80 UNION ALL SELECT ''广东'', 120', 1);

INSERT IGNORE INTO xip_pub_chart_tmp_dtl (DTL_ID, TMP_ID, PRO_CODE, PRO_VAL, SEQ) VALUES
('XIP_CHART_BAR_A1', 'XIP_CHART_BAR', 'title.text', '柱状图示例', 1),
('XIP_CHART_LINE_A1', 'XIP_CHART_LINE', 'title.text', '折线图示例', 1),
('XIP_CHART_PIE_A1', 'XIP_CHART_PIE', 'title.text', '饼图示例', 1),
('XIP_CHART_GUAGE_A1', 'XIP_CHART_GUAGE', 'title.text', '仪表盘示例', 1),
('XIP_CHART_RADAR_A1', 'XIP_CHART_RADAR', 'title.text', '雷达图示例', 1),
('XIP_CHART_RECYCLE_A1', 'XIP_CHART_RECYCLE', 'title.text', '环形图示例', 1),
('XIP_CHART_MAP_A1', 'XIP_CHART_MAP', 'title.text', '地图示例', 1),
('XIP_CHART_MAP_A2', 'XIP_CHART_MAP', 'map.mapType', 'china', 2);

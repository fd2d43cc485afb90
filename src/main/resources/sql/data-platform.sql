-- Platform seed rows. INSERT IGNORE: applied at every start, existing rows are kept.

-- organization, department, post
INSERT IGNORE INTO xip_pub_orgs (ORG_ID, ORG_CODE, ORG_NAME, ORG_SHORT_NAME, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_ORG_1', 'XIP', 'XIP 平台', 'XIP', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_depts (DEPT_ID, DEPT_CODE, DEPT_NAME, ORG_ID, UP_DEPT_ID, SEQ_UPDEPT, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_DEPT_1', 'ADMIN', '系统管理部', 'XIP_ORG_1', '-1', 1, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_posts (POST_ID, POST_CODE, POST_NAME, DEPT_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_POST_1', 'ADMIN', '系统管理员', 'XIP_DEPT_1', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- the administrator: employee, assignment, user (password = MD5('admin'), lower-case hex)
INSERT IGNORE INTO xip_pub_emps (EMP_ID, EMP_CODE, EMP_NAME, EMP_SEX, EMAIL, PHONE_NO, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_EMP_ADMIN', 'admin', '系统管理员', 'M', 'admin@localhost', '13800000000', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_emp_asg (ASG_ID, EMP_ID, ORG_ID, DEPT_ID, POST_ID, ENABLED, POST_SEQ, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_ASG_ADMIN', 'XIP_EMP_ADMIN', 'XIP_ORG_1', 'XIP_DEPT_1', 'XIP_POST_1', 'Y', 1, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_users (USER_ID, USER_NAME, PASSWORD, USER_TYPE, EMP_ID, START_DATE, END_DATE, HAVE_REST_PWD, LAST_CHG_PWD_DATE, ATTRIBUTE8, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_USER_ADMIN', 'admin', '21232f297a57a5a743894a0e4a801fc3', 'S', 'XIP_EMP_ADMIN', NULL, NULL, 'N', NOW(), 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- the application (DB_URL empty: the platform's own data source)
INSERT IGNORE INTO xip_pub_apps (APP_ID, APP_CODE, APP_NAME, DB_TYPE, DB_URL, DB_USER, DB_PASSWORD, WEB_HOST, WEB_PORT, WEB_PROJECT, ENABLE_FLAG, SEQ, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_APP', 'XIP', 'XIP 平台', 'MYSQL', NULL, NULL, NULL, 'http://localhost', '8080', 'xip', 'Y', 1, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- the administrator may see the org and the application
INSERT IGNORE INTO xip_pub_org_sec (ORG_SEC_ID, USER_ID, ORG_ID, TYPE, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_ORG_SEC_ADMIN', 'XIP_USER_ADMIN', 'XIP_ORG_1', 'U', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_app_sec (SEC_ID, USER_ID, APP_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_APP_SEC_ADMIN', 'XIP_USER_ADMIN', 'XIP_APP', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- menu "系统管理" with three functions (handlers of this application)
INSERT IGNORE INTO xip_pub_mnus (MNU_ID, MNU_CODE, MNU_NAME, SMALL_ICON, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_MNU_SYS', 'XIP_SYS', '系统管理', NULL, 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_funs (FUN_ID, FUN_CODE, FUN_NAME, URL, APP_ID, IN_XIP, SHOW_STYLE, SMALL_ICON, LARGE_ICON, TOUCH_FLAG, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES
('XIP_FUN_USER_LIST', 'XIP_USER_LIST', '用户列表', '/platformAction.do?method=getUserList', 'XIP_APP', 'Y', 'TAB', NULL, NULL, 'Y', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_FUN_EMP_LIST', 'XIP_EMP_LIST', '员工列表', '/platformAction.do?method=getEmpList', 'XIP_APP', 'Y', 'TAB', NULL, NULL, 'Y', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_FUN_SYS_VAR', 'XIP_SYS_VAR', '系统参数', '/frameAction.do?method=getSysVariable', 'XIP_APP', 'Y', 'TAB', NULL, NULL, 'Y', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_fun_tree (FUN_TREE_ID, UP_ID, NODE_TYPE, NODE_ID, NODE_ORDER, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES
('XIP_FT_SYS', '-1', 'M', 'XIP_MNU_SYS', 1, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_FT_USER_LIST', 'XIP_FT_SYS', 'F', 'XIP_FUN_USER_LIST', 1, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_FT_EMP_LIST', 'XIP_FT_SYS', 'F', 'XIP_FUN_EMP_LIST', 2, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_FT_SYS_VAR', 'XIP_FT_SYS', 'F', 'XIP_FUN_SYS_VAR', 3, NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- roles: the administrator role (default role of admin) and a plain user role given to self-registered users
INSERT IGNORE INTO xip_pub_mnu_groups (MNU_GROUP_ID, MNU_GROUP_CODE, MNU_GROUP_NAME, MNU_GROUP_DESC, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES
('XIP_MNU_GROUP_ADMIN', 'ADMIN', '系统管理员', '系统管理员菜单组', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_MNU_GROUP_USER', 'USER', '普通用户', '普通用户菜单组', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_roles (ROLE_ID, ROLE_CODE, ROLE_NAME, DESCRIPTION, ENABLE_FLAG, MNU_GROUP_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES
('XIP_ROLE_ADMIN', 'ADMIN', '系统管理员', '系统管理员', 'Y', 'XIP_MNU_GROUP_ADMIN', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_ROLE_USER', 'USER', '普通用户', '注册用户的默认角色', 'Y', 'XIP_MNU_GROUP_USER', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_mnu_group_tree (MNU_ID, MNU_GROUP_ID, MNU_UP_ID, FUN_TREE_ID, FUN_TREE_NAME, FUN_TREE_CODE, NODE_ORDER, CREATION_DATE, CREATED_BY)
VALUES
('XIP_MG_ADMIN_SYS', 'XIP_MNU_GROUP_ADMIN', '-1', 'XIP_FT_SYS', '系统管理', 'XIP_SYS', 1, NOW(), 'XIP_USER_ADMIN'),
('XIP_MG_ADMIN_USER_LIST', 'XIP_MNU_GROUP_ADMIN', 'XIP_MG_ADMIN_SYS', 'XIP_FT_USER_LIST', '用户列表', 'XIP_USER_LIST', 1, NOW(), 'XIP_USER_ADMIN'),
('XIP_MG_ADMIN_EMP_LIST', 'XIP_MNU_GROUP_ADMIN', 'XIP_MG_ADMIN_SYS', 'XIP_FT_EMP_LIST', '员工列表', 'XIP_EMP_LIST', 2, NOW(), 'XIP_USER_ADMIN'),
('XIP_MG_ADMIN_SYS_VAR', 'XIP_MNU_GROUP_ADMIN', 'XIP_MG_ADMIN_SYS', 'XIP_FT_SYS_VAR', '系统参数', 'XIP_SYS_VAR', 3, NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_user_roles (USER_ROLE_ID, USER_ID, ROLE_ID, ISDEFAUT, ENABLE_FLAG, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES ('XIP_USER_ROLE_ADMIN', 'XIP_USER_ADMIN', 'XIP_ROLE_ADMIN', 'Y', 'Y', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_role_funs (ROLE_FUN_ID, ROLE_ID, FUN_TREE_ID, CREATION_DATE, CREATED_BY, LAST_UPDATE_DATE, LAST_UPDATED_BY)
VALUES
('XIP_RF_ADMIN_USER_LIST', 'XIP_ROLE_ADMIN', 'XIP_FT_USER_LIST', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RF_ADMIN_EMP_LIST', 'XIP_ROLE_ADMIN', 'XIP_FT_EMP_LIST', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RF_ADMIN_SYS_VAR', 'XIP_ROLE_ADMIN', 'XIP_FT_SYS_VAR', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN'),
('XIP_RF_USER_SYS_VAR', 'XIP_ROLE_USER', 'XIP_FT_SYS_VAR', NOW(), 'XIP_USER_ADMIN', NOW(), 'XIP_USER_ADMIN');

-- default grants of self-registered users (ROLE mode: a role, USER mode: a function tree node)
INSERT IGNORE INTO xip_pub_regist_defaults (DEFAULT_ID, AUTH_MODAL, TARGET_ID)
VALUES
('XIP_REG_DEF_ROLE', 'ROLE', 'XIP_ROLE_USER'),
('XIP_REG_DEF_USER', 'USER', 'XIP_FT_SYS_VAR');

-- system parameters (value = DEFAULT_VALUE unless a platform-level value is stored in xip_platform_param_values)
INSERT IGNORE INTO xip_platform_parameters (PARAM_CODE, PARAM_NAME, PARAM_TYPE, DEFAULT_VALUE, DESCRIPTION, CREATION_DATE, CREATED_BY)
VALUES
('USE_CAS_FLAG', '是否使用CAS单点登录', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('LOGIN_PAGE_URL', '登录页面地址', 'S', 'http://localhost:8080/xip/login/login.jsp', '未登录时跳转的登录页面', NOW(), 'XIP_USER_ADMIN'),
('AUTH_MODAL', '权限分配模式', 'S', 'ROLE', 'USER-按用户 ROLE-按角色 (值集AUTH_MODAL_VS)', NOW(), 'XIP_USER_ADMIN'),
('FUNC_LOG_FLAG', '功能日志标志', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('NAVIGATOR_MODEL', '导航模式', 'S', 'MENU', 'MENU/TREE (值集NAVIGATOR_MODEL_VS)', NOW(), 'XIP_USER_ADMIN'),
('PW_LEN_LIMIT', '密码最小长度', 'S', '5', '0-不限制', NOW(), 'XIP_USER_ADMIN'),
('PW_INCLUDE_CHAR', '密码须包含字母和数字', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('PW_TERM', '密码有效期(月)', 'S', '0', '0-永不失效', NOW(), 'XIP_USER_ADMIN'),
('MAIL_SERVER_HOST', '邮件服务器地址', 'S', '127.0.0.1', 'SMTP', NOW(), 'XIP_USER_ADMIN'),
('MAIL_SERVER_PORT', '邮件服务器端口', 'S', '3025', 'SMTP', NOW(), 'XIP_USER_ADMIN'),
('MAIL_SERVER_AUTH', '邮件服务器是否验证', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('MAIL_USER', '邮件发送用户', 'S', 'xip@localhost', 'SMTP用户及发件人地址', NOW(), 'XIP_USER_ADMIN'),
('MAIL_PASSWORD', '邮件发送用户密码', 'S', 'xip', 'SMTP口令', NOW(), 'XIP_USER_ADMIN'),
('NOTICE_MODE', '待办提醒方式', 'S', 'detail', 'detail-逐条 total-汇总 (值集NOTICE_MODE_VS)', NOW(), 'XIP_USER_ADMIN'),
('NOTICE_EMAIL', '邮件提醒待办', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('NOTICE_NOTE', '短信提醒待办', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('NOTICE_WEIXIN', '微信提醒待办', 'S', 'N', 'Y/N', NOW(), 'XIP_USER_ADMIN'),
('TASK_NOTICE_INTER', '待办提醒实现类', 'S', 'com.cyvotec.xip.wf.common.api.impl.DefaultTaskNoticeServiceImpl', '实现TaskNoticeService的类', NOW(), 'XIP_USER_ADMIN'),
('XIP_DEFAULT_LANG', '默认语言', 'S', 'zh', '消息的默认语言', NOW(), 'XIP_USER_ADMIN'),
('FILTER_EXCLUSION', '免登录地址', 'S', '/platformAction.do,/concAction.do', '逗号分隔的地址片段', NOW(), 'XIP_USER_ADMIN'),
('CUST_LOGIN_INIT', '登录后客户化类', 'A', NULL, '按应用(A)或平台(P)配置实现PlatformCustInterface的类', NOW(), 'XIP_USER_ADMIN'),
('CUST_CONTEXT_INIT', '启动时客户化类', 'A', NULL, '按应用(A)或平台(P)配置', NOW(), 'XIP_USER_ADMIN'),
('CUST_CONTEXT_DEST', '停止时客户化类', 'A', NULL, '按应用(A)或平台(P)配置', NOW(), 'XIP_USER_ADMIN'),
('PERSONAL_SET', '个人设置', 'U', NULL, '按用户配置的JSON, 如 {"skin":"..."}', NOW(), 'XIP_USER_ADMIN'),
('TOUCH_PERSONAL_SET', '移动端个人设置', 'U', NULL, '按用户配置的JSON, 如 {"theme":"..."}', NOW(), 'XIP_USER_ADMIN');

-- value sets used by the parameter screens
INSERT IGNORE INTO xip_pub_value_sets (VALUE_SET_ID, VALUE_SET_CODE, VALUE_SET_NAME, CREATION_DATE, CREATED_BY)
VALUES
('XIP_VS_AUTH_MODAL', 'AUTH_MODAL_VS', '权限分配模式', NOW(), 'XIP_USER_ADMIN'),
('XIP_VS_NAVIGATOR_MODEL', 'NAVIGATOR_MODEL_VS', '导航模式', NOW(), 'XIP_USER_ADMIN'),
('XIP_VS_NOTICE_MODE', 'NOTICE_MODE_VS', '待办提醒方式', NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_value_set_dtls (DTL_ID, VALUE_SET_ID, DTL_CODE, DTL_NAME, SEQ, ENABLE_FLAG, CREATION_DATE, CREATED_BY)
VALUES
('XIP_VSD_AUTH_MODAL_USER', 'XIP_VS_AUTH_MODAL', 'USER', '按用户', 1, 'Y', NOW(), 'XIP_USER_ADMIN'),
('XIP_VSD_AUTH_MODAL_ROLE', 'XIP_VS_AUTH_MODAL', 'ROLE', '按角色', 2, 'Y', NOW(), 'XIP_USER_ADMIN'),
('XIP_VSD_NAVIGATOR_MENU', 'XIP_VS_NAVIGATOR_MODEL', 'MENU', '菜单', 1, 'Y', NOW(), 'XIP_USER_ADMIN'),
('XIP_VSD_NAVIGATOR_TREE', 'XIP_VS_NAVIGATOR_MODEL', 'TREE', '树', 2, 'Y', NOW(), 'XIP_USER_ADMIN'),
('XIP_VSD_NOTICE_DETAIL', 'XIP_VS_NOTICE_MODE', 'detail', '逐条提醒', 1, 'Y', NOW(), 'XIP_USER_ADMIN'),
('XIP_VSD_NOTICE_TOTAL', 'XIP_VS_NOTICE_MODE', 'total', '汇总提醒', 2, 'Y', NOW(), 'XIP_USER_ADMIN');

-- ETL watermark of the HR sync (full load from this date)
INSERT IGNORE INTO xip_pub_etl_keys (ETL_KEY, ETL_VALUE, LAST_UPDATE_DATE)
VALUES ('XIP_HR_ETL', '19000101000000', NOW());

-- a portal home for the administrator: one column with one portlet
INSERT IGNORE INTO xip_pub_portal_homes (HOME_ID, HOME_NAME, HOME_DESC, HOME_OWNER, HOME_COLUMN, USER_ID, SEQ, CREATION_DATE, CREATED_BY)
VALUES ('XIP_HOME_ADMIN', '我的门户', '系统管理员门户', 'XIP_USER_ADMIN', '1', 'XIP_USER_ADMIN', 1, NOW(), 'XIP_USER_ADMIN');

INSERT IGNORE INTO xip_pub_portal_components (COMPONENT_ID, HOME_ID, COMPONENT_WIDTH, SEQ)
VALUES ('XIP_HOME_ADMIN_COL1', 'XIP_HOME_ADMIN', '1', 1);

INSERT IGNORE INTO xip_pub_portal_units (UNIT_ID, COMPONENT_ID, UNIT_TYPE, UNIT_TITLE, UNIT_URL, UNIT_HEIGHT, UNIT_CONFIG, UNIT_PROPERTY, UNIT_FUNC_ID, SEQ)
VALUES ('XIP_HOME_ADMIN_UNIT1', 'XIP_HOME_ADMIN_COL1', 'url', '系统参数', '/frameAction.do?method=getSysVariable', '300', NULL, NULL, 'XIP_FUN_SYS_VAR', 1);

-- a desktop shortcut (favourite function) of the administrator
INSERT IGNORE INTO xip_pub_user_shortcuts (SHORTCUT_ID, USER_ID, FUN_ID, SHORTCUT_NAME, LARGE_ICON, SEQ, CREATION_DATE, CREATED_BY)
VALUES ('XIP_SC_ADMIN_SYS_VAR', 'XIP_USER_ADMIN', 'XIP_FUN_SYS_VAR', NULL, NULL, 1, NOW(), 'XIP_USER_ADMIN');

-- messages (language zh)
INSERT IGNORE INTO xip_pub_messages (MES_ID, MES_CODE, MES_LANG, MES_CONTENT)
VALUES
('XIP_LOGIN_SUCCESS_zh', 'XIP_LOGIN_SUCCESS', 'zh', '登录成功!'),
('XIP_USER_NOT_EXISTS_zh', 'XIP_USER_NOT_EXISTS', 'zh', '用户不存在!'),
('XIP_LOGIN_PWD_ERROR_zh', 'XIP_LOGIN_PWD_ERROR', 'zh', '密码不正确!'),
('XIP_LOGIN_USER_INACTIVE_zh', 'XIP_LOGIN_USER_INACTIVE', 'zh', '该用户还未生效!'),
('XIP_LOGIN_USER_OUT_zh', 'XIP_LOGIN_USER_OUT', 'zh', '该用户已经失效!'),
('XIP_LOGIN_VALID_zh', 'XIP_LOGIN_VALID', 'zh', '无法访问登录验证。'),
('XIP_LOGIN_VALIDITION_zh', 'XIP_LOGIN_VALIDITION', 'zh', '登录验证URL没有正确返回信息。'),
('XIP_LOGIN_VALID_ERROR_zh', 'XIP_LOGIN_VALID_ERROR', 'zh', '登录验证发生异常。'),
('XIP_SAVE_SUCCESS_zh', 'XIP_SAVE_SUCCESS', 'zh', '保存成功!'),
('XIP_DELETE_SUCCESS_zh', 'XIP_DELETE_SUCCESS', 'zh', '删除成功!'),
('XIP_PUB_LOCK_NOT_FOUND_zh', 'XIP_PUB_LOCK_NOT_FOUND', 'zh', '锁表中不存在锁${lock_key_code}'),
('XIP_DATABASE_DRIVER_zh', 'XIP_DATABASE_DRIVER', 'zh', '找不到数据库驱动。'),
('XIP_DATABASE_CONNECTION_zh', 'XIP_DATABASE_CONNECTION', 'zh', '数据库连接失败: '),
('XIP_HR_EMPCODEXIST_zh', 'XIP_HR_EMPCODEXIST', 'zh', '员工编号已存在!'),
('XIP_HR_EMPEMAILEXIST_zh', 'XIP_HR_EMPEMAILEXIST', 'zh', '员工电子邮箱已存在!'),
('XIP_HR_EMPNAMEEXIST_zh', 'XIP_HR_EMPNAMEEXIST', 'zh', '用户名已存在!'),
('XIP_HR_EMP_DELERROR_zh', 'XIP_HR_EMP_DELERROR', 'zh', '员工已绑定用户, 不能删除!'),
('XIP_HR_USERERROR_zh', 'XIP_HR_USERERROR', 'zh', '用户名已存在!'),
('XIP_HR_DEPTCODE_zh', 'XIP_HR_DEPTCODE', 'zh', '部门编号${deptCode}已存在!'),
('XIP_HR_DEPTCODE1_zh', 'XIP_HR_DEPTCODE1', 'zh', '部门编号已存在!'),
('XIP_HR_DEPTNAME_zh', 'XIP_HR_DEPTNAME', 'zh', '部门名称已存在!'),
('XIP_HR_DEPTERROR_zh', 'XIP_HR_DEPTERROR', 'zh', '部门下存在下级部门, 不能删除!'),
('XIP_HR_DEPT_POST_zh', 'XIP_HR_DEPT_POST', 'zh', '部门下存在岗位, 不能删除!'),
('XIP_HR_DEPT_ASG_zh', 'XIP_HR_DEPT_ASG', 'zh', '部门下存在员工分配, 不能删除!'),
('XIP_HR_POSTCODE_zh', 'XIP_HR_POSTCODE', 'zh', '岗位编码已存在!'),
('XIP_HR_POST_SUCESS_zh', 'XIP_HR_POST_SUCESS', 'zh', '岗位修改成功!'),
('XIP_HR_POST_ASG_zh', 'XIP_HR_POST_ASG', 'zh', '岗位已分配给员工, 不能删除!'),
('XIP_HR_ORG_CODE_zh', 'XIP_HR_ORG_CODE', 'zh', '组织编码已存在!'),
('XIP_HR_ORG_NAME_zh', 'XIP_HR_ORG_NAME', 'zh', '组织名称已存在!'),
('XIP_HR_SYNC_SUCCESS_zh', 'XIP_HR_SYNC_SUCCESS', 'zh', '人事数据同步成功!'),
('XIP_HR_SYNC_FAILD_zh', 'XIP_HR_SYNC_FAILD', 'zh', '人事数据同步失败!'),
('XIP_SERVER_CONNECT_zh', 'XIP_SERVER_CONNECT', 'zh', '无法连接附件服务器${serverName}!'),
('XIP_SERVER_AUTHENTICATION_zh', 'XIP_SERVER_AUTHENTICATION', 'zh', '附件服务器${serverName}身份验证失败!'),
('XIP_SERVER_UPLOAD_FILE_zh', 'XIP_SERVER_UPLOAD_FILE', 'zh', '上传文件到附件服务器${serverName}失败!'),
('XIP_SERVER_DOWNLOAD_FILE_zh', 'XIP_SERVER_DOWNLOAD_FILE', 'zh', '从附件服务器${serverName}下载文件失败!'),
('XIP_SERVER_DELETE_FILE_zh', 'XIP_SERVER_DELETE_FILE', 'zh', '从附件服务器${serverName}删除文件失败!'),
('XIP_SERVER_EXCEPTION_zh', 'XIP_SERVER_EXCEPTION', 'zh', '附件服务器${serverName}发生异常!'),
('XIP_ATTACH_DOWNLOAD_FAIL_zh', 'XIP_ATTACH_DOWNLOAD_FAIL', 'zh', '附件下载失败!'),
('XIP_OOS_SERVER_CONNECT_zh', 'XIP_OOS_SERVER_CONNECT', 'zh', '无法连接对象存储服务!'),
('XIP_OOS_UPLOAD_FAIL_zh', 'XIP_OOS_UPLOAD_FAIL', 'zh', '上传文件到对象存储失败!'),
('XIP_OOS_FILE_DELETE_zh', 'XIP_OOS_FILE_DELETE', 'zh', '从对象存储删除文件失败!'),
('XIP_UPGRADE_SQL_zh', 'XIP_UPGRADE_SQL', 'zh', '执行升级脚本出错: ${sql} '),
('XIP_UPGRADE_IMPORT_zh', 'XIP_UPGRADE_IMPORT', 'zh', '导入升级数据文件${fileName}出错: '),
('XIP_UPGRADE_SUCCESS_zh', 'XIP_UPGRADE_SUCCESS', 'zh', '升级成功!'),
('XIP_INSTALL_SUCCESS_zh', 'XIP_INSTALL_SUCCESS', 'zh', '安装成功!'),
('XIP_INSTALL_FAILURE_zh', 'XIP_INSTALL_FAILURE', 'zh', '安装失败!'),
('XIP_DATA_TRANSFER_IMPORT_SUCCESS_zh', 'XIP_DATA_TRANSFER_IMPORT_SUCCESS', 'zh', '数据导入成功!'),
('XIP_DATA_TRANSFER_IMPORT_FAIL_zh', 'XIP_DATA_TRANSFER_IMPORT_FAIL', 'zh', '数据导入失败!');

/*
 * Holds string constants shared across the platform. The first block names settings for workflow
 * model, authentication mode, password rules, logging flags, home page, navigator, CAS use,
 * context and login hooks, notice channels and URLs, mail server and archiving, and each of these
 * values spells its own constant name. A second block ends in _VS. The file closes with lower-case
 * database kind names and notice status values.
 */
package com.cyvotec.xip.platform.util;

public class PlatformConstants {
	/**
	 * Because each value equals its name, changing a value here without renaming the constant
	 * makes the two disagree for any code that compares against the literal string.
	 */
	public final static String WF_INVOKE_MODEL = "WF_INVOKE_MODEL";
	public final static String WF_AVOID_MODEL = "WF_AVOID_MODEL";
	public final static String AUTH_MODAL = "AUTH_MODAL";
	public final static String PW_LEN_LIMIT = "PW_LEN_LIMIT";
	public final static String PW_TERM = "PW_TERM";
	public final static String PW_INCLUDE_CHAR = "PW_INCLUDE_CHAR";
	public final static String FUNC_LOG_FLAG = "FUNC_LOG_FLAG";
	public final static String LOGIN_LOG_FLAG = "LOGIN_LOG_FLAG";
	public final static String HOME_PAGE = "HOME_PAGE";
	public final static String NAVIGATOR_MODEL = "NAVIGATOR_MODEL";
	public final static String USE_CAS_FLAG = "USE_CAS_FLAG";
	public final static String LOGIN_CHECK_WS = "LOGIN_CHECK_WS";
	public final static String CUST_CONTEXT_INIT = "CUST_CONTEXT_INIT";
	public final static String CUST_LOGIN_INIT = "CUST_LOGIN_INIT";
	public final static String CUST_CONTEXT_DEST = "CUST_CONTEXT_DEST";
	public final static String NOTICE_MODE = "NOTICE_MODE";
	public final static String NOTICE_EMAIL = "NOTICE_EMAIL";
	public final static String NOTICE_NOTE = "NOTICE_NOTE";
	public final static String NOTICE_WEIXIN = "NOTICE_WEIXIN";
	public final static String NOTICE_DETAIL_URL = "NOTICE_DETAIL_URL";
	public final static String NOTICE_TOTAL_URL = "NOTICE_TOTAL_URL";
	public final static String TASK_NOTICE_INTER = "TASK_NOTICE_INTER";
	public final static String MAIL_SERVER_AUTH = "MAIL_SERVER_AUTH";
	public final static String MAIL_SERVER_HOST = "MAIL_SERVER_HOST";
	public final static String MAIL_SERVER_PORT = "MAIL_SERVER_PORT";
	public final static String MAIL_USER = "MAIL_USER";
	/**
	 * Holds only the name of the mail password setting, not a password.
	 */
	public final static String MAIL_PASSWORD = "MAIL_PASSWORD";
	public final static String IS_ENABLE_ARCH = "IS_ENABLE_ARCH";
	
	
	
	
	/**
	 * Five of these six repeat an earlier constant name with _VS appended; WF_INNER_ATTR_VS has no
	 * counterpart above.
	 */
	public final static String WF_INVOKE_MODEL_VS = "WF_INVOKE_MODEL_VS";
	public final static String WF_AVOID_MODEL_VS = "WF_AVOID_MODEL_VS";
	public final static String WF_INNER_ATTR_VS = "WF_INNER_ATTR_VS";
	public final static String AUTH_MODAL_VS = "AUTH_MODAL_VS";
	public final static String NAVIGATOR_MODEL_VS = "NAVIGATOR_MODEL_VS";
	public final static String NOTICE_MODE_VS = "NOTICE_MODE_VS";
	
	
	/**
	 * These values are lower case, unlike the keys above, so a String.equals comparison against
	 * them is case-sensitive.
	 */
	public final static String ORACLE = "oracle";
	public final static String MYSQL = "mysql";
	
	/**
	 * Notice status values, also lower case.
	 */
	public final static String NOTICE_STATUS_OPEN = "open";
	public final static String NOTICE_STATUS_CLOSED = "closed";
}

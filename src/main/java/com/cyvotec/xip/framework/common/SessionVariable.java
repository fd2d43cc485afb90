package com.cyvotec.xip.framework.common;

/**
 * session变量定义
 *
 * @ClassName: SessionVariable
 * @Description: session变量定义
 * 
 */
public class SessionVariable {

	/** 用户账号id **/
	public static String userId = "userId";
	/** 用户职务ID **/
	public static String dutyId = "dutyId";
	/** 用户账号 **/
	public static String userName = "userName";
	/** 角色id **/
	public static String roleId = "roleId";
	/** 角色name **/
	public static String roleName = "roleName";
	/** 角色code **/
	public static String roleCode = "roleCode";
	/** 应用id **/
	public static String appId = "appId";
	/** 应用name **/
	public static String appName = "appName";

	// 会话变量集合
	public static String XZ_SESSION_VARS = "XzSessionVars";
	/** 权限验证模式 **/
	public static String AUTH_MODAL = "AUTH_MODAL";

	/** 功能日志标识 **/
	public static String FUNC_LOG_FLAG = "FUNC_LOG_FLAG";
	// 系统初始化注册员工信息
	public static String empName = "empName";
	/** 员工id **/
	public static String empId = "empId";
	/** 员工编号 **/
	public static String empCode = "empCode";
	/** 当前语言 **/
	public static String language = "language";
	/** 中文 **/
	public static final String ZH = "zh";
	// 登录日志记录登录标志
	public static String recordLoginFlag = "record_login_flag";
	// 登录日志ID
	public static String recordLoginId = "record_login_id";
	// 判断用户是否已有默认角色
	public static String hasDefineDefaultRole = "hasDefineDefaultRole";
	// 用户是否为重置密码状态
	public static String isResetPassword = "isResetPassword";
	// 用户是否处于停用状态
	public static String isIneffective = "isIneffective";
	/** 系统模式如: 超级模式 **/
	public static final String SYS_MODE = "godMode";
	/** 系统地址 **/
	public static final String clientUrl = "clientUrl";

}

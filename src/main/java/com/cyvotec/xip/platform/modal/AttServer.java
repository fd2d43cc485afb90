package com.cyvotec.xip.platform.modal;

/**
 * 附件服务器
 * cat_code is not a column of the server row: callers set it to the attachment category code
 * before the adapter is initialised, and it names the folder the files go in.
 */
public class AttServer {
	private String serverId;//服务器ID
	private String serverType;//服务器类型，对应适配器实现类
	private String host;//主机
	/**
	 * The port is held as text, so it must be parsed before use as a number.
	 */
	private String port;//端口
	private String name;//用户名
	private String password;//密码
	private String webProject;//服务端项目名
	/**
	 * The underscore carries into the accessors, so the bean property is cat_code, not catCode.
	 */
	private String cat_code;//附件类别编码

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getWebProject() {
		return webProject;
	}

	public void setWebProject(String webProject) {
		this.webProject = webProject;
	}

	/**
	 * Accessor names keep the underscore, so any mapping or JSON binding must use cat_code.
	 */
	public String getCat_code() {
		return cat_code;
	}

	public void setCat_code(String cat_code) {
		this.cat_code = cat_code;
	}
}

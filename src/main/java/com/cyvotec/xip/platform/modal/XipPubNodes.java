/*
 * Describes one cluster node: its address, port, context path and whether it uses https, plus its
 * running thread count and its limit on concurrent runs. Each accessor reads or stores one field
 * with no checks.
 */
package com.cyvotec.xip.platform.modal;

/**
 * 集群节点
 */
public class XipPubNodes {
	private String nodeId;//节点ID
	private String nodeIp;//节点IP
	/**
	 * A string, so any text is accepted and a caller must parse it to use it as a number.
	 */
	private String nodePort;//端口
	private String contextPath;//应用上下文路径
	private String isEncrypted;//Y-https
	/**
	 * Primitive ints, so both read 0 until set; nothing here keeps threadCount at or below
	 * maxConcCount.
	 */
	private int threadCount;//当前运行线程数
	private int maxConcCount;//最大并发数

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeIp() {
		return nodeIp;
	}

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}

	public String getNodePort() {
		return nodePort;
	}

	public void setNodePort(String nodePort) {
		this.nodePort = nodePort;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getIsEncrypted() {
		return isEncrypted;
	}

	public void setIsEncrypted(String isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getMaxConcCount() {
		return maxConcCount;
	}

	public void setMaxConcCount(int maxConcCount) {
		this.maxConcCount = maxConcCount;
	}
}

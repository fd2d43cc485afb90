package com.cyvotec.xip;

/**
 * Starts the program (http://localhost:8080/xip, or the port -Dxip.test.port names) together with the servers its
 * seeded rows and settings point at (see OutsideServers), and runs until stopped:
 * mvn test-compile exec:java
 */
public class RunWithOutsideServers {

	public static void main(String[] args) throws Exception {
		XipTestSupport.startServer();
		OutsideServers.start();
		System.out.println("XIP at " + XipTestSupport.BASE + " with FTP :2121, SMTP :3025, WeChat API :8090, HDFS :8091, HTTP files :8092, OSS :8093, HR API :8094");
		// Joining its own thread never returns, which keeps the application and servers up until
		// the process is stopped.
		Thread.currentThread().join();
	}
}

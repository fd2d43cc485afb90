package com.cyvotec.xip;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import stubs.server.StandIns;

/**
 * Starts, once per test JVM, the servers that the seeded rows and settings point at: the FTP attachment server
 * (Apache FtpServer, 127.0.0.1:2121, account xip/xip), the SMTP server (GreenMail, 127.0.0.1:3025) and the
 * stand-ins under stubs/ (WeChat API :8090, HDFS gateway :8091, HTTP file server :8092, OSS :8093, HR API :8094).
 */
public final class OutsideServers {

	private static GreenMail smtp;

	private OutsideServers() {
	}

	/**
	 * smtp is assigned only after every server has started, so it doubles as the started flag.
	 * Later calls return at once, and a start that threw leaves it null.
	 */
	public static synchronized void start() throws Exception {
		if (smtp != null) {
			return;
		}
		FtpServerFactory ftp = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(2121);
		ftp.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("xip");
		user.setPassword("xip");
		// Each start gets a new temporary home. deleteOnExit removes it at exit only if it is
		// empty, because File.delete does not remove a directory that still has files.
		File home = Files.createTempDirectory("xip-ftp").toFile();
		home.deleteOnExit();
		user.setHomeDirectory(home.getAbsolutePath());
		// Without WritePermission the account could only read, and uploads to this server would be
		// refused.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		ftp.setUserManager(users);
		ftp.createServer().start();

		GreenMail mail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		StandIns.startAll();
		smtp = mail;
	}

	/** The SMTP server; its received messages are what the application sent. */
	public static GreenMail smtp() {
		return smtp;
	}
}

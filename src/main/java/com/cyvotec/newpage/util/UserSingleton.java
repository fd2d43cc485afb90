/*
 * Static list of online users. Adding a user first removes any entry with the same user_id, so
 * each id appears at most once. Both public methods are synchronized on the class, so list changes
 * never overlap.
 */
package com.cyvotec.newpage.util;

import com.cyvotec.newpage.formbean.XipPubUserLogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 在线用户列表（本服务器内），登录时加入，退出时移除；每个用户一项
 */
public class UserSingleton {
	private static final List<XipPubUserLogs> listUser = new ArrayList<XipPubUserLogs>();

	private UserSingleton() {
	}

	/**
	 * 加入在线用户，同一用户先前的一项被替换
	 */
	public static synchronized void addlistUser(XipPubUserLogs xpul) {
		// Removing before adding replaces an older entry: two logins by one user leave a single
		// entry, the newer object.
		remove(xpul.getUser_id());
		listUser.add(xpul);
	}

	/**
	 * 移除在线用户
	 */
	public static synchronized void reductionlistUser(XipPubUserLogs xpul) {
		remove(xpul.getUser_id());
	}

	/**
	 * Not synchronized itself, so it must only run under the class lock that both public callers
	 * hold.
	 */
	private static void remove(String userId) {
		Iterator<XipPubUserLogs> it = listUser.iterator();
		while (it.hasNext()) {
			XipPubUserLogs u = it.next();
			// A null id only matches entries whose id is also null.
			if (u.getUser_id() == null ? userId == null : u.getUser_id().equals(userId)) {
				it.remove();
			}
		}
	}
}

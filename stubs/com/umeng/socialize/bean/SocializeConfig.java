package com.umeng.socialize.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share settings: the accounts to follow on each platform.
 */
public class SocializeConfig {
	private final Map<SHARE_MEDIA, String> m_follows = new HashMap<SHARE_MEDIA, String>();

	public void addFollow(SHARE_MEDIA media, String uid) {
		m_follows.put(media, uid);
	}
}

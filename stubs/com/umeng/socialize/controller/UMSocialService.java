package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/**
 * Stand-in for Umeng's share service: Umeng's share panel and platforms can't be had here, so
 * openShare hands the share content to the platform's share chooser.
 */
public class UMSocialService {
	private SocializeConfig m_config;
	private String m_shareContent;

	public void setConfig(SocializeConfig config) {
		m_config = config;
	}

	public void setShareContent(String content) {
		m_shareContent = content;
	}

	public void openShare(Context context, boolean bForceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, m_shareContent);
		Intent chooser = Intent.createChooser(send, null);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}

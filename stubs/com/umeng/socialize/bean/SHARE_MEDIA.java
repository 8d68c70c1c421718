package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's share platforms, those the app names.
 */
public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE, DOUBAN, RENREN
}

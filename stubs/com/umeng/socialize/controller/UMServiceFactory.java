package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's share service factory: one service for each descriptor.
 */
public class UMServiceFactory {
	private static final Map<String, UMSocialService> s_services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
		UMSocialService service = s_services.get(descriptor);
		if (service == null) {
			service = new UMSocialService();
			s_services.put(descriptor, service);
		}
		return service;
	}
}

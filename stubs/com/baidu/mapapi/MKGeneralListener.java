package com.baidu.mapapi;

/**
 * Stand-in for the Baidu Map SDK's MKGeneralListener: hears the network state and the result of
 * the map key check.
 */
public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

package com.umeng.socialize.controller;

/**
 * Stand-in for Umeng's share request types.
 */
public enum RequestType {
	SOCIAL
}

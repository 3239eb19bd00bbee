/*
 * Enum of the current network type, with the constants Null, WiFi and Mobile.
 */
package com.belvilix.client.session;

/**
 * 目前的网络类型
 */
public enum NetworkType {
	Null, WiFi, Mobile
}

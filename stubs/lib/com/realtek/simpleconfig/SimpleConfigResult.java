// Stand-in for the Wi-Fi provisioning SDK's bind answer: a doorbell's JSON reply
// {"success":true|false}.
package com.realtek.simpleconfig;

public class SimpleConfigResult {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}

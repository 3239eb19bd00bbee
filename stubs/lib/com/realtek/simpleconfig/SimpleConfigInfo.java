// Stand-in for the Wi-Fi provisioning SDK's bind message: what the app sends to a doorbell's port
// 6806 as JSON, {"tranid":"…","stop":0,"ip":"…","port":…}. A null tranid (a Wi-Fi reset) is left
// out of the JSON.
package com.realtek.simpleconfig;

public class SimpleConfigInfo {

	private String tranid;
	private int stop;
	private String ip;
	private int port;

	public SimpleConfigInfo() {
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPort(int port) {
		this.port = port;
	}
}

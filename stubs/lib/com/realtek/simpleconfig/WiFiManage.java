// Stand-in for the Wi-Fi provisioning SDK. Without a radio, its "air" is UDP on 127.0.0.1: the
// Wi-Fi settings and the discovery request go as UTF-8 JSON to PROVISION_PORT, where a doorbell
// waiting to be set up answers. Results reach the handler as obtainMessage(what, obj): 0 config
// acknowledged, -1 no config ack in 60 s, 1 device found (obj = the reply's bytes), -2 no device
// in 15 s. Send and receive errors are ignored until the timeout.
package com.realtek.simpleconfig;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiFiManage {

	public static final int PROVISION_PORT = 18864;

	private static final WiFiManage INSTANCE = new WiFiManage();

	private Context context;
	private WifiManager wifiManager;
	private Handler handler;
	private Sender configSender;
	private Sender discoverSender;

	public static WiFiManage getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		this.context = context;
		this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public synchronized String getConnectionSSID() {
		return wifiManager.getConnectionInfo().getSSID();
	}

	/**
	 * The phone's Wi-Fi address as "a.b.c.d" (the int is little-endian).
	 */
	public String getIP(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = manager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
	}

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Sends the Wi-Fi settings every 500 ms until a config ack or 60 s. Replaces a running config.
	 */
	public synchronized void startConfig(String ssid, String pwd) {
		if (configSender != null) {
			configSender.finish();
		}
		JsonObject json = new JsonObject();
		json.addProperty("cmd", "config");
		json.addProperty("ssid", ssid);
		json.addProperty("pwd", pwd);
		configSender = new Sender(json.toString(), "config_ack", 500, 60000, 0, -1);
		configSender.start();
	}

	/**
	 * Ends the config sending without a result.
	 */
	public synchronized void stop() {
		if (configSender != null) {
			configSender.finish();
			configSender = null;
		}
	}

	/**
	 * Asks for the device every second until the first reply or 15 s.
	 */
	public synchronized void requestDiscoverDevInfo() {
		if (discoverSender != null) {
			discoverSender.finish();
		}
		JsonObject json = new JsonObject();
		json.addProperty("cmd", "discover");
		discoverSender = new Sender(json.toString(), null, 1000, 15000, 1, -2);
		discoverSender.start();
	}

	/**
	 * The device's reply as a one-map list, or null if it is not a JSON object.
	 */
	public List<HashMap<String, Object>> getDevInfo(byte[] data) {
		JsonElement element;
		try {
			element = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			return null;
		}
		if (!element.isJsonObject()) {
			return null;
		}
		HashMap<String, Object> info = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
			JsonElement value = entry.getValue();
			info.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
		}
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		list.add(info);
		return list;
	}

	public synchronized void destroy() {
		stop();
		if (discoverSender != null) {
			discoverSender.finish();
			discoverSender = null;
		}
		handler = null;
		context = null;
		wifiManager = null;
	}

	/**
	 * Posts a result unless its sender has been ended meanwhile.
	 */
	private synchronized void post(Sender sender, int what, Object obj) {
		if (sender.finished) {
			return;
		}
		sender.finished = true;
		if (handler != null) {
			handler.obtainMessage(what, obj).sendToTarget();
		}
	}

	/**
	 * Sends one payload to PROVISION_PORT at a fixed interval from its own socket and waits for a
	 * reply (with the given "cmd", or any if null) until the timeout.
	 */
	private final class Sender extends Thread {
		private final byte[] payload;
		private final String ackCmd;
		private final long interval;
		private final long timeout;
		private final int ackWhat;
		private final int timeoutWhat;
		private DatagramSocket socket;
		/** Set under WiFiManage.this */
		volatile boolean finished;

		Sender(String payload, String ackCmd, long interval, long timeout, int ackWhat, int timeoutWhat) {
			this.payload = payload.getBytes(StandardCharsets.UTF_8);
			this.ackCmd = ackCmd;
			this.interval = interval;
			this.timeout = timeout;
			this.ackWhat = ackWhat;
			this.timeoutWhat = timeoutWhat;
			setDaemon(true);
		}

		/** Ends the sender silently; called with WiFiManage.this held. */
		void finish() {
			finished = true;
			interrupt();
			if (socket != null) {
				socket.close();
			}
		}

		@Override
		public void run() {
			long deadline = System.currentTimeMillis() + timeout;
			byte[] buffer = new byte[1024];
			try {
				DatagramSocket s = new DatagramSocket();
				synchronized (WiFiManage.this) {
					if (finished) {
						s.close();
						return;
					}
					socket = s;
				}
				InetAddress target = InetAddress.getByName("127.0.0.1");
				long nextSend = 0;
				while (!finished && System.currentTimeMillis() < deadline) {
					long now = System.currentTimeMillis();
					if (now >= nextSend) {
						try {
							socket.send(new DatagramPacket(payload, payload.length, target, PROVISION_PORT));
						} catch (Exception e) {
							// ignored until the timeout
						}
						nextSend = now + interval;
					}
					int wait = (int) Math.max(1, Math.min(nextSend, deadline) - System.currentTimeMillis());
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.setSoTimeout(wait);
						socket.receive(packet);
					} catch (Exception e) {
						continue;
					}
					byte[] reply = Arrays.copyOf(packet.getData(), packet.getLength());
					if (ackCmd == null || ackCmd.equals(cmdOf(reply))) {
						post(this, ackWhat, reply);
						return;
					}
				}
			} catch (Exception e) {
				// no socket: wait out the timeout below
				while (!finished && System.currentTimeMillis() < deadline) {
					try {
						Thread.sleep(Math.max(1, deadline - System.currentTimeMillis()));
					} catch (InterruptedException ie) {
						break;
					}
				}
			} finally {
				if (socket != null) {
					socket.close();
				}
			}
			if (!finished) {
				post(this, timeoutWhat, null);
			}
		}
	}

	private static String cmdOf(byte[] reply) {
		try {
			JsonElement element = JsonParser.parseString(new String(reply, StandardCharsets.UTF_8));
			if (element.isJsonObject() && element.getAsJsonObject().has("cmd")) {
				return element.getAsJsonObject().get("cmd").getAsString();
			}
		} catch (RuntimeException e) {
			// not JSON
		}
		return null;
	}
}

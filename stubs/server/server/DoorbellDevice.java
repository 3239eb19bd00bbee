// Stand-in for a doorbell waiting to be set up, on 127.0.0.1 (UDP, UTF-8 JSON). On
// WiFiManage.PROVISION_PORT it takes Wi-Fi settings ("config", answered "config_ack") and, once it
// has them, answers "discover" with its address. On port 6806 it takes the app's bind message: a
// tranid is claimed with the cloud server for this device (once per tranid) and the outcome sent
// to the message's ip:port; without a tranid (a Wi-Fi reset) the answer is success once it has
// settings; stop 1 gets no answer.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.realtek.simpleconfig.WiFiManage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DoorbellDevice {

	public static final int BIND_PORT = 6806;

	private final CloudServer server;
	private final String deviceId;
	private final Map<String, Boolean> claims = new HashMap<String, Boolean>();
	private DatagramSocket provisionSocket;
	private DatagramSocket bindSocket;
	private volatile String ssid;
	private volatile String password;

	public DoorbellDevice(CloudServer server, String deviceId) {
		this.server = server;
		this.deviceId = deviceId;
	}

	public void start() throws IOException {
		provisionSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", WiFiManage.PROVISION_PORT));
		bindSocket = new DatagramSocket(new InetSocketAddress("127.0.0.1", BIND_PORT));
		startReceiver(provisionSocket, true);
		startReceiver(bindSocket, false);
	}

	public void close() {
		if (provisionSocket != null) {
			provisionSocket.close();
		}
		if (bindSocket != null) {
			bindSocket.close();
		}
	}

	/** The SSID it was last given, or null */
	public String getSsid() {
		return ssid;
	}

	/** The Wi-Fi password it was last given, or null */
	public String getPassword() {
		return password;
	}

	private void startReceiver(final DatagramSocket socket, final boolean provision) {
		Thread thread = new Thread("doorbell-" + deviceId + (provision ? "-provision" : "-bind")) {
			@Override
			public void run() {
				byte[] buffer = new byte[1024];
				while (!socket.isClosed()) {
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					try {
						socket.receive(packet);
					} catch (IOException e) {
						continue;
					}
					JsonObject json = parse(packet);
					if (json == null) {
						continue;
					}
					try {
						if (provision) {
							onProvision(socket, json, packet.getSocketAddress());
						} else {
							onBind(socket, json);
						}
					} catch (IOException e) {
						// a lost answer; the app repeats or times out
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private void onProvision(DatagramSocket socket, JsonObject json, SocketAddress sender) throws IOException {
		String cmd = string(json, "cmd");
		if ("config".equals(cmd)) {
			ssid = string(json, "ssid");
			password = string(json, "pwd");
			JsonObject answer = new JsonObject();
			answer.addProperty("cmd", "config_ack");
			send(socket, answer, sender);
		} else if ("discover".equals(cmd) && ssid != null) {
			JsonObject answer = new JsonObject();
			answer.addProperty("cmd", "discover_ack");
			answer.addProperty("IP", "127.0.0.1");
			send(socket, answer, sender);
		}
	}

	private void onBind(DatagramSocket socket, JsonObject json) throws IOException {
		if (json.has("stop") && json.get("stop").getAsInt() == 1) {
			return;
		}
		String tranid = string(json, "tranid");
		boolean success;
		if (tranid != null) {
			synchronized (claims) {
				Boolean claimed = claims.get(tranid);
				if (claimed == null) {
					claimed = server.claimTranid(tranid, deviceId);
					claims.put(tranid, claimed);
				}
				success = claimed;
			}
		} else if (ssid != null) {
			success = true;
		} else {
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("success", success);
		send(socket, answer, new InetSocketAddress(InetAddress.getByName(string(json, "ip")),
				json.get("port").getAsInt()));
	}

	private static JsonObject parse(DatagramPacket packet) {
		try {
			JsonElement element = JsonParser.parseString(
					new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8));
			return element.isJsonObject() ? element.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String string(JsonObject json, String name) {
		JsonElement value = json.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static void send(DatagramSocket socket, JsonObject answer, SocketAddress to) throws IOException {
		byte[] data = answer.toString().getBytes(StandardCharsets.UTF_8);
		socket.send(new DatagramPacket(data, data.length, to));
	}
}

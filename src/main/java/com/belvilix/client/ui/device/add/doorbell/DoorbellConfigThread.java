/*
 * Runs one UDP exchange with a doorbell on a worker thread. It binds a receive socket on a random
 * port, then sends the config info as JSON to port 6806 up to five times. That info carries the
 * transaction id, this phone's IP and the bound port. It then polls for a JSON reply, and the
 * reply's success flag sets the activity's step or triggers showFailure, depending on actionType.
 * sendBreakOff sends the same info with stop set.
 */
package com.belvilix.client.ui.device.add.doorbell;

import android.util.Log;

import com.google.gson.Gson;
import com.realtek.simpleconfig.SimpleConfigInfo;
import com.realtek.simpleconfig.SimpleConfigResult;
import com.realtek.simpleconfig.WiFiManage;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;
import java.util.Random;

final class DoorbellConfigThread extends Thread {

	private InetAddress address;
	
	private DoorbellProgressActivity activity;
	
	private Gson gson;
	
	private DatagramSocket receiveSocket;
	
	private MulticastSocket sendSocket;
	
	private byte[] data;
	
	private DatagramPacket packet;	
	
	/**
	 * Both counters only count down and are never reset, so each thread object runs a single
	 * exchange.
	 */
	private int retryCount = 5;
	private int waitCount = 5;
	
	private SimpleConfigInfo info;
	
	/**
	 * A reply longer than 500 bytes is cut to the buffer size by DatagramSocket.receive.
	 */
	private byte[] receiveBuffer;
	
	private Random random;
	
	/**
	 * getByName may do a DNS lookup on the calling thread; an unknown host throws
	 * UnknownHostException, which is an IOException.
	 */
	public DoorbellConfigThread(DoorbellProgressActivity activity, String addrInfo, String tranId) throws IOException {
		this.gson = new Gson();
		this.sendSocket = new MulticastSocket();		
		this.activity = activity;
		this.address = InetAddress.getByName(addrInfo);
		info = new SimpleConfigInfo();
		info.setTranid(tranId);
		receiveBuffer = new byte[500];
	}
	
	/**
	 * Sets stop to 1 on the shared info and sends it once to the same address and port as run; a
	 * send error is only printed.
	 */
	public final void sendBreakOff() {
		info.setStop(1);
		data = gson.toJson(info).getBytes();
		packet = new DatagramPacket(data, 0, data.length);
		packet.setAddress(address);
		packet.setPort(6806);
		try {
			this.sendSocket.send(packet);
			Log.e(activity.tag, "send break_off to door bell");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The interrupt ends the send loop at its next check or sleep. Closing receiveSocket makes a
	 * pending receive throw instead of waiting out its timeout, and ends the wait for the reply;
	 * run closes it too, as close() may come before run has bound it.
	 */
	public final void close() {
        interrupt();
        if (receiveSocket != null) {
        	receiveSocket.close();
        }
        if (sendSocket != null) {
        	sendSocket.close();
        }
    }
	
	@Override
	public final void run() {
		boolean result = false;
		this.random = new Random();
		// nextInt(50000) gives 0 to 49999; a SocketException, such as a port already in use, draws
		// another port and retries with no limit.
		int randomPort = random.nextInt(50000);
		boolean isPortOpen = false;
		while(!isPortOpen) {
			try {
				this.receiveSocket = new DatagramSocket(randomPort);
				// With the 1 s timeout, a silent doorbell makes receive throw
				// SocketTimeoutException rather than block, so waitCount still counts down.
				this.receiveSocket.setSoTimeout(1000);
				isPortOpen = true;
			} catch (SocketException e) {
				e.printStackTrace();
				randomPort = random.nextInt(50000);
			}
		}
		// Tells the doorbell where to reply: this device's IP and the port just bound.
		info.setIp(WiFiManage.getInstance().getIP(activity.getApplicationContext()));
		info.setPort(randomPort);
		// Serialized once, so every retry sends identical bytes.
		data = gson.toJson(info).getBytes();
		// A failed send still uses up a retry through the finally, so the loop makes at most five
		// attempts, one second apart.
		while(retryCount > 0 && !isInterrupted()) {
			packet = new DatagramPacket(data, 0, data.length);
			packet.setAddress(address);
			packet.setPort(6806);
			try {
				this.sendSocket.send(packet);
				Log.d(activity.tag, "send udp to door bell");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				retryCount--;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
		}
		int length = 0;
		packet = new DatagramPacket(receiveBuffer, receiveBuffer.length);
		// close() ends the wait: a sleep it interrupts in the send loop clears the interrupt, so the
		// closed socket is checked too.
		while(waitCount > 0 && length <= 0 && !this.receiveSocket.isClosed()) {
			// Each attempt sleeps 5 s, then blocks at most 1 s in receive, so five attempts take
			// up to about 30 s.
			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			try {
				this.receiveSocket.receive(packet);
				length = packet.getLength();
				Log.d(activity.tag, "receive udp end");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(activity.tag, "receive udp error");
			} finally {
				waitCount--;
			}
		}
		this.receiveSocket.close();
		Log.d(activity.tag, "判断结果");
		// Any received bytes are only provisional success; unparsable JSON leaves doorbellResult
		// null, which counts as failure, as does isSuccess() being false.
		result = length > 0;
		if(result) {
			String msg = new String(receiveBuffer, 0, length);
			Log.d(activity.tag, "接收到小门铃返回数据包:" + msg + " lenght:" + length);
			SimpleConfigResult doorbellResult = null;
			try {
				doorbellResult = gson.fromJson(msg, SimpleConfigResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = doorbellResult != null && doorbellResult.isSuccess();
		}
		// Binding (1) dismisses loading before reporting; reset (0) does not; any other actionType
		// leaves the activity unchanged.
		if (activity.actionType == 1) { // binding
			activity.dismissLoading();
			if (result) {
				Log.d(activity.tag, "小门铃绑定成功");
				activity.step = DoorbellProgressActivity.STEP_BIND;
			} else {
				activity.showFailure();
			}
		} else if (activity.actionType == 0) { // reset
			if (result) {
				Log.d(activity.tag, "小门铃重置成功");
				activity.step = DoorbellProgressActivity.STEP_TCP_SOCKET_CONNECT;
			} else {
				activity.showFailure();
			}
		}
	}
	
	
}

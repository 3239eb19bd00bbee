/*
 * Serializable pair of server endpoints, one for SIP and one for socket traffic, each given as an
 * address string and a port string. Because the ports are strings, a numeric port has to be parsed
 * from them, whereas UserInfo keeps its SIP port as an int.
 */
package com.belvilix.client.bean;

import java.io.Serializable;

/**
 * 服务器访问列表
 *
 */
public class ServerListInfo extends BaseInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * sip服务器地址
	 */
	private String sipip;
	
	/**
	 * sip服务器端口
	 */
	private String sipport;
	
	/**
	 * socket服务器地址
	 */
	private String socketip;
	
	/**
	 * socket服务器端口
	 */
	private String socketport;

	public String getSipip() {
		return sipip;
	}

	public String getSipport() {
		return sipport;
	}

	public String getSocketip() {
		return socketip;
	}

	public String getSocketport() {
		return socketport;
	}

	public void setSipip(String sipip) {
		this.sipip = sipip;
	}

	public void setSipport(String sipport) {
		this.sipport = sipport;
	}

	public void setSocketip(String socketip) {
		this.socketip = socketip;
	}

	public void setSocketport(String socketport) {
		this.socketport = socketport;
	}
}

/*
 * Holds a page of MessageInfo entries with count and total counters, extending BaseInfo. The
 * counters are stored independently of the list and are never checked against its size.
 */
package com.belvilix.client.bean;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MessageList extends BaseInfo {
	private int count;
	private List<MessageInfo> data_list;
	private int total;
	public int getCount() {
		return count;
	}
	public List<MessageInfo> getData_list() {
		return data_list;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setData_list(List<MessageInfo> data_list) {
		this.data_list = data_list;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
	
}

/*
 * Serializable page of VisitorRecord entries with count and total counters kept apart from the
 * list. Neither counter is checked against the list size, and the list stays null until set.
 */
package com.belvilix.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 来访记录汇总
 *
 */
public class VisitorRecordList extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int count;
	private List<VisitorRecord> data_list;
	private int total;
	public int getCount() {
		return count;
	}
	public List<VisitorRecord> getData_list() {
		return data_list;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setData_list(List<VisitorRecord> data_list) {
		this.data_list = data_list;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	
}

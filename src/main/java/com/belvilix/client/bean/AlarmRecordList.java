/*
 * Wraps a page of alarm records with two integer counters, count and total, which are kept apart
 * from the list. Nothing here ties either counter to the list size, and the list is null until
 * set.
 */
package com.belvilix.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 报警记录汇总
 *
 */
public class AlarmRecordList extends BaseInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int count;
	private List<AlarmRecord> data_list;
	private int total;
	public int getCount() {
		return count;
	}
	public List<AlarmRecord> getData_list() {
		return data_list;
	}
	public int getTotal() {
		return total;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setData_list(List<AlarmRecord> data_list) {
		this.data_list = data_list;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}

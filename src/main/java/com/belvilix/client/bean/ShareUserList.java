/*
 * Wraps a list of ShareUser entries; the list is stored by reference and is null until set.
 */
package com.belvilix.client.bean;

import java.util.List;

public class ShareUserList extends BaseInfo{
	private List<ShareUser> data_list;

	public List<ShareUser> getData_list() {
		return data_list;
	}

	public void setData_list(List<ShareUser> data_list) {
		this.data_list = data_list;
	}
	
	

}

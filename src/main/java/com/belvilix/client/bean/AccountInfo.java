/*
 * Holds an account name and password pair that can be serialized. Equality is decided by the
 * account alone, so two instances with the same account but different passwords compare equal.
 */
package com.belvilix.client.bean;

import android.util.Log;

import java.io.Serializable;

public class AccountInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String account;
	private String pwd;
	
	public AccountInfo() {
	}
	
	public AccountInfo(String account,String pwd) {
		this.account = account;
		this.pwd = pwd;
	}
	
	/**
	 * 同一对象或账号相同即视为相等
	 */
	public boolean equals(Object o){
		// Plain identity check; for a null argument or an argument of another type this stays
		// false and is what gets returned.
		boolean rt = super.equals(o);
		if(o instanceof AccountInfo){
			Log.d("door","比对:"+rt);
			if((rt == true) || (account != null && account.equals(((AccountInfo)o).getAccount()))){
				return true;
			}
			return false;
		}
		return rt;
	}
	
	
	public String getAccount() {
		return account;
	}
	public String getPwd() {
		return pwd;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	
	
}

/*
 * Holds one string and one int with plain accessors; they stay null and 0 until set.
 */
package com.caltevo.beans;

public class HdDjsBean {
	private String sysj;
	private int ksorjs;
	public String getSysj() {
		return sysj;
	}
	public void setSysj(String sysj) {
		this.sysj = sysj;
	}
	public int getKsorjs() {
		return ksorjs;
	}
	public void setKsorjs(int ksorjs) {
		this.ksorjs = ksorjs;
	}
}

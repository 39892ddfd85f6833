/*
 * Describes one payment option through five String fields, each set explicitly to null and exposed
 * by a plain getter and setter. It does not implement Serializable, so it cannot be passed where a
 * Serializable is required.
 */
package com.caltevo.beans;

public class PayBean {
   private String payIcon = null;
   private String payCode = null;
   private String payChannel = null;
   private String useFlag = null;
   private String payName = null;
   
   
   
public String getPayIcon() {
	return payIcon;
}
public void setPayIcon(String payIcon) {
	this.payIcon = payIcon;
}
public String getPayCode() {
	return payCode;
}
public void setPayCode(String payCode) {
	this.payCode = payCode;
}
public String getPayChannel() {
	return payChannel;
}
public void setPayChannel(String payChannel) {
	this.payChannel = payChannel;
}
public String getUseFlag() {
	return useFlag;
}
public void setUseFlag(String useFlag) {
	this.useFlag = useFlag;
}
public String getPayName() {
	return payName;
}
public void setPayName(String payName) {
	this.payName = payName;
}
   
}

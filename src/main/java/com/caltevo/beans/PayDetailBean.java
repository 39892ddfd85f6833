package com.caltevo.beans;

/**
 * These fields have no access modifier, so any class in com.caltevo.beans can read or write them
 * directly without going through the setters. All amounts are Strings.
 */
public class PayDetailBean {
  String address;
  String parkPay;
  String warmPay;
  String preperPay;
  public String getParkPay() {
	return parkPay;
}
public void setParkPay(String parkPay) {
	this.parkPay = parkPay;
}
public String getWarmPay() {
	return warmPay;
}
public void setWarmPay(String warmPay) {
	this.warmPay = warmPay;
}
String gasPay;
  String waterPay;// 水
  String electryPay;
public String getAddress() {
	return address;
}
public void setAddress(String address) {
	this.address = address;
}
public String getPreperPay() {
	return preperPay;
}
public void setPreperPay(String preperPay) {
	this.preperPay = preperPay;
}
public String getGasPay() {
	return gasPay;
}
public void setGasPay(String gasPay) {
	this.gasPay = gasPay;
}
public String getWaterPay() {
	return waterPay;
}
public void setWaterPay(String waterPay) {
	this.waterPay = waterPay;
}
public String getElectryPay() {
	return electryPay;
}
public void setElectryPay(String electryPay) {
	this.electryPay = electryPay;
}
 
}

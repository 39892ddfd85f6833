/*
 * Holds an account name and a default mark as two Strings with plain accessors; no check limits
 * which values the mark can take.
 */
package com.caltevo.beans;

public class PayTypeListbean {
   private String accountName;
   private String defaultMark;
public String getAccountName() {
	return accountName;
}
public void setAccountName(String accountName) {
	this.accountName = accountName;
}
public String getDefaultMark() {
	return defaultMark;
}
public void setDefaultMark(String defaultMark) {
	this.defaultMark = defaultMark;
}
}

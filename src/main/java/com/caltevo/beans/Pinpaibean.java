/*
 * Serializable holder for a code, an upIncode, a company id, a short name and a unit name, all
 * Strings with plain accessors. It declares no serialVersionUID, so the id is computed from the
 * class shape. Adding or removing members therefore changes that id, and older serialized
 * instances will no longer deserialize.
 */
package com.caltevo.beans;

import java.io.Serializable;

public class Pinpaibean  implements Serializable{
    private String incode;
    private String companyId;
    private String simName;
    private String unitName;
public String getSimName() {
		return simName;
	}
	public void setSimName(String simName) {
		this.simName = simName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getUpIncode() {
		return upIncode;
	}
	public void setUpIncode(String upIncode) {
		this.upIncode = upIncode;
	}
	private String upIncode;
public String getCompanyId() {
	return companyId;
}
public void setCompanyId(String companyId) {
	this.companyId = companyId;
}
public String getIncode() {
	return incode;
}
public void setIncode(String incode) {
	this.incode = incode;
}

}

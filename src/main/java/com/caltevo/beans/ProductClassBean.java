/*
 * Holds four String properties plus a list of ProductClassBean objects, so instances can nest into
 * a tree of any depth; unlike the other beans here it is not Serializable.
 */
package com.caltevo.beans;

import java.util.List;

public class ProductClassBean {

	
	
	
	public String getUpIncode() {
		return upIncode;
	}
	public void setUpIncode(String upIncode) {
		this.upIncode = upIncode;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through it alter this node's
	 * children; it is null until setBeans is called.
	 */
	public List<ProductClassBean> getBeans() {
		return beans;
	}
	public void setBeans(List<ProductClassBean> beans) {
		this.beans = beans;
	}
	private String upIncode;
	private List<ProductClassBean> beans;
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTypeDesc() {
		return typeDesc;
	}
	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}
	public String getIncode() {
		return incode;
	}
	public void setIncode(String incode) {
		this.incode = incode;
	}
	private String typeName;
	private String icon;
	private String typeDesc;
	private String incode;
	
}

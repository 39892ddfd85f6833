/*
 * Holds one points statement row as four text fields with plain accessors and no parsing.
 */
package com.caltevo.beans;

/**
 * A points statement row: type "2" spends points, the others earn them.
 */
public class Jfxqbean {
	private String remark;
	/**
	 * value is kept as given; this class does not combine it with type, so earning or spending is
	 * read from type separately.
	 */
	private String value;
	private String type;
	private String createDate;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * createDate has a setter only, so it cannot be read back through this class.
	 */
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}

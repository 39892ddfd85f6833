/*
 * Holds eight text fields for one record, with a getter and setter per field and no logic beyond
 * storing and returning values.
 */
package com.caltevo.beans;

public class LoacalBussniss {
    private String icon;
    private String scrollIcon;
    private String localId;
    private String remark;
    private String localName;
    private String localType;
    /**
     * This is text, not a number, so sorting by string puts "2" after "10"; parse before ordering.
     */
    private String sortNum;
    /**
     * Every field starts null, so a caller reading content before setContent gets null.
     */
    private String content;
    public String getContent() {
		return content;
	}

	public String getScrollIcon() {
		return scrollIcon;
	}

	public void setScrollIcon(String scrollIcon) {
		this.scrollIcon = scrollIcon;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLocalType() {
        return localType;
    }

    /**
     * Accepts any string, since no check limits which type values are allowed.
     */
    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }
}

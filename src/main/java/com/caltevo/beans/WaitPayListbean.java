package com.caltevo.beans;

import java.util.List;

/**
 * Groups a named list of WaitPayBean items with its own selection flag and multi-pay settings.
 * Those settings are separate copies of the same-named fields in WaitPayBean and nothing here
 * keeps them in step. The name and beans fields have package access, so classes in this package
 * can change them without the setters.
 */
public class WaitPayListbean {
private boolean flagISCheck;//判断是否被选中 true 
String name;
private int payMoreCnt;//可一次缴纳多少笔未到期费用
private String enablePayMorePayShouldId;//逗号分隔号
/**
 * The setter stores the given list reference, so later changes to that list show through getBeans.
 */
List<WaitPayBean> beans;

public boolean isFlagISCheck() {
	return flagISCheck;
}
public void setFlagISCheck(boolean flagISCheck) {
	this.flagISCheck = flagISCheck;
}

public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public List<WaitPayBean> getBeans() {
	return beans;
}
public void setBeans(List<WaitPayBean> beans) {
	this.beans = beans;
}

public String getEnablePayMorePayShouldId() {
	return enablePayMorePayShouldId;
}
public void setEnablePayMorePayShouldId(String enablePayMorePayShouldId) {
	this.enablePayMorePayShouldId = enablePayMorePayShouldId;
}
public int getPayMoreCnt() {
	return payMoreCnt;
}
public void setPayMoreCnt(int payMoreCnt) {
	this.payMoreCnt = payMoreCnt;
}

}

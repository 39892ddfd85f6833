package com.caltevo.beans;

/**
 * Holds one prize record as text fields: its names, type, identifiers, draw and expiry markers,
 * and the remaining prize count. isDraw and isOverTime are Strings, not booleans, so callers must
 * compare them as text. There is no logic; each setter stores its value unchanged.
 */
public class Winningbean {
private String prizeDate;
private String prizeName;
private String isDraw;
private String prizeId;
private String prizeNameofbig;
/**
 * Count kept as a String; parse it before doing arithmetic, since "10" sorts before "9" as text.
 */
private String balancePrizeCount;
private String prizeType;
private String operSrl;
private String isOverTime;


public String getIsOverTime() {
	return isOverTime;
}
public void setIsOverTime(String isOverTime) {
	this.isOverTime = isOverTime;
}
public String getOperSrl() {
	return operSrl;
}
public void setOperSrl(String operSrl) {
	this.operSrl = operSrl;
}
public String getPrizeType() {
	return prizeType;
}
public void setPrizeType(String prizeType) {
	this.prizeType = prizeType;
}
public String getBalancePrizeCount() {
	return balancePrizeCount;
}
public void setBalancePrizeCount(String balancePrizeCount) {
	this.balancePrizeCount = balancePrizeCount;
}
public String getPrizeNameofbig() {
	return prizeNameofbig;
}
public void setPrizeNameofbig(String prizeNameofbig) {
	this.prizeNameofbig = prizeNameofbig;
}
public String getPrizeId() {
	return prizeId;
}
public void setPrizeId(String prizeId) {
	this.prizeId = prizeId;
}




public String getIsDraw() {
	return isDraw;
}
public void setIsDraw(String isDraw) {
	this.isDraw = isDraw;
}
public String getPrizeName() {
	return prizeName;
}
public void setPrizeName(String prizeName) {
	this.prizeName = prizeName;
}
public String getPrizeDate() {
	return prizeDate;
}
public void setPrizeDate(String prizeDate) {
	this.prizeDate = prizeDate;
}

}

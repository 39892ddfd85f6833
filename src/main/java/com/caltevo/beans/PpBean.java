/*
 * Carries one company record as about thirty String fields with plain getters and setters, and no
 * validation, parsing or defaults. Fields that look numeric, such as employeeNum, regCapital,
 * taxRate, creditValue and sortNum, are text too. Any arithmetic or numeric ordering therefore
 * needs the caller to convert them first. The class is not Serializable, and every field, appFlag
 * included, is null until its setter is called.
 */
package com.caltevo.beans;

public class PpBean {
	private String area;
	private String city;
	private String code;
	private String companyId;
	private String companyType;
	private String corporation;
	private String country;
	/**
	 * The create and modify dates are Strings in no enforced format, so ordering them requires
	 * parsing.
	 */
	private String createDate;
	private String createOper;
	private String creditStatus;
	/**
	 * Text rather than a number, so comparisons on it are string comparisons unless the caller
	 * parses it.
	 */
	private String creditValue;
	private String employeeNum;
	private String enterpriseNo;
	private String financeNo;
	private String icon;
	private String invoiceName;
	private String levelFlag;
	private String modifyDate;
	private String modifyOper;
	private String province;
	/**
	 * Capital, employee count and tax rate are all text; for example, "5" plus "3" concatenates to
	 * "53" unless each is parsed first.
	 */
	private String regCapital;
	private String remark;
	private String simName;
	/**
	 * Because sortNum is a String, sorting by it compares text, so "10" comes before "9". Parse it
	 * to sort numerically.
	 */
	private String sortNum;
	private String supNameEng;
	private String taxAccount;
	private String taxAddress;
	private String taxBankName;
	private String taxNo;
	private String taxRate;
	private String taxTel;
	private String unitName;
	/**
	 * Only the id string is stored; no reference to another bean is held, so finding the record it
	 * names requires a lookup.
	 */
	private String upId;
	private String useFlag;
	
	
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTaxAddress() {
		return taxAddress;
	}
	public void setTaxAddress(String taxAddress) {
		this.taxAddress = taxAddress;
	}
	public String getFinanceNo() {
		return financeNo;
	}
	public void setFinanceNo(String financeNo) {
		this.financeNo = financeNo;
	}
	public String getCreateOper() {
		return createOper;
	}
	public void setCreateOper(String createOper) {
		this.createOper = createOper;
	}
	/**
	 * appFlag is read and written here even though its field is declared at the bottom of the
	 * class; field order in Java does not affect access.
	 */
	public String getAppFlag() {
		return appFlag;
	}
	public void setAppFlag(String appFlag) {
		this.appFlag = appFlag;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getCorporation() {
		return corporation;
	}
	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
	public String getCreditStatus() {
		return creditStatus;
	}
	public void setCreditStatus(String creditStatus) {
		this.creditStatus = creditStatus;
	}
	public String getTaxAccount() {
		return taxAccount;
	}
	public void setTaxAccount(String taxAccount) {
		this.taxAccount = taxAccount;
	}
	public String getSortNum() {
		return sortNum;
	}
	public void setSortNum(String sortNum) {
		this.sortNum = sortNum;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getTaxNo() {
		return taxNo;
	}
	public void setTaxNo(String taxNo) {
		this.taxNo = taxNo;
	}
	public String getModifyOper() {
		return modifyOper;
	}
	public void setModifyOper(String modifyOper) {
		this.modifyOper = modifyOper;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCreditValue() {
		return creditValue;
	}
	public void setCreditValue(String creditValue) {
		this.creditValue = creditValue;
	}
	public String getRegCapital() {
		return regCapital;
	}
	public void setRegCapital(String regCapital) {
		this.regCapital = regCapital;
	}
	public String getUseFlag() {
		return useFlag;
	}
	public void setUseFlag(String useFlag) {
		this.useFlag = useFlag;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getSupNameEng() {
		return supNameEng;
	}
	public void setSupNameEng(String supNameEng) {
		this.supNameEng = supNameEng;
	}
	public String getEnterpriseNo() {
		return enterpriseNo;
	}
	public void setEnterpriseNo(String enterpriseNo) {
		this.enterpriseNo = enterpriseNo;
	}
	public String getInvoiceName() {
		return invoiceName;
	}
	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}
	public String getUpId() {
		return upId;
	}
	public void setUpId(String upId) {
		this.upId = upId;
	}
	public String getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}
	public String getSimName() {
		return simName;
	}
	public void setSimName(String simName) {
		this.simName = simName;
	}
	public String getTaxBankName() {
		return taxBankName;
	}
	public void setTaxBankName(String taxBankName) {
		this.taxBankName = taxBankName;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTaxTel() {
		return taxTel;
	}
	public void setTaxTel(String taxTel) {
		this.taxTel = taxTel;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getLevelFlag() {
		return levelFlag;
	}
	public void setLevelFlag(String levelFlag) {
		this.levelFlag = levelFlag;
	}
	public String getEmployeeNum() {
		return employeeNum;
	}
	public void setEmployeeNum(String employeeNum) {
		this.employeeNum = employeeNum;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public String getCompanyType() {
		return companyType;
	}
	public void setCompanyType(String companyType) {
		this.companyType = companyType;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	
	/**
	 * Declared after the accessors, but it starts null like every other field.
	 */
	private String appFlag;

}

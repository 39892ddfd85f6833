package com.caltevo.beans;

/**
 * Describes one postage rule: its code, name, delivery scope, standard postage, free-postage
 * threshold and descriptive standards. All values are Strings and the class does not apply the
 * rule itself. Whoever uses it must parse standPostage and conditions and decide whether postage
 * is charged.
 */
public class Yunfeibean {
	private String postRuleId	;//邮费规则唯一编码
	private String	ruleName;//规则名称
	private String	postScope;//邮寄范围
	private String	standPostage;//标准邮费
	/**
	 * Held as text; parse this and the order total as numbers before comparing, because as strings
	 * "100" orders before "99".
	 */
	private String	conditions	;//商品价格满多少，免邮费
	private String serviceStand;//服务标准
	private String expensesStand;//费用标准
	

	public String getPostRuleId() {
		return postRuleId;
	}

	public void setPostRuleId(String postRuleId) {
		this.postRuleId = postRuleId;
	}

	public String getRuleName() {
		return ruleName;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public String getPostScope() {
		return postScope;
	}

	public void setPostScope(String postScope) {
		this.postScope = postScope;
	}

	public String getStandPostage() {
		return standPostage;
	}

	public void setStandPostage(String standPostage) {
		this.standPostage = standPostage;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getServiceStand() {
		return serviceStand;
	}

	public void setServiceStand(String serviceStand) {
		this.serviceStand = serviceStand;
	}

	public String getExpensesStand() {
		return expensesStand;
	}

	public void setExpensesStand(String expensesStand) {
		this.expensesStand = expensesStand;
	}

}

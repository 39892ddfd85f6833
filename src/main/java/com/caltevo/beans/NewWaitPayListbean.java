package com.caltevo.beans;

import java.util.List;

/**
 * A group of unpaid bills (for example one fee type) with its rows.
 */
public class NewWaitPayListbean {
	private String name;
	private List<NewWaitPayChildListbean> beans;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<NewWaitPayChildListbean> getBeans() {
		return beans;
	}

	public void setBeans(List<NewWaitPayChildListbean> beans) {
		this.beans = beans;
	}
}

/*
 * Pairs a specification name with its list of choices. The setter stores the list reference and
 * the getter returns it directly, so a change made through either shows in this bean.
 */
package com.caltevo.beans;

import java.util.ArrayList;

/**
 * A product specification (for example colour) with its choices.
 */
public class GuigeBean {
	private String modelName;
	private ArrayList<ModelBean> modelList;

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public ArrayList<ModelBean> getModelList() {
		return modelList;
	}

	public void setModelList(ArrayList<ModelBean> modelList) {
		this.modelList = modelList;
	}
}

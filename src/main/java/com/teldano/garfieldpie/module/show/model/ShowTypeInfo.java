/*
 * Pairs a show type name with a selected flag that starts false. The class only holds this state
 * and has no logic.
 */
package com.teldano.garfieldpie.module.show.model;

public class ShowTypeInfo {
	/**
	 * 是否被选择的状态
	 */
	private boolean isChoosed;
	/**
	 * 类型的名称
	 */
	private String showTypeName;
	
	public boolean isChoosed() {
		return isChoosed;
	}
	public void setChoosed(boolean isChoosed) {
		this.isChoosed = isChoosed;
	}
	public String getShowTypeName() {
		return showTypeName;
	}
	public void setShowTypeName(String showTypeName) {
		this.showTypeName = showTypeName;
	}
	
}

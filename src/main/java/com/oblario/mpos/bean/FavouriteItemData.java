/*
 * One grid cell: icon resource id, function name, show flag, extra text and type number. A new
 * instance has icon 0, null texts, isShow false and type 0, and FavouriteFragment uses such
 * instances as blank filler cells.
 */
package com.oblario.mpos.bean;

/**
 * 首页/我的 功能格子 Bean
 */
public class FavouriteItemData {

	private int funcIcon;
	private String funcName;
	private boolean isShow;
	private String showContent;
	private int type;

	public int getFuncIcon() {
		return funcIcon;
	}

	public void setFuncIcon(int funcIcon) {
		this.funcIcon = funcIcon;
	}

	public String getFuncName() {
		return funcName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setIsShow(boolean isShow) {
		this.isShow = isShow;
	}

	public String getShowContent() {
		return showContent;
	}

	public void setShowContent(String showContent) {
		this.showContent = showContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}

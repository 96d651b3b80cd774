package com.oblario.mpos.bean;

import com.smoothframe.base.BaseDBEntity;

/**
 * 消息 Bean
 */
public class MsgResponseRECData extends BaseDBEntity {

	private String MESSID;

	private String MESSDATE;

	private String MESSTITLE;

	private String MESS;

	/**
	 * A primitive flag that starts false. Unlike the upper-case message fields, it has a default
	 * even when nothing sets it.
	 */
	private boolean isSelect;// 是否选中

	public MsgResponseRECData() {
		super();
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * By JavaBeans naming, isSelect() reads a property "select" while setIsSelect() writes a
	 * property "isSelect". Code that pairs accessors by name therefore treats them as two
	 * properties.
	 */
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * @return the mESSID
	 */
	public String getMESSID() {
		return MESSID;
	}

	/**
	 * @param mESSID
	 *            the mESSID to set
	 */
	public void setMESSID(String mESSID) {
		MESSID = mESSID;
	}

	/**
	 * @return the mESSDATE
	 */
	public String getMESSDATE() {
		return MESSDATE;
	}

	/**
	 * @param mESSDATE
	 *            the mESSDATE to set
	 */
	public void setMESSDATE(String mESSDATE) {
		MESSDATE = mESSDATE;
	}

	/**
	 * @return the mESSTITLE
	 */
	public String getMESSTITLE() {
		return MESSTITLE;
	}

	/**
	 * @param mESSTITLE
	 *            the mESSTITLE to set
	 */
	public void setMESSTITLE(String mESSTITLE) {
		MESSTITLE = mESSTITLE;
	}

	/**
	 * @return the mESS
	 */
	public String getMESS() {
		return MESS;
	}

	/**
	 * @param mESS
	 *            the mESS to set
	 */
	public void setMESS(String mESS) {
		MESS = mESS;
	}

}

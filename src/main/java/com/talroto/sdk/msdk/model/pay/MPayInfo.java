/*
 * Mutable order record. Every string field defaults to empty rather than null, so HttpManager's
 * form body never carries the text null for an unset field.
 */
package com.talroto.sdk.msdk.model.pay;

/**
 * An order as the game asks for it; moid and ext are filled from the server's order reply.
 */
public class MPayInfo {

	private String access_token = "";
	private String cp_order_id = "";
	private String product_name = "";
	/** 金额，单位分 */
	private int amount;
	private String dext = "";
	private String moid = "";
	private String ext = "";

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getCp_order_id() {
		return cp_order_id;
	}

	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	/**
	 * Sent as its decimal text, so 600 goes out as "600", meaning 6.00 in whole units.
	 */
	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDext() {
		return dext;
	}

	public void setDext(String dext) {
		this.dext = dext;
	}

	public String getMoid() {
		return moid;
	}

	public void setMoid(String moid) {
		this.moid = moid;
	}

	/**
	 * Has no getter here; HttpManager sends its own ext argument instead.
	 */
	public void setExt(String ext) {
		this.ext = ext;
	}
}

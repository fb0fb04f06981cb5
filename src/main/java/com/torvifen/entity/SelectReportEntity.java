/*
 * Holds one selectable row: a code, a reason text and a local isCheck flag. The flag is not in the
 * server data and starts false until setIsCheck is called.
 */
package com.torvifen.entity;

import java.io.Serializable;

/**
 * A report reason from the server (Code, Reason), also built locally for the push-setting rows.
 * isCheck is the UI selection flag.
 */
public class SelectReportEntity implements Serializable {

	private String Code;//编码
	private String Reason;//原因
	private boolean isCheck;//是否选中
	public void setCode(String code) {
		Code = code;
	}
	public String getReason() {
		return Reason;
	}
	public void setReason(String reason) {
		Reason = reason;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}

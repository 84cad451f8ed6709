package com.mitaro.greecloud.been;

import java.io.Serializable;

/**
 * A date on which a schedule does not run; the year counts from 2000.
 */
public class ExceptionDay implements Serializable {

	private byte year;
	private byte month;
	private byte day;

	public ExceptionDay() {
	}

	/**
	 * Bytes are signed, so each field holds -128 to 127. The values are stored as given, without
	 * checks.
	 */
	public ExceptionDay(byte year, byte month, byte day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public byte getYear() {
		return year;
	}

	public void setYear(byte year) {
		this.year = year;
	}

	public byte getMonth() {
		return month;
	}

	public void setMonth(byte month) {
		this.month = month;
	}

	public byte getDay() {
		return day;
	}

	public void setDay(byte day) {
		this.day = day;
	}
}

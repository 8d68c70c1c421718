/*
 * Holds two complaint numbers as strings, readable through getters only; either one can be null.
 */
package com.dorteza.android.bean;

/**
 * Bean class for tourist complaint numbers data, a row of the complain table
 * 
 */
public class Complain {
	/** First complaint number **/
	private String phone1 = null;
	
	/** Second complaint number **/
	private String phone2 = null;

	/**
	 * @return the phone1
	 */
	public String getPhone1() {
		return phone1;
	}

	/**
	 * @return the phone2
	 */
	public String getPhone2() {
		return phone2;
	}

}

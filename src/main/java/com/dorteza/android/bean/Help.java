/*
 * Holds four emergency numbers as strings, one per service, with getters and no setters. Each
 * field starts as null, so a caller must check what a getter returns before it shows or dials the
 * number.
 */
package com.dorteza.android.bean;

/**
 * Bean class for emergency numbers data, a row of the help table
 * 
 */
public class Help {
	/** Ambulance number **/
	private String a = null;
	
	/** Fire number **/
	private String f = null;
	
	/** Police number **/
	private String p = null;
	
	/** Second police line, used where there is no police number **/
	private String s = null;

	/**
	 * @return the ambulance number
	 */
	public String getA() {
		return a;
	}

	/**
	 * @return the fire number
	 */
	public String getF() {
		return f;
	}

	/**
	 * @return the police number
	 */
	public String getP() {
		return p;
	}

	/**
	 * @return the second police number
	 */
	public String getS() {
		return s;
	}

}

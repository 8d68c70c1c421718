/*
 * Holds one location's code, name and initial letter as strings, with getters only. A code can be
 * either an admin area or a country code, so code comparisons must allow for both kinds.
 */
package com.dorteza.android.bean;

/**
 * Bean class for location data, a row of the locations table
 * 
 */
public class Location {
	/** Location code: the admin area inside China, else the country code **/
	private String code = null;
	
	/** Location name **/
	private String name = null;
	
	/** Initial letter of the location name, for ordering the selections **/
	private String initial = null;

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the initial
	 */
	public String getInitial() {
		return initial;
	}

}

/*
 * Holds the parsed detail of one area: six HTML text sections plus two Place arrays, its
 * neighbours and its sub-areas. It has only getters, so Gson fills the fields by reflection, as
 * ReadJSONTask does when given Area.class. Any section or array that the JSON leaves out stays
 * null, so callers must check each getter's result.
 */
package com.dorteza.android.bean;

/**
 * Bean class for area detail data: the text sections of a place (HTML), its neighbors and its
 * sub-areas
 * 
 */
public class Area {
	/** Area description **/
	private String description = null;
	
	/** Area traffic **/
	private String traffic = null;
	
	/** Area history **/
	private String history = null;
	
	/** Area culture **/
	private String culture = null;
	
	/** Area best time to visit **/
	private String timedesc = null;
	
	/** Area holidays **/
	private String holiday = null;
	
	/** Nearest places of the same kind, with their distance **/
	private Place[] neighbors = null;
	
	/** Places one level below this area **/
	private Place[] subareas = null;

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the traffic
	 */
	public String getTraffic() {
		return traffic;
	}

	/**
	 * @return the history
	 */
	public String getHistory() {
		return history;
	}

	/**
	 * @return the culture
	 */
	public String getCulture() {
		return culture;
	}

	/**
	 * @return the timedesc
	 */
	public String getTimedesc() {
		return timedesc;
	}

	/**
	 * @return the holiday
	 */
	public String getHoliday() {
		return holiday;
	}

	/**
	 * @return the neighbors
	 */
	public Place[] getNeighbors() {
		// Returns the field's own array, not a copy, so a caller that changes an element changes
		// the bean.
		return neighbors;
	}

	/**
	 * @return the subareas
	 */
	public Place[] getSubareas() {
		return subareas;
	}

}

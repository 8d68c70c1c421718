package com.dorteza.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bean class for place data
 * 
 */
public class Place implements Parcelable {
	/** Place type for city **/
	public static final String TYPE_CITY = "c";
	
	/** Place type for area **/
	public static final String TYPE_AREA = "j";
	
	/** Place type for province **/
	public static final String TYPE_PROVINCE = "s";
	
	/** Place type for country **/
	public static final String TYPE_COUNTRY = "g";
	
	/** Place type for spot **/
	public static final String TYPE_SPOT = "d";
	
	/** Place type for Country's Area **/
	public static final String TYPE_ABROAD = "h";
	
	/** Constant for recognizing China Country Identifier used in Place's pid field **/
	public static final String COUNTRY_CHINA = "1-01";
	
	/** Place id **/
	private String pid = null;
	
	/** Place Chinese name **/
	private String name = null;
	
	/** Place English name **/
	private String engname = null;
	
	/** Place type
	 *  <p>
	 *  Distinguishes the different kinds of places. Valid place_type values are:<br>
	 *  <ul>
	 *    <li> <b>s</b> - For province
	 *    <li> <b>g</b> - For country
	 *    <li> <b>c</b> - For city
	 *    <li> <b>d</b> - For spot
	 *    <li> <b>j</b> - For area in China
	 *    <li> <b>h</b> - For area out of China
	 *  </ul>
	 * </p> 
	 * **/
	private String type = null;
	
	/** Place longitude **/
	private String jd = null;
	
	/** Place latitude **/
	private String wd = null;
	
	/** Place BaiduMap longitude **/
	private String baiduJd = null;
	
	/** Place BaiduMap latitude **/
	private String baiduWd = null;
	
	/** Place photo path **/
	private String photopath = null;
	
	/** Location distance **/
	private String distance = null;
	
	/** Place parent name **/
	private String parentName = null;
	
	/**
	 * Constructor
	 */
	public Place() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param source Source Parcel which contains the bean's data
	 */
	public Place(Parcel source) {
		super();
		
		// Reads must follow the exact order of writeToParcel. A new field has to be added at the
		// same position in both.
		pid = source.readString();
		name = source.readString();
		engname = source.readString();
		type = source.readString();
		jd = source.readString();
		wd = source.readString();
		baiduJd = source.readString();
		baiduWd = source.readString();
		photopath = source.readString();
		distance = source.readString();
		parentName = source.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the Place(Parcel) constructor.
		dest.writeString(pid);
		dest.writeString(name);
		dest.writeString(engname);
		dest.writeString(type);
		dest.writeString(jd);
		dest.writeString(wd);
		dest.writeString(baiduJd);
		dest.writeString(baiduWd);
		dest.writeString(photopath);
		dest.writeString(distance);
		dest.writeString(parentName);
	}
	
	/**
	 * Parcelable.Creator for Place
	 */
	public static final Parcelable.Creator<Place> CREATOR =
	new Parcelable.Creator<Place>() {
		
		@Override
		public Place createFromParcel(Parcel source) {
			return new Place(source);
		}

		@Override
		public Place[] newArray(int size) {
			return new Place[size];
		}
	};

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the engname
	 */
	public String getEngname() {
		return engname;
	}

	/**
	 * @param engname the engname to set
	 */
	public void setEngname(String engname) {
		this.engname = engname;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the jd
	 */
	public String getJd() {
		return jd;
	}
	
	public double getLongitude() {
		// Gives 0 when jd is null or not a number, because parseDouble's exception is caught.
		double lon = 0.0f;
		try {
			lon = Double.parseDouble(this.jd);
		} catch(Exception ex) {
			// Unparseable value; keep 0
		}
		
		return lon;
	}

	/**
	 * @param jd the jd to set
	 */
	public void setJd(String jd) {
		this.jd = jd;
	}

	/**
	 * @return the wd
	 */
	public String getWd() {
		return wd;
	}
	
	public double getLatitude() {
		double lat = 0.0f;
		try {
			lat = Double.parseDouble(this.wd);
		} catch(Exception ex) {
			// Unparseable value; keep 0
		}
		
		return lat;
	}

	/**
	 * @param wd the wd to set
	 */
	public void setWd(String wd) {
		this.wd = wd;
	}

	/**
	 * @return the baiduJd
	 */
	public String getBaiduJd() {
		return baiduJd;
	}
	
	public double getBaiduLongitude() {
		double lon = 0.0f;
		try {
			// A missing or unparseable Baidu value falls back to the plain longitude, which may
			// itself be 0.
			lon = Double.parseDouble(this.baiduJd);
		} catch(Exception ex) {
			// Fall back to the plain longitude
			lon = getLongitude();
		}
		
		return lon;
	}

	/**
	 * @param baiduJd the baiduJd to set
	 */
	public void setBaiduJd(String baiduJd) {
		this.baiduJd = baiduJd;
	}

	/**
	 * @return the baiduWd
	 */
	public String getBaiduWd() {
		return baiduWd;
	}
	
	public double getBaiduLatitude() {
		double lat = 0.0f;
		try {
			// A missing or unparseable Baidu value falls back to the plain latitude, which may
			// itself be 0.
			lat = Double.parseDouble(this.baiduWd);
		} catch(Exception ex) {
			// Fall back to the plain latitude
			lat = getLatitude();
		}
		
		return lat;
	}

	/**
	 * @param baiduWd the baiduWd to set
	 */
	public void setBaiduWd(String baiduWd) {
		this.baiduWd = baiduWd;
	}

	/**
	 * @return the photopath
	 */
	public String getPhotopath() {
		return photopath;
	}

	/**
	 * @param photopath the photopath to set
	 */
	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}
	
	/**
	 * Get the distance formatted with two decimals
	 * 
	 * @return the formatted distance, or an empty string if it is missing or unparseable
	 */
	public String getDistanceInKM() {
		if(distance == null){
			return "";
		}
		
		String kmInString = "";
		
		try {			
			Double distInDouble = Double.parseDouble(distance);
			// Rounds to two decimals using the default locale, for example "3.14159" becomes
			// "3.14".
			kmInString = String.format("%.2f", distInDouble);
		} catch (Exception ex) {
			// Unparseable value; return an empty string
		}
		
		return kmInString;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @param parentName the parentName to set
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	
	public boolean isParent() {
		// Only provinces and countries count as parents.
		return (TYPE_PROVINCE.equals(this.type) || TYPE_COUNTRY.equals(this.type));
	}
	
	public boolean isCountryArea() {
		// pid must not be null. True for a three-part pid ending in "01" outside the "1-01"
		// prefix, for example "2-05-01". "1-01-01" and "2-05" give false.
		String pids[] = this.pid.split("-");
		return (!this.pid.startsWith(COUNTRY_CHINA)) && pids.length == 3 && pids[2].equals("01");
	}
	
	public boolean isArea() {
		// Covers both the "j" and "h" area types.
		return (TYPE_AREA.equals(this.type) || TYPE_ABROAD.equals(this.type));
	}
	
	public boolean isSpot() {
		return TYPE_SPOT.equals(this.type);
	}
	
	public boolean isInChina() {
		// pid must not be null. This is a plain prefix test against COUNTRY_CHINA.
		return this.pid.startsWith(COUNTRY_CHINA);
	}
	
	public boolean isMainland() {
		// pids under "1-01-32", "1-01-33" and "1-01-34" are excluded, so "1-01-33-02" gives false
		// while "1-01-05" gives true.
		return (this.pid.startsWith(COUNTRY_CHINA)) &&
				(!this.pid.startsWith(COUNTRY_CHINA + "-32")) &&
				(!this.pid.startsWith(COUNTRY_CHINA + "-33")) &&
				(!this.pid.startsWith(COUNTRY_CHINA + "-34"));
	}

}

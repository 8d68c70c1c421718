/*
 * Holds a Google map marker's point, title and snippet together with a photo URL and a Place, and
 * the balloon code checks both of those for null.
 */
package com.dorteza.android.ui.area.map;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;
import com.dorteza.android.bean.Place;

public class GMapBalloonOverlayItem extends OverlayItem {

	protected String m_imageURL;
	protected Place m_place;

	public GMapBalloonOverlayItem(GeoPoint point, String title, String snippet, String imageURL, Place place) {
		super(point, title, snippet);
		m_imageURL = imageURL;
		m_place = place;
	}

	public String getImageURL() {
		return m_imageURL;
	}
	
	public Place getPlace(){
		return m_place;
	}

}

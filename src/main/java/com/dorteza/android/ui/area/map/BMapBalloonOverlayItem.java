/*
 * Holds a Baidu map marker's point, title and snippet together with a photo URL and a Place, and
 * the balloon code checks both of those for null.
 */
package com.dorteza.android.ui.area.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;
import com.dorteza.android.bean.Place;

public class BMapBalloonOverlayItem extends OverlayItem {

	protected String m_imageURL;
	protected Place m_place;

	public BMapBalloonOverlayItem(GeoPoint point, String title, String snippet, String imageURL, Place place) {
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

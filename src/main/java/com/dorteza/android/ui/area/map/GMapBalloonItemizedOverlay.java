/*
 * Places markers on a Google map whose balloons, when tapped, open the detail screen for the
 * item's Place. Each item added through addOverlay goes into m_overlays, and the base overlay then
 * reads the items back through size and createItem. A tapped marker's balloon is built by
 * createBalloonOverlayView, and a tap on that balloon reaches onBalloonTap.
 */
package com.dorteza.android.ui.area.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.mapviewballoons.BalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BalloonOverlayView;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.AreaDetailActivity;

import java.util.ArrayList;

public class GMapBalloonItemizedOverlay<Item extends OverlayItem> extends BalloonItemizedOverlay<GMapBalloonOverlayItem> {

	private ArrayList<GMapBalloonOverlayItem> m_overlays = new ArrayList<GMapBalloonOverlayItem>();
	private Context context;

	public GMapBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenter(defaultMarker), mapView);
		context = mapView.getContext();
	}

	public void addOverlay(GMapBalloonOverlayItem overlay) {
		m_overlays.add(overlay);
		// Calling populate after every add makes the base overlay read the items again through
		// size and createItem, so the new marker is included.
		populate();
	}

	protected GMapBalloonOverlayItem createItem(int i) {
		// Indexes follow the order in which items were added, from 0 to size() - 1.
		return m_overlays.get(i);
	}

	public int size() {
		return m_overlays.size();
	}

	protected boolean onBalloonTap(int index, GMapBalloonOverlayItem item) {
		Place place = item.getPlace();
		if(place != null){
			Intent intent = new Intent(context, AreaDetailActivity.class);
			// This putExtra call compiles only if Place is Serializable or Parcelable, and the
			// detail activity reads it back under the key "place".
			intent.putExtra("place", place);
			context.startActivity(intent);
		}
		// The tap is reported as handled even when the item has no Place and nothing opens.
		return true;
	}

	@Override
	protected BalloonOverlayView<GMapBalloonOverlayItem> createBalloonOverlayView() {
		return new GMapBalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset());
	}
}

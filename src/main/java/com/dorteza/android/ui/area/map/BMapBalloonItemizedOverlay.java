/*
 * Places markers on a Baidu map whose balloons, when tapped, open the detail screen for the item's
 * Place. Each item added through addOverlay goes into m_overlays, and the base overlay then reads
 * the items back through size and createItem. A tapped marker's balloon is built by
 * createBalloonOverlayView, and a tap on that balloon reaches onBalloonTap.
 */
package com.dorteza.android.ui.area.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.readystatesoftware.mapviewballoons.BaiduBalloonItemizedOverlay;
import com.readystatesoftware.mapviewballoons.BaiduBalloonOverlayView;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.area.AreaDetailActivity;

import java.util.ArrayList;

public class BMapBalloonItemizedOverlay<Item extends OverlayItem> extends BaiduBalloonItemizedOverlay<BMapBalloonOverlayItem> {

	private ArrayList<BMapBalloonOverlayItem> m_overlays = new ArrayList<BMapBalloonOverlayItem>();
	private Context context;

	public BMapBalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(boundCenter(defaultMarker), mapView);
		context = mapView.getContext();
	}

	public void addOverlay(BMapBalloonOverlayItem overlay) {
		m_overlays.add(overlay);
		// Calling populate after every add makes the base overlay read the items again through
		// size and createItem, so the new marker is included.
		populate();
	}

	protected BMapBalloonOverlayItem createItem(int i) {
		// Indexes follow the order in which items were added, from 0 to size() - 1.
		return m_overlays.get(i);
	}

	public int size() {
		return m_overlays.size();
	}

	protected boolean onBalloonTap(int index, BMapBalloonOverlayItem item) {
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
	protected BaiduBalloonOverlayView<BMapBalloonOverlayItem> createBalloonOverlayView() {
		return new BMapBalloonOverlayView<Item>(getMapView().getContext(), getBalloonBottomOffset());
	}
}

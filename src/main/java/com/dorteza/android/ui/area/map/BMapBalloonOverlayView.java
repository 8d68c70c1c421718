/*
 * Fills the balloon shown over a tapped Baidu map marker with the item's title, snippet and photo.
 * setupView must run before setBalloonData, because setBalloonData fills the three views that
 * setupView stores in fields. These views are reused for each item the balloon shows. The photo
 * comes from DortezaCacheMgr when it is cached; otherwise a FetchImageTask downloads it, rounds
 * its corners and caches it.
 */
package com.dorteza.android.ui.area.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.OverlayItem;
import com.readystatesoftware.mapviewballoons.BaiduBalloonOverlayView;
import com.dorteza.android.R;
import com.dorteza.android.util.FetchImageTask;
import com.dorteza.android.util.ImageUtils;
import com.dorteza.android.util.DortezaCacheMgr;

public class BMapBalloonOverlayView<Item extends OverlayItem> extends BaiduBalloonOverlayView<BMapBalloonOverlayItem> {

    private TextView m_title;
    private TextView m_snippet;
    private ImageView m_image;

    public BMapBalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context, balloonBottomOffset);
    }

    protected void setupView(Context context, final ViewGroup parent) {
        // setup our overlay layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // When parent is passed as the root, inflate attaches the layout to the balloon and
        // returns parent, so the findViewById calls search the balloon itself.
        View v = inflater.inflate(R.layout.layout_map_balloon_overlay, parent);
        m_title = (TextView) v.findViewById(R.id.balloon_item_title);
        m_snippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
        m_image = (ImageView) v.findViewById(R.id.balloon_item_image);
    }
    
    protected void setBalloonData(final BMapBalloonOverlayItem item, ViewGroup parent) {
        m_title.setText(item.getTitle());
        m_snippet.setText(item.getSnippet());
        
        // default loading image
        m_image.setImageResource(R.drawable.area_loading_photo);
        // The balloon shows one item at a time: a photo that comes for another item is only cached.
        m_image.setTag(item.getImageURL());
        // The tag is set before any branch, so a fetch still pending for an earlier item sees a
        // different value; a null URL also makes that fetch's equals check fail.
        if (item.getImageURL() != null) {
        	// try get image from cache first
	    	Bitmap imgObj = DortezaCacheMgr.getCachedImg(item.getImageURL());
            if (imgObj != null) {
            	// This class only caches bitmaps after rounding them, so a cache hit is shown
            	// without rounding it again.
            	m_image.setImageBitmap(imgObj);
            } else {	// fetch image from web
            	new FetchImageTask() {
		        	@Override
		            protected void onPostExecute(Bitmap result, Object extra) {
		            	// item is the one captured when the fetch started, and its URL is non-null
		            	// because of the check above; if the balloon has since moved from URL a to
		            	// URL b, the tag is b and bSameItem is false.
		            	boolean bSameItem = item.getImageURL().equals(m_image.getTag());
		            	if (result != null) {
			            	// show the small rounded-cornered image
			                Bitmap roundCornerImg = ImageUtils.getRoundedCornerBitmap(result, 10);
			                // The rounded bitmap is cached whether or not it is shown, so the next
			                // setBalloonData for this URL takes the cache branch and does not
			                // download again.
			                if (bSameItem)
			                	m_image.setImageBitmap(roundCornerImg);
			                
			                // cache this small image
			                DortezaCacheMgr.putCachedImg(item.getImageURL(), roundCornerImg);
		            	} else if (bSameItem) {	// image could not be fetched
		            		// A failed fetch caches nothing, so the next time this item is shown
		            		// the download is tried again.
		            		m_image.setImageResource(R.drawable.area_default_photo);
		            	}
		            }
            	}.execute(item.getImageURL());
            }
        } else {	// no image url
    		m_image.setImageResource(R.drawable.area_default_photo);
    	}
    }
}

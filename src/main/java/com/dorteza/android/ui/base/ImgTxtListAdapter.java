/*
 * Fills list rows with a title, a description and an optional image from a list of items. The
 * adapter keeps the list it was built with and answers count, item and position lookups from it,
 * and updateItems replaces that list's contents in place. For each row, getView reuses the
 * recycled view if there is one, sets the texts and then picks the image in order: a resource id,
 * then a cached bitmap for the URL, then an asynchronous download that is rounded and cached. The
 * image view's tag holds the current item's URL, so a download that finishes after the row was
 * reused does not change the row.
 */
package com.dorteza.android.ui.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorteza.android.R;
import com.dorteza.android.util.FetchImageTask;
import com.dorteza.android.util.ImageUtils;
import com.dorteza.android.util.DortezaCacheMgr;

import java.util.List;

public class ImgTxtListAdapter extends ArrayAdapter<ImgTxtListItem> {
  private Context              m_context;
  private int                  m_resourceId;
  /**
   * The same list object the superclass holds, so changing it here also changes what the
   * superclass sees.
   */
  private List<ImgTxtListItem> m_items;

  public ImgTxtListAdapter(Context context, int resourceId,
      List<ImgTxtListItem> objects) {
    super(context, resourceId, objects);

    m_context = context;
    m_resourceId = resourceId;
    m_items = objects;
  }

  /**
   * Clears and refills the shared list in place; passing this same list in would leave it empty,
   * because it is cleared before it is copied.
   */
  public void updateItems(List<ImgTxtListItem> items) {
    m_items.clear();
    m_items.addAll(items);
  }

  @Override
  public int getCount() {
    return m_items.size();
  }

  @Override
  public ImgTxtListItem getItem(int position) {
    // Throws for a position outside the list, like any List.get.
    return m_items.get(position);
  }

  @Override
  public int getPosition(ImgTxtListItem item) {
    // Matches with equals and returns -1 when the item is absent.
    return m_items.indexOf(item);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    if (view == null) {
      LayoutInflater inflater = (LayoutInflater) m_context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflates only when no recycled row is given; otherwise the old row's views are overwritten
      // below.
      view = inflater.inflate(m_resourceId, null);
    }

    final ImgTxtListItem item = getItem(position);

    TextView titleView = (TextView) view.findViewById(R.id.listitem_txt_title);
    TextView descView = (TextView) view.findViewById(R.id.listitem_txt_desc);
    titleView.setText(item.getTitle());
    descView.setText(item.getDesc());

    ImageView imageView = (ImageView) view.findViewById(R.id.listitem_img);
    if (imageView != null) {
      // The placeholder is set first so a recycled row does not keep showing its previous image
      // while this one loads.
      imageView.setImageResource(R.drawable.area_loading_photo);
      // The row's item: a photo that comes after the row was reused for another item is only cached.
      imageView.setTag(item.getImgUrl());
      // A non-zero resource id takes priority over any URL.
      if (item.getImgId() != 0) {
        imageView.setImageResource(item.getImgId());
      } else {
        if (item.getImgUrl() != null) {
          Bitmap imgObj = DortezaCacheMgr.getCachedImg(item.getImgUrl());
          if (imgObj != null) {
            imageView.setImageBitmap(imgObj);
          } else {
            new FetchImageTask(imageView) {
              @Override
              protected void onPostExecute(Bitmap imgObj, Object extra) {
                ImageView imageView = (ImageView) extra;
                // Example: a row starts loading URL A, is reused for URL B, and its tag becomes B;
                // when A arrives, bSameItem is false, so A is only cached and B's row is left
                // alone.
                boolean bSameItem = item.getImgUrl().equals(imageView.getTag());

                if (imgObj != null) {
                  // Rounded before caching, so later cache hits show the rounded image without
                  // processing it again.
                  imgObj = ImageUtils.getRoundedCornerBitmap(imgObj, 10);
                  if (bSameItem)
                    imageView.setImageBitmap(imgObj);
                  DortezaCacheMgr.putCachedImg(item.getImgUrl(), imgObj);
                } else if (bSameItem) {
                  // A failed download shows the default photo only if the row still belongs to
                  // this item.
                  imageView.setImageResource(R.drawable.area_default_photo);
                }
              }
            }.execute(item.getImgUrl());
          }
        } else {
          // An item with neither a resource id nor a URL gets the default photo.
          imageView.setImageResource(R.drawable.area_default_photo);
        }
      }
    }

    return view;
  }
}

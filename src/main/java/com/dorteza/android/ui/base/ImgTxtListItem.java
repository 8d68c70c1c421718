/*
 * Holds the data of one list row. Each constructor sets only its own image source: the URL form
 * leaves the id at 0 and extra at null, and the id form leaves the URL null. A reader can
 * therefore tell which kind of row it has by checking getImgUrl for null.
 */
package com.dorteza.android.ui.base;

/**
 * One row of ImgTxtListAdapter: a title, a description, and either an image URL or an image
 * resource id with an extra value, such as the section code that a click handler switches on.
 */
public class ImgTxtListItem {
  private String m_title;
  private String m_desc;
  private String m_imgUrl = null;
  private int    m_imgId  = 0;
  private Object m_extra  = null;

  public ImgTxtListItem(String title, String desc, String imgUrl) {
    m_title = title;
    m_desc = desc;
    m_imgUrl = imgUrl;
  }

  /**
   * extra is stored and returned as a plain Object, so the reader must cast it to the type that
   * the creator put in.
   */
  public ImgTxtListItem(String title, String desc, int imgId, Object extra) {
    m_title = title;
    m_desc = desc;
    m_imgId = imgId;
    m_extra = extra;
  }

  public String getTitle() {
    return m_title;
  }

  public String getDesc() {
    return m_desc;
  }

  public String getImgUrl() {
    return m_imgUrl;
  }

  public int getImgId() {
    return m_imgId;
  }

  public Object getExtra() {
    return m_extra;
  }
}

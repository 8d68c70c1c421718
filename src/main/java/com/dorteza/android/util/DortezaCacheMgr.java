/*
 * Holds two process-wide bitmap caches keyed by URL, capped at 100 and 20 entries. Each is a
 * LinkedHashMap that drops its least recently used entry once the cap is passed. Every access goes
 * through a static synchronized method, so all four methods share one lock on the class.
 */
package com.dorteza.android.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

public class DortezaCacheMgr {

	/**
	 * Passing true as the access-order flag makes get() count as a use, so entries that are read
	 * often survive eviction.
	 */
	private static LinkedHashMap<String, Bitmap> m_cachedImgs = new LinkedHashMap<String, Bitmap>(100, 0.75f, true) {
    	
		@Override
    	protected boolean removeEldestEntry(Map.Entry eldest) {
			// max cached items: 100
			return size() > 100;
		}
	};

	private static LinkedHashMap<String, Bitmap> m_cachedPhotos = new LinkedHashMap<String, Bitmap>(20, 0.75f, true) {
    	
		@Override
    	protected boolean removeEldestEntry(Map.Entry eldest) {
			// max cached items: 20
			return size() > 20;
		}
		
	};

	public synchronized static Bitmap getCachedImg(String url){
		return m_cachedImgs.get(url);
	}
	
	public synchronized static void putCachedImg(String url, Bitmap img){
		m_cachedImgs.put(url, img);
	}
	
	public synchronized static Bitmap getCachedPhoto(String url){
		return m_cachedPhotos.get(url);
	}
	
	public synchronized static void putCachedPhoto(String url, Bitmap img){
		m_cachedPhotos.put(url, img);
	}
}

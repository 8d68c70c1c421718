/*
 * Copies a Parcelable array into an array of the caller's element type by casting each element
 * without a check; null or empty input yields null, not an empty array.
 */
package com.dorteza.android.util;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtils {
	public static <T> T[] getObjectArrayFromParcebles(Parcelable[] from, T[] to){
		
		ArrayList<T> list = null;
		
		if(from != null && from.length != 0){
			list = new ArrayList<T>(from.length);
			for(Parcelable p: from)
				list.add((T)p);
		}
		
		T[] array = null;
		if( list != null)
			array = list.toArray(to);
		
		return array;
	}
}

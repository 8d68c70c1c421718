/*
 * Reverse geocodes a latitude and longitude through the Google Geocoding web service and turns up
 * to maxResults JSON results into Address objects. A failure to connect or read, or an unparseable
 * top-level response, is logged and reported to the analytics service. In those cases the method
 * returns an empty list rather than throwing.
 */
package com.dorteza.android.util;

import android.content.Context;
import android.location.Address;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderReverse {

	protected static String TAG = "GeocoderReverse";
	
	public static List<Address> getFromLocation(double lat,
		double lon, int maxResults, Context context) {
		// get Google geocoding url
		
		String urlStr = new StringBuilder()
			.append("https://maps.googleapis.com/maps/api/geocode/json?")
			.append("latlng=").append(lat).append(",")
			.append(lon).append("&sensor=false&language=en").toString();
		
		// Lines are joined without separators, which the JSON parser does not need.
		String response = "";
		
		List<Address> results = new ArrayList<Address>();
		
		// get http client
		HttpClient client = new DefaultHttpClient();
		// Both values are in milliseconds: 5 s to connect and 12 s waiting for data.
		client.getParams().setIntParameter("http.connection.timeout", 5000);
		client.getParams().setIntParameter("http.socket.timeout", 12000);
		
		// check url
		Log.d(TAG, urlStr);
		
		
		try{
			HttpEntity entity = client.execute(
					new HttpGet(urlStr)).getEntity();
			// using stream reader to get the output
			BufferedReader br = new BufferedReader(
					new InputStreamReader(entity.getContent()));
			
			String buff;
			while ((buff = br.readLine()) != null) {
				response += buff;
			}
			
		}catch(IOException ex){
			Log.e(TAG, "Failed to connect google geocoding service: ", ex);
			MobclickAgent.reportError(context, "Failed to connect google geocoding service: " + ex.getMessage());
			return results;
		}finally{
			// Runs on success and failure alike, so each call shuts down the connections of the
			// client it created.
			client.getConnectionManager().shutdown();
		}
		
		JSONObject jsonObject = null;
		JSONArray responseArray = null;
		
		try {
			jsonObject = new JSONObject(response);
			responseArray = jsonObject.getJSONArray("results");
		} catch (JSONException ex) {
			Log.e(TAG, "Failed to parse initial reverse geocoding result: ", ex);
			MobclickAgent.reportError(context, "Failed to parse initial reverse geocoding result: " + ex.getMessage());
			return results;
		}

		// check responseArray
		Log.d(TAG, responseArray.length() + " result(s)");
		
		// Stops at the smaller of the result count and maxResults; a maxResults of 0 or less gives
		// an empty list.
		for (int i = 0; i < (responseArray.length() ) && i < maxResults; i++) {
			Address address = new Address(Locale.US);
			
			try {
				
				JSONObject jsonResult = responseArray.getJSONObject(i);
				// Keeps only the text before the first comma, so "1 Main St, Springfield, USA"
				// becomes "1 Main St".
				address.setAddressLine(0, jsonResult.getString("formatted_address").split(",")[0]);
				
				JSONArray jsonArray = jsonResult.getJSONArray("address_components");
				if( jsonArray != null && jsonArray.length() > 0 ){
					for(int j=0; j<jsonArray.length(); j++){
						jsonObject = jsonArray.getJSONObject(j);
						// Only the first entry of each component's types array decides where its
						// values go: country fills the name and code, while the first-level area
						// and the locality take their short names.
						String type = jsonObject.getJSONArray("types").getString(0);
						if("country".equals(type)){
							address.setCountryName(jsonObject.getString("long_name"));
							address.setCountryCode(jsonObject.getString("short_name"));
						}
						else if("administrative_area_level_1".equals(type))
							address.setAdminArea(jsonObject.getString("short_name"));
						else if("locality".equals(type))
							address.setLocality(jsonObject.getString("short_name"));
					}
				}
				
			} catch (JSONException ex) {
				Log.e(TAG, "Failed to parse reverse geocoding result: ", ex);
				MobclickAgent.reportError(context, "Failed to parse reverse geocoding result: " + ex.getMessage());
				// A malformed result is skipped, so the list can hold fewer entries than
				// maxResults even when the service returned enough.
				continue;
			}
			
			results.add(address);
		}
		
		return results;
	}
}

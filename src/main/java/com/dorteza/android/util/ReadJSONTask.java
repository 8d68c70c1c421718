/*
 * Runs one HTTP GET on the AsyncTask background thread and buffers the whole body in memory. It
 * then hands the body to Gson with the class given at construction. Callers override onPostExecute
 * and must cast the Object that it receives.
 */
package com.dorteza.android.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the JSON at the URL given to execute and parses it into the class given at
 * construction, such as Place[].class or Area.class. onPostExecute receives null on any failure:
 * no network, an HTTP error status or JSON that does not parse.
 */
public class ReadJSONTask extends AsyncTask<String, Integer, Object> {
	
	static String TAG = "ReadJSONTask";
	Class<?> m_resultClass;
	
	public ReadJSONTask(Class<?> resultClass){
		m_resultClass = resultClass;
	}
	
	@Override
	protected Object doInBackground(String... params) {
		
		Object result = null;
		HttpURLConnection conn = null;
		
		// Only the first URL passed to execute is used.
		try{
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Allows five seconds to connect and twelve seconds between reads. Going over either
			// limit throws, which ends in the catch and gives a null result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(12000);
			
			// Only status 200 counts: any other code, even another 2xx, is logged and leaves the
			// result null.
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((len = in.read(buf)) > 0) {
					body.write(buf, 0, len);
				}
				in.close();
				
				// The body is decoded as UTF-8 whatever charset the server declares, and for an
				// empty body Gson returns null.
				result = new Gson().fromJson(body.toString("UTF-8"), m_resultClass);
			}else{
				Log.e(TAG, "HTTP " + conn.getResponseCode() + " from [" + params[0] + "]");
			}
		}catch(Exception e){
			Log.e(TAG, "Failed to read JSON via [" + params[0] + "]: " + e.getMessage());
		}finally{
			// conn is still null when the URL fails to parse or to open, hence the check.
			if(conn != null)
				conn.disconnect();
		}
		
		return result;
	}
}

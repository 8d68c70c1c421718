/*
 * Downloads one image in the background from the URL passed as the first execute argument and
 * decodes it into a Bitmap. The bitmap and an optional object given at construction then go to the
 * subclass's two-argument onPostExecute. Any failure is logged, and the bitmap delivered is null.
 */
package com.dorteza.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class FetchImageTask extends AsyncTask<String, Integer, Bitmap> {
	
	static String TAG = "FetchImageTask";
	Object m_extra = null;
	
	public FetchImageTask(){
	}

	public FetchImageTask(Object extra){
		m_extra = extra;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		
		Bitmap b = null;
		
		try{
			URL img_url = new URL(params[0]);
			
			
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			
			// The FlushedInputStream wrapper lets the decoder's skip calls finish, because the
			// underlying stream can skip zero bytes before it has reached its end.
			InputStream is = new FlushedInputStream((InputStream)img_url.getContent());
			try {
				b = BitmapFactory.decodeStream(is, null, opts);
			} finally {
				is.close();
			}
			
		}catch(Exception e){
			Log.e(TAG, "Failed to fetch image via ["+params[0]+"]: " + e.getMessage());
		}
		
		return b;
	}
	
	/**
	 * Runs with the doInBackground result and forwards m_extra, which stays null when the
	 * no-argument constructor was used.
	 */
	protected void onPostExecute(Bitmap bitmap) {
        onPostExecute(bitmap, m_extra);
    }
	
	protected abstract void onPostExecute(Bitmap bitmap, Object extra);
	
	static class FlushedInputStream extends FilterInputStream {
	    public FlushedInputStream(InputStream inputStream) {
	        super(inputStream);
	    }

	    /**
	     * When in.skip returns 0, reads one byte to tell a stall from end of stream. For example,
	     * skip(10) against a stream that skips 0 and then 9 reads one byte and returns 10.
	     */
	    public long skip(long n) throws IOException {
	        long totalBytesSkipped = 0L;
	        while (totalBytesSkipped < n) {
	            long bytesSkipped = in.skip(n - totalBytesSkipped);
	            if (bytesSkipped == 0L) {
	                  int b = read();
	                  if (b < 0) {
	                      break;  // we reached EOF
	                  } else {
	                      bytesSkipped = 1; // we read one byte
	                  }
	           }
	            totalBytesSkipped += bytesSkipped;
	        }
	        return totalBytesSkipped;
	    }
	}

}

/*
 * Keeps a toast on screen longer than the platform durations allow by showing it again and again
 * from a background thread.
 */
package com.dorteza.android.util;

import android.util.Log;
import android.widget.Toast;

public class ToastExpander {
	 
    /**
     * Show the view for the specified duration.
     * */
    public static void showFor(final Toast aToast, final long durationInMilliseconds) {
        aToast.setDuration(Toast.LENGTH_SHORT);
         
        Thread t = new Thread(){
            long timeElapsed = 0;
             
            public void run(){
                try {
                    // The toast is shown again about every 1750 ms while the elapsed time is at
                    // most the target. For example, 4000 ms gives three shows, at elapsed 0, about
                    // 1750 and about 3500.
                    while(timeElapsed <= durationInMilliseconds) {
                        long start = System.currentTimeMillis();
                        aToast.show();
                        sleep(1750);
                        timeElapsed += (System.currentTimeMillis() - start);                        
                    }
                } catch (Exception e) {
                	Log.e("ToastExpander", e.toString());
                }
            }
        };
         
        t.start();
    }
 
}

/*
 * A layout-less activity that ends as soon as it is created, so starting it shows nothing.
 */
package com.dorteza.android.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Finishes itself immediately on creation.
 */
public class FinActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finish();
	}

}

/*
 * Builds the launcher screen. onCreate sets the layout and sets up the action bar without an up
 * button. It then binds each of four layout buttons to a screen class through _initButton, so that
 * every tap sends a new explicit intent for that class.
 */
package com.dorteza.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorteza.android.R;
import com.dorteza.android.ui.area.AreaHomeActivity;
import com.dorteza.android.ui.area.AreaNearMapActivity;
import com.dorteza.android.ui.base.BaseActivity;
import com.dorteza.android.ui.complain.ComplainHomeActivity;
import com.dorteza.android.ui.help.HelpHomeActivity;

/**
 * Launcher screen. Its four buttons open the area guide, help, the nearby map and the complaint
 * numbers.
 */
public class HomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * set content for this view
		 */
		setContentView(R.layout.layout_home);

		/*
		 * init action bar, the top screen has no up button
		 */
		initActionBar(R.string.title_home, false);

		// These calls must follow setContentView: before the layout is set, findViewById returns
		// null and setting the listener would throw.
		_initButton(R.id.home_btn_area, AreaHomeActivity.class);
		_initButton(R.id.home_btn_help, HelpHomeActivity.class);
		_initButton(R.id.home_btn_map, AreaNearMapActivity.class);
		_initButton(R.id.home_btn_complain, ComplainHomeActivity.class);
	}

	/**
	 * target is final so that the anonymous listener can capture it, and each click builds its
	 * intent from that class.
	 */
	private void _initButton(int btnId, final Class<?> target) {
		findViewById(btnId).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(HomeActivity.this, target));
			}
		});
	}

	/**
	 * Gives no up intent, which matches the false passed to initActionBar above.
	 */
	@Override
	protected Intent getMenuUpIntent() {
		return null;
	}

}

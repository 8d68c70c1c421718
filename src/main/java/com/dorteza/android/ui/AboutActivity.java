/*
 * Builds the about screen: a subtitle filled with the app's version name, an HTML-formatted
 * description, and three buttons. The web button records an analytics event with two trackers and
 * then opens a web page in the browser. The share button opens the social share panel with preset
 * text. The feedback button starts the feedback screen. Navigating up returns to HomeActivity.
 */
package com.dorteza.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.dorteza.android.R;
import com.dorteza.android.ui.base.BaseActivity;

public class AboutActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * set content for this view
		 */
		setContentView(R.layout.layout_about);
		
		/*
		 * init action bar
		 */
		initActionBar(R.string.title_about);
		initNavBar(R.id.navbar_btn_about);
		
		TextView title_subtext = (TextView) findViewById(R.id.about_title_subtext);
		// The subtitle resource is a format pattern; its placeholder is filled with the version
		// name taken from m_app.
		title_subtext.setText(String.format(getResources()
				.getString(R.string.about_subtitle), m_app.getVersionName()));

		TextView desc = (TextView) findViewById(R.id.about_desc);
		desc.setText(Html.fromHtml(getResources().getString(
				R.string.about_desc)));

		/*
		 * set web button
		 */
		Button web_btn = (Button) findViewById(R.id.about_web_btn);
		web_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// umeng
				MobclickAgent.onEvent(AboutActivity.this, "visitWeb");

				// google analytics
				Tracker myTracker = GoogleAnalytics.getInstance(
						AboutActivity.this).getDefaultTracker();
				// The event is sent only when a default tracker is returned, so a null tracker
				// skips tracking without breaking the click.
				if (myTracker != null) {
					myTracker.trackEvent("about", "visitWeb", "", null);
				}
				

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.travelsite.example/?utm_source=app&utm_medium=android&utm_campaign=about"));
				startActivity(intent);
			}
		});

		/*
		 * init umeng service
		 */
		final Button share_btn = (Button) findViewById(R.id.about_share_btn);
		// The handler is created in onCreate on the main thread, so its delayed runnable runs on
		// the UI thread, where the button may be changed.
		final Handler handler = new Handler();
		final UMSocialService umSocialService = getUMSocialService();
		// The share text is set once, before any click, and each opening of the panel reuses it.
		umSocialService.setShareContent(getResources().getString(R.string.about_share_text));
		share_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clicks are turned off while the panel opens and turned back on by the handler
				// 1000 ms later, so repeated taps within that second do not open it again.
				share_btn.setClickable(false);
				umSocialService.openShare(v.getContext(), false);
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						share_btn.setClickable(true);
					}
				}, 1000);
			}
		});

		/*
		 * set feedback button
		 */
		Button feedback_btn = (Button) findViewById(R.id.about_feedback_btn);
		feedback_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// A new feedback agent is built on each click and immediately starts its own
				// screen.
				FeedbackAgent agent = new FeedbackAgent(AboutActivity.this);
				agent.startFeedbackActivity();
			}
		});

	}
	
	

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, HomeActivity.class);
	}
	
}

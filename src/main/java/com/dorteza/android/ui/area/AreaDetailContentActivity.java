package com.dorteza.android.ui.area;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.dorteza.android.R;
import com.dorteza.android.ui.base.BaseActivity;

/**
 * Displays one HTML text section, passed in as the "name", "title" and "content" extras.
 */
public class AreaDetailContentActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/*
		 * set content to this view
		 */
		setContentView(R.layout.layout_area_detail_content);

		/*
		 * init action bar
		 */
		initActionBar(R.string.title_area);

		/*
		 * get strings from intent
		 */
		String name = getIntent().getStringExtra("name");
		// The action bar title is the name followed directly by the section title, whose string
		// begins with the separating space.
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");

		/*
		 * set action bar title
		 */
		setActionBarTitle(name + title);

		/*
		 * show text
		 */
		TextView textView = (TextView) findViewById(R.id.area_detail_content_text);
		// Content arrives as HTML from the area data.
		textView.setText(Html.fromHtml(content));
	}

	@Override
	protected Intent getMenuUpIntent() {
		return null;
	}

}

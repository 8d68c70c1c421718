/*
 * Shows emergency and help numbers for one area. A g button always dials 112, the a, f, p and s
 * buttons come from the Help record for the country code, and a t button comes from the Complain
 * record for the area code. The area arrives as intent extras with CN/Beijing defaults and can be
 * changed through HelpChangeAreaActivity, whose result reruns _activateCallButtons. After a call
 * ends, the activity restarts itself with the same codes, and a pick made here is not saved
 * anywhere.
 */
package com.dorteza.android.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import asia.sonix.android.orm.Abatis;

import com.dorteza.android.R;
import com.dorteza.android.bean.Complain;
import com.dorteza.android.bean.Help;
import com.dorteza.android.ui.base.BaseCallActivity;

import java.util.HashMap;

public class HelpCallActivity extends BaseCallActivity {

	// ui resources

	private TextView m_local_title;
	/**
	 * g is fixed to 112, a, f, p and s are filled from Help, and t is filled from the Complain
	 * phone1.
	 */
	private Button m_callBtn_g, m_callBtn_a, m_callBtn_f, m_callBtn_p,
			m_callBtn_s, m_callBtn_t;
	private Button m_changeAreaBtn;

	// global variables

	private Abatis m_sqlMap;
	/**
	 * A two-letter locCode doubles as the country code; any longer code belongs to CN.
	 */
	private String m_countryCode, m_locCode;

	// activity methods

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_help_call);

		// setup actionbar
		initActionBar(R.string.title_help);

		// setup navbar
		initNavBar(R.id.navbar_btn_help);

		// setup button
		m_local_title = (TextView) findViewById(R.id.help_call_local_title);
		m_callBtn_g = (Button) findViewById(R.id.help_call_g_btn);
		m_callBtn_a = (Button) findViewById(R.id.help_call_a_btn);
		m_callBtn_f = (Button) findViewById(R.id.help_call_f_btn);
		m_callBtn_p = (Button) findViewById(R.id.help_call_p_btn);
		m_callBtn_s = (Button) findViewById(R.id.help_call_s_btn);
		m_callBtn_t = (Button) findViewById(R.id.help_call_t_btn);
		m_changeAreaBtn = (Button) findViewById(R.id.help_call_change_area);

		m_countryCode = getIntent().getStringExtra("countryCode");
		m_locCode = getIntent().getStringExtra("locCode");
		// Missing extras fall back to Beijing in CN, so both lookups always receive a non-null
		// code.
		m_countryCode = m_countryCode == null ? "CN" : m_countryCode;
		m_locCode = m_locCode == null ? "Beijing" : m_locCode;

		m_sqlMap = new Abatis(this, "dorteza_crypted");

		_activateCallButtons();

		// Request code 300 is matched in onActivityResult.
		m_changeAreaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(HelpCallActivity.this,
						HelpChangeAreaActivity.class), 300);
			}
		});

		// G button, always calls 112
		m_callBtn_g.setText(Html.fromHtml(getResources().getString(
				R.string.help_call_g_btn)));
		// The g button is set up only here and is never touched by _activateCallButtons, so
		// changing the area never alters it.
		m_callBtn_g.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showCallConfirmAlert("112");
			}
		});

	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, HelpHomeActivity.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300 && resultCode == RESULT_OK) {
			m_locCode = data.getDataString();
			// A picked "HK" has length 2 and becomes the country code, while any code of three or
			// more characters maps to "CN". Because nothing is stored, the pick survives only
			// through the onCallEnded restart.
			m_countryCode = m_locCode.length() > 2 ? "CN" : m_locCode;
			_activateCallButtons();
		}
	}

	// private methods

	private void _activateCallButtons() {
		String localTitleStr = String.format(getResources().getString(
				R.string.help_call_local_title), m_app
				.getLocationName(m_locCode));
		m_local_title.setText(localTitleStr);

		// The map is reused: Help is queried by country code first, then "code" is overwritten
		// with the area code for the Complain query.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", m_countryCode);
		final Help help = (Help) m_sqlMap.executeForBean("getHelp", params,
				Help.class);

		params.put("code", m_locCode);
		final Complain complain = (Complain) m_sqlMap.executeForBean("getComplain",
				params, Complain.class);
		// With no Help record, the a, f, p and s buttons keep whatever state they had from the
		// layout or an earlier area.
		if (help != null) {
			if (help.getA() != null && help.getA().length() > 0) {
				m_callBtn_a.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.help_call_a_btn), help.getA())));
				m_callBtn_a.setVisibility(View.VISIBLE);
				m_callBtn_a.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getA());
					}
				});
			} else {
				m_callBtn_a.setVisibility(View.GONE);
				m_callBtn_a.setOnClickListener(null);
			}

			if (help.getF() != null && help.getF().length() > 0) {
				m_callBtn_f.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.help_call_f_btn), help.getF())));
				m_callBtn_f.setVisibility(View.VISIBLE);
				m_callBtn_f.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getF());
					}
				});
			} else {
				m_callBtn_f.setVisibility(View.GONE);
				m_callBtn_f.setOnClickListener(null);
			}

			if (help.getP() != null && help.getP().length() > 0) {
				m_callBtn_p.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.help_call_p_btn), help.getP())));
				m_callBtn_p.setVisibility(View.VISIBLE);
				m_callBtn_p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getP());
					}
				});
			} else {
				m_callBtn_p.setVisibility(View.GONE);
				m_callBtn_p.setOnClickListener(null);
			}

			if (help.getS() != null && help.getS().length() > 0) {
				m_callBtn_s.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.help_call_s_btn), help.getS())));
				m_callBtn_s.setVisibility(View.VISIBLE);
				m_callBtn_s.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getS());
					}
				});
			} else {
				m_callBtn_s.setVisibility(View.GONE);
				m_callBtn_s.setOnClickListener(null);
			}
		}

		// Unlike the Help buttons, t is hidden whenever phone1 is unusable, including when no
		// Complain record exists.
		if (complain != null && complain.getPhone1() != null
				&& complain.getPhone1().length() > 0) {
			// The same rule as the complaint screen applies: two-letter codes other than HK, MO
			// and TW get the abroad label, and everything else gets the domestic one.
			if (m_locCode.length() <= 2) {
				// country codes are abroad, except HK, MO and TW
				if ("HK".equals(m_locCode) || "MO".equals(m_locCode)
						|| "TW".equals(m_locCode)) {
					m_callBtn_t.setText(Html.fromHtml(String.format(
							getResources().getString(
									R.string.help_call_t_btn),
							complain.getPhone1())));
				} else {
					m_callBtn_t
							.setText(Html.fromHtml(String.format(
									getResources()
											.getString(
													R.string.help_call_t_btn_abroad),
									complain.getPhone1())));
				}
			} else {
				m_callBtn_t.setText(Html.fromHtml(String.format(
						getResources().getString(R.string.help_call_t_btn),
						complain.getPhone1())));
			}
			m_callBtn_t.setVisibility(View.VISIBLE);
			m_callBtn_t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCallConfirmAlert(complain.getPhone1());
				}
			});
		} else {
			m_callBtn_t.setVisibility(View.GONE);
			m_callBtn_t.setOnClickListener(null);
		}
	}

	@Override
	protected void onCallEnded() {
		// Restarts this screen after a call, carrying the current codes as extras so the area
		// picked here is kept.
		finish();
		Intent intent = new Intent(this, HelpCallActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("countryCode", m_countryCode);
		intent.putExtra("locCode", m_locCode);
		startActivity(intent);
	}
}

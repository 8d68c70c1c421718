/*
 * Shows the complaint phone numbers for one area and a help number for that area's country. The
 * area comes from a manual pick, intent extras, saved preferences, a cached GPS fix or a
 * Beijing/CN default. onCreate settles m_countryCode and m_locCode. _activateCallButtons then
 * looks up a Complain record by area code and a Help record by country code, and fills three call
 * buttons from them. m_isChina also acts as a gate: while it is -1, onGPSLocationChanged may
 * replace the codes from the position. A manual pick is saved in the "complain" preferences, and
 * after a call the activity restarts itself with the same codes as extras.
 */
package com.dorteza.android.ui.complain;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import asia.sonix.android.orm.Abatis;

import com.dorteza.android.R;
import com.dorteza.android.bean.Complain;
import com.dorteza.android.bean.Help;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.base.BaseGPSCallActivity;
import com.dorteza.android.util.GPSUtils;

import java.util.HashMap;

public class ComplainHomeActivity extends BaseGPSCallActivity {

	// ui resources

	private TextView m_call_title, m_gpsLoading;
	private Button m_callBtn_phone1, m_callBtn_phone2, m_callBtn_p;
	private Button m_changeAreaBtn;

	// global variables

	private Abatis m_sqlMap;
	/**
	 * Holds "countryCode" and "locCode". onActivityResult always writes both together, and
	 * onCreate reads them only when both keys exist.
	 */
	private SharedPreferences m_pref;
	/**
	 * Becomes true once the buttons have been drawn after a GPS callback or a manual pick. Later
	 * GPS callbacks then leave the screen alone until refreshActivity clears it.
	 */
	private boolean m_bDoneInit = false;
	/**
	 * Is -1 while the area is still open to GPS. It is 1 for a China area and 0 otherwise.
	 */
	private int m_isChina = -1;
	private String m_countryCode = null;
	private String m_locCode = null;

	// activity methods

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_complain_home);

		// setup actionbar
		if (isGPSEnabled()) {
			initActionBarWithMenu(R.string.title_complain,
					R.menu.menu_actionbar_refresh);
		} else {
			initActionBar(R.string.title_complain);
		}

		// setup navbar
		initNavBar(R.id.navbar_btn_complain);

		m_call_title = (TextView) findViewById(R.id.complain_call_title);
		m_gpsLoading = (TextView) findViewById(R.id.complain_gps_waiting);
		m_callBtn_phone1 = (Button) findViewById(R.id.complain_call_phone1_btn);
		m_callBtn_phone2 = (Button) findViewById(R.id.complain_call_phone2_btn);
		m_callBtn_p = (Button) findViewById(R.id.complain_call_p_btn);
		m_changeAreaBtn = (Button) findViewById(R.id.complain_call_change_area);

		m_pref = getSharedPreferences("complain", MODE_PRIVATE);
		// Both keys must exist, so the "CN" and "Beijing" fallbacks passed to getString never
		// apply here.
		if (m_pref.contains("countryCode") && m_pref.contains("locCode")) {
			m_countryCode = m_pref.getString("countryCode", "CN");
			m_locCode = m_pref.getString("locCode", "Beijing");
		}
		// Each extra overrides its saved preference on its own, which lets the restart in
		// onCallEnded bring back exactly the area it passed.
		if (getIntent().hasExtra("countryCode")) {
			m_countryCode = getIntent().getStringExtra("countryCode");
		}
		if (getIntent().hasExtra("locCode")) {
			m_locCode = getIntent().getStringExtra("locCode");
		}

		m_sqlMap = new Abatis(this, "dorteza_crypted");

		// The waiting label is hidden only by the first onGPSLocationChanged call or by a manual
		// pick.
		if (isGPSEnabled()) {
			m_gpsLoading.setVisibility(View.VISIBLE);
		}
		// Codes from preferences or extras set m_isChina, as a manual pick does, so GPS callbacks
		// keep them; only a refresh takes the area from the position.
		if (m_countryCode != null && m_locCode != null) {
			m_isChina = "CN".equals(m_countryCode) ? 1 : 0;
			_activateCallButtons();
		} else {
			// With a cached fix, the codes are taken from it and onGPSLocationChanged is called
			// directly. Because m_isChina is already set, that call skips the lookup and only
			// draws the buttons, hides the label and sets m_bDoneInit.
			if (GPSUtils.getCurrentLoc() != null) {
				m_isChina = GPSUtils.isChinaLocation(this) ? 1 : 0;
				m_countryCode = GPSUtils.getCountryCode(this);
				m_locCode = GPSUtils.getLocationCode(this);
				onGPSLocationChanged(GPSUtils.getCurrentLoc());
			} else {
				// With no fix, Beijing/CN is shown, but m_isChina stays -1, so the next GPS
				// callback replaces these codes and redraws.
				m_countryCode = "CN";
				m_locCode = "Beijing";
				_activateCallButtons();
			}
		}
		
		m_changeAreaBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 300 is the one matched in onActivityResult.
				startActivityForResult(new Intent(ComplainHomeActivity.this,ComplainChangeAreaActivity.class), 300);
			}
		});

	}

	@Override
	protected Intent getMenuUpIntent() {
		return new Intent(this, HomeActivity.class);
	}

	@Override
	protected void onGPSLocationChanged(Location loc) {
		if (m_isChina < 0) {
			m_isChina = GPSUtils.isChinaLocation(this, true) ? 1 : 0;
			m_countryCode = GPSUtils.getCountryCode(this);
			m_locCode = GPSUtils.getLocationCode(this);
		}
		// Only the first callback draws the buttons; later fixes change nothing until
		// refreshActivity resets the flag.
		if (!m_bDoneInit) {
			_activateCallButtons();
			m_gpsLoading.setVisibility(View.GONE);
			m_bDoneInit = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 300 && resultCode == RESULT_OK) {
			// The picked code decides the country. Any code longer than two characters is an area
			// in China, so "Beijing" gives "CN", while a two-letter code such as "HK" is itself
			// the country code.
			m_locCode = data.getDataString();
			m_countryCode = m_locCode.length() > 2 ? "CN" : m_locCode;
			_activateCallButtons();
			// Saving the pick makes it the starting area the next time onCreate runs without
			// extras.
			m_pref = getSharedPreferences("complain", MODE_PRIVATE);
			SharedPreferences.Editor editor = m_pref.edit();
			editor.putString("countryCode", m_countryCode);		
			editor.putString("locCode", m_locCode);
			editor.commit();
			m_gpsLoading.setVisibility(View.GONE);
			// Fixing m_isChina and setting m_bDoneInit keeps later GPS callbacks from overriding
			// the pick.
			m_isChina = "CN".equals(m_countryCode) ? 1 : 0;
			m_bDoneInit = true;
		}
	}	

	// private methods

	private void _activateCallButtons() {
		String callTitleStr = String.format(
				getResources().getString(R.string.complain_call_title),
				m_app.getLocationName(m_locCode));
		m_call_title.setText(callTitleStr);

		// One map serves both queries. The second put replaces "code", so Complain must be looked
		// up by area code before Help is looked up by country code.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", m_locCode);
		final Complain complain = (Complain) m_sqlMap.executeForBean(
				"getComplain", params, Complain.class);

		params.put("code", m_countryCode);
		final Help help = (Help) m_sqlMap.executeForBean("getHelp", params,
				Help.class);

		// When no Complain record is found, both phone buttons keep the text, visibility and
		// listener from the layout or an earlier area.
		if (complain != null) {
			if (complain.getPhone1() != null
					&& complain.getPhone1().length() > 0) {
				// Codes longer than two characters always use the domestic label in the outer else
				// branch.
				if (m_locCode.length() <= 2) {
					// country codes are abroad, except HK, MO and TW
					if ("HK".equals(m_locCode) || "MO".equals(m_locCode)
							|| "TW".equals(m_locCode)) {
						m_callBtn_phone1.setText(Html.fromHtml(String.format(
								getResources().getString(
										R.string.complain_call_phone1_btn),
								complain.getPhone1())));
					} else {
						m_callBtn_phone1
								.setText(Html.fromHtml(String.format(
										getResources()
												.getString(
														R.string.complain_call_phone1_btn_abroad),
										complain.getPhone1())));
					}
				} else {
					m_callBtn_phone1.setText(Html.fromHtml(String.format(
							getResources().getString(
									R.string.complain_call_phone1_btn),
							complain.getPhone1())));
				}
				m_callBtn_phone1.setVisibility(View.VISIBLE);
				// Each run replaces the listener, so a tap dials the number from the latest
				// lookup.
				m_callBtn_phone1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showCallConfirmAlert(complain.getPhone1());
							}
						});
			} else {
				// Hiding the button and clearing its listener together keeps an earlier area's
				// number from being dialled.
				m_callBtn_phone1.setVisibility(View.GONE);
				m_callBtn_phone1.setOnClickListener(null);
			}

			if (complain.getPhone2() != null
					&& complain.getPhone2().length() > 0) {
				m_callBtn_phone2.setText(Html.fromHtml(String.format(
						getResources().getString(
								R.string.complain_call_phone2_btn), complain
								.getPhone2())));
				m_callBtn_phone2.setVisibility(View.VISIBLE);
				m_callBtn_phone2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								showCallConfirmAlert(complain.getPhone2());
							}
						});
			} else {
				m_callBtn_phone2.setVisibility(View.GONE);
				m_callBtn_phone2.setOnClickListener(null);
			}
		}

		if (help != null) {
			// The p number is preferred; s is shown under the same label only when p is null or
			// empty.
			if (help.getP() != null && help.getP().length() > 0) {
				m_callBtn_p.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.complain_call_p_btn),
						help.getP())));
				m_callBtn_p.setVisibility(View.VISIBLE);
				m_callBtn_p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getP());
					}
				});
			} else if (help.getS() != null && help.getS().length() > 0) {
				m_callBtn_p.setText(Html.fromHtml(String.format(getResources()
						.getString(R.string.complain_call_p_btn),
						help.getS())));
				m_callBtn_p.setVisibility(View.VISIBLE);
				m_callBtn_p.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCallConfirmAlert(help.getS());
					}
				});
			} else {
				m_callBtn_p.setVisibility(View.GONE);
				m_callBtn_p.setOnClickListener(null);
			}
		}

	}

	@Override
	protected void onCallEnded() {
		// Restarts this screen after a call, passing the current codes as extras so that onCreate
		// restores the same area instead of using preferences or GPS.
		finish();
		Intent intent = new Intent(this, ComplainHomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("countryCode", m_countryCode);
		intent.putExtra("locCode", m_locCode);
		startActivity(intent);
	}

	@Override
	protected void refreshActivity() {
		// Resetting both fields lets the next GPS callback, or the cached fix below, derive the
		// codes from the position again and redraw. Without a cached fix, the waiting label stays
		// until a callback arrives.
		m_isChina = -1;
		m_bDoneInit = false;
		m_gpsLoading.setVisibility(View.VISIBLE);
		if(GPSUtils.getCurrentLoc()!=null)onGPSLocationChanged(GPSUtils.getCurrentLoc());
	}
}

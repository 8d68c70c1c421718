/*
 * Shows the device's current GPS position (hemisphere letters, degrees/minutes/seconds, altitude,
 * accuracy) and the nearest city returned by a remote JSON service, with buttons that open the
 * map, call and message screens. Positions arrive through onGPSLocationChanged, either from the
 * GPS base class or called directly from onCreate and refreshActivity when GPSUtils already holds
 * a location. The first call after create or refresh works out the China flag and the country and
 * location codes, reveals the location box, starts the near-city lookup and wires the map and
 * message buttons. Later calls only redraw the coordinates. The call button forwards the country
 * and location codes, and the message button forwards the near-city fields filled by the lookup.
 */
package com.dorteza.android.ui.help;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.bean.Place;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.base.BaseGPSActivity;
import com.dorteza.android.util.GPSUtils;
import com.dorteza.android.util.ReadJSONTask;

public class HelpHomeActivity extends BaseGPSActivity {

    private TextView	m_longDirTextView;
    private TextView	m_latDirTextView;
    private TextView	m_longDegreeTextView;
    private TextView	m_latDegreeTextView;
    private TextView	m_altTextView;
    private TextView	m_accuTextView;
    private TextView	m_nearTextView;

    private Button		m_mapBtn;
    private Button		m_callBtn;
    private Button		m_msgBtn;

    /**
     * Set after the first position has been handled; refreshActivity clears it so the next
     * position repeats the setup.
     */
    private boolean		m_bDoneInit	= false;

    private String		m_nearCity;
    private int			m_nearCityDist;
    /**
     * Three states: -1 not yet worked out, 1 in China, 0 elsewhere.
     */
    private int			m_isChina	= -1;

    /**
     * These defaults are what the call button sends if no position has been read yet.
     */
    private String      m_countryCode = "CN";
    private String      m_locCode = "Beijing";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_home);

        initActionBarWithMenu(R.string.title_help, R.menu.menu_actionbar_refresh);
        initNavBar(R.id.navbar_btn_help);

        m_longDirTextView = (TextView) findViewById(R.id.help_home_longitude_dir);
        m_latDirTextView = (TextView) findViewById(R.id.help_home_latitude_dir);
        m_longDegreeTextView = (TextView) findViewById(R.id.help_home_longitude_degree);
        m_latDegreeTextView = (TextView) findViewById(R.id.help_home_latitude_degree);
        m_altTextView = (TextView) findViewById(R.id.help_home_altitude_text);
        m_accuTextView = (TextView) findViewById(R.id.help_home_accuracy_text);
        m_nearTextView = (TextView) findViewById(R.id.help_home_near_city);

        m_mapBtn = (Button) findViewById(R.id.help_home_map_btn);
        m_callBtn = (Button) findViewById(R.id.help_home_call_btn);
        m_msgBtn = (Button) findViewById(R.id.help_home_msg_btn);

        // Wired here rather than on the first fix, so calling works before any position is known,
        // using whatever codes the fields hold at click time.
        m_callBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(HelpHomeActivity.this, HelpCallActivity.class);
                intent.putExtra("countryCode", m_countryCode);
                intent.putExtra("locCode", m_locCode);

                startActivity(intent);
            }
        });

        // If a location is already cached, the codes are filled and the screen is drawn now
        // instead of waiting for the next GPS update.
        if(GPSUtils.getCurrentLoc() != null){
            m_isChina = GPSUtils.isChinaLocation(this)?1:0;
            m_countryCode = GPSUtils.getCountryCode(this);
            m_locCode = GPSUtils.getLocationCode(this);
            onGPSLocationChanged(GPSUtils.getCurrentLoc());
        }
    }

    @Override
    protected Intent getMenuUpIntent() {
        return new Intent(this, HomeActivity.class);
    }

    @Override
    protected void onGPSLocationChanged(Location loc) {
        // The codes are worked out only once per init cycle; refreshActivity resets the flag to -1
        // to force it again.
        if(m_isChina < 0) {
            m_isChina = GPSUtils.isChinaLocation(this, true)?1:0;
            m_countryCode = GPSUtils.getCountryCode(this);
            m_locCode = GPSUtils.getLocationCode(this);
        }

        if (!m_bDoneInit) {
            final View loadingView = findViewById(R.id.help_home_location_loading_box);
            final View gpsView = findViewById(R.id.help_home_location_box);

            loadingView.setVisibility(View.GONE);
            gpsView.setVisibility(View.VISIBLE);
            m_msgBtn.setVisibility(View.VISIBLE);

            // Runs once per init cycle, so later position updates do not send new lookups.
            _searchNearCity(loc);

            m_mapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent;

                    // By click time m_isChina is 0 or 1, so the Baidu screen opens for a China
                    // location or whenever the Google map library is missing.
                    if(DortezaApp.hasGoogleMapLib() && m_isChina != 1) {
                        intent = new Intent(HelpHomeActivity.this, HelpMapGoogleActivity.class);
                    }else{
                        intent = new Intent(HelpHomeActivity.this, HelpMapBaiduActivity.class);
                    }

                    startActivity(intent);
                }
            });

            m_msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(HelpHomeActivity.this, HelpMsgActivity.class);
                    // If the lookup has not finished, failed or returned an unexpected shape,
                    // these still hold null and 0.
                    intent.putExtra("nearCity", m_nearCity);
                    intent.putExtra("nearCityDist", m_nearCityDist);

                    startActivity(intent);
                }
            });

            m_bDoneInit = true;
        }

        // Runs on every update, including the first.
        _populateGPSInfo(loc);
    }

    private void _populateGPSInfo(Location loc) {
        m_longDirTextView.setText(loc.getLongitude() >= 0 ? "E" : "W");
        // FORMAT_SECONDS gives "deg:min:sec" with fractional seconds, and the seconds are cut to
        // an int. For example, 116.5 gives "116:30:0.00000", shown as 116, 30, 0. The hemisphere
        // letter is set separately, so the absolute value is used here. The seconds carry the
        // locale's decimal separator, which may be a comma.
        String[] longArray = Location.convert(Math.abs(loc.getLongitude()), Location.FORMAT_SECONDS).split(":");
        // Anything other than three parts falls back to the plain decimal value. A parse failure
        // in the try block is swallowed and leaves the previous text.
        if(longArray.length == 3) {
            try {
                m_longDegreeTextView.setText(String.format(getResources().getString(
                        R.string.help_home_latlng_degree),
                        Integer.parseInt(longArray[0]), Integer.parseInt(longArray[1]), (int) Float.parseFloat(longArray[2].replace(',', '.'))));
            }catch(Exception e){
                // Failed
            }
        }else {
            m_longDegreeTextView.setText("" + Math.abs(loc.getLongitude()));
        }

        // Same conversion as longitude, with N/S taken from the sign.
        m_latDirTextView.setText(loc.getLatitude() >= 0 ? "N" : "S");
        String[] latArray = Location.convert(Math.abs(loc.getLatitude()), Location.FORMAT_SECONDS).split(":");
        if(latArray.length == 3) {
            try {
                m_latDegreeTextView.setText(String.format(getResources().getString(
                        R.string.help_home_latlng_degree),
                        Integer.parseInt(latArray[0]), Integer.parseInt(latArray[1]), (int) Float.parseFloat(latArray[2].replace(',', '.'))));
            }catch(Exception e){
                // Failed
            }
        }else{
            m_latDegreeTextView.setText(""+Math.abs(loc.getLatitude()));
        }

        // Altitude is cut to whole metres; the no-altitude string is HTML, hence Html.fromHtml.
        if(loc.hasAltitude()) {
            m_altTextView.setText(String.format(getResources().getString(R.string.help_home_alt),
                    (int) loc.getAltitude()));
        } else {
            m_altTextView.setText(Html.fromHtml(getResources().getString(R.string.help_home_alt_none)));
        }

        // With no accuracy reading the line is hidden instead of showing a stale value.
        if(loc.hasAccuracy()) {
            m_accuTextView.setText(String.format(getResources().getString(R.string.help_home_accuracy),
                    (int) loc.getAccuracy()));
            m_accuTextView.setVisibility(View.VISIBLE);
        }else{
            m_accuTextView.setVisibility(View.GONE);
        }
    }

    private void _searchNearCity(Location loc) {
        // Hong Kong, Macau and Taiwan country codes also request the China search, even when
        // m_isChina is 0.
        final boolean bSearchChina = m_isChina == 1 ||
                "HK".equals(m_countryCode) ||
                "MO".equals(m_countryCode) ||
                "TW".equals(m_countryCode);
        // The query sends longitude as jd, latitude as wd and the 1/0 China flag.
        final String url = new StringBuilder()
                .append("http://api.travelguide.example/mobile/city_near.ydd?jd=").append(loc.getLongitude())
                .append("&wd=").append(loc.getLatitude()).append("&china=")
                .append(bSearchChina?"1":"0").toString();

        new ReadJSONTask(Place[].class) {

            @Override
            protected void onPreExecute() {
                showLoadingMsg();
            }

            @Override
            protected void onPostExecute(Object result) {
                // Skips view updates when the activity is already closing by the time the response
                // arrives.
                if(!isFinishing()) {
                    // A null result means the request failed, so the near-city line is hidden.
                    if (result == null) {
                        m_nearTextView.setVisibility(View.GONE);
                    } else {
                        Place [] places = (Place[]) result;
                        // Only a two-element answer, the city followed by its parent area, is
                        // used; any other length leaves the label as it was.
                        if(places.length == 2) {
                            final Place city = places[0];
                            final Place parent = places[1];
                            // Copying loc keeps its other fields, and only the coordinates are
                            // replaced, so distanceTo measures from the device to the city.
                            final Location cityLoc = new Location(loc);
                            cityLoc.setLatitude(city.getLatitude());
                            cityLoc.setLongitude(city.getLongitude());

                            m_nearCity = city.getName();
                            // The cast binds to the metre distance before the integer division, so
                            // 45678.9 m becomes 45678 and then 45 km.
                            m_nearCityDist = (int) loc.distanceTo(cityLoc) / 1000;
                            // Under 30 km only the area name is shown: the city alone when the
                            // parent has the same name, otherwise "parent city".
                            if (m_nearCityDist < 30) {
                                final String cityArea;
                                if (parent.getName().equals(m_nearCity)) {
                                    cityArea = m_nearCity;
                                } else {
                                    cityArea = parent.getName() + " " + m_nearCity;
                                }
                                m_nearTextView.setText(cityArea);
                            } else {
                                m_nearTextView.setText(String.format(getResources().getString(R.string.help_home_near_city), m_nearCity, m_nearCityDist));
                            }
                            Log.d(TAG, "City found near: " + loc);
                            m_nearTextView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Runs for every non-finishing result, including null and unexpected shapes.
                    hideLoadingMsg();
                }
            }

        }.execute(url);

    }

    @Override
    protected void refreshActivity(){
        // Clearing both flags makes the next position redo the codes, the lookup and the button
        // wiring.
        m_isChina = -1;
        m_bDoneInit = false;

        showLoadingMsg();

        // Without a cached location, the screen waits for the base class to deliver the next
        // update.
        if(GPSUtils.getCurrentLoc() != null){
            onGPSLocationChanged(GPSUtils.getCurrentLoc());
        }
    }
}

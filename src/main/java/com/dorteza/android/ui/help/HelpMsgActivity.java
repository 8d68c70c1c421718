/*
 * Builds SMS and email texts from the cached GPS position and the near city passed in by the home
 * screen, then wires two buttons that hand those texts to a messaging app and a mail app. The
 * texts are built once in onCreate; later GPS updates are ignored, so they keep the position from
 * when the screen opened. With no cached position an alert is shown, and the buttons get no
 * listeners and do nothing.
 */
package com.dorteza.android.ui.help;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dorteza.android.R;
import com.dorteza.android.ui.base.BaseGPSActivity;
import com.dorteza.android.util.GPSUtils;

import java.util.Date;

public class HelpMsgActivity extends BaseGPSActivity {
    private Button m_msgBtn_sms;
    private Button m_msgBtn_email;

    private String m_nearCity;
    private int    m_nearCityDist;

    @Override
    protected void onGPSLocationChanged(Location loc) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help_msg);

        initActionBar(R.string.title_help);
        initNavBar(R.id.navbar_btn_help);

        m_msgBtn_sms = (Button) findViewById(R.id.help_msg_sms_btn);
        m_msgBtn_email =(Button) findViewById(R.id.help_msg_email_btn);

        m_nearCity = getIntent().getStringExtra("nearCity");
        // A missing distance defaults to 0, which counts as near, so the city name is used without
        // a distance and may be null.
        m_nearCityDist = getIntent().getIntExtra("nearCityDist", 0);

        final Location curLoc = GPSUtils.getCurrentLoc();
        if(curLoc == null){
            showAlert(R.string.dialog_empty_cur_loc_title, R.string.dialog_empty_cur_loc_text);
        }else{
            final String msgSMSText;
            final String msgEmailTitle;
            final String msgEmailText;

            // At 30 km or more the distance is added, matching the home screen's threshold.
            final String nearCityText = m_nearCityDist < 30?m_nearCity:
                    String.format(getResources().getString(R.string.help_msg_near_city), m_nearCity, m_nearCityDist);

            // The format arguments pass longitude before latitude, and the resource string must
            // expect that order.
            msgSMSText = String.format(
                    getResources().getString(R.string.help_msg_sms_content),
                    curLoc.getLongitude(), curLoc.getLatitude(), nearCityText
            );

            // The title carries the time the screen was created, not the time of sending, and is
            // repeated inside the email body below.
            msgEmailTitle = String.format(
                    getResources().getString(R.string.help_msg_email_title),
                    new Date()
            );

            msgEmailText = String.format(
                    getResources().getString(R.string.help_msg_email_content),
                    msgEmailTitle, curLoc.getLongitude(), curLoc.getLatitude(), nearCityText
            );

            m_msgBtn_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the mms-sms type and the sms_body extra opens an SMS
                    // composer with the text filled in. A failed launch is only logged.
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");

                    intent.putExtra("sms_body", msgSMSText);
                    intent.putExtra("exit_on_sent", true);

                    try {
                        startActivity(intent);
                    }catch (Exception e){
                        Log.d(TAG, "Failed to send SMS: "+e.getMessage());
                    }
                }
            });
            m_msgBtn_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SEND with text/plain lets any app that accepts shared plain text be
                    // picked, not only mail apps.
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    intent.putExtra(Intent.EXTRA_SUBJECT, msgEmailTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, msgEmailText);

                    intent.putExtra("exit_on_sent", true);

                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected Intent getMenuUpIntent() {
        return new Intent(this, HelpHomeActivity.class);
    }
}

/*
 * Base for screens that place phone calls: showCallConfirmAlert asks before dialing, and a
 * phone-state listener turns the end of a call into a call to the subclass's onCallEnded. The
 * listener is created in onCreate, registered on every onResume and unregistered in onDestroy.
 * After reporting one call end it also unregisters itself until the next resume.
 */
package com.dorteza.android.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorteza.android.R;

public abstract class BaseCallActivity extends BaseActivity {

    // Phone state listener
    private PhoneStateListener m_phoneStateListener;
    private TelephonyManager m_telMgr;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        m_phoneStateListener = new PhoneStateListener() {
            // Set when the phone goes off hook, so an idle report with no off-hook state before it
            // is ignored. Example: OFFHOOK then IDLE runs onCallEnded once and resets the flag.
            boolean bCalling = false;

            public void onCallStateChanged(int state, String incomingNumber) {
                if (bCalling && TelephonyManager.CALL_STATE_IDLE == state) {
                    // call end
                    m_telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
                    try {
                        // handle the call end event
                        onCallEnded();

                        Log.d(TAG, "Call Ended");
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to handle phone state change for callEnd" + e.getMessage());
                    }

                    // Reset even when onCallEnded throws, since that exception is caught and only
                    // logged.
                    bCalling = false;
                } else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                    bCalling = true;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Call state is watched from resume until destroy, so also while the dialer covers this
        // screen.
        m_telMgr.listen(m_phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_telMgr.listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Show the call confirm dialog
     */
    protected void showCallConfirmAlert(final String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_call_confirm_title)
                .setMessage(String.format(getString(R.string.dialog_call_confirm_text), phoneNumber))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Log.e(TAG, "Calling " + phoneNumber + " ...");
                        // A failed start, such as one refused for missing call permission, is
                        // logged and the dialog still closes.
                        try {
                            // For this exact number, ACTION_DIAL only opens the dialer with the
                            // number filled in, and the user must press call. Every other number
                            // uses ACTION_CALL, which dials at once.
                            if ("112".equals(phoneNumber)) {
                                // 112 拨打电话并不会直接拨出去，而是显示拨号界面
                                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                        + phoneNumber)));
                            } else {
                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                        + phoneNumber)));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to start the call: " + e.getMessage());
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog callConfirmDialog = builder.create();
        callConfirmDialog.show();
    }

    /**
     * Called when a call ended
     */
    protected abstract void onCallEnded();
}

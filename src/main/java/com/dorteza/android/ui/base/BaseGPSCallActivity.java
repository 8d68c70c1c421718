/*
 * Adds call handling to the location base: onCreate builds a phone-state listener that watches for
 * a call to go off-hook and later return to idle, then calls the subclass's onCallEnded once. The
 * listener is registered on each resume and removed in onDestroy, so it keeps running while the
 * activity is paused. showCallConfirmAlert asks for confirmation before it starts a call to a
 * given number.
 */
package com.dorteza.android.ui.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorteza.android.R;

public abstract class BaseGPSCallActivity extends BaseGPSActivity {
  private PhoneStateListener m_phoneStateListener;
  private TelephonyManager   m_telMgr;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    m_telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // An idle report only counts as a call end after an off-hook state has been seen, so an idle
    // report with no call before it is ignored.
    m_phoneStateListener = new PhoneStateListener() {
      // Kept in the listener object, which stays the same across the re-registrations on resume.
      boolean bCalling = false;

      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
        // call ended
        if (bCalling && TelephonyManager.CALL_STATE_IDLE == state) {
          // The listener removes itself before handling the end, so onCallEnded runs at most once
          // per call until onResume registers the listener again.
          m_telMgr.listen(this, PhoneStateListener.LISTEN_NONE);
          try {
            onCallEnded();
            Log.d(TAG, "Call Ended");
          } catch (Exception ex) {
            Log.e(TAG, "Failed to handle phone state change for callEnd"
              + ex.getMessage());
          }
          bCalling = false;
        } else if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
          // call in progress
          bCalling = true;
        }
      }
    };
  }

  /**
   * Runs after an off-hook to idle transition that happened while the listener was registered.
   */
  protected abstract void onCallEnded();

  @Override
  public void onResume() {
    super.onResume();
    // Registers again on each resume, after a call-end handler has unregistered the listener.
    m_telMgr.listen(m_phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
  }

  // Still listening while the dialer covers this screen
  @Override
  protected void onDestroy() {
    super.onDestroy();
    m_telMgr.listen(m_phoneStateListener, PhoneStateListener.LISTEN_NONE);
  }

  /**
   * The number is put into the resource text with String.format; confirm starts the call, and
   * cancel only closes the dialog.
   */
  protected void showCallConfirmAlert(final String phoneNumber) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder
      .setTitle(R.string.dialog_call_confirm_title)
      .setMessage(
        String.format(getString(R.string.dialog_call_confirm_text),
          phoneNumber)).setCancelable(true)
      .setPositiveButton(R.string.dialog_confirm,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            Log.e(TAG, "Calling " + phoneNumber + " ...");
            try {
              // This one number opens the dialer with the number filled in instead of calling
              // directly. A failure to start either intent is logged and the dialog still closes.
              if ("112".equals(phoneNumber)) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                  + phoneNumber)));
              } else {
                // ACTION_CALL places the call right away without showing the dialer.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                  + phoneNumber)));
              }
            } catch (Exception ex) {
              Log.e(TAG, "Failed to start the call: " + ex.getMessage());
            }
            dialog.cancel();
          }
        })
      .setNegativeButton(R.string.dialog_cancel,
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });

    AlertDialog callConfirmDialog = builder.create();
    callConfirmDialog.show();
  }
}

/*
 * Checks how the complaint screen chooses its area and numbers. Intent extras come first, then a
 * saved pick, then the GPS position, with a default area while no position exists. It follows a
 * call through its confirm dialog and the phone going off-hook and back to idle, after which the
 * screen starts itself again for the same area. Area picks go through the change-area list screen
 * and must survive a reset of the app state.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.complain.ComplainChangeAreaActivity;
import com.dorteza.android.ui.complain.ComplainHomeActivity;
import com.dorteza.android.util.GPSUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ComplainTest extends AppTestBase {

	@Test
	public void complaintNumbersFollowThePositionAndCall() throws Exception {
		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.home_btn_complain);
		// The controller is kept so the test can pause and stop the screen the way the dialer
		// would.
		ActivityController<ComplainHomeActivity> screen = followScreen(home, ComplainHomeActivity.class);
		ComplainHomeActivity complain = screen.get();

		// no position yet: Beijing, while GPS is sought
		assertEquals("Complaint numbers in Beijing", text(complain, R.id.complain_call_title));
		assertTrue(shown(complain, R.id.complain_gps_waiting));
		assertEquals("Tourist complaints 12301", text(complain, R.id.complain_call_phone1_btn));
		assertEquals("Complaints, second line 010-65130828", text(complain, R.id.complain_call_phone2_btn));
		assertEquals("Police 110", text(complain, R.id.complain_call_p_btn));

		// A fix that arrives while waiting replaces the default area and hides the waiting
		// indicator.
		simulateFix(fix(22.30, 114.17));
		assertFalse(shown(complain, R.id.complain_gps_waiting));
		assertEquals("Complaint numbers in Hong Kong", text(complain, R.id.complain_call_title));
		assertEquals("Tourist complaints 2508 1234", text(complain, R.id.complain_call_phone1_btn));
		assertEquals("Police 999", text(complain, R.id.complain_call_p_btn));

		click(complain, R.id.complain_call_phone2_btn);
		// The call needs the confirm dialog's positive button. settle runs what that click posted
		// before the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent call = shadowOf(complain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The scheme-specific part of the tel: URI is the number alone, without the scheme.
		assertEquals("2807 0707", call.getData().getSchemeSpecificPart());

		// the dialer covers the screen during the call
		screen.pause().stop();
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook then idle is a call starting and ending. After both, the screen starts itself
		// again and carries the area as locCode.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		settle();
		Intent again = shadowOf(complain).getNextStartedActivity();
		assertEquals(ComplainHomeActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("HK", again.getStringExtra("locCode"));
	}

	@Test
	public void aPickedAreaIsKeptSavedAndUsedOnTheNextStart() throws Exception {
		ComplainHomeActivity complain = launch(ComplainHomeActivity.class);
		// pickArea opens the change-area screen, picks the row with that name and returns the
		// choice to this screen.
		pickArea(complain, R.id.complain_call_change_area, ComplainChangeAreaActivity.class,
				R.id.complain_call_area_list, "France");
		assertEquals("Complaint numbers in France", text(complain, R.id.complain_call_title));
		assertEquals("Complaints abroad +86-10-12308", text(complain, R.id.complain_call_phone1_btn));
		// France has no second complaint line, so that button is hidden.
		assertFalse(shown(complain, R.id.complain_call_phone2_btn));
		assertEquals("Police 17", text(complain, R.id.complain_call_p_btn));
		assertFalse(shown(complain, R.id.complain_gps_waiting));

		// a later fix no longer replaces the pick, but refresh takes the area from the position
		simulateFix(fix(39.084, 117.201));
		assertEquals("Complaint numbers in France", text(complain, R.id.complain_call_title));
		// refresh takes the area from the last fix even though a pick exists.
		refresh(complain);
		assertEquals("Complaint numbers in Tianjin", text(complain, R.id.complain_call_title));
		assertEquals("Tourist complaints 12301", text(complain, R.id.complain_call_phone1_btn));
		assertFalse(shown(complain, R.id.complain_call_phone2_btn));

		// After the reset, the next start still shows France, so the refreshed Tianjin area did
		// not overwrite the saved pick.
		resetAppState();
		ComplainHomeActivity next = launch(ComplainHomeActivity.class);
		assertEquals("Complaint numbers in France", text(next, R.id.complain_call_title));
		// nor does a fix replace it on the next start
		simulateFix(fix(22.30, 114.17));
		assertEquals("Complaint numbers in France", text(next, R.id.complain_call_title));
	}

	@Test
	public void extrasComeFirstThenThePosition() throws Exception {
		// The extras name the area directly, through both countryCode and locCode.
		ComplainHomeActivity fromExtras = launch(ComplainHomeActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), ComplainHomeActivity.class).putExtra("countryCode", "TH")
				.putExtra("locCode", "TH"));
		assertEquals("Complaint numbers in Thailand", text(fromExtras, R.id.complain_call_title));
		// Thailand has no tourist-complaint lines, so both of those buttons are hidden.
		assertFalse(shown(fromExtras, R.id.complain_call_phone1_btn));
		assertFalse(shown(fromExtras, R.id.complain_call_phone2_btn));
		assertEquals("Police 1155", text(fromExtras, R.id.complain_call_p_btn));

		// Set before launch and with no extras, so the position decides the area from the start.
		GPSUtils.setCurrentLoc(fix(31.23, 121.47));
		ComplainHomeActivity fromPosition = launch(ComplainHomeActivity.class);
		assertEquals("Complaint numbers in Shanghai", text(fromPosition, R.id.complain_call_title));
		assertEquals("Tourist complaints 12301", text(fromPosition, R.id.complain_call_phone1_btn));
	}
}

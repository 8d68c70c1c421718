/*
 * Drives the app's chrome through Robolectric: the launcher entry, the home buttons, the bottom
 * navigation bar, the action bar's Up button and refresh item, and the ActionBar widget's tab
 * callbacks. Activities are launched with helpers inherited from AppTestBase, and a click is
 * judged by the Intent that the activity's shadow recorded. The target screens are never run, so
 * each test checks only which screen would open, or whether the current one finishes.
 */
package com.dorteza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorteza.android.ui.AboutActivity;
import com.dorteza.android.ui.HomeActivity;
import com.dorteza.android.ui.area.AreaDetailContentActivity;
import com.dorteza.android.ui.area.AreaHomeActivity;
import com.dorteza.android.ui.area.AreaNearMapActivity;
import com.dorteza.android.ui.complain.ComplainHomeActivity;
import com.dorteza.android.ui.help.HelpHomeActivity;
import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestBase {

	@Test
	public void launcherShowsHomeAndItsButtonsOpenTheirScreens() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dorteza.android");
		// getLaunchIntentForPackage gives null when the manifest marks no launcher activity, so
		// this line also fails if that entry is lost.
		assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
		HomeActivity home = launch(HomeActivity.class, launcher);

		assertEquals(string(R.string.title_home), actionBarTitle(home));
		// The two arrays run in parallel: buttons[i] must open screens[i], so a new home button
		// needs its screen at the same index.
		int[] buttons = { R.id.home_btn_area, R.id.home_btn_help, R.id.home_btn_map, R.id.home_btn_complain };
		Class<?>[] screens = { AreaHomeActivity.class, HelpHomeActivity.class, AreaNearMapActivity.class,
				ComplainHomeActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			// getNextStartedActivity takes the recorded Intent off the shadow's queue, so each
			// round sees only the Intent from its own click.
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void navigationBarStaysAtTheBottomAndLightsTheScreensOwnButtonAfterBack() throws Exception {
		ActivityController<AreaHomeActivity> screen = launchScreen(AreaHomeActivity.class);
		AreaHomeActivity area = screen.get();
		View navbar = area.findViewById(R.id.navbar_radiogroup);
		// getBottom is measured in the parent's coordinates, so matching the parent's height means
		// the bar sits flush with the parent's bottom edge.
		assertEquals(((View) navbar.getParent()).getHeight(), navbar.getBottom());

		click(area, R.id.navbar_btn_about);
		follow(area, AboutActivity.class);
		back(screen);
		// The About click checked the About button, so after Back the screen must light its own
		// area button again.
		assertTrue(((RadioButton) area.findViewById(R.id.navbar_btn_area)).isChecked());
		// Nothing may be started by Back itself; follow has already taken the About Intent off the
		// queue.
		assertNull(shadowOf(area).getNextStartedActivity());
		click(area, R.id.navbar_btn_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(area).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upGoesToTheUpScreenOrBackAndIsOffOnHome() throws Exception {
		AreaHomeActivity area = launch(AreaHomeActivity.class);
		click(area, R.id.actionbar_home_btn);
		Intent up = shadowOf(area).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), up.getComponent().getClassName());
		// With FLAG_ACTIVITY_CLEAR_TOP, Up returns to the HomeActivity already in the back stack
		// and does not stack a second one.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		HomeActivity home = launch(HomeActivity.class);
		click(home, R.id.actionbar_home_btn);
		// On home, Up neither starts a screen nor finishes the activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(!home.isFinishing());

		// no up screen: Up is Back
		Intent content = new Intent(RuntimeEnvironment.getApplication(), AreaDetailContentActivity.class)
				.putExtra("name", "Beijing").putExtra("title", "History").putExtra("content", "<p>old</p>");
		// AreaDetailContentActivity is launched with name, title and content extras.
		AreaDetailContentActivity detail = launch(AreaDetailContentActivity.class, content);
		click(detail, R.id.actionbar_home_btn);
		// isFinishing shows that Up called finish, as Back would.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void refreshItemReachesTheScreen() throws Exception {
		HelpHomeActivity help = launch(HelpHomeActivity.class);
		assertFalse(shown(help, R.id.actionbar_progress));
		ViewGroup actions = (ViewGroup) help.findViewById(R.id.actionbar_actions);
		// Exactly one action item is expected, so the refresh label is read from child 0; another
		// action would shift this index.
		assertEquals(1, actions.getChildCount());
		assertEquals(string(R.string.actionbar_nav_refresh), ((TextView) actions.getChildAt(0)).getText().toString());
		refresh(help);
		// no position yet: the refresh waits for one
		assertTrue(shown(help, R.id.actionbar_progress));
	}

	@Test
	public void tabsReportSelectionChanges() throws Exception {
		Activity activity = launch(HomeActivity.class);
		// The bar is built on its own, outside any layout, with the activity serving only as its
		// context.
		ActionBar actionBar = new ActionBar(activity, null);
		final List<String> calls = new ArrayList<String>();
		ActionBar.TabListener listener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab) {
				calls.add("selected " + tab.getPosition());
			}

			public void onTabUnselected(ActionBar.Tab tab) {
				calls.add("unselected " + tab.getPosition());
			}

			public void onTabReselected(ActionBar.Tab tab) {
				calls.add("reselected " + tab.getPosition());
			}
		};
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Passing true selects the first tab at once, which records "selected 0".
		actionBar.addTab(actionBar.newTab().setText(R.string.area_map_tab_list).setTabListener(listener), true);
		actionBar.addTab(actionBar.newTab().setText(R.string.area_map_tab_map).setTabListener(listener), false);
		// Switching to tab 1 unselects tab 0 before selecting tab 1: "unselected 0, selected 1".
		actionBar.selectTab(actionBar.getTabAt(1));
		ViewGroup tabBar = (ViewGroup) actionBar.findViewById(R.id.actionbar_tabs);
		// Tab 1 is already selected, so clicking its view gives "reselected 1" and no select.
		tabBar.getChildAt(1).performClick();
		tabBar.getChildAt(0).performClick();

		// The last click moves back to tab 0, again unselecting before selecting: "unselected 1,
		// selected 0".
		assertEquals("[selected 0, unselected 0, selected 1, reselected 1, unselected 1, selected 0]",
				calls.toString());
	}
}

/*
 * Inflates its own layout into a vertical LinearLayout and keeps references to each part of the
 * bar. Taps on action items, and on the home button when Up is on, both go to the host activity
 * through _dispatchItem. Tabs are created with newTab and numbered by addTab in the order they are
 * added. They are switched by selectTab, which records m_selectedTab and calls each tab's
 * listener.
 */
package com.markupartist.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ActionMenuView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.markupartist.android.widget.actionbar.R;

import java.util.ArrayList;

/**
 * 应用的标题栏：标题、副标题、主页（向上）按钮、操作按钮、进度圈和标签页
 * <p>
 * Items inflated into {@link #asMenu()} show as action buttons, and a tap hands the item to the
 * activity's onOptionsItemSelected. With Up enabled the home button sends the item
 * R.id.actionbar_item_home the same way.
 */
public class ActionBar extends LinearLayout {

	/** Navigation mode that shows the tab bar */
	public static final int NAVIGATION_MODE_TABS = 2;

	private ImageButton m_homeBtn;
	private View m_homeView;
	private View m_upIndicator;
	private TextView m_titleView;
	private TextView m_subtitleView;
	private ProgressBar m_progressBar;
	private ActionMenuView m_actionsView;
	private LinearLayout m_tabsView;

	private MenuItem m_homeItem;
	private boolean m_bHomeAsUp = false;

	private ArrayList<Tab> m_tabs = new ArrayList<Tab>();
	private Tab m_selectedTab = null;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		LayoutInflater.from(context).inflate(R.layout.actionbar, this);

		m_homeView = findViewById(R.id.actionbar_home);
		m_homeBtn = (ImageButton) findViewById(R.id.actionbar_home_btn);
		m_upIndicator = findViewById(R.id.actionbar_home_is_back);
		m_titleView = (TextView) findViewById(R.id.actionbar_title);
		m_subtitleView = (TextView) findViewById(R.id.actionbar_subtitle);
		m_progressBar = (ProgressBar) findViewById(R.id.actionbar_progress);
		m_actionsView = (ActionMenuView) findViewById(R.id.actionbar_actions);
		m_tabsView = (LinearLayout) findViewById(R.id.actionbar_tabs);

		// The activity's or the application's logo, where the manifest gives one
		Drawable logo = LogoLoader.loadLogo(context);
		// Without a logo, the button keeps the image from the inflated layout.
		if (logo != null) {
			m_homeBtn.setImageDrawable(logo);
		}

		// Up is sent as a menu item of its own, outside the action buttons
		m_homeItem = new ActionMenuView(context).getMenu().add(Menu.NONE, R.id.actionbar_item_home,
				Menu.NONE, "");
		// m_homeItem comes from the menu of a throwaway ActionMenuView, so it never shows among
		// the action buttons. The listener is always set, but a tap does nothing until
		// setDisplayHomeAsUpEnabled(true).
		m_homeBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (m_bHomeAsUp) {
					_dispatchItem(m_homeItem);
				}
			}
		});

		m_actionsView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				return _dispatchItem(item);
			}
		});
	}

	/**
	 * Returns false when the view's context is not an Activity, for instance a wrapped context;
	 * otherwise returns the activity's answer.
	 */
	private boolean _dispatchItem(MenuItem item) {
		return (getContext() instanceof Activity) && ((Activity) getContext()).onOptionsItemSelected(item);
	}

	public void setTitle(CharSequence title) {
		m_titleView.setText(title);
	}

	public void setTitle(int resid) {
		m_titleView.setText(resid);
	}

	public void setSubtitle(CharSequence subtitle) {
		m_subtitleView.setText(subtitle);
		// A null subtitle hides the line, while an empty string keeps it visible but blank.
		m_subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * The menu whose items show as action buttons
	 */
	public Menu asMenu() {
		return m_actionsView.getMenu();
	}

	public void setDisplayShowHomeEnabled(boolean show) {
		m_homeView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		m_bHomeAsUp = showHomeAsUp;
		// The flag and the indicator change together, so the up arrow shows exactly when a home
		// tap will be dispatched.
		m_upIndicator.setVisibility(showHomeAsUp ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param visibility View.VISIBLE or View.GONE
	 */
	public void setProgressBarVisibility(int visibility) {
		m_progressBar.setVisibility(visibility);
	}

	public void setNavigationMode(int mode) {
		// Any mode other than NAVIGATION_MODE_TABS hides the tab strip; the tabs that were added
		// stay in it.
		m_tabsView.setVisibility(mode == NAVIGATION_MODE_TABS ? View.VISIBLE : View.GONE);
	}

	public Tab newTab() {
		// The tab is inflated with attachToRoot false, so it is not in the strip until addTab adds
		// its view.
		return new Tab((TextView) LayoutInflater.from(getContext()).inflate(R.layout.actionbar_tab,
				m_tabsView, false));
	}

	public void addTab(final Tab tab, boolean setSelected) {
		// The position is the list size before the add, so tabs are numbered 0, 1, 2 in the order
		// added. Each tab gets width 0 and weight 1, so the strip shares its width evenly among
		// them.
		tab.m_position = m_tabs.size();
		m_tabs.add(tab);
		m_tabsView.addView(tab.m_view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		tab.m_view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				selectTab(tab);
			}
		});

		// Selecting here fires onTabSelected at once, so the tab's listener must be set before
		// addTab for it to hear this first selection.
		if (setSelected) {
			selectTab(tab);
		}
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to the tab count minus one.
	 */
	public Tab getTabAt(int index) {
		return m_tabs.get(index);
	}

	/**
	 * Selecting the selected tab again only reports it as reselected.
	 */
	public void selectTab(Tab tab) {
		if (tab == m_selectedTab) {
			if (tab.m_listener != null) {
				tab.m_listener.onTabReselected(tab);
			}
			return;
		}

		Tab oldTab = m_selectedTab;
		// m_selectedTab changes before any listener runs, so a listener that calls selectTab sees
		// the new tab as the selected one. The old tab is deselected and told first; then the new
		// tab is selected and told.
		m_selectedTab = tab;
		if (oldTab != null) {
			oldTab.m_view.setSelected(false);
			if (oldTab.m_listener != null) {
				oldTab.m_listener.onTabUnselected(oldTab);
			}
		}
		tab.m_view.setSelected(true);
		if (tab.m_listener != null) {
			tab.m_listener.onTabSelected(tab);
		}
	}

	/**
	 * A tab of the tab bar
	 */
	public static class Tab {
		private final TextView m_view;
		private TabListener m_listener = null;
		/**
		 * Stays at -1 until addTab sets it.
		 */
		private int m_position = -1;

		private Tab(TextView view) {
			m_view = view;
		}

		public Tab setText(int resid) {
			m_view.setText(resid);
			return this;
		}

		public Tab setTabListener(TabListener listener) {
			m_listener = listener;
			return this;
		}

		/**
		 * @return the index in the tab bar, -1 before the tab is added
		 */
		public int getPosition() {
			return m_position;
		}
	}

	/**
	 * Hears the selection changes of the tabs
	 */
	public interface TabListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}
}

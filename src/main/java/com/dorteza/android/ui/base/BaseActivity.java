/*
 * Base screen for the app's non-map activities. onCreate reports errors to Umeng, gets the
 * application object and, if the database is flagged corrupt, shows an alert whose acknowledgment
 * ends the process. Umeng is told of each resume and pause, and EasyTracker of each start and
 * stop. Subclasses call an initActionBar variant after setting their layout, and may call
 * initNavBar to mark their tab; after that, tapping another tab starts that screen through the
 * shared checked-change listener. The action bar's Home item goes to the subclass's
 * getMenuUpIntent or acts as Back, and Refresh calls refreshActivity.
 */
package com.dorteza.android.ui.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.dorteza.android.R;
import com.dorteza.android.DortezaApp;
import com.dorteza.android.ui.AboutActivity;
import com.dorteza.android.ui.area.AreaHomeActivity;
import com.dorteza.android.ui.area.AreaNearMapActivity;
import com.dorteza.android.ui.complain.ComplainHomeActivity;
import com.dorteza.android.ui.help.HelpHomeActivity;

public abstract class BaseActivity extends Activity {

    /**
     * Static, so one value is shared by every screen built on this class. Each onCreate overwrites
     * it with its own simple class name, so it names the most recently created screen.
     */
    protected static String TAG = "";

    /**
     * Null until a subclass calls one of the initActionBar variants. setActionBarTitle,
     * setActionBarSubtitle and the loading-indicator helpers dereference it, so they must run
     * after that call.
     */
    protected ActionBar m_actionBar = null;
    
    // DortezaApp
    protected DortezaApp m_app = null;

    // Navigation Bar click event handler
    private CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a button being checked acts. A button being unchecked also reports, with
            // isChecked false, and is ignored. An id outside the five listed starts nothing.
            if (isChecked) {
                switch (buttonView.getId()) {
                    case R.id.navbar_btn_area:
                        startActivity(new Intent(BaseActivity.this, AreaHomeActivity.class));
                        break;
                    case R.id.navbar_btn_help:
                        startActivity(new Intent(BaseActivity.this, HelpHomeActivity.class));
                        break;
                    case R.id.navbar_btn_map:
                        startActivity(new Intent(BaseActivity.this, AreaNearMapActivity.class));
                        break;
                    case R.id.navbar_btn_complain:
                        startActivity(new Intent(BaseActivity.this, ComplainHomeActivity.class));
                        break;
                    case R.id.navbar_btn_about:
                        startActivity(new Intent(BaseActivity.this, AboutActivity.class));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    // No connection alert dialog
    private AlertDialog m_noConnectionAlert = null;

    // This screen's own navigation button, 0 without a navigation bar
    private int m_navBarActiveId = 0;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable umeng error report
        MobclickAgent.onError(this);

        TAG = getClass().getSimpleName();

        m_app = (DortezaApp) getApplication();

        // A corrupt database is reported with bFinish true, so acknowledging the alert ends the
        // whole process through System.exit.
        if (DortezaApp.isDBCorrupted()) {
            showAlert(R.string.dialog_system_db_corrupt_title, R.string.dialog_system_db_corrupt_text, true);
        }

        // 允许在主线程中访问网络
        if (DortezaApp.SUPPORTS_HONEYCOMB) {
            // permitAll lifts every StrictMode thread check, not just network access, for the
            // thread running onCreate, which is the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

    }

    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);

        // Back from another screen leaves the tapped button checked: check this screen's own
        // button again, with its listener off so that it does not start this screen anew.
        if (0 != m_navBarActiveId) {
            // The id was stored by initNavBar, so the view is expected to be a RadioButton in this
            // screen's layout.
            RadioButton activeButton = (RadioButton) findViewById(m_navBarActiveId);
            activeButton.setOnCheckedChangeListener(null);
            activeButton.setChecked(true);
            activeButton.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        }
    }

    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop, so EasyTracker sees each visible period of the
        // screen.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
    /**
     * Initialize all views in the ActionBar
     */
    protected void initActionBar(int title) {
        // Uses the standard action bar menu and shows the Up affordance.
        _initActionBar(title, R.menu.menu_actionbar, true);
    }

    /**
     * Initialize all views in the ActionBar
     */
    protected void initActionBar(int title, boolean bShowBtn) {
        _initActionBar(title, R.menu.menu_actionbar, bShowBtn);
    }

    /**
     * Initialize all views in the ActionBar
     */
    protected void initActionBarWithMenu(int title, int menu) {
        // Like initActionBar(title), but inflates the caller's menu resource so a screen can add
        // its own items. Home and Refresh are handled only if that menu keeps those item ids.
        _initActionBar(title, menu, true);
    }

    private void _initActionBar(int title, int menu, boolean bShowBtn) {
        // Looks up the action bar by id, so this must be called after setContentView with a layout
        // that contains R.id.actionbar.
        m_actionBar = (ActionBar) findViewById(R.id.actionbar);
        m_actionBar.setTitle(title);

        // The menu is inflated into the action bar's own menu object rather than the activity's
        // options menu.
        getMenuInflater().inflate(menu, m_actionBar.asMenu());

        m_actionBar.setDisplayShowHomeEnabled(true);
        m_actionBar.setDisplayHomeAsUpEnabled(bShowBtn);
    }

    protected void setActionBarTitle(String title) {
        m_actionBar.setTitle(title);
    }

    protected void setActionBarSubtitle(String title) {
        m_actionBar.setSubtitle(title);
    }

    protected void initNavBar(int activeId) {
        // Storing the id lets onResume check this button again after the user returns from another
        // screen.
        m_navBarActiveId = activeId;
        RadioButton radioButton_area = ((RadioButton) findViewById(R.id.navbar_btn_area));
        RadioButton radioButton_help = ((RadioButton) findViewById(R.id.navbar_btn_help));
        RadioButton radioButton_map = ((RadioButton) findViewById(R.id.navbar_btn_map));
        RadioButton radioButton_complain = ((RadioButton) findViewById(R.id.navbar_btn_complain));
        RadioButton radioButton_about = ((RadioButton) findViewById(R.id.navbar_btn_about));

        // The active button is checked before any listener is attached, so marking the current tab
        // does not start a new copy of this screen. For example, activeId navbar_btn_map checks
        // the map button silently. Any other id, including 0, checks nothing.
        switch (activeId) {
            case R.id.navbar_btn_area:
                radioButton_area.setChecked(true);
                break;
            case R.id.navbar_btn_help:
                radioButton_help.setChecked(true);
                break;
            case R.id.navbar_btn_map:
                radioButton_map.setChecked(true);
                break;
            case R.id.navbar_btn_complain:
                radioButton_complain.setChecked(true);
                break;
            case R.id.navbar_btn_about:
                radioButton_about.setChecked(true);
                break;
            default:
                break;
        }

        // All five buttons share one listener, which picks the target screen from the button id.
        radioButton_area.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        radioButton_help.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        radioButton_map.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        radioButton_complain.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
        radioButton_about.setOnCheckedChangeListener(btnNavBarOnCheckedChangeListener);
    }

    /**
     * Called by the Refresh action bar item. It does nothing here, so subclasses with reloadable
     * content override it.
     */
    protected void refreshActivity() {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.actionbar_item_home:
                // Up
                Intent upIntent = this.getMenuUpIntent();
                // With FLAG_ACTIVITY_CLEAR_TOP, if the target screen is already in the task, the
                // screens above it are closed instead of a second copy being stacked. A null Up
                // intent makes Home act as the Back key.
                if (null != upIntent) {
                    upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(upIntent);
                } else {
                    super.onBackPressed();
                }
                break;
            case R.id.actionbar_item_refresh:
                // Refresh
                refreshActivity();
                break;
            default:
                // Any other item is left to the framework, and its return value is passed on.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * =========================================================
     * Alert Dialog
     * =========================================================
     */

    /**
     * Show the loading indicator
     */
    protected void showLoadingMsg() {
        // The action bar's progress indicator serves as the loading message, so these helpers need
        // initActionBar to have run.
        m_actionBar.setProgressBarVisibility(View.VISIBLE);
    }

    /**
     * Hide the loading indicator
     */
    protected void hideLoadingMsg() {
        m_actionBar.setProgressBarVisibility(View.GONE);
    }


    /**
     * Show the network error dialog
     */
    protected void showNoConnectionAlert() {
        // Only the latest dialog is kept in m_noConnectionAlert, and hideNoConnectionAlert
        // dismisses that one, so an earlier one is dismissed first.
        hideNoConnectionAlert();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_network_disabled_title)
                .setMessage(getString(R.string.dialog_network_disabled_text))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_setup, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Opens the system wireless settings; request code 100 comes back to this
                        // activity's onActivityResult.
                        startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 100);
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Cancel closes the dialog if the screen is still alive, then finishes
                        // this activity in either case.
                        if (!BaseActivity.this.isFinishing()) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                            }
                        }
                        BaseActivity.this.finish();
                    }
                });

        m_noConnectionAlert = builder.create();
        // A dialog is never shown on a finishing activity, and any exception from show is
        // swallowed, so the alert may simply not appear.
        if (!BaseActivity.this.isFinishing()) {
            try {
                m_noConnectionAlert.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hide the network error dialog
     */
    protected void hideNoConnectionAlert() {
        // The field is not cleared after dismissal, so a repeated call dismisses the same dialog
        // again. Before any dialog has been created, this does nothing.
        if (m_noConnectionAlert != null && !BaseActivity.this.isFinishing()) {
            try {
                m_noConnectionAlert.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The alert dialog
     */
    protected void showAlert(int titleId, int msgId) {
        // Default alert: acknowledging only closes the dialog.
        this.showAlert(titleId, msgId, false);
    }

    /**
     * The alert dialog
     *
     * @param bFinish exit the application when acknowledged
     */
    protected void showAlert(int titleId, int msgId, boolean bFinish) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
                .setMessage(getString(msgId))
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_acknowledge, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // System.exit(0) stops the whole process at once, not just this activity.
                        dialog.dismiss();

                        if (bFinish) {
                            System.exit(0);
                        }
                    }
                });

        final AlertDialog alertDialog = builder.create();
        if (!isFinishing()) {
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * =========================================================
     * Get screen width
     * =========================================================
     */
    protected int getScreenWidth() {
        // Width of the default display in pixels, read at call time so it reflects the current
        // rotation.
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * =========================================================
     * For UMeng Share
     * =========================================================
     */

    /**
     * 获取UMSocialService服务
     */
    protected UMSocialService getUMSocialService() {
        // Each call builds a new SocializeConfig listing follow accounts on five share platforms,
        // sets it on the service fetched for the UM_SHARE descriptor, and returns that service.
        final UMSocialService umSocialService = UMServiceFactory.getUMSocialService("UM_SHARE", RequestType.SOCIAL);
        SocializeConfig config = new SocializeConfig();
        config.addFollow(SHARE_MEDIA.SINA, "sample_sina_user");
        config.addFollow(SHARE_MEDIA.TENCENT, "sample_tencent_user");
        config.addFollow(SHARE_MEDIA.QZONE, "100000001");
        config.addFollow(SHARE_MEDIA.DOUBAN, "sample_douban_user");
        config.addFollow(SHARE_MEDIA.RENREN, "100000002");
        umSocialService.setConfig(config);
        return umSocialService;
    }
    
    /**
     * The "UP" menu intent
     */
    protected abstract Intent getMenuUpIntent();
}

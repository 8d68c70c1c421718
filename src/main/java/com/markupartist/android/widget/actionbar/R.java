package com.markupartist.android.widget.actionbar;

public final class R {
	public static final class styleable {
		/**
		* Attributes that can be used with a ActionBar.
		* <p>Includes the following attributes:</p>
		* <table colgroup="align_left">
		* <colgroup align="left" />
		* <colgroup align="left" />
		* <tr><th>Attribute</th><th>Description</th></tr>
		* <tr><td><code>{@link #ActionBar_title com.markupartist.android.widget:title}</code></td><td></td></tr>
		* </table>
		* @see #ActionBar_title
		*/
		public static final int[] ActionBar = { 0x7f01000b };
		/**
		* <p>Must be a string value, using '\\;' to escape characters such as '\\n'
		* or '\\uxxxx' for a unicode character.
* @category Attributes
* @attr name com.markupartist.android.widget:title
* @formats string
		*/
		public static int ActionBar_title = 0;
		/**
		* Attributes that can be used with a Theme_ActionBar.
		* <p>Includes the following attributes:</p>
		* <table colgroup="align_left">
		* <colgroup align="left" />
		* <colgroup align="left" />
		* <tr><th>Attribute</th><th>Description</th></tr>
		* <tr><td><code>{@link #Theme_ActionBar_actionBarHomeItemStyle com.markupartist.android.widget:actionBarHomeItemStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarHomeLogoStyle com.markupartist.android.widget:actionBarHomeLogoStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarItemDivider com.markupartist.android.widget:actionBarItemDivider}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarItemStyle com.markupartist.android.widget:actionBarItemStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarProgressBarStyle com.markupartist.android.widget:actionBarProgressBarStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarStyle com.markupartist.android.widget:actionBarStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarSubtitleTextStyle com.markupartist.android.widget:actionBarSubtitleTextStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarTabBarStyle com.markupartist.android.widget:actionBarTabBarStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarTabTextStyle com.markupartist.android.widget:actionBarTabTextStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarTabViewStyle com.markupartist.android.widget:actionBarTabViewStyle}</code></td><td></td></tr>
		<tr><td><code>{@link #Theme_ActionBar_actionBarTitleTextStyle com.markupartist.android.widget:actionBarTitleTextStyle}</code></td><td></td></tr>
		</table>
		* @see #Theme_ActionBar_actionBarHomeItemStyle
		* @see #Theme_ActionBar_actionBarHomeLogoStyle
		* @see #Theme_ActionBar_actionBarItemDivider
		* @see #Theme_ActionBar_actionBarItemStyle
		* @see #Theme_ActionBar_actionBarProgressBarStyle
		* @see #Theme_ActionBar_actionBarStyle
		* @see #Theme_ActionBar_actionBarSubtitleTextStyle
		* @see #Theme_ActionBar_actionBarTabBarStyle
		* @see #Theme_ActionBar_actionBarTabTextStyle
		* @see #Theme_ActionBar_actionBarTabViewStyle
		* @see #Theme_ActionBar_actionBarTitleTextStyle
		*/
		public static final int[] Theme_ActionBar = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarHomeItemStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarHomeItemStyle = 4;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarHomeLogoStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarHomeLogoStyle = 5;
		/**
		* <p>Reference to a drawable resource. This resource should probably be a NinePatch drawable.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarItemDivider
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarItemDivider = 10;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarItemStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarItemStyle = 3;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarProgressBarStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarProgressBarStyle = 6;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarStyle = 0;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarSubtitleTextStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarSubtitleTextStyle = 2;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarTabBarStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarTabBarStyle = 7;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarTabTextStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarTabTextStyle = 9;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarTabViewStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarTabViewStyle = 8;
		/**
		* <p>Reference to a style resource.
* @category Attributes
* @attr name com.markupartist.android.widget:actionBarTitleTextStyle
* @formats reference
		*/
		public static int Theme_ActionBar_actionBarTitleTextStyle = 1;
		}
	public static final class layout{
		public static int actionbar=0x7f030000;
		public static int actionbar_item=0x7f030001;
		public static int actionbar_item_home=0x7f030002;
		public static int actionbar_list_dropdown=0x7f030003;
		public static int actionbar_list_dropdown_item=0x7f030004;
		public static int actionbar_tab=0x7f030005;
		public static int actionbar_title=0x7f030006;
		public static int balloon_overlay=0x7f030007;
		public static int layout_about=0x7f030008;
		public static int layout_area_detail=0x7f030009;
		public static int layout_area_detail_content=0x7f03000a;
		public static int layout_area_detail_navigation=0x7f03000b;
		public static int layout_area_detail_navigation_baidu=0x7f03000c;
		public static int layout_area_detail_navigation_google=0x7f03000d;
		public static int layout_area_detail_neighbors_baidu=0x7f03000e;
		public static int layout_area_detail_neighbors_google=0x7f03000f;
		public static int layout_area_detail_neighbors_list=0x7f030010;
		public static int layout_area_home=0x7f030011;
		public static int layout_area_near_list=0x7f030012;
		public static int layout_area_near_map=0x7f030013;
		public static int layout_area_near_map_baidu=0x7f030014;
		public static int layout_area_near_map_google=0x7f030015;
		public static int layout_complain_call_change_area=0x7f030016;
		public static int layout_complain_home=0x7f030017;
		public static int layout_googlemap=0x7f030018;
		public static int layout_help_call=0x7f030019;
		public static int layout_help_call_change_area=0x7f03001a;
		public static int layout_help_home=0x7f03001b;
		public static int layout_help_map_baidu=0x7f03001c;
		public static int layout_help_map_google=0x7f03001d;
		public static int layout_help_msg=0x7f03001e;
		public static int layout_home=0x7f03001f;
		public static int layout_listitem_img_txt=0x7f030020;
		public static int layout_listitem_imgid_txt=0x7f030021;
		public static int layout_listitem_txt=0x7f030022;
		public static int layout_map_balloon_overlay=0x7f030023;
		public static int layout_navbar=0x7f030024;
		public static int layout_splash=0x7f030025;
		public static int umeng_common_download_notification=0x7f030026;
		public static int umeng_fb_activity_contact=0x7f030027;
		public static int umeng_fb_activity_conversation=0x7f030028;
		public static int umeng_fb_list_header=0x7f030029;
		public static int umeng_fb_list_item=0x7f03002a;
		public static int umeng_fb_new_reply_alert_dialog=0x7f03002b;
		public static int umeng_socialize_actionbar=0x7f03002c;
		public static int umeng_socialize_at_item=0x7f03002d;
		public static int umeng_socialize_at_overlay=0x7f03002e;
		public static int umeng_socialize_at_view=0x7f03002f;
		public static int umeng_socialize_base_alert_dialog=0x7f030030;
		public static int umeng_socialize_base_alert_dialog_button=0x7f030031;
		public static int umeng_socialize_bind_select_dialog=0x7f030032;
		public static int umeng_socialize_comment_detail=0x7f030033;
		public static int umeng_socialize_comment_detail_nomap=0x7f030034;
		public static int umeng_socialize_comment_item=0x7f030035;
		public static int umeng_socialize_comment_more=0x7f030036;
		public static int umeng_socialize_comment_view=0x7f030037;
		public static int umeng_socialize_composer_header=0x7f030038;
		public static int umeng_socialize_failed_load_page=0x7f030039;
		public static int umeng_socialize_full_alert_dialog=0x7f03003a;
		public static int umeng_socialize_full_alert_dialog_item=0x7f03003b;
		public static int umeng_socialize_full_curtain=0x7f03003c;
		public static int umeng_socialize_oauth_dialog=0x7f03003d;
		public static int umeng_socialize_post_comment=0x7f03003e;
		public static int umeng_socialize_post_comment_platform=0x7f03003f;
		public static int umeng_socialize_post_share=0x7f030040;
		public static int umeng_socialize_pull_to_refresh_header=0x7f030041;
		public static int umeng_socialize_simple_spinner_item=0x7f030042;
		public static int umeng_socialize_titile_bar=0x7f030043;
		public static int umeng_socialize_ucenter=0x7f030044;
		public static int umeng_socialize_ucenter_platform_item=0x7f030045;
		public static int umeng_update_dialog=0x7f030046;
	}
	public static final class id{
		public static int about_desc=0x7f05001f;
		public static int about_desc_box=0x7f05001e;
		public static int about_feedback_btn=0x7f050023;
		public static int about_link_box=0x7f050020;
		public static int about_share_btn=0x7f050022;
		public static int about_title_logo=0x7f05001d;
		public static int about_title_subtext=0x7f05001c;
		public static int about_title_text=0x7f05001b;
		public static int about_web_btn=0x7f050021;
		public static int actionbar=0x7f05001a;
		public static int actionbar_actions=0x7f050008;
		public static int actionbar_custom=0x7f05000e;
		public static int actionbar_dropdown_list_item=0x7f050012;
		public static int actionbar_home=0x7f050003;
		public static int actionbar_home_btn=0x7f050007;
		public static int actionbar_home_is_back=0x7f050006;
		public static int actionbar_home_logo=0x7f050004;
		public static int actionbar_home_view=0x7f050005;
		public static int actionbar_item=0x7f050010;
		public static int actionbar_item_home=0x7f050002;
		public static int actionbar_item_refresh=0x7f050114;
		public static int actionbar_list=0x7f05000c;
		public static int actionbar_list_dropdown=0x7f050011;
		public static int actionbar_list_indicator=0x7f05000d;
		public static int actionbar_progress=0x7f050009;
		public static int actionbar_subtitle=0x7f05000b;
		public static int actionbar_tab_custom=0x7f050015;
		public static int actionbar_tab_icon=0x7f050013;
		public static int actionbar_tab_text=0x7f050014;
		public static int actionbar_tabs=0x7f05000f;
		public static int actionbar_title=0x7f05000a;
		public static int area_detail_content_text=0x7f050028;
		public static int area_detail_menu_list=0x7f050027;
		public static int area_detail_neighbors_list=0x7f05002c;
		public static int area_detail_photo=0x7f050026;
		public static int area_detail_photo_box=0x7f050025;
		public static int area_home_near=0x7f050036;
		public static int area_home_near_btn=0x7f050037;
		public static int area_home_search_box=0x7f05002f;
		public static int area_home_search_btn=0x7f050031;
		public static int area_home_search_input=0x7f050030;
		public static int area_home_title_logo=0x7f05002e;
		public static int area_home_title_text=0x7f05002d;
		public static int area_near_list=0x7f050038;
		public static int area_search_empty=0x7f050033;
		public static int area_search_empty_box=0x7f050032;
		public static int area_search_list=0x7f050035;
		public static int area_search_list_box=0x7f050034;
		public static int baidu_mapview=0x7f05002b;
		public static int balloon_close=0x7f050001;
		public static int balloon_disclosure=0x7f050019;
		public static int balloon_inner_layout=0x7f050000;
		public static int balloon_item_image=0x7f050079;
		public static int balloon_item_snippet=0x7f050018;
		public static int balloon_item_title=0x7f050017;
		public static int balloon_main_layout=0x7f050016;
		public static int complain_call_area_list=0x7f05003c;
		public static int complain_call_box=0x7f05003f;
		public static int complain_call_change_area=0x7f050042;
		public static int complain_call_change_area_title_text=0x7f05003a;
		public static int complain_call_p_btn=0x7f050046;
		public static int complain_call_phone1_btn=0x7f050044;
		public static int complain_call_phone2_btn=0x7f050045;
		public static int complain_call_title=0x7f050041;
		public static int complain_call_title_box=0x7f050040;
		public static int complain_call_title_logo=0x7f05003b;
		public static int complain_gps_waiting=0x7f050043;
		public static int complain_home_title_logo=0x7f05003e;
		public static int complain_home_title_text=0x7f05003d;
		public static int google_mapview=0x7f050047;
		public static int gps_loading_msg=0x7f050039;
		public static int header=0x7f0500ce;
		public static int help_call_a_btn=0x7f050052;
		public static int help_call_area_list=0x7f050058;
		public static int help_call_change_area=0x7f050051;
		public static int help_call_change_area_title_text=0x7f050057;
		public static int help_call_f_btn=0x7f050053;
		public static int help_call_g_btn=0x7f05004d;
		public static int help_call_global_box=0x7f05004b;
		public static int help_call_global_title=0x7f05004c;
		public static int help_call_local_box=0x7f05004e;
		public static int help_call_local_title=0x7f050050;
		public static int help_call_local_title_box=0x7f05004f;
		public static int help_call_p_btn=0x7f050054;
		public static int help_call_s_btn=0x7f050055;
		public static int help_call_t_btn=0x7f050056;
		public static int help_call_title_logo=0x7f05004a;
		public static int help_call_title_text=0x7f050049;
		public static int help_home_accuracy_text=0x7f050066;
		public static int help_home_altitude_text=0x7f050061;
		public static int help_home_altitude_title=0x7f050060;
		public static int help_home_call_btn=0x7f05006c;
		public static int help_home_call_msg_box=0x7f05006b;
		public static int help_home_gps_loading=0x7f05006a;
		public static int help_home_lat_accu_box=0x7f050062;
		public static int help_home_latitude_degree=0x7f050065;
		public static int help_home_latitude_dir=0x7f050064;
		public static int help_home_latitude_title=0x7f050063;
		public static int help_home_lng_alt_box=0x7f05005c;
		public static int help_home_location_box=0x7f05005b;
		public static int help_home_location_loading_box=0x7f050069;
		public static int help_home_longitude_degree=0x7f05005f;
		public static int help_home_longitude_dir=0x7f05005e;
		public static int help_home_longitude_title=0x7f05005d;
		public static int help_home_map_btn=0x7f050067;
		public static int help_home_msg_btn=0x7f05006d;
		public static int help_home_near_city=0x7f050068;
		public static int help_home_title_logo=0x7f05005a;
		public static int help_home_title_text=0x7f050059;
		public static int help_msg_email_btn=0x7f050071;
		public static int help_msg_sms_btn=0x7f050070;
		public static int help_msg_title_logo=0x7f05006f;
		public static int help_msg_title_text=0x7f05006e;
		public static int home_btn_area=0x7f050072;
		public static int home_btn_complain=0x7f050074;
		public static int home_btn_help=0x7f050073;
		public static int home_btn_map=0x7f050075;
		public static int imgWaitingDialogAnim=0x7f050029;
		public static int layout_zoom=0x7f050048;
		public static int listView=0x7f0500af;
		public static int listitem_img=0x7f050076;
		public static int listitem_txt_desc=0x7f050078;
		public static int listitem_txt_title=0x7f050077;
		public static int navbar=0x7f050024;
		public static int navbar_btn_about=0x7f05007f;
		public static int navbar_btn_area=0x7f05007b;
		public static int navbar_btn_complain=0x7f05007e;
		public static int navbar_btn_help=0x7f05007c;
		public static int navbar_btn_map=0x7f05007d;
		public static int navbar_radiogroup=0x7f05007a;
		public static int progress_bar_parent=0x7f0500dd;
		public static int pull_to_refresh_image=0x7f0500f5;
		public static int pull_to_refresh_progress=0x7f0500f4;
		public static int pull_to_refresh_text=0x7f0500f6;
		public static int pull_to_refresh_updated_at=0x7f0500f7;
		public static int search_text=0x7f0500ae;
		public static int section=0x7f0500aa;
		public static int slideBar=0x7f0500b0;
		public static int title=0x7f0500ad;
		public static int txtWaitingDialog=0x7f05002a;
		public static int umeng_common_app=0x7f050080;
		public static int umeng_common_appIcon=0x7f050081;
		public static int umeng_common_description=0x7f050088;
		public static int umeng_common_notification=0x7f050086;
		public static int umeng_common_notification_controller=0x7f050083;
		public static int umeng_common_progress_bar=0x7f050089;
		public static int umeng_common_progress_text=0x7f050082;
		public static int umeng_common_rich_notification_cancel=0x7f050085;
		public static int umeng_common_rich_notification_continue=0x7f050084;
		public static int umeng_common_title=0x7f050087;
		public static int umeng_fb_back=0x7f05008b;
		public static int umeng_fb_contact_header=0x7f05008a;
		public static int umeng_fb_contact_info=0x7f05008d;
		public static int umeng_fb_contact_update_at=0x7f05008e;
		public static int umeng_fb_conversation_contact_entry=0x7f050090;
		public static int umeng_fb_conversation_header=0x7f05008f;
		public static int umeng_fb_conversation_list_wrapper=0x7f050091;
		public static int umeng_fb_conversation_umeng_logo=0x7f050096;
		public static int umeng_fb_list_reply_header=0x7f050097;
		public static int umeng_fb_reply_content=0x7f050095;
		public static int umeng_fb_reply_content_wrapper=0x7f050093;
		public static int umeng_fb_reply_date=0x7f050098;
		public static int umeng_fb_reply_list=0x7f050092;
		public static int umeng_fb_save=0x7f05008c;
		public static int umeng_fb_send=0x7f050094;
		public static int umeng_socialize_action_comment_im=0x7f05009b;
		public static int umeng_socialize_action_comment_tv=0x7f05009c;
		public static int umeng_socialize_action_like_tv=0x7f0500a0;
		public static int umeng_socialize_action_pv_im=0x7f0500a8;
		public static int umeng_socialize_action_pv_tv=0x7f0500a9;
		public static int umeng_socialize_action_share_im=0x7f0500a3;
		public static int umeng_socialize_action_share_tv=0x7f0500a4;
		public static int umeng_socialize_action_user_center_im=0x7f0500a6;
		public static int umeng_socialize_action_user_center_tv=0x7f0500a7;
		public static int umeng_socialize_alert_body=0x7f0500b3;
		public static int umeng_socialize_alert_button=0x7f0500b5;
		public static int umeng_socialize_alert_footer=0x7f0500b4;
		public static int umeng_socialize_avatar_imv=0x7f0500ab;
		public static int umeng_socialize_bind_cancel=0x7f0500bc;
		public static int umeng_socialize_bind_douban=0x7f0500ba;
		public static int umeng_socialize_bind_no_tip=0x7f0500bb;
		public static int umeng_socialize_bind_qzone=0x7f0500b6;
		public static int umeng_socialize_bind_renren=0x7f0500b9;
		public static int umeng_socialize_bind_sina=0x7f0500b8;
		public static int umeng_socialize_bind_tel=0x7f0500b7;
		public static int umeng_socialize_comment_avatar=0x7f0500c2;
		public static int umeng_socialize_comment_bt=0x7f05009a;
		public static int umeng_socialize_comment_item=0x7f0500c0;
		public static int umeng_socialize_comment_item_content=0x7f0500c4;
		public static int umeng_socialize_comment_item_has_location=0x7f0500c5;
		public static int umeng_socialize_comment_item_name=0x7f0500c3;
		public static int umeng_socialize_comment_item_profile_gp=0x7f0500c1;
		public static int umeng_socialize_comment_item_time=0x7f0500c6;
		public static int umeng_socialize_comment_list=0x7f0500cc;
		public static int umeng_socialize_comment_list_progress=0x7f0500cd;
		public static int umeng_socialize_comment_more_root=0x7f0500c7;
		public static int umeng_socialize_comment_write=0x7f0500cb;
		public static int umeng_socialize_content=0x7f0500c8;
		public static int umeng_socialize_divider=0x7f05010f;
		public static int umeng_socialize_first_area=0x7f0500d2;
		public static int umeng_socialize_first_area_title=0x7f0500d1;
		public static int umeng_socialize_follow=0x7f0500da;
		public static int umeng_socialize_follow_check=0x7f0500db;
		public static int umeng_socialize_full_alert_dialog_divider=0x7f0500d8;
		public static int umeng_socialize_full_alert_dialog_item_icon=0x7f0500d5;
		public static int umeng_socialize_full_alert_dialog_item_status=0x7f0500d7;
		public static int umeng_socialize_full_alert_dialog_item_text=0x7f0500d6;
		public static int umeng_socialize_funcation_area=0x7f050099;
		public static int umeng_socialize_ic=0x7f050102;
		public static int umeng_socialize_icon=0x7f05010c;
		public static int umeng_socialize_info=0x7f0500bf;
		public static int umeng_socialize_like_bt=0x7f05009d;
		public static int umeng_socialize_like_bt_progress=0x7f0500a1;
		public static int umeng_socialize_like_bt_show=0x7f05009e;
		public static int umeng_socialize_like_icon=0x7f05009f;
		public static int umeng_socialize_load_error=0x7f05010b;
		public static int umeng_socialize_location_ic=0x7f0500e3;
		public static int umeng_socialize_location_progressbar=0x7f0500e4;
		public static int umeng_socialize_loginAddr=0x7f050107;
		public static int umeng_socialize_loginButton=0x7f050106;
		public static int umeng_socialize_loginNm=0x7f050104;
		public static int umeng_socialize_login_switch=0x7f050105;
		public static int umeng_socialize_map=0x7f0500bd;
		public static int umeng_socialize_map_invisable=0x7f0500be;
		public static int umeng_socialize_msg=0x7f05010d;
		public static int umeng_socialize_pb=0x7f0500ca;
		public static int umeng_socialize_post_comment_bottom_area=0x7f0500df;
		public static int umeng_socialize_post_comment_edittext=0x7f0500e6;
		public static int umeng_socialize_post_comment_fetch_img=0x7f0500e0;
		public static int umeng_socialize_post_comment_location=0x7f0500e1;
		public static int umeng_socialize_post_comment_previewImg=0x7f0500e2;
		public static int umeng_socialize_post_comment_titlebar=0x7f0500de;
		public static int umeng_socialize_post_cws_ic=0x7f0500e7;
		public static int umeng_socialize_post_cws_selected=0x7f0500e8;
		public static int umeng_socialize_post_fetch_image=0x7f0500ec;
		public static int umeng_socialize_post_ws_area=0x7f0500e5;
		public static int umeng_socialize_progress=0x7f0500b1;
		public static int umeng_socialize_second_area=0x7f0500d4;
		public static int umeng_socialize_second_area_title=0x7f0500d3;
		public static int umeng_socialize_share_area=0x7f050108;
		public static int umeng_socialize_share_at=0x7f0500ee;
		public static int umeng_socialize_share_bottom_area=0x7f0500eb;
		public static int umeng_socialize_share_bt=0x7f0500a2;
		public static int umeng_socialize_share_config_area=0x7f05010a;
		public static int umeng_socialize_share_edittext=0x7f0500f3;
		public static int umeng_socialize_share_location=0x7f0500ed;
		public static int umeng_socialize_share_previewImg=0x7f0500f0;
		public static int umeng_socialize_share_previewImg_progressbar=0x7f0500f2;
		public static int umeng_socialize_share_previewImg_remove=0x7f0500f1;
		public static int umeng_socialize_share_root=0x7f0500e9;
		public static int umeng_socialize_share_titlebar=0x7f0500ea;
		public static int umeng_socialize_share_tv=0x7f050109;
		public static int umeng_socialize_share_word_num=0x7f0500ef;
		public static int umeng_socialize_spinner_img=0x7f0500f8;
		public static int umeng_socialize_spinner_txt=0x7f0500f9;
		public static int umeng_socialize_text=0x7f0500c9;
		public static int umeng_socialize_text_view=0x7f0500ac;
		public static int umeng_socialize_tipinfo=0x7f0500b2;
		public static int umeng_socialize_title=0x7f0500cf;
		public static int umeng_socialize_title_bar_leftBt=0x7f0500fa;
		public static int umeng_socialize_title_bar_middleTv=0x7f0500fb;
		public static int umeng_socialize_title_bar_middle_tab=0x7f0500fc;
		public static int umeng_socialize_title_bar_rightBt=0x7f0500ff;
		public static int umeng_socialize_title_bar_rightBt_progress=0x7f050100;
		public static int umeng_socialize_title_middle_left=0x7f0500fd;
		public static int umeng_socialize_title_middle_right=0x7f0500fe;
		public static int umeng_socialize_title_tv=0x7f050103;
		public static int umeng_socialize_titlebar=0x7f0500d9;
		public static int umeng_socialize_toggle=0x7f05010e;
		public static int umeng_socialize_ucenter_info=0x7f050101;
		public static int umeng_socialize_user_center_bt=0x7f0500a5;
		public static int umeng_update_content=0x7f050111;
		public static int umeng_update_id_cancel=0x7f050113;
		public static int umeng_update_id_ok=0x7f050112;
		public static int umeng_update_wifi_indicator=0x7f050110;
		public static int umeng_xp_ScrollView=0x7f0500d0;
		public static int webView=0x7f0500dc;
	}
}

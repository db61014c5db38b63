/*
 * Maps a fixed list of names to int identifiers, held as public static final fields of one class
 * that has no methods and no instance state. Callers read a field such as StringRes.app_name and
 * pass the number on; nothing in this class turns the number into text or checks it. Every value
 * starts with the hex prefix 0x7f11 and differs only in the low bits, from 0x7f110001 up to
 * 0x7f1102de. The run has holes, and some fields are declared out of numeric order, so code has to
 * name the field it wants instead of computing one ID from another. Each field is a compile-time
 * constant, so classes that read it copy the number into their own compiled code.
 */
package app.res;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance would hold nothing because every member is static.
 * Fields are placed roughly by name, not by value. A switch that uses two of these fields as case
 * labels compiles only while their numbers differ, so a new or renumbered entry must not reuse a
 * value that is already here.
 */
public final class StringRes {

    /**
     * No field here takes 0x7f110000, so the numbers begin at 0x7f110001. From this line through
     * address_hint the low bits rise by exactly one per field, from 0x01 to 0x35, so those 53
     * fields form an unbroken block. As an int, 0x7f110001 is 2131820545. It is positive because
     * the top byte 0x7f is below 0x80, and the same holds for every value in the class.
     */
    public static final int abc_action_bar_home_description=0x7f110001;
    public static final int abc_action_bar_up_description=0x7f110002;
    public static final int abc_action_menu_overflow_description=0x7f110003;
    public static final int abc_action_mode_done=0x7f110004;
    public static final int abc_activity_chooser_view_see_all=0x7f110005;
    public static final int abc_activitychooserview_choose_application=0x7f110006;
    public static final int abc_capital_off=0x7f110007;
    public static final int abc_capital_on=0x7f110008;
    public static final int abc_menu_alt_shortcut_label=0x7f110009;
    public static final int abc_menu_ctrl_shortcut_label=0x7f11000a;
    public static final int abc_menu_delete_shortcut_label=0x7f11000b;
    public static final int abc_menu_enter_shortcut_label=0x7f11000c;
    public static final int abc_menu_function_shortcut_label=0x7f11000d;
    public static final int abc_menu_meta_shortcut_label=0x7f11000e;
    public static final int abc_menu_shift_shortcut_label=0x7f11000f;
    public static final int abc_menu_space_shortcut_label=0x7f110010;
    public static final int abc_menu_sym_shortcut_label=0x7f110011;
    public static final int abc_prepend_shortcut_label=0x7f110012;
    public static final int abc_search_hint=0x7f110013;
    public static final int abc_searchview_description_clear=0x7f110014;
    public static final int abc_searchview_description_query=0x7f110015;
    public static final int abc_searchview_description_search=0x7f110016;
    public static final int abc_searchview_description_submit=0x7f110017;
    public static final int abc_searchview_description_voice=0x7f110018;
    public static final int abc_shareactionprovider_share_with=0x7f110019;
    public static final int abc_shareactionprovider_share_with_application=0x7f11001a;
    public static final int abc_toolbar_collapse_description=0x7f11001b;
    /**
     * The entries from accept through the action_ group continue the single-step run: accept takes
     * 0x7f11001c, and the fourteen action_ fields take 0x7f11001d through 0x7f11002a, in the order
     * they are declared.
     */
    public static final int accept=0x7f11001c;
    public static final int action_all=0x7f11001d;
    public static final int action_facebook=0x7f11001e;
    public static final int action_favorite=0x7f11001f;
    public static final int action_google=0x7f110020;
    public static final int action_gps=0x7f110021;
    public static final int action_in_service=0x7f110022;
    public static final int action_map=0x7f110023;
    public static final int action_map_path=0x7f110024;
    public static final int action_refresh=0x7f110025;
    public static final int action_reportar=0x7f110026;
    public static final int action_rewarded=0x7f110027;
    public static final int action_search=0x7f110028;
    public static final int action_settings=0x7f110029;
    public static final int action_twitter=0x7f11002a;
    /**
     * The four ad_full_description_ fields take 0x2b to 0x2e and the four ad_full_title_ fields
     * take 0x2f to 0x32. A description and the title with the same suffix are therefore four
     * apart: for the rosario pair, 0x7f11002d and 0x7f110031. That spacing comes only from where
     * the names sort, so adding 4 to a description ID to reach its title holds only while no field
     * is added or removed between them.
     */
    public static final int ad_full_description_embarazo=0x7f11002b;
    public static final int ad_full_description_personaltrainer=0x7f11002c;
    public static final int ad_full_description_rosario=0x7f11002d;
    public static final int ad_full_description_taximetro=0x7f11002e;
    public static final int ad_full_title_embarazo=0x7f11002f;
    public static final int ad_full_title_personaltrainer=0x7f110030;
    public static final int ad_full_title_rosario=0x7f110031;
    public static final int ad_full_title_taximetro=0x7f110032;
    public static final int add=0x7f110033;
    public static final int address=0x7f110034;
    public static final int address_hint=0x7f110035;
    /**
     * The values jump from 0x7f110035 on address_hint to 0x7f11003b here, skipping 0x36 through
     * 0x3a. Adding one to address_hint's value gives 0x7f110036, which is not adsTimeExpired's
     * number.
     */
    public static final int adsTimeExpired=0x7f11003b;
    /**
     * The nine alarm_ fields are contiguous, 0x7f11003c through 0x7f110044. They sort by suffix,
     * so activate, cancel and deactivate come before the travel entries, and alarm_travel_finish
     * and alarm_travel_transfer follow alarm_travel directly.
     */
    public static final int alarm_activate=0x7f11003c;
    public static final int alarm_cancel=0x7f11003d;
    public static final int alarm_deactivate=0x7f11003e;
    public static final int alarm_enable=0x7f11003f;
    public static final int alarm_notify=0x7f110040;
    public static final int alarm_title=0x7f110041;
    public static final int alarm_travel=0x7f110042;
    public static final int alarm_travel_finish=0x7f110043;
    public static final int alarm_travel_transfer=0x7f110044;
    /**
     * The four app_intro_ fields run 0x45 to 0x48 in name order (back, done, next, skip). The
     * value one past skip, 0x7f110049, goes to app_name, not to another intro field.
     */
    public static final int app_intro_back_button=0x7f110045;
    public static final int app_intro_done_button=0x7f110046;
    public static final int app_intro_next_button=0x7f110047;
    public static final int app_intro_skip_button=0x7f110048;
    public static final int app_name=0x7f110049;
    public static final int appbar_scrolling_view_behavior=0x7f11004a;
    public static final int arrive=0x7f11004b;
    public static final int backPress=0x7f11004c;
    public static final int bePremium=0x7f11004d;
    public static final int bike_accessories=0x7f11004e;
    public static final int bike_end=0x7f11004f;
    public static final int bike_food=0x7f110050;
    public static final int bike_info=0x7f110051;
    public static final int bike_loading=0x7f110052;
    public static final int bike_route=0x7f110053;
    public static final int bike_start=0x7f110054;
    public static final int bike_workshop=0x7f110055;
    /**
     * bottom_sheet_behavior and the four browser_ fields continue the single-step run from 0x56 to
     * 0x5a. browser_end_station precedes browser_start_station here because of sorting, not
     * because of any order of use.
     */
    public static final int bottom_sheet_behavior=0x7f110056;
    public static final int browser_choose_line=0x7f110057;
    public static final int browser_end_station=0x7f110058;
    public static final int browser_start_station=0x7f110059;
    public static final int browser_tap_station=0x7f11005a;
    /**
     * btnContinue takes 0x7f11005f, so 0x5b through 0x5e, four values, are skipped after
     * browser_tap_station's 0x5a.
     */
    public static final int btnContinue=0x7f11005f;
    public static final int bus_funcionando=0x7f110060;
    public static final int bus_no_funcionando=0x7f110061;
    public static final int buscandoEstacion=0x7f110062;
    /**
     * buses_filter ends the ordered run at 0x7f110063. The button_ fields that follow are in name
     * order, but their values come from two separate runs, so their numbers move back and forth.
     */
    public static final int buses_filter=0x7f110063;
    /**
     * button_acept sits first by name but holds 0x7f110071, above every other button_ field except
     * the last three of the upper run. The next field, button_cancel, drops back to 0x7f110064.
     */
    public static final int button_acept=0x7f110071;
    public static final int button_cancel=0x7f110064;
    /**
     * button_course takes 0x66, so 0x65 is skipped inside the lower button_ run, which covers 0x64
     * to 0x70.
     */
    public static final int button_course=0x7f110066;
    /**
     * button_eight_hours belongs to the upper run with button_acept, button_go and
     * button_one_year, valued 0x71, 0x72, 0x73 and 0x74 in that order. This line is 0x72.
     */
    public static final int button_eight_hours=0x7f110072;
    public static final int button_finish_career=0x7f110067;
    public static final int button_forgot=0x7f110068;
    /**
     * button_go is 0x7f110073, the third of the upper run, between button_forgot at 0x68 and
     * button_logout at 0x69 by name.
     */
    public static final int button_go=0x7f110073;
    public static final int button_logout=0x7f110069;
    /**
     * button_no takes 0x6b after button_logout's 0x69, so 0x6a is skipped.
     */
    public static final int button_no=0x7f11006b;
    public static final int button_no_thanks=0x7f11006c;
    /**
     * button_one_year holds 0x74, the highest button_ value. The next name that is not a button_
     * one, cComporteDriverArrive, continues from it at 0x75.
     */
    public static final int button_one_year=0x7f110074;
    public static final int button_save=0x7f11006d;
    public static final int button_send=0x7f11006e;
    public static final int button_settings=0x7f11006f;
    /**
     * button_yes at 0x70 closes the lower run. The upper run's 0x71 to 0x74 is already taken by
     * the four fields noted above, so the next free value is 0x75.
     */
    public static final int button_yes=0x7f110070;
    /**
     * Ordering by value resumes here at 0x7f110075, one above button_one_year, and the calculate_
     * fields that follow rise one per line to 0x8a.
     */
    public static final int cComporteDriverArrive=0x7f110075;
    public static final int calculate_change_transport=0x7f110076;
    public static final int calculate_change_transport_desc=0x7f110077;
    public static final int calculate_google=0x7f110078;
    public static final int calculate_history=0x7f110079;
    public static final int calculate_lines=0x7f11007a;
    public static final int calculate_must_end=0x7f11007b;
    public static final int calculate_must_start=0x7f11007c;
    public static final int calculate_must_start_end=0x7f11007d;
    public static final int calculate_resend=0x7f11007e;
    public static final int calculate_resend_message=0x7f11007f;
    public static final int calculate_restart=0x7f110080;
    public static final int calculate_search_route=0x7f110081;
    public static final int calculate_signin_fail=0x7f110082;
    public static final int calculate_start_end_distinct=0x7f110083;
    public static final int calculate_starting_taxi=0x7f110084;
    public static final int calculate_system=0x7f110085;
    public static final int calculate_taxi=0x7f110086;
    public static final int calculate_taxi_request=0x7f110087;
    public static final int calculate_transports=0x7f110088;
    public static final int calculate_wait=0x7f110089;
    public static final int calculate_will_restart=0x7f11008a;
    public static final int cambiar_hora=0x7f11008b;
    public static final int campaignNoAds=0x7f11008c;
    public static final int cancel=0x7f11008d;
    public static final int cancel_service=0x7f11008e;
    public static final int cerrar=0x7f11008f;
    public static final int character_counter_content_description=0x7f110090;
    public static final int character_counter_overflowed_content_description=0x7f110091;
    public static final int character_counter_pattern=0x7f110092;
    public static final int charge_news_twitter=0x7f110093;
    public static final int charge_page_civico=0x7f110094;
    public static final int checkNetwork=0x7f110095;
    public static final int check_email=0x7f110096;
    public static final int checkinServer=0x7f110097;
    public static final int chip_text=0x7f110098;
    public static final int choose_transport=0x7f110099;
    public static final int clear_text_end_icon_content_description=0x7f11009a;
    public static final int close=0x7f11009b;
    public static final int closeDrawer=0x7f11009c;
    public static final int cod=0x7f11009d;
    /**
     * com_facebook_device_auth_instructions takes 0x9f after cod's 0x9d, so 0x9e is skipped. The
     * twenty-three com_facebook_ fields then run unbroken from 0x9f to 0xb5.
     */
    public static final int com_facebook_device_auth_instructions=0x7f11009f;
    public static final int com_facebook_image_download_unknown_error=0x7f1100a0;
    public static final int com_facebook_internet_permission_error_message=0x7f1100a1;
    public static final int com_facebook_internet_permission_error_title=0x7f1100a2;
    public static final int com_facebook_like_button_liked=0x7f1100a3;
    public static final int com_facebook_like_button_not_liked=0x7f1100a4;
    public static final int com_facebook_loading=0x7f1100a5;
    public static final int com_facebook_loginview_cancel_action=0x7f1100a6;
    public static final int com_facebook_loginview_log_in_button=0x7f1100a7;
    public static final int com_facebook_loginview_log_in_button_continue=0x7f1100a8;
    public static final int com_facebook_loginview_log_in_button_long=0x7f1100a9;
    public static final int com_facebook_loginview_log_out_action=0x7f1100aa;
    public static final int com_facebook_loginview_log_out_button=0x7f1100ab;
    public static final int com_facebook_loginview_logged_in_as=0x7f1100ac;
    public static final int com_facebook_loginview_logged_in_using_facebook=0x7f1100ad;
    public static final int com_facebook_send_button_text=0x7f1100ae;
    public static final int com_facebook_share_button_text=0x7f1100af;
    public static final int com_facebook_smart_device_instructions=0x7f1100b0;
    public static final int com_facebook_smart_device_instructions_or=0x7f1100b1;
    public static final int com_facebook_smart_login_confirmation_cancel=0x7f1100b2;
    public static final int com_facebook_smart_login_confirmation_continue_as=0x7f1100b3;
    public static final int com_facebook_smart_login_confirmation_title=0x7f1100b4;
    public static final int com_facebook_tooltip_default=0x7f1100b5;
    public static final int comments=0x7f1100b6;
    /**
     * The fifteen fields starting with common_google_play_services_ are contiguous, 0xb7 through
     * 0xc5: 0xc5 minus 0xb7 is 14, plus one for the first field.
     */
    public static final int common_google_play_services_enable_button=0x7f1100b7;
    public static final int common_google_play_services_enable_text=0x7f1100b8;
    public static final int common_google_play_services_enable_title=0x7f1100b9;
    public static final int common_google_play_services_install_button=0x7f1100ba;
    public static final int common_google_play_services_install_text=0x7f1100bb;
    public static final int common_google_play_services_install_title=0x7f1100bc;
    public static final int common_google_play_services_notification_channel_name=0x7f1100bd;
    public static final int common_google_play_services_notification_ticker=0x7f1100be;
    public static final int common_google_play_services_unknown_issue=0x7f1100bf;
    public static final int common_google_play_services_unsupported_text=0x7f1100c0;
    public static final int common_google_play_services_update_button=0x7f1100c1;
    public static final int common_google_play_services_update_text=0x7f1100c2;
    public static final int common_google_play_services_update_title=0x7f1100c3;
    public static final int common_google_play_services_updating_text=0x7f1100c4;
    public static final int common_google_play_services_wear_update_text=0x7f1100c5;
    public static final int common_open_on_phone=0x7f1100c6;
    public static final int common_signin_button_text=0x7f1100c7;
    public static final int common_signin_button_text_long=0x7f1100c8;
    public static final int connect=0x7f1100c9;
    public static final int connecting_google_play=0x7f1100ca;
    public static final int contact=0x7f1100cb;
    public static final int contentAd=0x7f1100cc;
    public static final int copy_toast_msg=0x7f1100cd;
    public static final int create_service_taxi=0x7f1100ce;
    /**
     * The crop_image_ group spans eight values, 0xcf to 0xd6. The two flip_ directions and the two
     * rotate_ directions are adjacent because of name order.
     */
    public static final int crop_image_activity_no_permissions=0x7f1100cf;
    public static final int crop_image_activity_title=0x7f1100d0;
    public static final int crop_image_menu_crop=0x7f1100d1;
    public static final int crop_image_menu_flip=0x7f1100d2;
    public static final int crop_image_menu_flip_horizontally=0x7f1100d3;
    public static final int crop_image_menu_flip_vertically=0x7f1100d4;
    public static final int crop_image_menu_rotate_left=0x7f1100d5;
    public static final int crop_image_menu_rotate_right=0x7f1100d6;
    public static final int custom_ads_description=0x7f1100d7;
    public static final int custom_ads_no=0x7f1100d8;
    public static final int custom_ads_pay=0x7f1100d9;
    public static final int custom_ads_title=0x7f1100da;
    public static final int custom_ads_yes=0x7f1100db;
    public static final int date_format_save=0x7f1100dc;
    public static final int default_notification_channel_id=0x7f1100dd;
    public static final int default_notification_channel_name=0x7f1100de;
    /**
     * define_appintro takes 0xe0 after default_notification_channel_name's 0xde, so 0xdf is
     * skipped.
     */
    public static final int define_appintro=0x7f1100e0;
    public static final int deleteAdsYear=0x7f1100e1;
    public static final int descChange=0x7f1100e2;
    public static final int descDestine=0x7f1100e3;
    public static final int descDirections=0x7f1100e4;
    public static final int descMenu=0x7f1100e5;
    public static final int descMoreOptions=0x7f1100e6;
    public static final int descOrigen=0x7f1100e7;
    public static final int descTaxi=0x7f1100e8;
    public static final int descTransbordo=0x7f1100e9;
    public static final int descTransport=0x7f1100ea;
    public static final int destinePoint=0x7f1100eb;
    public static final int developed=0x7f1100ec;
    public static final int directions=0x7f1100ed;
    public static final int downloadMessage=0x7f1100ee;
    public static final int downloadMessageUpdate=0x7f1100ef;
    public static final int email=0x7f1100f0;
    /**
     * errorEmail is 0xf2, not 0xf1, because 0xf1 belongs to error_internet, which is declared
     * further down.
     */
    public static final int errorEmail=0x7f1100f2;
    public static final int errorLogIn=0x7f1100f3;
    public static final int error_account_register=0x7f1100f4;
    public static final int error_account_register2=0x7f1100f5;
    public static final int error_empty_email=0x7f1100f6;
    public static final int error_empty_name=0x7f1100f7;
    public static final int error_empty_pass=0x7f1100f8;
    public static final int error_empty_phone=0x7f1100f9;
    public static final int error_general=0x7f1100fa;
    public static final int error_general_register=0x7f1100fb;
    public static final int error_icon_content_description=0x7f1100fc;
    public static final int error_incorrect_pass=0x7f1100fd;
    /**
     * error_internet is declared among the error_ names but holds 0x7f1100f1, just above email's
     * 0xf0 and below errorEmail's 0xf2. The fields around it are 0xfd and 0xfe, so the value order
     * breaks here.
     */
    public static final int error_internet=0x7f1100f1;
    public static final int error_invalidate_email=0x7f1100fe;
    public static final int error_photo_null=0x7f1100ff;
    public static final int error_send_email=0x7f110100;
    public static final int error_short_pass=0x7f110101;
    public static final int error_validate_account=0x7f110102;
    public static final int exchange=0x7f110103;
    public static final int exchangeTitle=0x7f110104;
    public static final int exposed_dropdown_menu_content_description=0x7f110105;
    public static final int fab_transformation_scrim_behavior=0x7f110106;
    public static final int fab_transformation_sheet_behavior=0x7f110107;
    public static final int fallback_menu_item_copy_link=0x7f110108;
    public static final int fallback_menu_item_open_in_browser=0x7f110109;
    public static final int fallback_menu_item_share_link=0x7f11010a;
    public static final int favorites=0x7f11010b;
    public static final int favorites_added=0x7f11010c;
    public static final int favorites_deleted=0x7f11010d;
    /**
     * fcm_fallback_notification_channel_label takes 0x110 after favorites_deleted's 0x10d, so
     * 0x10e and 0x10f are skipped.
     */
    public static final int fcm_fallback_notification_channel_label=0x7f110110;
    public static final int female=0x7f110111;
    /**
     * hide_bottom_view_on_scroll_behavior takes 0x11a after female's 0x111, skipping eight values,
     * 0x112 through 0x119, the widest hole in this part of the list.
     */
    public static final int hide_bottom_view_on_scroll_behavior=0x7f11011a;
    public static final int hint_email=0x7f11011b;
    public static final int hint_phone=0x7f11011c;
    /**
     * The home_ group starts at 0x11e, so 0x11d after hint_phone is skipped. The group then runs
     * eight values, 0x11e to 0x125.
     */
    public static final int home_bike=0x7f11011e;
    public static final int home_buses=0x7f11011f;
    public static final int home_news=0x7f110120;
    public static final int home_reading_balance=0x7f110121;
    public static final int home_recharge=0x7f110122;
    public static final int home_stops=0x7f110123;
    public static final int home_system_map=0x7f110124;
    public static final int home_tourism=0x7f110125;
    /**
     * The four fields beginning with huawei_ start at 0x127, so 0x126 is skipped after
     * home_tourism.
     */
    public static final int huawei_download_googleservices=0x7f110127;
    public static final int huawei_message_googleservices=0x7f110128;
    public static final int huawei_skip_googleservices=0x7f110129;
    public static final int huawei_title_googleservices=0x7f11012a;
    public static final int icon_content_description=0x7f11012b;
    /**
     * image_bus_not_exist takes 0x130 after icon_content_description's 0x12b, so 0x12c through
     * 0x12f are skipped.
     */
    public static final int image_bus_not_exist=0x7f110130;
    public static final int independent=0x7f110131;
    public static final int info_taxi=0x7f110132;
    public static final int instalar=0x7f110133;
    public static final int isPremium=0x7f110134;
    public static final int item_view_role_description=0x7f110135;
    public static final int kmh=0x7f110136;
    /**
     * leosites is 0x138, one step over the skipped 0x137 after kmh's 0x136.
     */
    public static final int leosites=0x7f110138;
    /**
     * The ten library_appintro_ fields run 0x139 through 0x142 without a gap. Their suffixes use
     * mixed case, such as authorWebsite and libraryName, and the names are kept exactly as
     * written.
     */
    public static final int library_appintro_author=0x7f110139;
    public static final int library_appintro_authorWebsite=0x7f11013a;
    public static final int library_appintro_classPath=0x7f11013b;
    public static final int library_appintro_isOpenSource=0x7f11013c;
    public static final int library_appintro_libraryDescription=0x7f11013d;
    public static final int library_appintro_libraryName=0x7f11013e;
    public static final int library_appintro_libraryVersion=0x7f11013f;
    public static final int library_appintro_libraryWebsite=0x7f110140;
    public static final int library_appintro_licenseId=0x7f110141;
    public static final int library_appintro_repositoryLink=0x7f110142;
    public static final int line_choose_end=0x7f110143;
    public static final int line_choose_start=0x7f110144;
    public static final int line_end=0x7f110145;
    public static final int line_start=0x7f110146;
    public static final int line_station_choose_end=0x7f110147;
    public static final int line_station_choose_start=0x7f110148;
    public static final int line_station_end=0x7f110149;
    public static final int line_station_start=0x7f11014a;
    public static final int load_rewarded_ad=0x7f11014b;
    public static final int loading=0x7f11014c;
    public static final int login=0x7f11014d;
    public static final int login_account_email=0x7f11014e;
    public static final int login_account_facebook=0x7f11014f;
    public static final int login_account_google=0x7f110150;
    public static final int login_account_huawei=0x7f110151;
    public static final int login_account_validate_content=0x7f110152;
    public static final int login_account_validate_title=0x7f110153;
    /**
     * login_accounts_terms_1 takes 0x155 after login_account_validate_title's 0x153, so 0x154 is
     * skipped.
     */
    public static final int login_accounts_terms_1=0x7f110155;
    public static final int login_accounts_terms_2=0x7f110156;
    public static final int login_create_account=0x7f110157;
    public static final int login_create_account_content=0x7f110158;
    public static final int login_create_account_exist=0x7f110159;
    public static final int login_email=0x7f11015a;
    public static final int login_email_error=0x7f11015b;
    public static final int login_email_error_create_account=0x7f11015c;
    public static final int login_email_error_verified=0x7f11015d;
    public static final int login_email_title=0x7f11015e;
    public static final int login_email_verification_error=0x7f11015f;
    public static final int login_empty_values=0x7f110160;
    public static final int login_name=0x7f110161;
    public static final int login_name_placeholder=0x7f110162;
    public static final int login_next=0x7f110163;
    public static final int login_password=0x7f110164;
    public static final int login_password_placeholder=0x7f110165;
    public static final int login_password_weak_content=0x7f110166;
    public static final int login_password_weak_title=0x7f110167;
    public static final int login_password_wrong_content=0x7f110168;
    public static final int login_password_wrong_title=0x7f110169;
    public static final int login_recover_password=0x7f11016a;
    public static final int login_recover_password_content=0x7f11016b;
    public static final int login_sign_in=0x7f11016c;
    public static final int login_sign_in_error=0x7f11016d;
    public static final int login_sign_in_error_password=0x7f11016e;
    /**
     * login_email_verificacion stands after login_sign_in_error_password instead of beside the
     * other login_email_ names, yet its value 0x7f11016f is exactly one more than the line above.
     * Lookups by eye within this block cannot rely on strict name order.
     */
    public static final int login_email_verificacion=0x7f11016f;
    /**
     * login_invalid_user at 0x170 is also placed by value, not by name, and logout at 0x171
     * follows it.
     */
    public static final int login_invalid_user=0x7f110170;
    public static final int logout=0x7f110171;
    /**
     * male takes 0x173 after logout's 0x171, so 0x172 is skipped.
     */
    public static final int male=0x7f110173;
    public static final int map_choose_station=0x7f110174;
    public static final int map_finishing_km=0x7f110175;
    public static final int map_finishing_m=0x7f110176;
    public static final int map_finishing_trip=0x7f110177;
    public static final int map_home=0x7f110178;
    public static final int map_looking_nearby_station=0x7f110179;
    public static final int map_must_name=0x7f11017a;
    public static final int map_my_location=0x7f11017b;
    public static final int map_not_found_coords=0x7f11017c;
    public static final int map_select=0x7f11017d;
    public static final int map_start_selected=0x7f11017e;
    public static final int map_start_trip=0x7f11017f;
    public static final int map_transfer_km=0x7f110180;
    public static final int map_transfer_m=0x7f110181;
    public static final int map_work=0x7f110182;
    public static final int map_zoom_in=0x7f110183;
    public static final int map_zoom_in_recharge=0x7f110184;
    public static final int map_zoom_in_stations=0x7f110185;
    public static final int map_zoom_in_tourism=0x7f110186;
    /**
     * mapPointSelected is declared before mapPoint but holds the higher number, 0x188 against
     * 0x187. Reading the two lines in order, the values step down by one.
     */
    public static final int mapPointSelected=0x7f110188;
    public static final int mapPoint=0x7f110187;
    public static final int mapa=0x7f110189;
    /**
     * material_slider_range_end takes 0x18b after mapa's 0x189, so 0x18a is skipped. 0x18d, the
     * next gap, belongs to message_gps_disable further down.
     */
    public static final int material_slider_range_end=0x7f11018b;
    public static final int material_slider_range_start=0x7f11018c;
    /**
     * The message_ fields start at 0x18e, not 0x18d. The lower value is held by
     * message_gps_disable, declared later in name order.
     */
    public static final int message_accept_terms=0x7f11018e;
    public static final int message_authentication=0x7f11018f;
    public static final int message_camera_disable=0x7f110190;
    public static final int message_discard_changes=0x7f110191;
    /**
     * message_gps_disable is 0x7f11018d, one below message_accept_terms. Its neighbours by name
     * are 0x191 and 0x192, so the values fall back here and rise again on the next line.
     */
    public static final int message_gps_disable=0x7f11018d;
    public static final int message_storage_disable=0x7f110192;
    public static final int metro=0x7f110193;
    public static final int metroBus=0x7f110194;
    public static final int moreOptions=0x7f110195;
    /**
     * ixrivik sits after moreOptions instead of in name order, with 0x196, one above moreOptions.
     * The name is used as it stands.
     */
    public static final int ixrivik=0x7f110196;
    public static final int msglogin=0x7f110197;
    /**
     * The mtrl_ group is contiguous from 0x198 to 0x1ba, which is 35 fields: 0x1ba minus 0x198 is
     * 0x22, or 34, plus the first.
     */
    public static final int mtrl_badge_numberless_content_description=0x7f110198;
    public static final int mtrl_chip_close_icon_content_description=0x7f110199;
    public static final int mtrl_exceed_max_badge_number_content_description=0x7f11019a;
    public static final int mtrl_exceed_max_badge_number_suffix=0x7f11019b;
    public static final int mtrl_picker_a11y_next_month=0x7f11019c;
    public static final int mtrl_picker_a11y_prev_month=0x7f11019d;
    public static final int mtrl_picker_announce_current_selection=0x7f11019e;
    public static final int mtrl_picker_cancel=0x7f11019f;
    public static final int mtrl_picker_confirm=0x7f1101a0;
    public static final int mtrl_picker_date_header_selected=0x7f1101a1;
    public static final int mtrl_picker_date_header_title=0x7f1101a2;
    public static final int mtrl_picker_date_header_unselected=0x7f1101a3;
    public static final int mtrl_picker_day_of_week_column_header=0x7f1101a4;
    public static final int mtrl_picker_invalid_format=0x7f1101a5;
    public static final int mtrl_picker_invalid_format_example=0x7f1101a6;
    public static final int mtrl_picker_invalid_format_use=0x7f1101a7;
    public static final int mtrl_picker_invalid_range=0x7f1101a8;
    public static final int mtrl_picker_navigate_to_year_description=0x7f1101a9;
    public static final int mtrl_picker_out_of_range=0x7f1101aa;
    public static final int mtrl_picker_range_header_only_end_selected=0x7f1101ab;
    public static final int mtrl_picker_range_header_only_start_selected=0x7f1101ac;
    public static final int mtrl_picker_range_header_selected=0x7f1101ad;
    public static final int mtrl_picker_range_header_title=0x7f1101ae;
    public static final int mtrl_picker_range_header_unselected=0x7f1101af;
    public static final int mtrl_picker_save=0x7f1101b0;
    public static final int mtrl_picker_text_input_date_hint=0x7f1101b1;
    public static final int mtrl_picker_text_input_date_range_end_hint=0x7f1101b2;
    public static final int mtrl_picker_text_input_date_range_start_hint=0x7f1101b3;
    public static final int mtrl_picker_text_input_day_abbr=0x7f1101b4;
    public static final int mtrl_picker_text_input_month_abbr=0x7f1101b5;
    public static final int mtrl_picker_text_input_year_abbr=0x7f1101b6;
    public static final int mtrl_picker_toggle_to_calendar_input_mode=0x7f1101b7;
    public static final int mtrl_picker_toggle_to_day_selection=0x7f1101b8;
    public static final int mtrl_picker_toggle_to_text_input_mode=0x7f1101b9;
    public static final int mtrl_picker_toggle_to_year_selection=0x7f1101ba;
    public static final int name=0x7f1101bb;
    public static final int never_show_again=0x7f1101bc;
    public static final int news_title=0x7f1101bd;
    public static final int newsMsg=0x7f1101be;
    public static final int noAds=0x7f1101bf;
    public static final int noAdsUntil=0x7f1101c0;
    public static final int noAdsVersion=0x7f1101c1;
    public static final int noRoute=0x7f1101c2;
    public static final int noService=0x7f1101c3;
    public static final int no_email=0x7f1101c4;
    public static final int no_phone=0x7f1101c5;
    public static final int no_terms=0x7f1101c6;
    public static final int notice=0x7f1101c7;
    /**
     * noticication takes 0x1c9 after notice's 0x1c7, so 0x1c8 is skipped.
     */
    public static final int noticication=0x7f1101c9;
    public static final int noticicationSummary=0x7f1101ca;
    public static final int openDrawer=0x7f1101cb;
    public static final int origenPoint=0x7f1101cc;
    /**
     * pass takes 0x1ce after origenPoint's 0x1cc, so 0x1cd is skipped.
     */
    public static final int pass=0x7f1101ce;
    public static final int password_toggle_content_description=0x7f1101cf;
    public static final int path_password_eye=0x7f1101d0;
    public static final int path_password_eye_mask_strike_through=0x7f1101d1;
    public static final int path_password_eye_mask_visible=0x7f1101d2;
    public static final int path_password_strike_through=0x7f1101d3;
    public static final int pay_error_validate_content=0x7f1101d4;
    public static final int pay_error_validate_title=0x7f1101d5;
    public static final int paymentError=0x7f1101d6;
    public static final int paymentFound=0x7f1101d7;
    public static final int pick_image_intent_chooser_title=0x7f1101d8;
    public static final int pick_image_intent_text=0x7f1101d9;
    public static final int place_autocomplete_clear_button=0x7f1101da;
    public static final int place_autocomplete_search_hint=0x7f1101db;
    public static final int place_details=0x7f1101dc;
    /**
     * preferences_ad_relevance is 0x1de, one past the skipped 0x1dd after place_details.
     */
    public static final int preferences_ad_relevance=0x7f1101de;
    public static final int preferences_ad_relevance_desc=0x7f1101df;
    public static final int preferences_check_update=0x7f1101e0;
    public static final int preferences_download_sitp=0x7f1101e1;
    public static final int preferences_no_version=0x7f1101e2;
    public static final int preferences_not_now=0x7f1101e3;
    public static final int preferences_notice=0x7f1101e4;
    public static final int preferences_version=0x7f1101e5;
    /**
     * profile_change_image takes 0x1e7 after preferences_version's 0x1e5, so 0x1e6 is skipped.
     */
    public static final int profile_change_image=0x7f1101e7;
    public static final int profile_checking_taxis=0x7f1101e8;
    public static final int profile_email=0x7f1101e9;
    public static final int profile_guest=0x7f1101ea;
    public static final int profile_linked=0x7f1101eb;
    public static final int profile_phone=0x7f1101ec;
    public static final int profile_phone_edit=0x7f1101ed;
    public static final int profile_title=0x7f1101ee;
    public static final int profile_wait=0x7f1101ef;
    /**
     * From here to rate_title_2 the values climb by two on each line (0x1f1, 0x1f3, 0x1f5, 0x1f7),
     * leaving 0x1f0, 0x1f2, 0x1f4 and 0x1f6 unused.
     */
    public static final int projects=0x7f1101f1;
    public static final int puntos_header=0x7f1101f3;
    public static final int rastrear_ruta=0x7f1101f5;
    public static final int rate_title_2=0x7f1101f7;
    public static final int rate_title_3=0x7f1101f8;
    public static final int rateAfter=0x7f1101f9;
    public static final int rateDesc=0x7f1101fa;
    public static final int rateLike=0x7f1101fb;
    public static final int rateNo=0x7f1101fc;
    public static final int rateOpt=0x7f1101fd;
    public static final int rateUs=0x7f1101fe;
    public static final int reader_changes=0x7f1101ff;
    public static final int reader_debt_payment=0x7f110200;
    public static final int reader_intro=0x7f110201;
    public static final int reader_moves=0x7f110202;
    public static final int reader_not_available=0x7f110203;
    public static final int reader_passage_payment=0x7f110204;
    public static final int reader_price=0x7f110205;
    public static final int reader_reaches=0x7f110206;
    public static final int reader_recharge=0x7f110207;
    public static final int reader_sitp=0x7f110208;
    public static final int reader_transaction=0x7f110209;
    public static final int reader_transfer=0x7f11020a;
    public static final int reader_transmilenio=0x7f11020b;
    public static final int ready=0x7f11020c;
    /**
     * rechargeWeb is declared before the recharge_ fields but holds 0x212, higher than all five of
     * them, which run 0x20d to 0x211. recharge_web_button_recharge then resumes at 0x213.
     */
    public static final int rechargeWeb=0x7f110212;
    public static final int recharge_custom=0x7f11020d;
    public static final int recharge_point=0x7f11020e;
    public static final int recharge_recharge=0x7f11020f;
    public static final int recharge_share=0x7f110210;
    public static final int recharge_title=0x7f110211;
    /**
     * This value, 0x213, follows rechargeWeb's 0x212, not recharge_title's 0x211 on the line
     * above.
     */
    public static final int recharge_web_button_recharge=0x7f110213;
    public static final int recharge_web_msg_1=0x7f110214;
    public static final int recharge_web_tittle=0x7f110215;
    public static final int recogeme=0x7f110216;
    public static final int recommendation=0x7f110217;
    public static final int recommendations=0x7f110218;
    public static final int recycler_delete=0x7f110219;
    public static final int recycler_sure_delete=0x7f11021a;
    public static final int registarse=0x7f11021b;
    public static final int register=0x7f11021c;
    public static final int remove_publicity_msg=0x7f11021d;
    public static final int remove_publicity_msg_complete=0x7f11021e;
    public static final int remove_publicity_msg_rewarded=0x7f11021f;
    public static final int remove_publicity_msg_time=0x7f110220;
    public static final int remove_publicity_tittle=0x7f110221;
    public static final int remove_publicity_tittle_complete=0x7f110222;
    public static final int request_email=0x7f110223;
    public static final int resetPasstittle=0x7f110224;
    public static final int restorePassMsg=0x7f110225;
    public static final int restorePassTittle=0x7f110226;
    public static final int restorePassTittlebtn=0x7f110227;
    public static final int restore_pass_question=0x7f110228;
    public static final int route_approx=0x7f110229;
    public static final int route_best=0x7f11022a;
    public static final int route_bound_for=0x7f11022b;
    public static final int route_change=0x7f11022c;
    public static final int route_change_day_hour=0x7f11022d;
    public static final int route_choose_day_hour=0x7f11022e;
    public static final int route_day_friday=0x7f11022f;
    public static final int route_day_hour=0x7f110230;
    public static final int route_day_monday=0x7f110231;
    public static final int route_day_saturday=0x7f110232;
    public static final int route_day_sunday=0x7f110233;
    public static final int route_day_thursday=0x7f110234;
    public static final int route_day_tuesday=0x7f110235;
    public static final int route_day_wednesday=0x7f110236;
    public static final int route_end=0x7f110237;
    public static final int route_end_trayect=0x7f110238;
    public static final int route_gate=0x7f110239;
    public static final int route_leaves=0x7f11023a;
    public static final int route_map=0x7f11023b;
    public static final int route_point_selected=0x7f11023c;
    public static final int route_selected_location=0x7f11023d;
    public static final int route_share=0x7f11023e;
    public static final int route_share_trip=0x7f11023f;
    public static final int route_shared=0x7f110240;
    public static final int route_start=0x7f110241;
    public static final int route_start_trip=0x7f110242;
    public static final int route_stops=0x7f110243;
    public static final int route_then=0x7f110244;
    public static final int route_to=0x7f110245;
    public static final int route_until=0x7f110246;
    public static final int route_waiting_gps=0x7f110247;
    public static final int route_walk=0x7f110248;
    /**
     * route_abordar is declared after route_walk instead of in name order, and continues its value
     * by one, 0x249. route_many_abordar, route_many_opciones and route_walk_to continue the same
     * step to 0x24c.
     */
    public static final int route_abordar=0x7f110249;
    public static final int route_many_abordar=0x7f11024a;
    public static final int route_many_opciones=0x7f11024b;
    public static final int route_walk_to=0x7f11024c;
    public static final int ruta=0x7f11024d;
    public static final int rutas=0x7f11024e;
    /**
     * The numbered fields start at 0x250, so 0x24f after rutas is skipped. From here through sYes
     * the values run unbroken to 0x258.
     */
    public static final int s1=0x7f110250;
    public static final int s2=0x7f110251;
    public static final int s3=0x7f110252;
    public static final int s4=0x7f110253;
    public static final int s5=0x7f110254;
    public static final int s6=0x7f110255;
    public static final int s7=0x7f110256;
    public static final int sNo=0x7f110257;
    public static final int sYes=0x7f110258;
    public static final int searchDestinoHint=0x7f110259;
    public static final int searchOrigenHint=0x7f11025a;
    public static final int search_menu_title=0x7f11025b;
    /**
     * From send_email_restore_pass through station_detail several single or short holes appear:
     * 0x25c, 0x25e, 0x262 to 0x264, 0x266 and 0x26a are not used by the fields in this stretch.
     */
    public static final int send_email_restore_pass=0x7f11025d;
    public static final int send_email_using=0x7f11025f;
    public static final int send_email_verify=0x7f110260;
    public static final int share=0x7f110261;
    /**
     * share_route takes 0x265 after share's 0x261, a jump of four.
     */
    public static final int share_route=0x7f110265;
    public static final int show_map=0x7f110267;
    public static final int sign_in=0x7f110268;
    public static final int sitp=0x7f110269;
    public static final int station_detail=0x7f11026b;
    public static final int station_header=0x7f11026c;
    public static final int station_stop_related=0x7f11026d;
    public static final int stations_all=0x7f11026e;
    public static final int stations_title=0x7f11026f;
    public static final int stations_title_other=0x7f110270;
    public static final int status_bar_notification_info_overflow=0x7f110271;
    public static final int stops_download=0x7f110272;
    public static final int stops_download_images=0x7f110273;
    public static final int stops_downloading_images=0x7f110274;
    public static final int stops_more=0x7f110275;
    public static final int stops_next_station=0x7f110276;
    public static final int stops_no_gps=0x7f110277;
    public static final int stops_path=0x7f110278;
    public static final int stops_path_image=0x7f110279;
    public static final int stops_route_tracking=0x7f11027a;
    public static final int stops_update=0x7f11027b;
    /**
     * strCancel takes 0x280 after stops_update's 0x27b, so 0x27c through 0x27f are skipped.
     */
    public static final int strCancel=0x7f110280;
    public static final int strConsult=0x7f110281;
    public static final int strDriver=0x7f110282;
    public static final int subUrbano=0x7f110283;
    public static final int suggestion=0x7f110284;
    public static final int sure=0x7f110285;
    public static final int taxiDriverArrive=0x7f110286;
    public static final int taxi_politics=0x7f110287;
    /**
     * The sixteen taxifare_ fields run unbroken from 0x288 to 0x297. The _detail variants sit
     * directly after their base names only because of sorting.
     */
    public static final int taxifare_airport=0x7f110288;
    public static final int taxifare_detail=0x7f110289;
    public static final int taxifare_distance=0x7f11028a;
    public static final int taxifare_door=0x7f11028b;
    public static final int taxifare_door_service=0x7f11028c;
    public static final int taxifare_hour_service=0x7f11028d;
    public static final int taxifare_minimum_career=0x7f11028e;
    public static final int taxifare_night=0x7f11028f;
    public static final int taxifare_night_detail=0x7f110290;
    public static final int taxifare_price=0x7f110291;
    public static final int taxifare_start=0x7f110292;
    public static final int taxifare_surcharges=0x7f110293;
    public static final int taxifare_surcharges_detail=0x7f110294;
    public static final int taxifare_terminal=0x7f110295;
    public static final int taxifare_total=0x7f110296;
    public static final int taxifare_units=0x7f110297;
    public static final int terms=0x7f110298;
    public static final int terms_conditions=0x7f110299;
    public static final int tip=0x7f11029a;
    public static final int titleAd=0x7f11029b;
    public static final int titleMenu=0x7f11029c;
    public static final int titleTaxi=0x7f11029d;
    public static final int titleTransbordo=0x7f11029e;
    public static final int titleTransport=0x7f11029f;
    public static final int title_activity_base_ixrivik_select_transport_new=0x7f1102a0;
    public static final int title_activity_origen_destino=0x7f1102a1;
    public static final int title_activity_payments=0x7f1102a2;
    /**
     * title_section_help takes 0x2a6 after title_activity_payments's 0x2a2, so 0x2a3 to 0x2a5 are
     * skipped. The next line skips 0x2a7 as well.
     */
    public static final int title_section_help=0x7f1102a6;
    public static final int tittle_term_and_condition=0x7f1102a8;
    public static final int todos=0x7f1102a9;
    public static final int touchAdd=0x7f1102aa;
    /**
     * The twenty-one tourism_ fields are contiguous, 0x2ab through 0x2bf. Each category appears
     * once alone and once under tourism_nearby_, separated by the name sort.
     */
    public static final int tourism_all=0x7f1102ab;
    public static final int tourism_churches=0x7f1102ac;
    public static final int tourism_libraries=0x7f1102ad;
    public static final int tourism_monuments=0x7f1102ae;
    public static final int tourism_museums=0x7f1102af;
    public static final int tourism_nearby=0x7f1102b0;
    public static final int tourism_nearby_all=0x7f1102b1;
    public static final int tourism_nearby_churches=0x7f1102b2;
    public static final int tourism_nearby_libraries=0x7f1102b3;
    public static final int tourism_nearby_monuments=0x7f1102b4;
    public static final int tourism_nearby_museums=0x7f1102b5;
    public static final int tourism_nearby_others=0x7f1102b6;
    public static final int tourism_nearby_parks=0x7f1102b7;
    public static final int tourism_nearby_theaters=0x7f1102b8;
    public static final int tourism_nearby_wifi=0x7f1102b9;
    public static final int tourism_others=0x7f1102ba;
    public static final int tourism_parks=0x7f1102bb;
    public static final int tourism_plan_trip=0x7f1102bc;
    public static final int tourism_theaters=0x7f1102bd;
    public static final int tourism_title=0x7f1102be;
    public static final int tourism_wifi=0x7f1102bf;
    public static final int transmilenio=0x7f1102c0;
    public static final int trunk_choose_end=0x7f1102c1;
    public static final int trunk_choose_start=0x7f1102c2;
    public static final int trunk_end=0x7f1102c3;
    public static final int trunk_start=0x7f1102c4;
    /**
     * updatingData takes 0x2c9 after trunk_start's 0x2c4, so four values, 0x2c5 to 0x2c8, are
     * skipped.
     */
    public static final int updatingData=0x7f1102c9;
    public static final int url=0x7f1102ca;
    /**
     * url_civico is 0x2cd after url's 0x2ca, leaving 0x2cb and 0x2cc unused.
     */
    public static final int url_civico=0x7f1102cd;
    public static final int url_terms=0x7f1102ce;
    public static final int userProfile=0x7f1102cf;
    public static final int user_authentication=0x7f1102d0;
    public static final int vagon=0x7f1102d1;
    public static final int validateEmail=0x7f1102d2;
    public static final int validatePendingPayment=0x7f1102d3;
    public static final int validatedPayment=0x7f1102d4;
    public static final int validatingPayment=0x7f1102d5;
    public static final int version=0x7f1102d6;
    public static final int visit=0x7f1102d7;
    /**
     * web_services takes 0x2d9 after visit's 0x2d7, and write_us later skips 0x2db in the same
     * way.
     */
    public static final int web_services=0x7f1102d9;
    public static final int web_services_namespace=0x7f1102da;
    public static final int write_us=0x7f1102dc;
    public static final int yourLocation=0x7f1102dd;
    /**
     * zone, the last field, holds 0x7f1102de, the largest value in the class. From 0x7f110001 up
     * to it there are 734 numbers (0x2de is 734), against 669 declared fields, which is the sum of
     * the holes noted above.
     */
    public static final int zone=0x7f1102de;
}

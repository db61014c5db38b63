/*
 * Gives string resource keys as int constants in one final class, so code can refer to them by
 * name. The fields are listed in ASCII name order, which puts uppercase keys such as errorEmail
 * ahead of underscore keys such as error_account_register. The values rise with that order in
 * nearly every case. Each field is a compile-time constant, so javac copies its value into every
 * class that uses it.
 */
package app.core.main;

/**
 * Every member is static. The class has no instance state and cannot be subclassed.
 */
public final class StringResources {

   /**
    * The abc_ block runs in consecutive steps of one, from 2131820545 here to 2131820571 at
    * abc_toolbar_collapse_description.
    */
   public static final int abc_action_bar_home_description=2131820545;
   public static final int abc_action_bar_up_description=2131820546;
   public static final int abc_action_menu_overflow_description=2131820547;
   public static final int abc_action_mode_done=2131820548;
   public static final int abc_activity_chooser_view_see_all=2131820549;
   public static final int abc_activitychooserview_choose_application=2131820550;
   public static final int abc_capital_off=2131820551;
   public static final int abc_capital_on=2131820552;
   public static final int abc_menu_alt_shortcut_label=2131820553;
   public static final int abc_menu_ctrl_shortcut_label=2131820554;
   public static final int abc_menu_delete_shortcut_label=2131820555;
   public static final int abc_menu_enter_shortcut_label=2131820556;
   public static final int abc_menu_function_shortcut_label=2131820557;
   public static final int abc_menu_meta_shortcut_label=2131820558;
   public static final int abc_menu_shift_shortcut_label=2131820559;
   public static final int abc_menu_space_shortcut_label=2131820560;
   public static final int abc_menu_sym_shortcut_label=2131820561;
   public static final int abc_prepend_shortcut_label=2131820562;
   public static final int abc_search_hint=2131820563;
   public static final int abc_searchview_description_clear=2131820564;
   public static final int abc_searchview_description_query=2131820565;
   public static final int abc_searchview_description_search=2131820566;
   public static final int abc_searchview_description_submit=2131820567;
   public static final int abc_searchview_description_voice=2131820568;
   public static final int abc_shareactionprovider_share_with=2131820569;
   public static final int abc_shareactionprovider_share_with_application=2131820570;
   public static final int abc_toolbar_collapse_description=2131820571;
   /**
    * After the abc_ block the values skip ahead, for example from 2131820571 to 2131820618.
    * Neighbouring fields need not differ by one.
    */
   public static final int appbar_scrolling_view_behavior=2131820618;
   public static final int bottom_sheet_behavior=2131820630;
   public static final int button_cancel=2131820644;
   public static final int button_course=2131820646;
   public static final int button_forgot=2131820648;
   public static final int button_logout=2131820649;
   public static final int button_no=2131820651;
   public static final int button_no_thanks=2131820652;
   public static final int button_save=2131820653;
   public static final int button_send=2131820654;
   public static final int button_settings=2131820655;
   public static final int button_yes=2131820656;
   /**
    * Because these are constant variables, changing a value here does not change classes that were
    * already compiled against the old value until those classes are rebuilt.
    */
   public static final int cerrar=2131820687;
   public static final int character_counter_content_description=2131820688;
   public static final int character_counter_overflowed_content_description=2131820689;
   public static final int character_counter_pattern=2131820690;
   public static final int chip_text=2131820696;
   public static final int clear_text_end_icon_content_description=2131820698;
   /**
    * The common_google_play_services_ keys are consecutive, from 2131820727 to 2131820741,
    * followed by the two common_ keys at 2131820742 and 2131820743.
    */
   public static final int common_google_play_services_enable_button=2131820727;
   public static final int common_google_play_services_enable_text=2131820728;
   public static final int common_google_play_services_enable_title=2131820729;
   public static final int common_google_play_services_install_button=2131820730;
   public static final int common_google_play_services_install_text=2131820731;
   public static final int common_google_play_services_install_title=2131820732;
   public static final int common_google_play_services_notification_channel_name=2131820733;
   public static final int common_google_play_services_notification_ticker=2131820734;
   public static final int common_google_play_services_unknown_issue=2131820735;
   public static final int common_google_play_services_unsupported_text=2131820736;
   public static final int common_google_play_services_update_button=2131820737;
   public static final int common_google_play_services_update_text=2131820738;
   public static final int common_google_play_services_update_title=2131820739;
   public static final int common_google_play_services_updating_text=2131820740;
   public static final int common_google_play_services_wear_update_text=2131820741;
   public static final int common_open_on_phone=2131820742;
   public static final int common_signin_button_text=2131820743;
   public static final int common_signin_button_text_long=2131820744;
   public static final int copy_toast_msg=2131820749;
   /**
    * The crop_image_ keys occupy 2131820751 through 2131820758 with no gaps.
    */
   public static final int crop_image_activity_no_permissions=2131820751;
   public static final int crop_image_activity_title=2131820752;
   public static final int crop_image_menu_crop=2131820753;
   public static final int crop_image_menu_flip=2131820754;
   public static final int crop_image_menu_flip_horizontally=2131820755;
   public static final int crop_image_menu_flip_vertically=2131820756;
   public static final int crop_image_menu_rotate_left=2131820757;
   public static final int crop_image_menu_rotate_right=2131820758;
   public static final int email=2131820784;
   /**
    * errorEmail (2131820786) and errorLogIn (2131820787) come before the error_ keys because 'E'
    * sorts before '_', and their values follow that order.
    */
   public static final int errorEmail=2131820786;
   public static final int errorLogIn=2131820787;
   public static final int error_account_register=2131820788;
   public static final int error_account_register2=2131820789;
   public static final int error_empty_email=2131820790;
   public static final int error_empty_name=2131820791;
   public static final int error_empty_pass=2131820792;
   public static final int error_empty_phone=2131820793;
   public static final int error_general=2131820794;
   public static final int error_general_register=2131820795;
   public static final int error_icon_content_description=2131820796;
   public static final int error_incorrect_pass=2131820797;
   /**
    * One of the places where the name order and the value order differ: error_internet is
    * 2131820785, below errorEmail at 2131820786, although it is listed later.
    */
   public static final int error_internet=2131820785;
   public static final int error_invalidate_email=2131820798;
   public static final int error_send_email=2131820800;
   public static final int error_short_pass=2131820801;
   public static final int error_validate_account=2131820802;
   public static final int exposed_dropdown_menu_content_description=2131820805;
   public static final int fab_transformation_scrim_behavior=2131820806;
   public static final int fab_transformation_sheet_behavior=2131820807;
   public static final int fallback_menu_item_copy_link=2131820808;
   public static final int fallback_menu_item_open_in_browser=2131820809;
   public static final int fallback_menu_item_share_link=2131820810;
   public static final int female=2131820817;
   public static final int hide_bottom_view_on_scroll_behavior=2131820826;
   public static final int icon_content_description=2131820843;
   public static final int instalar=2131820851;
   public static final int item_view_role_description=2131820853;
   public static final int leosites=2131820856;
   public static final int login=2131820877;
   public static final int login_account_email=2131820878;
   public static final int login_account_facebook=2131820879;
   public static final int login_account_google=2131820880;
   public static final int login_account_validate_content=2131820882;
   public static final int login_account_validate_title=2131820883;
   public static final int login_accounts_terms_1=2131820885;
   public static final int login_accounts_terms_2=2131820886;
   public static final int login_create_account=2131820887;
   public static final int login_create_account_content=2131820888;
   public static final int login_create_account_exist=2131820889;
   public static final int login_email=2131820890;
   public static final int login_email_error=2131820891;
   public static final int login_email_error_create_account=2131820892;
   public static final int login_email_error_verified=2131820893;
   public static final int login_email_title=2131820894;
   /**
    * Here the value order breaks again. login_email_verificacion is 2131820911, while the next
    * field, login_email_verification_error, falls back to 2131820895.
    */
   public static final int login_email_verificacion=2131820911;
   public static final int login_email_verification_error=2131820895;
   public static final int login_empty_values=2131820896;
   /**
    * login_invalid_user is 2131820912, above login_name at 2131820897 below it. The values from
    * login_name through login_sign_in_error_password then rise one by one up to 2131820910.
    */
   public static final int login_invalid_user=2131820912;
   public static final int login_name=2131820897;
   public static final int login_name_placeholder=2131820898;
   public static final int login_next=2131820899;
   public static final int login_password=2131820900;
   public static final int login_password_placeholder=2131820901;
   public static final int login_password_weak_content=2131820902;
   public static final int login_password_weak_title=2131820903;
   public static final int login_password_wrong_content=2131820904;
   public static final int login_password_wrong_title=2131820905;
   public static final int login_recover_password=2131820906;
   public static final int login_recover_password_content=2131820907;
   public static final int login_sign_in=2131820908;
   public static final int login_sign_in_error=2131820909;
   public static final int login_sign_in_error_password=2131820910;
   public static final int male=2131820915;
   public static final int material_slider_range_end=2131820939;
   public static final int material_slider_range_start=2131820940;
   public static final int message_accept_terms=2131820942;
   public static final int message_camera_disable=2131820944;
   public static final int message_discard_changes=2131820945;
   public static final int msglogin=2131820951;
   public static final int mtrl_badge_numberless_content_description=2131820952;
   public static final int mtrl_chip_close_icon_content_description=2131820953;
   public static final int mtrl_exceed_max_badge_number_content_description=2131820954;
   public static final int mtrl_exceed_max_badge_number_suffix=2131820955;
   /**
    * The mtrl_picker_ keys run without gaps from 2131820956 to 2131820986. Adding a key inside
    * this block would break that pattern.
    */
   public static final int mtrl_picker_a11y_next_month=2131820956;
   public static final int mtrl_picker_a11y_prev_month=2131820957;
   public static final int mtrl_picker_announce_current_selection=2131820958;
   public static final int mtrl_picker_cancel=2131820959;
   public static final int mtrl_picker_confirm=2131820960;
   public static final int mtrl_picker_date_header_selected=2131820961;
   public static final int mtrl_picker_date_header_title=2131820962;
   public static final int mtrl_picker_date_header_unselected=2131820963;
   public static final int mtrl_picker_day_of_week_column_header=2131820964;
   public static final int mtrl_picker_invalid_format=2131820965;
   public static final int mtrl_picker_invalid_format_example=2131820966;
   public static final int mtrl_picker_invalid_format_use=2131820967;
   public static final int mtrl_picker_invalid_range=2131820968;
   public static final int mtrl_picker_navigate_to_year_description=2131820969;
   public static final int mtrl_picker_out_of_range=2131820970;
   public static final int mtrl_picker_range_header_only_end_selected=2131820971;
   public static final int mtrl_picker_range_header_only_start_selected=2131820972;
   public static final int mtrl_picker_range_header_selected=2131820973;
   public static final int mtrl_picker_range_header_title=2131820974;
   public static final int mtrl_picker_range_header_unselected=2131820975;
   public static final int mtrl_picker_save=2131820976;
   public static final int mtrl_picker_text_input_date_hint=2131820977;
   public static final int mtrl_picker_text_input_date_range_end_hint=2131820978;
   public static final int mtrl_picker_text_input_date_range_start_hint=2131820979;
   public static final int mtrl_picker_text_input_day_abbr=2131820980;
   public static final int mtrl_picker_text_input_month_abbr=2131820981;
   public static final int mtrl_picker_text_input_year_abbr=2131820982;
   public static final int mtrl_picker_toggle_to_calendar_input_mode=2131820983;
   public static final int mtrl_picker_toggle_to_day_selection=2131820984;
   public static final int mtrl_picker_toggle_to_text_input_mode=2131820985;
   public static final int mtrl_picker_toggle_to_year_selection=2131820986;
   public static final int notice=2131820999;
   public static final int pass=2131821006;
   public static final int password_toggle_content_description=2131821007;
   /**
    * The four path_password_ keys take 2131821008 through 2131821011.
    */
   public static final int path_password_eye=2131821008;
   public static final int path_password_eye_mask_strike_through=2131821009;
   public static final int path_password_eye_mask_visible=2131821010;
   public static final int path_password_strike_through=2131821011;
   public static final int pick_image_intent_chooser_title=2131821016;
   public static final int pick_image_intent_text=2131821017;
   public static final int profile_change_image=2131821031;
   public static final int profile_title=2131821038;
   public static final int rate_title_2=2131821047;
   public static final int rate_title_3=2131821048;
   public static final int registarse=2131821083;
   /**
    * resetPasstittle and the restorePass keys sort before restore_pass_question because 'P' sorts
    * before '_'. Their values go from 2131821092 to 2131821096 in that order.
    */
   public static final int resetPasstittle=2131821092;
   public static final int restorePassMsg=2131821093;
   public static final int restorePassTittle=2131821094;
   public static final int restorePassTittlebtn=2131821095;
   public static final int restore_pass_question=2131821096;
   /**
    * s1 to s7 take seven consecutive values, from 2131821136 to 2131821142.
    */
   public static final int s1=2131821136;
   public static final int s2=2131821137;
   public static final int s3=2131821138;
   public static final int s4=2131821139;
   public static final int s5=2131821140;
   public static final int s6=2131821141;
   public static final int s7=2131821142;
   public static final int search_menu_title=2131821147;
   public static final int send_email_restore_pass=2131821149;
   public static final int send_email_using=2131821151;
   public static final int send_email_verify=2131821152;
   public static final int status_bar_notification_info_overflow=2131821169;
   /**
    * The largest value in the class is 2131821209 and the smallest is 2131820545 at the top. Both
    * are positive and below Integer.MAX_VALUE (2147483647), so every constant fits in an int.
    */
   public static final int terms_conditions=2131821209;
}

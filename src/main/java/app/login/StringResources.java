/*
 * Gathers string resource ids from R.string under one class, one public static final int per
 * resource, each named exactly as its resource key and initialized straight from it. No field
 * reads another field and nothing is computed, so declaration order and the blank-line groups have
 * no effect on any value. A caller reading StringResources.x gets the same id as R.string.x, and
 * changing one initializer to another key changes every caller at once.
 */
package app.login;

/**
 * Holds only static fields, so every use goes through the class name and no instance carries any
 * state.
 */
public final class StringResources {

    /**
     * Each initializer names an R.string entry directly, so deleting or renaming that resource
     * stops this whole class from compiling, not just this field; rename the resource and the
     * field together to keep the names matching.
     */
    public static final int login = R.string.login;
    public static final int registarse = R.string.registarse;
    public static final int instalar = R.string.instalar;

    /**
     * A one-field group; the same naming and compile rules hold as for every other field.
     */
    public static final int cerrar = R.string.cerrar;

    /**
     * These are ids, not text: turning one into a string needs a Context or Resources lookup by
     * the caller, for example getString(StringResources.button_yes).
     */
    public static final int button_yes = R.string.button_yes;
    public static final int button_no = R.string.button_no;

    /**
     * All fields are string ids, so they belong only in string lookups such as getString or
     * setText(int); handing one to a lookup for another resource type fails at run time, not at
     * compile time.
     */
    public static final int button_cancel = R.string.button_cancel;
    public static final int button_save = R.string.button_save;

    /**
     * The id stays the same for every device language; Resources picks the matching translation
     * when the caller looks it up.
     */
    public static final int button_no_thanks = R.string.button_no_thanks;
    public static final int button_logout = R.string.button_logout;
    public static final int button_send = R.string.button_send;
    public static final int button_settings = R.string.button_settings;
    public static final int button_course = R.string.button_course;
    public static final int button_forgot = R.string.button_forgot;

    /**
     * Distinct keys always carry distinct ids, so comparing two of these fields with == tells
     * whether they name the same resource.
     */
    public static final int male = R.string.male;
    public static final int female = R.string.female;


    /**
     * Resource ids are regenerated on each build and can shift when resources are added or
     * removed, so store the key name rather than one of these numbers if a choice must survive an
     * app update.
     */
    public static final int restore_pass_question = R.string.restore_pass_question;
    public static final int send_email_restore_pass = R.string.send_email_restore_pass;
    public static final int send_email_verify = R.string.send_email_verify;
    public static final int send_email_using = R.string.send_email_using;
    public static final int restorePassTittlebtn = R.string.restorePassTittlebtn;
    public static final int resetPasstittle = R.string.resetPasstittle;
    public static final int restorePassMsg = R.string.restorePassMsg;
    public static final int restorePassTittle = R.string.restorePassTittle;
    public static final int notice = R.string.notice;
    public static final int pass = R.string.pass;
    public static final int email = R.string.email;
    public static final int errorEmail = R.string.errorEmail;
    public static final int errorLogIn = R.string.errorLogIn;


    /**
     * Adding a string means first defining it as a resource and then adding a field here under the
     * same name, initialized from R.string with that name.
     */
    public static final int msglogin = R.string.msglogin;
    public static final int leosites = R.string.leosites;


    /**
     * Like the other fields, these hold only an id; whatever text the resource holds is read by
     * the caller at lookup time.
     */
    public static final int path_password_eye = R.string.path_password_eye;
    public static final int path_password_eye_mask_strike_through = R.string.path_password_eye_mask_strike_through;
    public static final int path_password_eye_mask_visible = R.string.path_password_eye_mask_visible;
    public static final int path_password_strike_through = R.string.path_password_strike_through;


    /**
     * This long block keeps its resource names exactly as they appear in R.string, prefixes
     * included, so a search for any key finds both the resource and its field here.
     */
    public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
    public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
    public static final int abc_action_mode_done = R.string.abc_action_mode_done;
    public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
    public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
    public static final int abc_capital_off = R.string.abc_capital_off;
    public static final int abc_capital_on = R.string.abc_capital_on;
    public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
    public static final int abc_search_hint = R.string.abc_search_hint;
    public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
    public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
    public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
    public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
    public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
    public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
    public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
    public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
    public static final int appbar_scrolling_view_behavior = R.string.appbar_scrolling_view_behavior;
    public static final int bottom_sheet_behavior = R.string.bottom_sheet_behavior;
    public static final int character_counter_content_description = R.string.character_counter_content_description;
    public static final int character_counter_overflowed_content_description = R.string.character_counter_overflowed_content_description;
    public static final int character_counter_pattern = R.string.character_counter_pattern;
    public static final int chip_text = R.string.chip_text;
    public static final int clear_text_end_icon_content_description = R.string.clear_text_end_icon_content_description;
    public static final int com_facebook_device_auth_instructions = R.string.com_facebook_device_auth_instructions;
    public static final int com_facebook_image_download_unknown_error = R.string.com_facebook_image_download_unknown_error;
    public static final int com_facebook_internet_permission_error_message = R.string.com_facebook_internet_permission_error_message;
    public static final int com_facebook_internet_permission_error_title = R.string.com_facebook_internet_permission_error_title;
    public static final int com_facebook_like_button_liked = R.string.com_facebook_like_button_liked;
    public static final int com_facebook_like_button_not_liked = R.string.com_facebook_like_button_not_liked;
    public static final int com_facebook_loading = R.string.com_facebook_loading;
    public static final int com_facebook_loginview_cancel_action = R.string.com_facebook_loginview_cancel_action;
    public static final int com_facebook_loginview_log_in_button = R.string.com_facebook_loginview_log_in_button;
    public static final int com_facebook_loginview_log_in_button_continue = R.string.com_facebook_loginview_log_in_button_continue;
    public static final int com_facebook_loginview_log_in_button_long = R.string.com_facebook_loginview_log_in_button_long;
    public static final int com_facebook_loginview_log_out_action = R.string.com_facebook_loginview_log_out_action;
    public static final int com_facebook_loginview_log_out_button = R.string.com_facebook_loginview_log_out_button;
    public static final int com_facebook_loginview_logged_in_as = R.string.com_facebook_loginview_logged_in_as;
    public static final int com_facebook_loginview_logged_in_using_facebook = R.string.com_facebook_loginview_logged_in_using_facebook;
    public static final int com_facebook_send_button_text = R.string.com_facebook_send_button_text;
    public static final int com_facebook_share_button_text = R.string.com_facebook_share_button_text;
    public static final int com_facebook_smart_device_instructions = R.string.com_facebook_smart_device_instructions;
    public static final int com_facebook_smart_device_instructions_or = R.string.com_facebook_smart_device_instructions_or;
    public static final int com_facebook_smart_login_confirmation_cancel = R.string.com_facebook_smart_login_confirmation_cancel;
    public static final int com_facebook_smart_login_confirmation_continue_as = R.string.com_facebook_smart_login_confirmation_continue_as;
    public static final int com_facebook_smart_login_confirmation_title = R.string.com_facebook_smart_login_confirmation_title;
    public static final int com_facebook_tooltip_default = R.string.com_facebook_tooltip_default;
    public static final int common_google_play_services_enable_button = R.string.common_google_play_services_enable_button;
    public static final int common_google_play_services_enable_text = R.string.common_google_play_services_enable_text;
    public static final int common_google_play_services_enable_title = R.string.common_google_play_services_enable_title;
    public static final int common_google_play_services_install_button = R.string.common_google_play_services_install_button;
    public static final int common_google_play_services_install_text = R.string.common_google_play_services_install_text;
    public static final int common_google_play_services_install_title = R.string.common_google_play_services_install_title;
    public static final int common_google_play_services_notification_channel_name = R.string.common_google_play_services_notification_channel_name;
    public static final int common_google_play_services_notification_ticker = R.string.common_google_play_services_notification_ticker;
    public static final int common_google_play_services_unknown_issue = R.string.common_google_play_services_unknown_issue;
    public static final int common_google_play_services_unsupported_text = R.string.common_google_play_services_unsupported_text;
    public static final int common_google_play_services_update_button = R.string.common_google_play_services_update_button;
    public static final int common_google_play_services_update_text = R.string.common_google_play_services_update_text;
    public static final int common_google_play_services_update_title = R.string.common_google_play_services_update_title;
    public static final int common_google_play_services_updating_text = R.string.common_google_play_services_updating_text;
    public static final int common_google_play_services_wear_update_text = R.string.common_google_play_services_wear_update_text;
    public static final int common_open_on_phone = R.string.common_open_on_phone;
    public static final int common_signin_button_text = R.string.common_signin_button_text;
    public static final int common_signin_button_text_long = R.string.common_signin_button_text_long;
    public static final int crop_image_activity_no_permissions = R.string.crop_image_activity_no_permissions;
    public static final int crop_image_activity_title = R.string.crop_image_activity_title;
    public static final int crop_image_menu_crop = R.string.crop_image_menu_crop;
    public static final int crop_image_menu_flip = R.string.crop_image_menu_flip;
    public static final int crop_image_menu_flip_horizontally = R.string.crop_image_menu_flip_horizontally;
    public static final int crop_image_menu_flip_vertically = R.string.crop_image_menu_flip_vertically;
    public static final int crop_image_menu_rotate_left = R.string.crop_image_menu_rotate_left;
    public static final int crop_image_menu_rotate_right = R.string.crop_image_menu_rotate_right;
    /**
     * Removing one resource from this block has the same effect as anywhere else: the class no
     * longer compiles until the matching field goes too.
     */
    public static final int error_account_register = R.string.error_account_register;
    public static final int error_account_register2 = R.string.error_account_register2;
    public static final int error_empty_email = R.string.error_empty_email;
    public static final int error_empty_phone = R.string.error_empty_phone;
    public static final int error_general = R.string.error_general;
    public static final int error_general_register = R.string.error_general_register;
    public static final int error_icon_content_description = R.string.error_icon_content_description;
    public static final int error_incorrect_pass = R.string.error_incorrect_pass;
    public static final int error_invalidate_email = R.string.error_invalidate_email;
    public static final int error_send_email = R.string.error_send_email;
    public static final int error_short_pass = R.string.error_short_pass;
    public static final int error_validate_account = R.string.error_validate_account;
    public static final int exposed_dropdown_menu_content_description = R.string.exposed_dropdown_menu_content_description;
    public static final int fab_transformation_scrim_behavior = R.string.fab_transformation_scrim_behavior;
    public static final int fab_transformation_sheet_behavior = R.string.fab_transformation_sheet_behavior;
    public static final int hide_bottom_view_on_scroll_behavior = R.string.hide_bottom_view_on_scroll_behavior;
    public static final int icon_content_description = R.string.icon_content_description;
    public static final int item_view_role_description = R.string.item_view_role_description;
    /**
     * Every field in this block is read from R.string once, when the class is initialized, and is
     * final afterwards, so no caller can reassign it.
     */
    public static final int login_account_email = R.string.login_account_email;
    public static final int login_account_facebook = R.string.login_account_facebook;
    public static final int login_account_google = R.string.login_account_google;
    public static final int login_account_huawei = R.string.login_account_huawei;
    public static final int login_account_validate_title = R.string.login_account_validate_title;
    public static final int login_accounts_terms_1 = R.string.login_accounts_terms_1;
    public static final int login_accounts_terms_2 = R.string.login_accounts_terms_2;
    public static final int login_create_account_content = R.string.login_create_account_content;
    public static final int login_email = R.string.login_email;
    public static final int login_name = R.string.login_name;
    public static final int login_next = R.string.login_next;
    public static final int login_password = R.string.login_password;
    public static final int login_password_placeholder = R.string.login_password_placeholder;
    public static final int login_password_weak_title = R.string.login_password_weak_title;
    public static final int login_password_wrong_title = R.string.login_password_wrong_title;
    public static final int login_recover_password_content = R.string.login_recover_password_content;
    public static final int login_sign_in = R.string.login_sign_in;
    public static final int login_sign_in_error_password = R.string.login_sign_in_error_password;
    public static final int material_slider_range_end = R.string.material_slider_range_end;
    public static final int material_slider_range_start = R.string.material_slider_range_start;
    public static final int message_camera_disable = R.string.message_camera_disable;
    public static final int message_discard_changes = R.string.message_discard_changes;
    public static final int message_storage_disable = R.string.message_storage_disable;
    public static final int mtrl_badge_numberless_content_description = R.string.mtrl_badge_numberless_content_description;
    public static final int mtrl_chip_close_icon_content_description = R.string.mtrl_chip_close_icon_content_description;
    public static final int mtrl_exceed_max_badge_number_content_description = R.string.mtrl_exceed_max_badge_number_content_description;
    public static final int mtrl_exceed_max_badge_number_suffix = R.string.mtrl_exceed_max_badge_number_suffix;
    public static final int mtrl_picker_a11y_next_month = R.string.mtrl_picker_a11y_next_month;
    public static final int mtrl_picker_a11y_prev_month = R.string.mtrl_picker_a11y_prev_month;
    public static final int mtrl_picker_announce_current_selection = R.string.mtrl_picker_announce_current_selection;
    public static final int mtrl_picker_cancel = R.string.mtrl_picker_cancel;
    public static final int mtrl_picker_confirm = R.string.mtrl_picker_confirm;
    public static final int mtrl_picker_date_header_selected = R.string.mtrl_picker_date_header_selected;
    public static final int mtrl_picker_date_header_title = R.string.mtrl_picker_date_header_title;
    public static final int mtrl_picker_date_header_unselected = R.string.mtrl_picker_date_header_unselected;
    public static final int mtrl_picker_day_of_week_column_header = R.string.mtrl_picker_day_of_week_column_header;
    public static final int mtrl_picker_invalid_format = R.string.mtrl_picker_invalid_format;
    public static final int mtrl_picker_invalid_format_example = R.string.mtrl_picker_invalid_format_example;
    public static final int mtrl_picker_invalid_format_use = R.string.mtrl_picker_invalid_format_use;
    public static final int mtrl_picker_invalid_range = R.string.mtrl_picker_invalid_range;
    public static final int mtrl_picker_navigate_to_year_description = R.string.mtrl_picker_navigate_to_year_description;
    public static final int mtrl_picker_out_of_range = R.string.mtrl_picker_out_of_range;
    public static final int mtrl_picker_range_header_only_end_selected = R.string.mtrl_picker_range_header_only_end_selected;
    public static final int mtrl_picker_range_header_only_start_selected = R.string.mtrl_picker_range_header_only_start_selected;
    public static final int mtrl_picker_range_header_selected = R.string.mtrl_picker_range_header_selected;
    public static final int mtrl_picker_range_header_title = R.string.mtrl_picker_range_header_title;
    public static final int mtrl_picker_range_header_unselected = R.string.mtrl_picker_range_header_unselected;
    public static final int mtrl_picker_save = R.string.mtrl_picker_save;
    public static final int mtrl_picker_text_input_date_hint = R.string.mtrl_picker_text_input_date_hint;
    public static final int mtrl_picker_text_input_date_range_end_hint = R.string.mtrl_picker_text_input_date_range_end_hint;
    public static final int mtrl_picker_text_input_date_range_start_hint = R.string.mtrl_picker_text_input_date_range_start_hint;
    public static final int mtrl_picker_text_input_day_abbr = R.string.mtrl_picker_text_input_day_abbr;
    public static final int mtrl_picker_text_input_month_abbr = R.string.mtrl_picker_text_input_month_abbr;
    public static final int mtrl_picker_text_input_year_abbr = R.string.mtrl_picker_text_input_year_abbr;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = R.string.mtrl_picker_toggle_to_calendar_input_mode;
    public static final int mtrl_picker_toggle_to_day_selection = R.string.mtrl_picker_toggle_to_day_selection;
    public static final int mtrl_picker_toggle_to_text_input_mode = R.string.mtrl_picker_toggle_to_text_input_mode;
    public static final int mtrl_picker_toggle_to_year_selection = R.string.mtrl_picker_toggle_to_year_selection;
    public static final int password_toggle_content_description = R.string.password_toggle_content_description;
    public static final int pick_image_intent_chooser_title = R.string.pick_image_intent_chooser_title;
    public static final int pick_image_intent_text = R.string.pick_image_intent_text;
    public static final int profile_change_image = R.string.profile_change_image;
    public static final int rate_title_2 = R.string.rate_title_2;
    public static final int rate_title_3 = R.string.rate_title_3;
    public static final int search_menu_title = R.string.search_menu_title;
    public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;

    /**
     * Placed after the alphabetical block; the position makes no difference, since no field
     * depends on another.
     */
    public static final int error_empty_name = R.string.error_empty_name;
    public static final int error_empty_pass = R.string.error_empty_pass;

    public static final int error_photo_null = R.string.error_photo_null;
    public static final int error_internet = R.string.error_internet;

    /**
     * Each field here is an independent copy of its R.string id, so reordering or regrouping these
     * lines changes nothing for callers.
     */
    public static final int message_accept_terms = R.string.message_accept_terms;
    public static final int terms_conditions = R.string.terms_conditions;
    public static final int login_account_validate_content = R.string.login_account_validate_content;

    /**
     * The names here differ from the ones above only by their suffixes, and each still maps to its
     * own resource key.
     */
    public static final int login_email_title = R.string.login_email_title;
    public static final int login_name_placeholder = R.string.login_name_placeholder;

    public static final int login_password_weak_content = R.string.login_password_weak_content;
    public static final int login_password_wrong_content = R.string.login_password_wrong_content;
    public static final int login_create_account = R.string.login_create_account;
    public static final int login_create_account_exist = R.string.login_create_account_exist;
    public static final int login_recover_password = R.string.login_recover_password;
    public static final int login_sign_in_error = R.string.login_sign_in_error;
    public static final int login_email_error = R.string.login_email_error;
    public static final int login_email_error_create_account = R.string.login_email_error_create_account;
    public static final int login_email_error_verified = R.string.login_email_error_verified;
    public static final int login_email_verification_error = R.string.login_email_verification_error;
    public static final int login_empty_values = R.string.login_empty_values;
    public static final int login_email_verificacion = R.string.login_email_verificacion;
    public static final int profile_title = R.string.profile_title;
    public static final int login_invalid_user = R.string.login_invalid_user;


    /**
     * Does nothing; all members are static, so creating an instance gives access to nothing more
     * than the class name already does.
     */
    public StringResources() {
    }
}

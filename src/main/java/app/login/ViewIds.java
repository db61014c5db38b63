/*
 * Holds integer identifiers for views and layout options as public static final int fields, with
 * no methods and no changing state. Most fields get their value inline, which makes them
 * compile-time constants that the Java compiler copies into every class that reads them. The
 * fields declared without a value are filled in by the static initializer at the end of the class.
 * Readers fetch those from this class at run time, and the first such read runs that initializer.
 * Sorted by name in character-code order, the values rise strictly from 2131296257 to 2131297150,
 * so no two fields share a value.
 */
package app.login;

/**
 * Final, so it cannot be subclassed, and every member is static, so callers write ViewIds.NAME and
 * never need an instance. Declaration order does not affect any value, because each value is
 * written out explicitly.
 */
public final class ViewIds {
  /**
   * This is the lowest value in the class. Uppercase letters sort before lowercase ones in
   * character code, so the uppercase names open the ascending run: BOTTOM_END (2131296257) comes
   * before accelerate (2131296276).
   */
  public static final int BOTTOM_END = 2131296257;

  public static final int BOTTOM_START = 2131296258;

  public static final int CropOverlayView = 2131296260;

  public static final int CropProgressBar = 2131296261;

  public static final int ImageView_image = 2131296263;

  public static final int NO_DEBUG = 2131296265;

  public static final int SHOW_ALL = 2131296267;

  public static final int SHOW_PATH = 2131296268;

  public static final int SHOW_PROGRESS = 2131296269;

  public static final int TOP_END = 2131296271;

  public static final int TOP_START = 2131296272;

  public static final int accelerate = 2131296276;

  public static final int accessibility_action_clickable_span = 2131296277;

  /**
   * The numbered entries follow string order, not numeric order. Suffix _0 is 2131296278 and _1 is
   * 2131296279, then _10 through _19 take 2131296280 to 2131296289 before _2 gets 2131296290.
   */
  public static final int accessibility_custom_action_0 = 2131296278;

  public static final int accessibility_custom_action_1 = 2131296279;

  public static final int accessibility_custom_action_10 = 2131296280;

  public static final int accessibility_custom_action_11 = 2131296281;

  public static final int accessibility_custom_action_12 = 2131296282;

  public static final int accessibility_custom_action_13 = 2131296283;

  public static final int accessibility_custom_action_14 = 2131296284;

  public static final int accessibility_custom_action_15 = 2131296285;

  public static final int accessibility_custom_action_16 = 2131296286;

  public static final int accessibility_custom_action_17 = 2131296287;

  public static final int accessibility_custom_action_18 = 2131296288;

  public static final int accessibility_custom_action_19 = 2131296289;

  /**
   * Following the same string order, _2 comes after _19, and _3 (2131296301) comes after _29
   * (2131296300) rather than after _2.
   */
  public static final int accessibility_custom_action_2 = 2131296290;

  public static final int accessibility_custom_action_20 = 2131296291;

  public static final int accessibility_custom_action_21 = 2131296292;

  public static final int accessibility_custom_action_22 = 2131296293;

  public static final int accessibility_custom_action_23 = 2131296294;

  public static final int accessibility_custom_action_24 = 2131296295;

  public static final int accessibility_custom_action_25 = 2131296296;

  public static final int accessibility_custom_action_26 = 2131296297;

  public static final int accessibility_custom_action_27 = 2131296298;

  public static final int accessibility_custom_action_28 = 2131296299;

  public static final int accessibility_custom_action_29 = 2131296300;

  public static final int accessibility_custom_action_3 = 2131296301;

  public static final int accessibility_custom_action_30 = 2131296302;

  public static final int accessibility_custom_action_31 = 2131296303;

  public static final int accessibility_custom_action_4 = 2131296304;

  public static final int accessibility_custom_action_5 = 2131296305;

  public static final int accessibility_custom_action_6 = 2131296306;

  public static final int accessibility_custom_action_7 = 2131296307;

  public static final int accessibility_custom_action_8 = 2131296308;

  public static final int accessibility_custom_action_9 = 2131296309;

  /**
   * action0 comes before action_bar because the digit 0 sorts before the underscore. The step from
   * 2131296310 to 2131296312 shows that not every integer in the range is held by a field here.
   */
  public static final int action0 = 2131296310;

  public static final int action_bar = 2131296312;

  public static final int action_bar_activity_content = 2131296313;

  public static final int action_bar_container = 2131296314;

  public static final int action_bar_root = 2131296315;

  public static final int action_bar_spinner = 2131296316;

  public static final int action_bar_subtitle = 2131296317;

  public static final int action_bar_title = 2131296318;

  public static final int action_container = 2131296319;

  public static final int action_context_bar = 2131296320;

  public static final int action_divider = 2131296321;

  public static final int action_image = 2131296328;

  public static final int action_menu_divider = 2131296331;

  public static final int action_menu_presenter = 2131296332;

  public static final int action_mode_bar = 2131296333;

  public static final int action_mode_bar_stub = 2131296334;

  public static final int action_mode_close_button = 2131296335;

  public static final int action_text = 2131296344;

  public static final int actions = 2131296347;

  public static final int activity_chooser_view_content = 2131296348;

  public static final int add = 2131296349;

  public static final int adjust_height = 2131296351;

  public static final int adjust_width = 2131296352;

  public static final int alertTitle = 2131296353;

  public static final int aligned = 2131296354;

  public static final int all = 2131296355;

  public static final int animateToEnd = 2131296357;

  public static final int animateToStart = 2131296358;

  public static final int appbar = 2131296360;

  public static final int asConfigured = 2131296364;

  public static final int async = 2131296365;

  public static final int auto = 2131296366;

  public static final int autoComplete = 2131296367;

  public static final int autoCompleteToEnd = 2131296368;

  public static final int autoCompleteToStart = 2131296369;

  public static final int automatic = 2131296370;

  /**
   * Blank final with no initializer here, so it is not a constant variable. The static block sets
   * it to 2131296371, which falls between automatic (2131296370) and baseline (2131296375) and
   * keeps the ascending order. Reading it from another class triggers initialization of ViewIds.
   */
  public static final int back;

  public static final int baseline = 2131296375;

  public static final int blocking = 2131296378;

  /**
   * Inline constant 2131296379. Code that reads it gets the literal compiled in, and reading it
   * does not by itself initialize ViewIds.
   */
  public static final int bottom = 2131296379;

  public static final int bounce = 2131296383;

  public static final int box_count = 2131296384;

  public static final int browser_actions_header_text = 2131296385;

  public static final int browser_actions_menu_item_icon = 2131296386;

  public static final int browser_actions_menu_item_text = 2131296387;

  public static final int browser_actions_menu_items = 2131296388;

  public static final int browser_actions_menu_view = 2131296389;

  /**
   * The static block sets this blank final to 2131296405. It is not a compile-time constant, so it
   * cannot be a case label in a switch statement, unlike the inline fields around it.
   */
  public static final int button;

  /**
   * Set to 2131296406 in the static block. The language requires each blank static final to be
   * assigned exactly once there, so dropping its assignment stops compilation.
   */
  public static final int buttonForgot;

  /**
   * Set to 2131296407 in the static block, one below buttonPanel (2131296408), which is an inline
   * constant.
   */
  public static final int buttonLogout;

  /**
   * An inline constant between two blank finals. Code compiled against it keeps the literal
   * 2131296408, whereas buttonLogout and buttonSignIn are read from this class on each access.
   */
  public static final int buttonPanel = 2131296408;

  /**
   * Set to 2131296409 in the static block, directly after buttonPanel.
   */
  public static final int buttonSignIn;

  public static final int cancel_action = 2131296410;

  public static final int cancel_button = 2131296411;

  public static final int center = 2131296425;

  public static final int centerCrop = 2131296426;

  public static final int centerInside = 2131296427;

  public static final int center_horizontal = 2131296428;

  public static final int center_vertical = 2131296429;

  public static final int chain = 2131296430;

  /**
   * Set to 2131296432 in the static block. With changePhotoButton at 2131296433 and the inline
   * changeTypeButton at 2131296434, the three values are consecutive.
   */
  public static final int changeNameButton;

  /**
   * Set to 2131296433 in the static block.
   */
  public static final int changePhotoButton;

  /**
   * Unlike changeNameButton and changePhotoButton, this field and its numbered variants are inline
   * constants. Suffixes 2 and 4 take 2131296435 and 2131296436, and no changeTypeButton3 is
   * declared.
   */
  public static final int changeTypeButton = 2131296434;

  public static final int changeTypeButton2 = 2131296435;

  public static final int changeTypeButton4 = 2131296436;

  public static final int checkbox = 2131296439;

  public static final int checked = 2131296440;

  public static final int chip = 2131296441;

  public static final int chip1 = 2131296442;

  public static final int chip2 = 2131296443;

  public static final int chip3 = 2131296444;

  public static final int chip_group = 2131296445;

  public static final int chronometer = 2131296447;

  public static final int clear_text = 2131296449;

  public static final int clip_horizontal = 2131296450;

  public static final int clip_vertical = 2131296451;

  /**
   * The com_facebook_ fields run through consecutive values, 2131296457 to 2131296466, ending just
   * before confirm_button at 2131296467.
   */
  public static final int com_facebook_body_frame = 2131296457;

  public static final int com_facebook_button_xout = 2131296458;

  public static final int com_facebook_device_auth_instructions = 2131296459;

  public static final int com_facebook_fragment_container = 2131296460;

  public static final int com_facebook_login_fragment_progress_bar = 2131296461;

  public static final int com_facebook_smart_instructions_0 = 2131296462;

  public static final int com_facebook_smart_instructions_or = 2131296463;

  public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296464;

  public static final int com_facebook_tooltip_bubble_view_text_body = 2131296465;

  public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296466;

  public static final int confirm_button = 2131296467;

  public static final int confirmation_code = 2131296468;

  /**
   * Set to 2131296469 in the static block, just after confirmation_code (2131296468).
   */
  public static final int container;

  public static final int content = 2131296471;

  public static final int contentPanel = 2131296473;

  public static final int coordinator = 2131296479;

  public static final int cos = 2131296480;

  public static final int createDescription = 2131296481;

  public static final int cropImageView = 2131296482;

  public static final int crop_image_menu_crop = 2131296483;

  public static final int crop_image_menu_flip = 2131296484;

  public static final int crop_image_menu_flip_horizontally = 2131296485;

  public static final int crop_image_menu_flip_vertically = 2131296486;

  public static final int crop_image_menu_rotate_left = 2131296487;

  public static final int crop_image_menu_rotate_right = 2131296488;

  public static final int custom = 2131296489;

  public static final int customPanel = 2131296490;

  public static final int cut = 2131296495;

  public static final int dark = 2131296496;

  public static final int date_picker_actions = 2131296497;

  public static final int decelerate = 2131296498;

  public static final int decelerateAndComplete = 2131296499;

  public static final int decor_content_parent = 2131296500;

  public static final int default_activity_button = 2131296501;

  public static final int deltaRelative = 2131296503;

  /**
   * Set to 2131296506 in the static block. No field here holds 2131296504 or 2131296505.
   */
  public static final int descriptionLabel;

  public static final int design_bottom_sheet = 2131296507;

  public static final int design_menu_item_action_area = 2131296508;

  public static final int design_menu_item_action_area_stub = 2131296509;

  public static final int design_menu_item_text = 2131296510;

  public static final int design_navigation_view = 2131296511;

  public static final int dialog_button = 2131296512;

  public static final int display_always = 2131296518;

  public static final int dragDown = 2131296522;

  public static final int dragEnd = 2131296523;

  public static final int dragLeft = 2131296524;

  public static final int dragRight = 2131296525;

  public static final int dragStart = 2131296526;

  public static final int dragUp = 2131296527;

  public static final int dropdown_menu = 2131296529;

  public static final int easeIn = 2131296531;

  public static final int easeInOut = 2131296532;

  public static final int easeOut = 2131296533;

  public static final int edit_query = 2131296535;

  /**
   * Set to 2131296537 in the static block. emailView follows at 2131296538, and both come just
   * before the inline end (2131296539).
   */
  public static final int emailButton;

  /**
   * Set to 2131296538 in the static block.
   */
  public static final int emailView;

  public static final int end = 2131296539;

  public static final int end_padder = 2131296540;

  public static final int expand_activities_button = 2131296549;

  public static final int expanded_menu = 2131296550;

  /**
   * Set to 2131296552 in the static block, with facebookButton following at 2131296553.
   */
  public static final int facebook;

  /**
   * Set to 2131296553 in the static block.
   */
  public static final int facebookButton;

  public static final int fade = 2131296554;

  public static final int fill = 2131296560;

  public static final int fill_horizontal = 2131296561;

  public static final int fill_vertical = 2131296562;

  public static final int filled = 2131296563;

  public static final int fitCenter = 2131296564;

  public static final int fixed = 2131296566;

  public static final int flip = 2131296567;

  public static final int floating = 2131296568;

  public static final int forever = 2131296569;

  public static final int ghost_view = 2131296575;

  public static final int ghost_view_holder = 2131296576;

  public static final int gone = 2131296577;

  /**
   * Set to 2131296578 in the static block, whereas huaweiButton further down is an inline
   * constant.
   */
  public static final int googleButton;

  public static final int group_divider = 2131296584;

  public static final int guideline2 = 2131296589;

  public static final int home = 2131296594;

  public static final int honorRequest = 2131296596;

  /**
   * An inline constant, so its literal 2131296599 is copied into the code that reads it.
   * googleButton, facebookButton and emailButton are blank finals read from ViewIds at run time. A
   * change to this value reaches other classes only when they are recompiled; a change to those
   * reaches them without recompiling.
   */
  public static final int huaweiButton = 2131296599;

  public static final int icon = 2131296601;

  public static final int iconTypeView = 2131296602;

  public static final int iconTypeView2 = 2131296603;

  public static final int iconTypeView4 = 2131296604;

  public static final int icon_group = 2131296605;

  public static final int icon_only = 2131296606;

  public static final int ignore = 2131296608;

  public static final int ignoreRequest = 2131296609;

  public static final int image = 2131296610;

  public static final int imgFemale = 2131296637;

  public static final int imgMale = 2131296648;

  public static final int info = 2131296669;

  public static final int inline = 2131296670;

  public static final int invisible = 2131296673;

  public static final int italic = 2131296674;

  public static final int item_touch_helper_previous_elevation = 2131296676;

  public static final int jumpToEnd = 2131296677;

  public static final int jumpToStart = 2131296678;

  public static final int labeled = 2131296679;

  public static final int large = 2131296680;

  public static final int largeLabel = 2131296681;

  public static final int layout = 2131296686;

  public static final int left = 2131296689;

  public static final int light = 2131296690;

  public static final int line1 = 2131296691;

  public static final int line3 = 2131296692;

  public static final int linear = 2131296695;

  public static final int listMode = 2131296701;

  public static final int list_item = 2131296702;

  /**
   * Inline constant 2131296703. logoView, declared just after it, is set in the static block to
   * 2131296705.
   */
  public static final int loginButtons = 2131296703;

  /**
   * Set to 2131296705 in the static block.
   */
  public static final int logoView;

  public static final int masked = 2131296758;

  public static final int media_actions = 2131296759;

  public static final int message = 2131296760;

  public static final int middle = 2131296761;

  public static final int mini = 2131296762;

  public static final int month_grid = 2131296763;

  public static final int month_navigation_bar = 2131296764;

  public static final int month_navigation_fragment_toggle = 2131296765;

  public static final int month_navigation_next = 2131296766;

  public static final int month_navigation_previous = 2131296767;

  public static final int month_title = 2131296768;

  public static final int motion_base = 2131296769;

  /**
   * The mtrl_ fields take the 21 consecutive values from 2131296770 to 2131296790, with no gaps
   * between them.
   */
  public static final int mtrl_calendar_day_selector_frame = 2131296770;

  public static final int mtrl_calendar_days_of_week = 2131296771;

  public static final int mtrl_calendar_frame = 2131296772;

  public static final int mtrl_calendar_main_pane = 2131296773;

  public static final int mtrl_calendar_months = 2131296774;

  public static final int mtrl_calendar_selection_frame = 2131296775;

  public static final int mtrl_calendar_text_input_frame = 2131296776;

  public static final int mtrl_calendar_year_selector_frame = 2131296777;

  public static final int mtrl_card_checked_layer_id = 2131296778;

  public static final int mtrl_child_content_container = 2131296779;

  public static final int mtrl_internal_children_alpha_tag = 2131296780;

  public static final int mtrl_motion_snapshot_view = 2131296781;

  public static final int mtrl_picker_fullscreen = 2131296782;

  public static final int mtrl_picker_header = 2131296783;

  public static final int mtrl_picker_header_selection_text = 2131296784;

  public static final int mtrl_picker_header_title_and_selection = 2131296785;

  public static final int mtrl_picker_header_toggle = 2131296786;

  public static final int mtrl_picker_text_input_date = 2131296787;

  public static final int mtrl_picker_text_input_range_end = 2131296788;

  public static final int mtrl_picker_text_input_range_start = 2131296789;

  public static final int mtrl_picker_title_text = 2131296790;

  public static final int multiply = 2131296791;

  /**
   * Set to 2131296794 in the static block, after mtrl_picker_title_text (2131296790) and multiply
   * (2131296791).
   */
  public static final int nameView;

  public static final int navigation_header_container = 2131296807;

  public static final int never_display = 2131296809;

  public static final int none = 2131296814;

  public static final int normal = 2131296815;

  public static final int notification_background = 2131296816;

  public static final int notification_main_column = 2131296817;

  public static final int notification_main_column_container = 2131296818;

  public static final int off = 2131296819;

  public static final int on = 2131296820;

  public static final int onTouch = 2131296821;

  public static final int open_graph = 2131296822;

  public static final int outline = 2131296825;

  public static final int oval = 2131296826;

  public static final int packed = 2131296827;

  public static final int page = 2131296828;

  public static final int parallax = 2131296830;

  public static final int parent = 2131296831;

  public static final int parentPanel = 2131296832;

  public static final int parentRelative = 2131296833;

  public static final int parent_matrix = 2131296834;

  /**
   * Set to 2131296835 in the static block. password_toggle follows at 2131296836 because the
   * uppercase V sorts before the underscore.
   */
  public static final int passwordView;

  public static final int password_toggle = 2131296836;

  public static final int path = 2131296837;

  public static final int pathRelative = 2131296838;

  public static final int percent = 2131296840;

  /**
   * Set to 2131296842 in the static block.
   */
  public static final int photoView;

  public static final int pin = 2131296843;

  public static final int position = 2131296852;

  public static final int postLayout = 2131296853;

  public static final int progress_bar = 2131296856;

  public static final int progress_circular = 2131296857;

  public static final int progress_horizontal = 2131296858;

  /**
   * Set to 2131296859 in the static block, between progress_horizontal (2131296858) and radio
   * (2131296860).
   */
  public static final int providerView;

  public static final int radio = 2131296860;

  public static final int rectangle = 2131296862;

  public static final int rectangles = 2131296863;

  public static final int restoreDescription = 2131296869;

  public static final int reverseSawtooth = 2131296870;

  public static final int right = 2131296871;

  public static final int right_icon = 2131296872;

  public static final int right_side = 2131296873;

  public static final int rounded = 2131296875;

  public static final int row_index_key = 2131296876;

  public static final int save_non_transition_alpha = 2131296878;

  public static final int save_overlay_view = 2131296879;

  public static final int sawtooth = 2131296880;

  public static final int scale = 2131296881;

  public static final int screen = 2131296884;

  public static final int scrollIndicatorDown = 2131296886;

  public static final int scrollIndicatorUp = 2131296887;

  public static final int scrollView = 2131296888;

  public static final int scrollable = 2131296889;

  public static final int search_badge = 2131296890;

  public static final int search_bar = 2131296891;

  public static final int search_button = 2131296892;

  public static final int search_close_btn = 2131296893;

  public static final int search_edit_frame = 2131296894;

  public static final int search_go_btn = 2131296895;

  public static final int search_mag_icon = 2131296896;

  public static final int search_plate = 2131296897;

  public static final int search_src_text = 2131296898;

  public static final int search_voice_btn = 2131296899;

  public static final int select_dialog_listview = 2131296900;

  public static final int selected = 2131296901;

  public static final int shortcut = 2131296903;

  public static final int sin = 2131296909;

  public static final int slide = 2131296912;

  public static final int small = 2131296913;

  public static final int smallLabel = 2131296914;

  public static final int snackbar_action = 2131296915;

  public static final int snackbar_text = 2131296916;

  public static final int spacer = 2131296919;

  public static final int spline = 2131296921;

  public static final int split_action_bar = 2131296922;

  public static final int spread = 2131296924;

  public static final int spread_inside = 2131296925;

  public static final int square = 2131296926;

  public static final int src_atop = 2131296927;

  public static final int src_in = 2131296928;

  public static final int src_over = 2131296929;

  public static final int standard = 2131296930;

  public static final int start = 2131296931;

  public static final int startHorizontal = 2131296932;

  public static final int startVertical = 2131296933;

  public static final int staticLayout = 2131296934;

  public static final int staticPostLayout = 2131296935;

  public static final int status_bar_latest_event_content = 2131296936;

  public static final int stop = 2131296937;

  public static final int stretch = 2131296938;

  public static final int submenuarrow = 2131296939;

  public static final int submit_area = 2131296940;

  public static final int tabMode = 2131296941;

  /**
   * The tag_ fields fill 2131296943 to 2131296950 without gaps.
   */
  public static final int tag_accessibility_actions = 2131296943;

  public static final int tag_accessibility_clickable_spans = 2131296944;

  public static final int tag_accessibility_heading = 2131296945;

  public static final int tag_accessibility_pane_title = 2131296946;

  public static final int tag_screen_reader_focusable = 2131296947;

  public static final int tag_transition_group = 2131296948;

  public static final int tag_unhandled_key_event_manager = 2131296949;

  public static final int tag_unhandled_key_listeners = 2131296950;

  /**
   * Set to 2131296951 in the static block, with terms2View taking the next value, 2131296952.
   */
  public static final int terms1View;

  /**
   * Set to 2131296952 in the static block.
   */
  public static final int terms2View;

  public static final int test_checkbox_android_button_tint = 2131296954;

  public static final int test_checkbox_app_button_tint = 2131296955;

  public static final int test_radiobutton_android_button_tint = 2131296956;

  public static final int test_radiobutton_app_button_tint = 2131296957;

  public static final int text = 2131296958;

  public static final int text2 = 2131296959;

  /**
   * textInputLayout (2131296962) comes before textSpacerNoButtons, text_input_end_icon and
   * textinput_counter. The characters I, S, underscore and lowercase i rise in character code in
   * that order.
   */
  public static final int textInputLayout = 2131296962;

  public static final int textInputLayoutEmail = 2131296963;

  public static final int textInputLayoutName = 2131296964;

  public static final int textInputLayoutPassword = 2131296965;

  public static final int textSpacerNoButtons = 2131296966;

  public static final int textSpacerNoTitle = 2131296967;

  public static final int text_input_end_icon = 2131296969;

  public static final int text_input_start_icon = 2131296970;

  public static final int textinput_counter = 2131296971;

  public static final int textinput_error = 2131296972;

  public static final int textinput_helper_text = 2131296973;

  public static final int textinput_placeholder = 2131296974;

  public static final int textinput_prefix_text = 2131296975;

  public static final int textinput_suffix_text = 2131296976;

  public static final int time = 2131296979;

  public static final int title = 2131296980;

  public static final int titleDividerNoCustom = 2131296983;

  public static final int title_template = 2131296985;

  /**
   * Set to 2131296990 in the static block. The inline top follows at 2131296993.
   */
  public static final int toolbar;

  public static final int top = 2131296993;

  public static final int topPanel = 2131296994;

  public static final int touch_outside = 2131296996;

  public static final int transition_current_scene = 2131296999;

  public static final int transition_layout_save = 2131297000;

  public static final int transition_position = 2131297001;

  public static final int transition_scene_layoutid_cache = 2131297002;

  public static final int transition_transform = 2131297003;

  public static final int triangle = 2131297004;

  public static final int tvFemale = 2131297017;

  public static final int tvMale = 2131297022;

  /**
   * The step from tvMale (2131297022) to this value, 2131297119, is the largest gap in the class.
   * No field here holds the values in between.
   */
  public static final int typeView = 2131297119;

  public static final int typeView2 = 2131297120;

  public static final int typeView4 = 2131297121;

  public static final int unchecked = 2131297122;

  public static final int uniform = 2131297123;

  public static final int unknown = 2131297124;

  public static final int unlabeled = 2131297125;

  public static final int up = 2131297126;

  public static final int view_offset_helper = 2131297130;

  public static final int visible = 2131297132;

  public static final int wide = 2131297138;

  public static final int withinBounds = 2131297140;

  public static final int wrap = 2131297141;

  public static final int wrap_content = 2131297142;

  /**
   * wrapperEmail is 2131297143 and wrapperType is 2131297146, so two values between them go
   * unused. wrapperType2 through wrapperType4 then follow consecutively.
   */
  public static final int wrapperEmail = 2131297143;

  public static final int wrapperType = 2131297146;

  public static final int wrapperType2 = 2131297147;

  public static final int wrapperType3 = 2131297148;

  public static final int wrapperType4 = 2131297149;

  /**
   * The highest value in the class. With BOTTOM_END at 2131296257 as the lowest, the fields span
   * 894 integers, with gaps.
   */
  public static final int zero_corner_chip = 2131297150;

  // Assigned here rather than inline, so these are not compile-time constants.
  static {
    // Runs once, when ViewIds is initialized. The inline fields above need no code here because
    // their values are fixed at compile time. None of these lines reads another field, so
    // reordering them would not change any value. They follow the same name order as the
    // declarations.
    back = 2131296371;
    button = 2131296405;
    buttonForgot = 2131296406;
    buttonLogout = 2131296407;
    buttonSignIn = 2131296409;
    changeNameButton = 2131296432;
    changePhotoButton = 2131296433;
    container = 2131296469;
    descriptionLabel = 2131296506;
    emailButton = 2131296537;
    emailView = 2131296538;
    facebook = 2131296552;
    facebookButton = 2131296553;
    googleButton = 2131296578;
    logoView = 2131296705;
    nameView = 2131296794;
    passwordView = 2131296835;
    photoView = 2131296842;
    providerView = 2131296859;
    terms1View = 2131296951;
    terms2View = 2131296952;
    // The last of the 22 assignments. toolbar's 2131296990 is the largest of the blank finals, and
    // back's 2131296371 is the smallest.
    toolbar = 2131296990;
  }
}

package com.mirerio.toolkit;

public final class R
{
	// ----- ** constants ** ----- //

	public static final class anim
	{
		// constants
		public static final int ease_in_dialog = 0x7f040000;
		public static final int ease_out_dialog = 0x7f040001;
		public static final int fade_in = 0x7f040002;
		public static final int fade_in_slow = 0x7f040003;
		public static final int fade_out = 0x7f040004;
		public static final int layout_random_fade = 0x7f040005;
		public static final int layout_slide_right_in = 0x7f040006;
		public static final int push_left_in = 0x7f040007;
		public static final int push_left_out = 0x7f040008;
		public static final int push_right_in = 0x7f040009;
		public static final int push_right_out = 0x7f04000a;
		public static final int slide_right_in = 0x7f04000b;
	}


	public static final class attr
	{
		// constants
		public static final int activity = 0x7f010002;
		public static final int backEnabled = 0x7f010006;
		public static final int cornerRadius = 0x7f010004;
		public static final int font = 0x7f010008;
		public static final int hasIndicator = 0x7f010003;
		public static final int icon = 0x7f010000;
		public static final int selectedIndex = 0x7f010007;
		public static final int text = 0x7f010001;
		public static final int title = 0x7f010005;
	}


	public static final class color
	{
		// constants
		public static final int btn_text = 0x7f070006;
		public static final int btn_text_shadow = 0x7f070007;
		public static final int button_text = 0x7f07000c;
		public static final int button_text_selected = 0x7f07000b;
		public static final int dialog_highlight = 0x7f070004;
		public static final int dialog_text = 0x7f070005;
		public static final int picker_note = 0x7f070008;
		public static final int recipe_bg = 0x7f07000d;
		public static final int timer_instruction = 0x7f07000a;
		public static final int timer_instruction_index = 0x7f070009;
		public static final int title = 0x7f070000;
		public static final int toolbar = 0x7f070001;
		public static final int dialog_titleglow = 0x7f070003;
		public static final int dialog_title = 0x7f070002;
	}


	public static final class drawable
	{
		// constants
		public static final int alphabet_letters = 0x7f020000;
		public static final int arrow_left_down = 0x7f020001;
		public static final int arrow_left_up = 0x7f020002;
		public static final int arrow_right_down = 0x7f020003;
		public static final int arrow_right_up = 0x7f020004;
		public static final int bg_main = 0x7f020005;
		public static final int box_gray = 0x7f020006;
		public static final int btn_arrow_left = 0x7f020007;
		public static final int btn_arrow_right = 0x7f020008;
		public static final int btn_back = 0x7f020009;
		public static final int btn_back_down = 0x7f02000a;
		public static final int btn_back_up = 0x7f02000b;
		public static final int btn_gray_up = 0x7f02000c;
		public static final int btn_hourglass = 0x7f02000d;
		public static final int btn_hourglass_down = 0x7f02000e;
		public static final int btn_hourglass_hide = 0x7f02000f;
		public static final int btn_hourglass_hide_down = 0x7f020010;
		public static final int btn_hourglass_hide_up = 0x7f020011;
		public static final int btn_hourglass_up = 0x7f020012;
		public static final int btn_minus = 0x7f020013;
		public static final int btn_minus_down = 0x7f020014;
		public static final int btn_minus_up = 0x7f020015;
		public static final int btn_plus = 0x7f020016;
		public static final int btn_plus_down = 0x7f020017;
		public static final int btn_plus_up = 0x7f020018;
		public static final int btn_segment_left = 0x7f020019;
		public static final int btn_segment_middle = 0x7f02001a;
		public static final int btn_segment_right = 0x7f02001b;
		public static final int btn_yellow = 0x7f02001c;
		public static final int btn_yellow_down = 0x7f02001d;
		public static final int btn_yellow_up = 0x7f02001e;
		public static final int category_bg = 0x7f02001f;
		public static final int dot = 0x7f020020;
		public static final int dot_gray = 0x7f020021;
		public static final int dot_yellow = 0x7f020022;
		public static final int egg_large = 0x7f020023;
		public static final int egg_large_down = 0x7f020024;
		public static final int egg_large_hit = 0x7f020025;
		public static final int egg_large_up = 0x7f020026;
		public static final int egg_medium = 0x7f020027;
		public static final int egg_medium_down = 0x7f020028;
		public static final int egg_medium_hit = 0x7f020029;
		public static final int egg_medium_up = 0x7f02002a;
		public static final int egg_slider_boiled_hard = 0x7f02002b;
		public static final int egg_slider_boiled_soft = 0x7f02002c;
		public static final int egg_xlarge = 0x7f02002d;
		public static final int egg_xlarge_down = 0x7f02002e;
		public static final int egg_xlarge_hit = 0x7f02002f;
		public static final int egg_xlarge_up = 0x7f020030;
		public static final int icon = 0x7f020031;
		public static final int icon_about = 0x7f020032;
		public static final int icon_about_down = 0x7f020033;
		public static final int icon_about_up = 0x7f020034;
		public static final int icon_byegg_down = 0x7f020035;
		public static final int icon_byegg_up = 0x7f020036;
		public static final int icon_bytime_down = 0x7f020037;
		public static final int icon_bytime_up = 0x7f020038;
		public static final int icon_notification = 0x7f020039;
		public static final int image_frame = 0x7f02003a;
		public static final int info_bg = 0x7f02003b;
		public static final int logo = 0x7f02003c;
		public static final int recipe_cell_higligth = 0x7f02003d;
		public static final int roundshape_view = 0x7f02003e;
		public static final int row_highlight = 0x7f02003f;
		public static final int segment_divider = 0x7f020040;
		public static final int segment_left_down = 0x7f020041;
		public static final int segment_left_selected = 0x7f020042;
		public static final int segment_left_up = 0x7f020043;
		public static final int segment_middle_down = 0x7f020044;
		public static final int segment_middle_selected = 0x7f020045;
		public static final int segment_middle_up = 0x7f020046;
		public static final int segment_right_down = 0x7f020047;
		public static final int segment_right_selected = 0x7f020048;
		public static final int segment_right_up = 0x7f020049;
		public static final int settings_bg = 0x7f02004a;
		public static final int settings_bottom = 0x7f02004b;
		public static final int settings_bottom_down = 0x7f02004c;
		public static final int settings_bottom_up = 0x7f02004d;
		public static final int settings_check = 0x7f02004e;
		public static final int settings_middle = 0x7f02004f;
		public static final int settings_middle_down = 0x7f020050;
		public static final int settings_middle_up = 0x7f020051;
		public static final int settings_single = 0x7f020052;
		public static final int settings_top = 0x7f020053;
		public static final int slider_bg = 0x7f020054;
		public static final int slider_complete = 0x7f020055;
		public static final int slider_progress = 0x7f020056;
		public static final int slider_thumb = 0x7f020057;
		public static final int tab_egg_timer = 0x7f020058;
		public static final int tab_egg_timer_down = 0x7f020059;
		public static final int tab_egg_timer_selected = 0x7f02005a;
		public static final int tab_egg_timer_up = 0x7f02005b;
		public static final int tab_manual_timer = 0x7f02005c;
		public static final int tab_manual_timer_down = 0x7f02005d;
		public static final int tab_manual_timer_selected = 0x7f02005e;
		public static final int tab_manual_timer_up = 0x7f02005f;
		public static final int tab_recipes = 0x7f020060;
		public static final int tab_recipes_down = 0x7f020061;
		public static final int tab_recipes_selected = 0x7f020062;
		public static final int tab_recipes_up = 0x7f020063;
		public static final int tab_settings = 0x7f020064;
		public static final int tab_settings_down = 0x7f020065;
		public static final int tab_settings_selected = 0x7f020066;
		public static final int tab_settings_up = 0x7f020067;
		public static final int tab_tips = 0x7f020068;
		public static final int tab_tips_down = 0x7f020069;
		public static final int tab_tips_selected = 0x7f02006a;
		public static final int tab_tips_up = 0x7f02006b;
		public static final int tabbar = 0x7f02006c;
		public static final int table_bg = 0x7f02006d;
		public static final int table_bg_cell = 0x7f02006e;
		public static final int table_bg_footer = 0x7f02006f;
		public static final int table_bg_header = 0x7f020070;
		public static final int table_cell_arrow = 0x7f020071;
		public static final int table_cell_down = 0x7f020072;
		public static final int table_cell_up = 0x7f020073;
		public static final int text_hooray = 0x7f020074;
		public static final int text_how_do_you_like = 0x7f020075;
		public static final int text_i_like_my_eggs = 0x7f020076;
		public static final int text_my_eggs_are = 0x7f020077;
		public static final int textfield = 0x7f020078;
		public static final int time_panel = 0x7f020079;
		public static final int toggle = 0x7f02007a;
		public static final int toggle_off_down = 0x7f02007b;
		public static final int toggle_off_up = 0x7f02007c;
		public static final int toggle_on_down = 0x7f02007d;
		public static final int toggle_on_up = 0x7f02007e;
		public static final int toolbar = 0x7f02007f;
		public static final int widget_table_button_bg = 0x7f020080;
	}


	public static final class id
	{
		// constants
		public static final int alphabet = 0x7f0a0020;
		public static final int back = 0x7f0a006a;
		public static final int banner = 0x7f0a0003;
		public static final int body = 0x7f0a004d;
		public static final int boiled = 0x7f0a0036;
		public static final int breakfast = 0x7f0a002f;
		public static final int button_decr_minuteMajor = 0x7f0a0056;
		public static final int button_decr_minuteMinor = 0x7f0a0057;
		public static final int button_decr_secondMajor = 0x7f0a0058;
		public static final int button_decr_secondMinor = 0x7f0a0059;
		public static final int button_facebook = 0x7f0a0047;
		public static final int button_flip = 0x7f0a0011;
		public static final int button_incr_minuteMajor = 0x7f0a004e;
		public static final int button_incr_minuteMinor = 0x7f0a004f;
		public static final int button_incr_secondMajor = 0x7f0a0050;
		public static final int button_incr_secondMinor = 0x7f0a0051;
		public static final int button_large = 0x7f0a000c;
		public static final int button_left = 0x7f0a0005;
		public static final int button_medium = 0x7f0a000b;
		public static final int button_noflip = 0x7f0a0010;
		public static final int button_pause = 0x7f0a0060;
		public static final int button_reset = 0x7f0a005f;
		public static final int button_right = 0x7f0a0007;
		public static final int button_save = 0x7f0a0014;
		public static final int button_select = 0x7f0a0006;
		public static final int button_start = 0x7f0a005e;
		public static final int button_stop = 0x7f0a0062;
		public static final int button_unpause = 0x7f0a0061;
		public static final int button_website = 0x7f0a0046;
		public static final int button_xlarge = 0x7f0a000d;
		public static final int byingredient = 0x7f0a0038;
		public static final int bymeal = 0x7f0a0068;
		public static final int byname = 0x7f0a0039;
		public static final int bystyle = 0x7f0a0069;
		public static final int clucking_check = 0x7f0a0041;
		public static final int clucking_row = 0x7f0a0040;
		public static final int content_view = 0x7f0a001e;
		public static final int cookTime = 0x7f0a0024;
		public static final int dialog = 0x7f0a005b;
		public static final int dialog_text_container = 0x7f0a005d;
		public static final int dialog_time = 0x7f0a005c;
		public static final int dinner = 0x7f0a0031;
		public static final int duration_high = 0x7f0a0013;
		public static final int duration_low = 0x7f0a0012;
		public static final int egg_bg = 0x7f0a0000;
		public static final int egg_panorama = 0x7f0a0002;
		public static final int feature1 = 0x7f0a0018;
		public static final int feature1_image = 0x7f0a0019;
		public static final int feature1_label = 0x7f0a001a;
		public static final int feature2 = 0x7f0a001b;
		public static final int feature2_image = 0x7f0a001c;
		public static final int feature2_label = 0x7f0a001d;
		public static final int feature_title = 0x7f0a0017;
		public static final int flips_container = 0x7f0a000f;
		public static final int fried = 0x7f0a0035;
		public static final int hourglass = 0x7f0a005a;
		public static final int image = 0x7f0a0021;
		public static final int indicator = 0x7f0a003b;
		public static final int ingredients = 0x7f0a0025;
		public static final int ingredients_tab = 0x7f0a0064;
		public static final int input = 0x7f0a002d;
		public static final int kids = 0x7f0a0032;
		public static final int link_about = 0x7f0a0045;
		public static final int link_settings = 0x7f0a0044;
		public static final int links_container = 0x7f0a0063;
		public static final int list = 0x7f0a001f;
		public static final int lunch = 0x7f0a0030;
		public static final int method = 0x7f0a0026;
		public static final int method_tab = 0x7f0a0065;
		public static final int method_text = 0x7f0a0027;
		public static final int minuteMajor = 0x7f0a0052;
		public static final int minuteMinor = 0x7f0a0053;
		public static final int no_results = 0x7f0a002c;
		public static final int nutrients = 0x7f0a0028;
		public static final int nutrients_tab = 0x7f0a0066;
		public static final int pane_buttons = 0x7f0a0004;
		public static final int pane_pager = 0x7f0a0008;
		public static final int poached = 0x7f0a0034;
		public static final int prepTime = 0x7f0a0023;
		public static final int progress_bar = 0x7f0a0049;
		public static final int progress_container = 0x7f0a0048;
		public static final int progress_message = 0x7f0a004a;
		public static final int quick = 0x7f0a0033;
		public static final int scrambled = 0x7f0a0037;
		public static final int search = 0x7f0a002e;
		public static final int secondMajor = 0x7f0a0054;
		public static final int secondMinor = 0x7f0a0055;
		public static final int seek_overlay_high = 0x7f0a0016;
		public static final int seek_overlay_low = 0x7f0a0015;
		public static final int selector_duration = 0x7f0a000e;
		public static final int servings = 0x7f0a0022;
		public static final int sound = 0x7f0a003f;
		public static final int sound_row = 0x7f0a003e;
		public static final int tabs = 0x7f0a0009;
		public static final int tabs_container = 0x7f0a0067;
		public static final int text_finished = 0x7f0a0001;
		public static final int tips = 0x7f0a0029;
		public static final int tips_text = 0x7f0a002b;
		public static final int tips_title = 0x7f0a002a;
		public static final int tiptexttoolbar = 0x7f0a004b;
		public static final int tiptitle = 0x7f0a004c;
		public static final int title = 0x7f0a003a;
		public static final int toolbar = 0x7f0a000a;
		public static final int triangle_check = 0x7f0a0043;
		public static final int triangle_row = 0x7f0a0042;
		public static final int vibrate = 0x7f0a003d;
		public static final int vibrate_row = 0x7f0a003c;
	}


	public static final class integer
	{
		// constants
		public static final int app_splashDelay = 0x7f080000;
		public static final int eggfinished_enableDismissAfterMillis = 0x7f080006;
		public static final int service_googleanalytics_dispatchInterval = 0x7f080007;
		public static final int timer_defaultTimeInSeconds = 0x7f080001;
		public static final int timer_dialogAutohideDelay = 0x7f080003;
		public static final int timer_dialogDismissDelay = 0x7f080002;
		public static final int timer_dialogTextSize = 0x7f080004;
		public static final int timer_minDurationSeconds = 0x7f080005;
	}


	public static final class layout
	{
		// constants
		public static final int about_view = 0x7f030000;
		public static final int eggfinished_view = 0x7f030001;
		public static final int eggpicker_view = 0x7f030002;
		public static final int eggpickerdetails_view = 0x7f030003;
		public static final int featured_recipes = 0x7f030004;
		public static final int receipe_browser_view = 0x7f030005;
		public static final int receipe_details_view = 0x7f030006;
		public static final int receipe_list_view = 0x7f030007;
		public static final int receipes_byingredient_view = 0x7f030008;
		public static final int receipes_bymeal_view = 0x7f030009;
		public static final int receipes_bystyle_view = 0x7f03000a;
		public static final int receipes_search_view = 0x7f03000b;
		public static final int recipe_browser_cell = 0x7f03000c;
		public static final int recipe_browser_section = 0x7f03000d;
		public static final int recipe_list_cell = 0x7f03000e;
		public static final int recipe_list_footer = 0x7f03000f;
		public static final int recipe_list_header = 0x7f030010;
		public static final int settings_details_view = 0x7f030011;
		public static final int settings_view = 0x7f030012;
		public static final int splash_view = 0x7f030013;
		public static final int texttip_view = 0x7f030014;
		public static final int timepicker_view = 0x7f030015;
		public static final int timer_view = 0x7f030016;
		public static final int tips_view = 0x7f030017;
		public static final int widget_hourglass_toolbar = 0x7f030018;
		public static final int widget_recipe_details_toolbar = 0x7f030019;
		public static final int widget_recipe_search_toolbar = 0x7f03001a;
		public static final int widget_tab_button = 0x7f03001b;
		public static final int widget_table_button = 0x7f03001c;
		public static final int widget_tabs = 0x7f03001d;
		public static final int widget_toolbar = 0x7f03001e;
	}


	public static final class raw
	{
		// constants
		public static final int app_config = 0x7f050000;
	}


	public static final class string
	{
		// constants
		public static final int about_facebook = 0x7f060007;
		public static final int about_website = 0x7f060006;
		public static final int alarm_notification_finished = 0x7f060005;
		public static final int alarm_notification_running = 0x7f060004;
		public static final int app_description = 0x7f060001;
		public static final int app_title = 0x7f060000;
		public static final int common_title = 0x7f060009;
		public static final int eggpicker_title = 0x7f06003c;
		public static final int eggpickerdetails_btn_noflip = 0x7f06003d;
		public static final int eggpickerdetails_btn_oneflip = 0x7f06003e;
		public static final int eggpickerdetails_btn_save = 0x7f06003f;
		public static final int eggpickerdetails_hard = 0x7f060040;
		public static final int eggpickerdetails_soft = 0x7f060041;
		public static final int eggpickerdetails_title = 0x7f060042;
		public static final int more_about = 0x7f06000a;
		public static final int more_about_copywrite = 0x7f06000c;
		public static final int more_about_version = 0x7f06000b;
		public static final int more_facebook = 0x7f060013;
		public static final int more_settings = 0x7f06000d;
		public static final int more_settings_sound = 0x7f06000f;
		public static final int more_settings_sound_clucking = 0x7f060010;
		public static final int more_settings_sound_triangle = 0x7f060011;
		public static final int more_settings_vibrate = 0x7f06000e;
		public static final int more_title = 0x7f060014;
		public static final int more_visit = 0x7f060012;
		public static final int recipe_browser_title = 0x7f060038;
		public static final int recipe_details_segment_ingredients = 0x7f060030;
		public static final int recipe_details_segment_method = 0x7f060031;
		public static final int recipe_details_segment_nutrients = 0x7f060032;
		public static final int recipe_details_summary_cooktime = 0x7f060035;
		public static final int recipe_details_summary_preptime = 0x7f060034;
		public static final int recipe_details_summary_servings = 0x7f060033;
		public static final int recipe_details_tips_title = 0x7f060036;
		public static final int recipes_byingredient = 0x7f06002a;
		public static final int recipes_byingredient_label = 0x7f06002c;
		public static final int recipes_byingredient_search = 0x7f06002d;
		public static final int recipes_byingredient_title = 0x7f06002b;
		public static final int recipes_bymeal_breakfast = 0x7f060021;
		public static final int recipes_bymeal_dinner = 0x7f060023;
		public static final int recipes_bymeal_kids = 0x7f060024;
		public static final int recipes_bymeal_lunch = 0x7f060022;
		public static final int recipes_bymeal_quick = 0x7f060025;
		public static final int recipes_byname = 0x7f06002e;
		public static final int recipes_bystyle_boiled = 0x7f060028;
		public static final int recipes_bystyle_fried = 0x7f060027;
		public static final int recipes_bystyle_poached = 0x7f060026;
		public static final int recipes_bystyle_scrambled = 0x7f060029;
		public static final int recipes_featured_title = 0x7f060037;
		public static final int recipes_list_empty = 0x7f06002f;
		public static final int recipes_segment_bymeal = 0x7f06001e;
		public static final int recipes_segment_bystyle = 0x7f06001f;
		public static final int recipes_segment_search = 0x7f060020;
		public static final int service_googleanalytics_webid = 0x7f060008;
		public static final int splash_configuration = 0x7f060015;
		public static final int splash_recipes = 0x7f060017;
		public static final int splash_update_configuration = 0x7f060016;
		public static final int splash_update_recipes = 0x7f060018;
		public static final int tab_egg_timer = 0x7f060019;
		public static final int tab_more = 0x7f06001d;
		public static final int tab_recipes = 0x7f06001b;
		public static final int tab_timer = 0x7f06001a;
		public static final int tab_tips = 0x7f06001c;
		public static final int timer_alarmRunning = 0x7f060002;
		public static final int timer_button = 0x7f06003b;
		public static final int timer_minDurationError = 0x7f060003;
		public static final int timer_title = 0x7f06003a;
		public static final int timer_view_pause = 0x7f060044;
		public static final int timer_view_reset = 0x7f060046;
		public static final int timer_view_start = 0x7f060047;
		public static final int timer_view_start_timer = 0x7f060045;
		public static final int timer_view_stop = 0x7f060048;
		public static final int timer_view_title = 0x7f060043;
		public static final int tips_title = 0x7f060039;
		public static final int toolbar_back = 0x7f060049;
	}


	public static final class style
	{
		// constants
		public static final int btn_back = 0x7f090000;
		public static final int btn_segment_left = 0x7f090002;
		public static final int btn_segment_middle = 0x7f090003;
		public static final int btn_segment_right = 0x7f090004;
		public static final int btn_yellow = 0x7f090001;
		public static final int text_timepicker = 0x7f090005;
	}


	public static final class styleable
	{
		// constants
		public static final int[] CustomButton =
		{
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
		};
		public static final int CustomButton_icon = 0x00000000;
		public static final int CustomButton_text = 0x00000001;
		public static final int CustomButton_activity = 0x00000002;
		public static final int CustomButton_hasIndicator = 0x00000003;
		public static final int[] FontStyled =
		{
			0x7f010008
		};
		public static final int FontStyled_font = 0x00000000;
		public static final int[] RoundedImageView =
		{
			0x7f010004
		};
		public static final int RoundedImageView_cornerRadius = 0x00000000;
		public static final int[] TabsView =
		{
			0x7f010007
		};
		public static final int TabsView_selectedIndex = 0x00000000;
		public static final int[] ToolbarView =
		{
			0x7f010005, 0x7f010006
		};
		public static final int ToolbarView_title = 0x00000000;
		public static final int ToolbarView_backEnabled = 0x00000001;
	}
}

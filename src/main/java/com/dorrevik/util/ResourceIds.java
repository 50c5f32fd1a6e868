/*
 * Groups the R ids the code reads under nested classes named like R's own, so code writes
 * ResourceIds.string.not_login. Each field is a static, non-final int copied from R when its
 * nested class is first accessed. Because it is non-final it is not a compile-time constant, so it
 * cannot serve as a switch case label, and an assignment at run time changes what every later
 * reader gets.
 */
package com.dorrevik.util;

import com.dorrevik.R;

/**
 * 代码中使用的资源ID（指向 aapt 生成的 R）
 */
public final class ResourceIds {
	/**
	 * String ids; callers turn them into text with Context.getString, as LotteryHelper does for
	 * its toasts.
	 */
	public static final class string {
		public static int cancel = R.string.cancel;
		public static int closeWebViewFailure = R.string.closeWebViewFailure;
		public static int closeWebViewSuccess = R.string.closeWebViewSuccess;
		public static int confirm = R.string.confirm;
		public static int copiedToClipboard = R.string.copiedToClipboard;
		public static int file_error = R.string.file_error;
		public static int history_site_link_text = R.string.history_site_link_text;
		public static int link_unavailable = R.string.link_unavailable;
		public static int loading = R.string.loading;
		public static int login_empty = R.string.login_empty;
		public static int lottery_contact_tip = R.string.lottery_contact_tip;
		public static int lottery_cost = R.string.lottery_cost;
		public static int lottery_get_reward_failed = R.string.lottery_get_reward_failed;
		public static int lottery_get_reward_success = R.string.lottery_get_reward_success;
		/**
		 * Shown when a lottery response fails the checks in LotteryHelper and carries no message
		 * of its own.
		 */
		public static int lottery_invalid = R.string.lottery_invalid;
		/**
		 * Shown for any Volley error on the lottery-info request.
		 */
		public static int lottery_network_error = R.string.lottery_network_error;
		public static int lottery_no_rule = R.string.lottery_no_rule;
		public static int lottery_product_count = R.string.lottery_product_count;
		public static int lottery_record_empty = R.string.lottery_record_empty;
		public static int lottery_remaining = R.string.lottery_remaining;
		public static int lottery_remaining_count = R.string.lottery_remaining_count;
		public static int lottery_rotating = R.string.lottery_rotating;
		public static int lottery_running = R.string.lottery_running;
		public static int member_center = R.string.member_center;
		public static int network_unavailable = R.string.network_unavailable;
		/**
		 * Shown by LotteryHelper.open when no saved user exists, before any request is sent.
		 */
		public static int not_login = R.string.not_login;
		public static int pay_amount_invalid = R.string.pay_amount_invalid;
		public static int pay_amount_title = R.string.pay_amount_title;
		public static int prompt_reset_toast = R.string.prompt_reset_toast;
		public static int rechargeResultKeyword = R.string.rechargeResultKeyword;
		public static int sdcard_no_space = R.string.sdcard_no_space;
		public static int sdcard_not_found = R.string.sdcard_not_found;
		public static int upgrade_cancel_message = R.string.upgrade_cancel_message;
		public static int upgrade_downloaded = R.string.upgrade_downloaded;
		public static int upgrade_install = R.string.upgrade_install;
		public static int upgrade_progress = R.string.upgrade_progress;
		public static int upgrade_retry = R.string.upgrade_retry;
		public static int upgrade_title = R.string.upgrade_title;
		public static int gameCenterNotInstalled = R.string.gameCenterNotInstalled;
		public static int gameCenterOutdated = R.string.gameCenterOutdated;
	}

	/**
	 * View ids, looked up with findViewById in the inflated layouts.
	 */
	public static final class id {
		public static int dialog_content = R.id.dialog_content;
		public static int dialog_title = R.id.dialog_title;
		public static int exit_ad_image = R.id.exit_ad_image;
		public static int exit_animation_container = R.id.exit_animation_container;
		public static int exit_cancel = R.id.exit_cancel;
		public static int exit_confirm = R.id.exit_confirm;
		public static int exit_divider1 = R.id.exit_divider1;
		public static int exit_divider2 = R.id.exit_divider2;
		public static int exit_menu_item1 = R.id.exit_menu_item1;
		public static int exit_menu_item2 = R.id.exit_menu_item2;
		public static int exit_menu_item3 = R.id.exit_menu_item3;
		public static int exit_tip = R.id.exit_tip;
		public static int exit_tip_close = R.id.exit_tip_close;
		public static int exit_user_manage = R.id.exit_user_manage;
		public static int history_empty_layout = R.id.history_empty_layout;
		public static int history_item_name = R.id.history_item_name;
		public static int history_item_status = R.id.history_item_status;
		public static int history_item_time = R.id.history_item_time;
		public static int history_list = R.id.history_list;
		public static int history_list_layout = R.id.history_list_layout;
		public static int history_more_button = R.id.history_more_button;
		public static int history_site_link = R.id.history_site_link;
		public static int login_account = R.id.login_account;
		public static int login_password = R.id.login_password;
		public static int login_submit = R.id.login_submit;
		public static int lottery_background = R.id.lottery_background;
		public static int lottery_banner = R.id.lottery_banner;
		public static int lottery_bind_phone = R.id.lottery_bind_phone;
		public static int lottery_close = R.id.lottery_close;
		public static int lottery_content = R.id.lottery_content;
		public static int lottery_content_layout = R.id.lottery_content_layout;
		public static int lottery_draw = R.id.lottery_draw;
		public static int lottery_empty = R.id.lottery_empty;
		public static int lottery_grid = R.id.lottery_grid;
		public static int lottery_help = R.id.lottery_help;
		public static int lottery_list = R.id.lottery_list;
		public static int lottery_panel = R.id.lottery_panel;
		public static int lottery_prize = R.id.lottery_prize;
		public static int lottery_product = R.id.lottery_product;
		public static int lottery_record = R.id.lottery_record;
		public static int lottery_record_layout = R.id.lottery_record_layout;
		public static int lottery_record_nick = R.id.lottery_record_nick;
		public static int lottery_record_time = R.id.lottery_record_time;
		public static int lottery_result = R.id.lottery_result;
		public static int lottery_result_action = R.id.lottery_result_action;
		public static int lottery_result_again = R.id.lottery_result_again;
		public static int lottery_result_close = R.id.lottery_result_close;
		public static int lottery_result_confirm = R.id.lottery_result_confirm;
		public static int lottery_result_continue = R.id.lottery_result_continue;
		public static int lottery_retry = R.id.lottery_retry;
		public static int lottery_rule = R.id.lottery_rule;
		public static int lottery_side_layout = R.id.lottery_side_layout;
		public static int lottery_spin = R.id.lottery_spin;
		public static int lottery_tip = R.id.lottery_tip;
		public static int lottery_tip_first_link = R.id.lottery_tip_first_link;
		public static int lottery_tip_second_link = R.id.lottery_tip_second_link;
		public static int lottery_title_layout = R.id.lottery_title_layout;
		public static int lottery_top = R.id.lottery_top;
		public static int lottery_wheel_container = R.id.lottery_wheel_container;
		public static int lottery_wheel_disc = R.id.lottery_wheel_disc;
		public static int lottery_wheel_leaf = R.id.lottery_wheel_leaf;
		public static int pay_amount_cancel = R.id.pay_amount_cancel;
		public static int pay_amount_confirm = R.id.pay_amount_confirm;
		public static int pay_amount_input = R.id.pay_amount_input;
		public static int pay_amount_title = R.id.pay_amount_title;
		public static int upgrade_action = R.id.upgrade_action;
		public static int upgrade_banner = R.id.upgrade_banner;
		public static int upgrade_close = R.id.upgrade_close;
		public static int upgrade_progress = R.id.upgrade_progress;
		public static int upgrade_progress_text = R.id.upgrade_progress_text;
		public static int upgrade_title = R.id.upgrade_title;
		public static int web_view = R.id.web_view;
	}

	/**
	 * Layout ids for LayoutInflater.inflate or setContentView.
	 */
	public static final class layout {
		public static int exit_dialog = R.layout.exit_dialog;
		public static int history_dialog = R.layout.history_dialog;
		public static int history_item = R.layout.history_item;
		public static int login = R.layout.login;
		public static int lottery = R.layout.lottery;
		public static int lottery_record_item = R.layout.lottery_record_item;
		public static int lottery_tip_dialog = R.layout.lottery_tip_dialog;
		public static int lottery_wheel = R.layout.lottery_wheel;
		public static int pay_amount = R.layout.pay_amount;
		public static int rule_dialog = R.layout.rule_dialog;
		public static int upgrade = R.layout.upgrade;
		public static int web_page = R.layout.web_page;
	}

	/**
	 * Drawable ids; the landscape and portrait banner and background variants each come numbered 1
	 * to 3.
	 */
	public static final class drawable {
		public static int ad_default = R.drawable.ad_default;
		public static int exit_recommend = R.drawable.exit_recommend;
		public static int lottery_banner_landscape_1 = R.drawable.lottery_banner_landscape_1;
		public static int lottery_banner_landscape_2 = R.drawable.lottery_banner_landscape_2;
		public static int lottery_banner_landscape_3 = R.drawable.lottery_banner_landscape_3;
		public static int lottery_banner_portrait_1 = R.drawable.lottery_banner_portrait_1;
		public static int lottery_banner_portrait_2 = R.drawable.lottery_banner_portrait_2;
		public static int lottery_banner_portrait_3 = R.drawable.lottery_banner_portrait_3;
		public static int lottery_bg_landscape_1 = R.drawable.lottery_bg_landscape_1;
		public static int lottery_bg_landscape_2 = R.drawable.lottery_bg_landscape_2;
		public static int lottery_bg_landscape_3 = R.drawable.lottery_bg_landscape_3;
		public static int lottery_bg_portrait_1 = R.drawable.lottery_bg_portrait_1;
		public static int lottery_bg_portrait_2 = R.drawable.lottery_bg_portrait_2;
		public static int lottery_bg_portrait_3 = R.drawable.lottery_bg_portrait_3;
		public static int lottery_default_pic = R.drawable.lottery_default_pic;
		public static int menu_icon_default = R.drawable.menu_icon_default;
		public static int prompt_anim_landscape = R.drawable.prompt_anim_landscape;
		public static int prompt_anim_portrait = R.drawable.prompt_anim_portrait;
		public static int upgrade_banner = R.drawable.upgrade_banner;
	}

	/**
	 * Style ids; sdk_theme is the one passed as KEY_THEME when LotteryHelper and Util.openPage
	 * start SdkActivity.
	 */
	public static final class style {
		public static int pay_theme = R.style.pay_theme;
		public static int resultDialogTheme = R.style.resultDialogTheme;
		public static int sdk_theme = R.style.sdk_theme;
		public static int webViewTheme = R.style.webViewTheme;
		public static int web_page_theme = R.style.web_page_theme;
	}

	/**
	 * Dimension ids; the pixel value comes from Resources.getDimensionPixelSize or getDimension,
	 * not from these fields.
	 */
	public static final class dimen {
		public static int dialogMargin = R.dimen.dialogMargin;
		public static int exit_width = R.dimen.exit_width;
		public static int exit_width_with_prompt = R.dimen.exit_width_with_prompt;
		public static int upgrade_dialog_width = R.dimen.upgrade_dialog_width;
	}

	/**
	 * These field names are camel case while the R names use underscores, e.g. dialogEnter reads
	 * R.anim.dialog_enter, so search by the R name when renaming the file.
	 */
	public static final class anim {
		public static int dialogEnter = R.anim.dialog_enter;
		public static int dialogExit = R.anim.dialog_exit;
	}

	/**
	 * Color id; the color value itself comes from Resources.getColor.
	 */
	public static final class color {
		public static int title_background = R.color.title_background;
	}

	/**
	 * Integer resource id; the number itself comes from Resources.getInteger, not from this field.
	 */
	public static final class integer {
		public static int resultDialogWidth = R.integer.resultDialogWidth;
	}
}

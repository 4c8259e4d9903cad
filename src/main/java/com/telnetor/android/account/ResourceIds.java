/*
 * Holds fixed integer constants for layout and view id names, grouped in two static nested
 * classes. Callers read them as ResourceIds.LayoutRes.name or ResourceIds.IdRes.name. There is no
 * state and no logic, only literals. Nothing here ties a value to the build's generated R class,
 * so a constant is right only while its literal matches the id the build assigns to that name.
 */
package com.telnetor.android.account;

/**
 * Has no fields of its own and an implicit public constructor, so an instance carries nothing; the
 * nested classes are used without one.
 */
public class ResourceIds {
    /**
     * Constants for layout names. Because they are static final int literals, javac copies each
     * value into every class that reads it, so changing a number here reaches a caller only after
     * that caller is recompiled too.
     */
    public static final class LayoutRes {
        /**
         * Declared first but numerically apart from the run that follows; declaration order has no
         * effect on any value.
         */
        public final static int layout_loading = 2130903257;
        /**
         * From here through abc_select_dialog_material, the values rise by exactly one per line,
         * from 2130903044 to 2130903068. A name added inside this run needs its own literal, since
         * none is derived from its position.
         */
        public final static int abc_action_bar_title_item = 2130903044;
        public final static int abc_action_bar_up_container = 2130903045;
        public final static int abc_action_bar_view_list_nav_layout = 2130903046;
        public final static int abc_action_menu_item_layout = 2130903047;
        public final static int abc_action_menu_layout = 2130903048;
        public final static int abc_action_mode_bar = 2130903049;
        public final static int abc_action_mode_close_item_material = 2130903050;
        public final static int abc_activity_chooser_view = 2130903051;
        public final static int abc_activity_chooser_view_list_item = 2130903052;
        public final static int abc_alert_dialog_button_bar_material = 2130903053;
        public final static int abc_alert_dialog_material = 2130903054;
        public final static int abc_dialog_title_material = 2130903055;
        public final static int abc_expanded_menu_layout = 2130903056;
        public final static int abc_list_menu_item_checkbox = 2130903057;
        public final static int abc_list_menu_item_icon = 2130903058;
        public final static int abc_list_menu_item_layout = 2130903059;
        public final static int abc_list_menu_item_radio = 2130903060;
        public final static int abc_popup_menu_item_layout = 2130903061;
        public final static int abc_screen_content_include = 2130903062;
        public final static int abc_screen_simple = 2130903063;
        public final static int abc_screen_simple_overlay_action_mode = 2130903064;
        public final static int abc_screen_toolbar = 2130903065;
        public final static int abc_search_dropdown_item_icons_2line = 2130903066;
        public final static int abc_search_view = 2130903067;
        public final static int abc_select_dialog_material = 2130903068;
        /**
         * A second consecutive run, 2130903356 to 2130903363, across the eight notification_
         * names.
         */
        public final static int notification_media_action = 2130903356;
        public final static int notification_media_cancel_action = 2130903357;
        public final static int notification_template_big_media = 2130903358;
        public final static int notification_template_big_media_narrow = 2130903359;
        public final static int notification_template_lines = 2130903360;
        public final static int notification_template_media = 2130903361;
        public final static int notification_template_part_chronometer = 2130903362;
        public final static int notification_template_part_time = 2130903363;
        /**
         * The three select_dialog_ names hold 2130903467, 2130903468 and 2130903469 in order; the
         * last layout constant stands alone at 2130903496.
         */
        public final static int select_dialog_item_material = 2130903467;
        public final static int select_dialog_multichoice_material = 2130903468;
        public final static int select_dialog_singlechoice_material = 2130903469;
        public final static int support_simple_spinner_dropdown_item = 2130903496;
    }

    /**
     * Constants for view id names. They are plain ints like LayoutRes, so Java does not stop an
     * IdRes value from being passed where a layout value is expected; the caller must pick the
     * right group.
     */
    public static final class IdRes {
        /**
         * Set apart from the alphabetical list below by a blank line. It sits one above rl_loading
         * (2131624876), near the end of this class.
         */
        public final static int iv_loading = 2131624877;

        /**
         * From here the names run mostly alphabetically up to wrap_content, but the values do not
         * follow that order. For example always is 2131624063 while beginning is 2131624060, so a
         * value cannot be inferred from a name's position.
         */
        public final static int activity_chooser_view_content = 2131624093;
        public final static int alertTitle = 2131624105;
        public final static int always = 2131624063;
        public final static int beginning = 2131624060;
        public final static int buttonPanel = 2131624100;
        public final static int cancel_action = 2131625244;
        public final static int checkbox = 2131624114;
        public final static int chronometer = 2131625249;
        public final static int collapseActionView = 2131624064;
        public final static int contentPanel = 2131624106;
        public final static int custom = 2131624112;
        public final static int customPanel = 2131624111;
        public final static int decor_content_parent = 2131624120;
        public final static int default_activity_button = 2131624096;
        public final static int disableHome = 2131624042;
        public final static int edit_query = 2131624124;
        public final static int end = 2131624061;
        public final static int end_padder = 2131625254;
        public final static int expand_activities_button = 2131624094;
        public final static int expanded_menu = 2131624113;
        public final static int ifRoom = 2131624065;
        public final static int image = 2131624095;
        public final static int info = 2131625253;
        public final static int line1 = 2131625248;
        public final static int line3 = 2131625251;
        public final static int listMode = 2131624039;
        public final static int list_item = 2131624097;
        public final static int media_actions = 2131625246;
        public final static int middle = 2131624062;
        public final static int multiply = 2131624055;
        public final static int never = 2131624066;
        public final static int none = 2131624044;
        public final static int normal = 2131624040;
        public final static int parentPanel = 2131624102;
        public final static int progress_circular = 2131623956;
        public final static int progress_horizontal = 2131623957;
        public final static int radio = 2131624116;
        public final static int screen = 2131624056;
        public final static int scrollIndicatorDown = 2131624110;
        public final static int scrollIndicatorUp = 2131624107;
        public final static int scrollView = 2131624108;
        public final static int search_badge = 2131624126;
        public final static int search_bar = 2131624125;
        public final static int search_button = 2131624127;
        public final static int search_close_btn = 2131624132;
        public final static int search_edit_frame = 2131624128;
        public final static int search_go_btn = 2131624134;
        public final static int search_mag_icon = 2131624129;
        public final static int search_plate = 2131624130;
        public final static int search_src_text = 2131624131;
        public final static int search_voice_btn = 2131624135;
        public final static int select_dialog_listview = 2131624136;
        public final static int shortcut = 2131624115;
        public final static int showCustom = 2131624045;
        public final static int showHome = 2131624046;
        public final static int showTitle = 2131624047;
        public final static int spacer = 2131624101;
        public final static int split_action_bar = 2131624021;
        public final static int src_atop = 2131624057;
        public final static int src_in = 2131624058;
        public final static int src_over = 2131624059;
        public final static int status_bar_latest_event_content = 2131625245;
        public final static int submit_area = 2131624133;
        public final static int tabMode = 2131624041;
        public final static int text = 2131625252;
        public final static int text2 = 2131625250;
        public final static int textSpacerNoButtons = 2131624109;
        public final static int time = 2131624373;
        public final static int title = 2131624099;
        public final static int title_template = 2131624104;
        public final static int topPanel = 2131624103;
        public final static int useLogo = 2131624048;
        public final static int withText = 2131624067;
        public final static int wrap_content = 2131624049;
        /**
         * A second alphabetical run for the action_ names starts here, after wrap_content, so a
         * search for a name must cover the whole class rather than assume one sorted list.
         */
        public final static int action_bar = 2131624122;
        public final static int action_bar_activity_content = 2131623936;
        public final static int action_bar_container = 2131624121;
        public final static int action_bar_root = 2131624117;
        public final static int action_bar_spinner = 2131623937;
        public final static int action_bar_subtitle = 2131624091;
        public final static int action_bar_title = 2131624090;
        public final static int action_context_bar = 2131624123;
        public final static int action_divider = 2131625247;
        public final static int action_menu_divider = 2131623938;
        public final static int action_menu_presenter = 2131623939;
        public final static int action_mode_bar = 2131624119;
        public final static int action_mode_bar_stub = 2131624118;
        public final static int action_mode_close_button = 2131624092;
        /**
         * action0 is 2131625243 and sits next to cancel_action (2131625244) in value even though
         * the two are far apart in the listing.
         */
        public final static int action0 = 2131625243;
        public final static int home = 2131623952;
        public final static int homeAsUp = 2131624043;
        public final static int icon = 2131624098;
        public final static int item_touch_helper_previous_elevation = 2131623953;
        /**
         * All values in both classes are positive and below Integer.MAX_VALUE (2147483647), so
         * each fits an int literal without a cast or a long suffix.
         */
        public final static int rl_loading = 2131624876;
        public final static int up = 2131624030;

    }
}

/*
 * Defines a table of int identifiers for views and layout names, all held in the nested ViewIds
 * class and read as AppResources.ViewIds.name. No logic runs here. 396 of the ids are compile-time
 * constants, and the Java compiler copies their values into every class that uses them. The other
 * 19 are blank finals filled in by the static initializer at the end of ViewIds, so their values
 * are read from the field at runtime, and the first such read triggers that initializer. The
 * literal values form one unbroken run from 2131230720 to 2131231134, one value per field in
 * declaration order.
 */
package de.cybedex.vokabelbox;

/**
 * Final, and it has no members of its own besides the nested class, so it serves only as a
 * namespace and cannot be subclassed. It declares no constructor, so the compiler supplies a
 * public no-argument one, and calling it just creates an empty object.
 */
public final class AppResources {
    /**
     * Static nested and final, so ids are reached without any AppResources instance. Fields appear
     * in character-code order of their names, so capitals and digits sort ahead of the underscore
     * and lower-case letters. Values rise by exactly one per field in that order. The compiler
     * does not check that two fields hold different values, so anyone adding a field must keep
     * every value distinct by hand.
     */
    public final static class ViewIds {
        /**
         * The six all-capital names come first because capital letters have lower character codes
         * than lower-case ones. They take 2131230720 through 2131230725, so ALT is the lowest
         * value in the table and SYM is five above it.
         */
        public static final int ALT = 2131230720;
        public static final int CTRL = 2131230721;
        public static final int FUNCTION = 2131230722;
        public static final int META = 2131230723;
        public static final int SHIFT = 2131230724;
        public static final int SYM = 2131230725;
        /**
         * action0 comes before action_bar because the digit 0 has a lower character code than the
         * underscore. This gives action0 the value 2131230726, one above SYM.
         */
        public static final int action0 = 2131230726;
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int activity_chooser_view_content = 2131230745;
        public static final int add = 2131230746;
        public static final int adjust_height = 2131230747;
        public static final int adjust_width = 2131230748;
        public static final int alertTitle = 2131230749;
        public static final int all = 2131230750;
        public static final int always = 2131230751;
        /**
         * appBar and app_bar are separate fields with neighbouring values 2131230752 and
         * 2131230753. Choosing the wrong spelling still compiles, but it yields the other id.
         */
        public static final int appBar = 2131230752;
        public static final int app_bar = 2131230753;
        public static final int async = 2131230754;
        public static final int auto = 2131230755;
        public static final int beginning = 2131230756;
        public static final int blocking = 2131230757;
        public static final int bottom = 2131230758;
        public static final int bottomView = 2131230759;
        public static final int btn_addWord = 2131230760;
        public static final int btn_appBarMenuAnimation = 2131230761;
        /**
         * Declared without a value and assigned 2131230762 in the static initializer, which fills
         * the gap between btn_appBarMenuAnimation (2131230761) and btn_back (2131230763). It is
         * not a constant expression, so unlike its neighbours it cannot be used as a case label in
         * a switch statement.
         */
        public static final int btn_appMenu;
        public static final int btn_back = 2131230763;
        public static final int btn_buyFullVersion = 2131230764;
        public static final int btn_buyUpgrade = 2131230765;
        public static final int btn_cancel = 2131230766;
        public static final int btn_delete_word_list = 2131230767;
        /**
         * btn_exportTemplate and btn_importButton are both blank finals. They receive 2131230768
         * and 2131230769 in the static initializer, between btn_delete_word_list at 2131230767 and
         * btn_menu at 2131230770.
         */
        public static final int btn_exportTemplate;
        public static final int btn_importButton;
        public static final int btn_menu = 2131230770;
        public static final int btn_ok = 2131230771;
        public static final int btn_right = 2131230772;
        public static final int btn_show = 2131230773;
        public static final int btn_start = 2131230774;
        public static final int btn_wrong = 2131230775;
        public static final int button1 = 2131230776;
        public static final int buttonPanel = 2131230777;
        public static final int cancel_action = 2131230778;
        public static final int cb_bad = 2131230779;
        public static final int cb_inactive = 2131230780;
        public static final int cb_ok = 2131230781;
        public static final int cb_strong = 2131230782;
        public static final int center = 2131230783;
        public static final int center_horizontal = 2131230784;
        public static final int center_vertical = 2131230785;
        /**
         * checkBox and checkbox differ only in letter case. Java treats them as two fields,
         * holding 2131230786 and 2131230787, and the capital B sorts first.
         */
        public static final int checkBox = 2131230786;
        public static final int checkbox = 2131230787;
        public static final int chronometer = 2131230788;
        public static final int clip_horizontal = 2131230789;
        public static final int clip_vertical = 2131230790;
        public static final int collapseActionView = 2131230791;
        public static final int container = 2131230792;
        public static final int contentPanel = 2131230793;
        public static final int coordinator = 2131230794;
        public static final int custom = 2131230795;
        public static final int customPanel = 2131230796;
        public static final int dark = 2131230797;
        /**
         * The thirteen ids with the dbx_ prefix occupy the contiguous range 2131230798 to
         * 2131230810.
         */
        public static final int dbx_bottom_bar = 2131230798;
        public static final int dbx_bottom_bar_cancel_button = 2131230799;
        public static final int dbx_bottom_bar_ok_button = 2131230800;
        public static final int dbx_bottom_space = 2131230801;
        public static final int dbx_button_bar = 2131230802;
        public static final int dbx_button_container = 2131230803;
        public static final int dbx_icon = 2131230804;
        public static final int dbx_install_main = 2131230805;
        public static final int dbx_install_sub = 2131230806;
        public static final int dbx_install_title = 2131230807;
        public static final int dbx_main_container = 2131230808;
        public static final int dbx_separator = 2131230809;
        public static final int dbx_top_space = 2131230810;
        public static final int decor_content_parent = 2131230811;
        public static final int default_activity_button = 2131230812;
        public static final int design_bottom_sheet = 2131230813;
        public static final int design_menu_item_action_area = 2131230814;
        public static final int design_menu_item_action_area_stub = 2131230815;
        public static final int design_menu_item_text = 2131230816;
        public static final int design_navigation_view = 2131230817;
        public static final int disableHome = 2131230818;
        public static final int drawer_layout = 2131230819;
        public static final int editText = 2131230820;
        public static final int edit_query = 2131230821;
        public static final int end = 2131230822;
        public static final int end_padder = 2131230823;
        public static final int enterAlways = 2131230824;
        public static final int enterAlwaysCollapsed = 2131230825;
        public static final int et_answer = 2131230826;
        public static final int et_foNote = 2131230827;
        public static final int et_foWord = 2131230828;
        public static final int et_infinitive = 2131230829;
        public static final int et_naNote = 2131230830;
        public static final int et_naWord = 2131230831;
        public static final int et_participle = 2131230832;
        public static final int et_searchAnim = 2131230833;
        public static final int et_simple = 2131230834;
        public static final int exitUntilCollapsed = 2131230835;
        public static final int expand_activities_button = 2131230836;
        public static final int expanded_menu = 2131230837;
        public static final int fab_translate = 2131230838;
        public static final int fastScroll = 2131230839;
        public static final int fill = 2131230840;
        public static final int fill_horizontal = 2131230841;
        public static final int fill_vertical = 2131230842;
        public static final int fixed = 2131230843;
        public static final int forever = 2131230844;
        public static final int fragmentContainer = 2131230845;
        public static final int fragmentContainerExerciseProgress = 2131230846;
        public static final int fragmentContainerMain = 2131230847;
        public static final int fragmentImportContainer = 2131230848;
        public static final int ghost_view = 2131230849;
        public static final int home = 2131230850;
        public static final int homeAsUp = 2131230851;
        public static final int icon = 2131230852;
        public static final int icon_group = 2131230853;
        public static final int icon_only = 2131230854;
        public static final int ifRoom = 2131230855;
        public static final int image = 2131230856;
        public static final int imageView = 2131230857;
        public static final int imageViewFoWord = 2131230858;
        public static final int imageViewNaWord = 2131230859;
        public static final int img_btn_copy = 2131230860;
        public static final int img_btn_delete = 2131230861;
        public static final int img_btn_minus = 2131230862;
        public static final int img_btn_move = 2131230863;
        public static final int img_btn_plus = 2131230864;
        public static final int info = 2131230865;
        public static final int italic = 2131230866;
        public static final int item_touch_helper_previous_elevation = 2131230867;
        public static final int iv_SortNaWord = 2131230868;
        public static final int iv_answerFlag = 2131230869;
        /**
         * iv_appBar is a blank final whose value, 2131230870, is set in the static initializer.
         * That keeps it one above iv_answerFlag and one below iv_arrow.
         */
        public static final int iv_appBar;
        public static final int iv_arrow = 2131230871;
        public static final int iv_background = 2131230872;
        public static final int iv_bothDirection = 2131230873;
        public static final int iv_boxGrey = 2131230874;
        public static final int iv_boxOrange = 2131230875;
        /**
         * iv_cancel gets 2131230876 from the static initializer, between iv_boxOrange at
         * 2131230875 and iv_exit at 2131230877.
         */
        public static final int iv_cancel;
        public static final int iv_exit = 2131230877;
        public static final int iv_exitAnimation = 2131230878;
        public static final int iv_flag = 2131230879;
        public static final int iv_foAddNote = 2131230880;
        public static final int iv_foAddWord = 2131230881;
        /**
         * The iv_, ll_ and tv_ fields named foLanguage and naLanguage are all blank finals. Each
         * takes its value from the static initializer, so none of those six can appear as a switch
         * case label, even though the rest of their prefix groups can.
         */
        public static final int iv_foLanguage;
        public static final int iv_info = 2131230883;
        public static final int iv_keyboard = 2131230884;
        public static final int iv_naAddNote = 2131230885;
        public static final int iv_naAddWord = 2131230886;
        /**
         * iv_naLanguage receives 2131230887, so the run from iv_naAddWord at 2131230886 to iv_next
         * at 2131230888 has no gap.
         */
        public static final int iv_naLanguage;
        public static final int iv_next = 2131230888;
        public static final int iv_number = 2131230889;
        public static final int iv_playPause = 2131230890;
        public static final int iv_readOut = 2131230891;
        public static final int iv_repeatAll = 2131230892;
        public static final int iv_repeatFalse = 2131230893;
        public static final int iv_search = 2131230894;
        public static final int iv_searchAnim = 2131230895;
        public static final int iv_settings = 2131230896;
        public static final int iv_sort = 2131230897;
        public static final int iv_sortAdded = 2131230898;
        public static final int iv_sortAnimation = 2131230899;
        public static final int iv_sortFoWord = 2131230900;
        public static final int iv_thumbsUp = 2131230901;
        public static final int iv_viewCircle = 2131230902;
        public static final int iv_vocabularyList = 2131230903;
        public static final int iv_wordList = 2131230904;
        public static final int iv_wrongAnswer = 2131230905;
        public static final int largeLabel = 2131230906;
        public static final int left = 2131230907;
        public static final int legend = 2131230908;
        public static final int light = 2131230909;
        public static final int line1 = 2131230910;
        public static final int line3 = 2131230911;
        public static final int listMode = 2131230912;
        public static final int list_item = 2131230913;
        public static final int llMyBoxes = 2131230914;
        public static final int llNext = 2131230915;
        public static final int ll_NoteCb = 2131230916;
        public static final int ll_add = 2131230917;
        public static final int ll_addHeadline = 2131230918;
        public static final int ll_answer = 2131230919;
        public static final int ll_answer_field = 2131230920;
        public static final int ll_appBarAnimation = 2131230921;
        public static final int ll_appBarNormal = 2131230922;
        /**
         * ll_box is assigned 2131230923 in the static initializer, which slots it between
         * ll_appBarNormal (2131230922) and ll_button_field (2131230924).
         */
        public static final int ll_box;
        public static final int ll_button_field = 2131230924;
        public static final int ll_caseSensitiveCb = 2131230925;
        public static final int ll_checkBox = 2131230926;
        public static final int ll_chooseLanguage = 2131230927;
        public static final int ll_dbExImport = 2131230928;
        public static final int ll_delete = 2131230929;
        public static final int ll_durationPlusMinus = 2131230930;
        public static final int ll_durationWrongPlusMinus = 2131230931;
        public static final int ll_exerciseHeadline = 2131230932;
        public static final int ll_foLanguage;
        public static final int ll_fontSizePlusMinus = 2131230934;
        public static final int ll_header = 2131230935;
        public static final int ll_holidayModeButtons = 2131230936;
        public static final int ll_infoBox = 2131230937;
        public static final int ll_language = 2131230938;
        public static final int ll_learningDirection = 2131230939;
        public static final int ll_main = 2131230940;
        public static final int ll_main_view = 2131230941;
        public static final int ll_moveWords = 2131230942;
        public static final int ll_naLanguage;
        public static final int ll_noteHeadline = 2131230944;
        public static final int ll_notificationSwitch = 2131230945;
        /**
         * The unnumbered ll_plusMinus is 2131230946, and ll_plusMinusN for N from 2 to 6 equals
         * 2131230945 plus N. For example, ll_plusMinus4 is 2131230949.
         */
        public static final int ll_plusMinus = 2131230946;
        public static final int ll_plusMinus2 = 2131230947;
        public static final int ll_plusMinus3 = 2131230948;
        public static final int ll_plusMinus4 = 2131230949;
        public static final int ll_plusMinus5 = 2131230950;
        public static final int ll_plusMinus6 = 2131230951;
        public static final int ll_randomLengthCb = 2131230952;
        public static final int ll_rename = 2131230953;
        public static final int ll_resetButtons = 2131230954;
        public static final int ll_resultGraphic = 2131230955;
        public static final int ll_row = 2131230956;
        /**
         * ll_row is 2131230956, and ll_rowN for N from 1 to 4 equals 2131230956 plus N. For
         * example, ll_row3 is 2131230959.
         */
        public static final int ll_row1 = 2131230957;
        public static final int ll_row2 = 2131230958;
        public static final int ll_row3 = 2131230959;
        public static final int ll_row4 = 2131230960;
        public static final int ll_sortAdded = 2131230961;
        public static final int ll_sortFoWord = 2131230962;
        public static final int ll_sortNaWord = 2131230963;
        public static final int ll_soundSwitch = 2131230964;
        public static final int ll_specialCharacterCb = 2131230965;
        public static final int ll_synonymRandomCb = 2131230966;
        public static final int ll_synonymReadAllCb = 2131230967;
        public static final int ll_synonymsHeadline = 2131230968;
        public static final int ll_translateCapCb = 2131230969;
        public static final int ll_verbListExImport = 2131230970;
        public static final int ll_vibrationSwitch = 2131230971;
        public static final int ll_wordListExImport = 2131230972;
        public static final int masked = 2131230973;
        public static final int media_actions = 2131230974;
        public static final int message = 2131230975;
        public static final int middle = 2131230976;
        public static final int mini = 2131230977;
        public static final int move_word_buttons = 2131230978;
        public static final int multiply = 2131230979;
        /**
         * The thirteen nav_ fields from nav_add to nav_word_list hold the contiguous values
         * 2131230980 through 2131230992.
         */
        public static final int nav_add = 2131230980;
        public static final int nav_card_box = 2131230981;
        public static final int nav_exercise = 2131230982;
        public static final int nav_imprint = 2131230983;
        public static final int nav_manual = 2131230984;
        public static final int nav_my_boxes = 2131230985;
        public static final int nav_privacy_policy = 2131230986;
        public static final int nav_rate_app = 2131230987;
        public static final int nav_settings = 2131230988;
        public static final int nav_upgrade = 2131230989;
        public static final int nav_view = 2131230990;
        public static final int nav_vocabulary_test = 2131230991;
        public static final int nav_word_list = 2131230992;
        public static final int navigation_header_container = 2131230993;
        public static final int never = 2131230994;
        public static final int none = 2131230995;
        public static final int normal = 2131230996;
        public static final int notification_background = 2131230997;
        public static final int notification_main_column = 2131230998;
        public static final int notification_main_column_container = 2131230999;
        public static final int parallax = 2131231000;
        public static final int parentPanel = 2131231001;
        public static final int parent_matrix = 2131231002;
        public static final int pb_result = 2131231003;
        public static final int pb_translate = 2131231004;
        public static final int pin = 2131231005;
        public static final int placeHolder = 2131231006;
        /**
         * progressBar, progressCircleLayout and progressPulse are blank finals, while
         * progressBarLearn between them is a constant. This shows that blank and constant fields
         * are interleaved by name rather than grouped.
         */
        public static final int progressBar;
        public static final int progressBarLearn = 2131231008;
        public static final int progressCircleLayout;
        public static final int progressPulse;
        public static final int progress_circular = 2131231011;
        public static final int progress_horizontal = 2131231012;
        public static final int radio = 2131231013;
        public static final int radioGroup = 2131231014;
        public static final int rb_1 = 2131231015;
        public static final int rb_2 = 2131231016;
        /**
         * recyclerView is a blank final that gets 2131231017 from the static initializer, between
         * rb_2 at 2131231016 and right at 2131231018.
         */
        public static final int recyclerView;
        public static final int right = 2131231018;
        public static final int right_icon = 2131231019;
        public static final int right_side = 2131231020;
        /**
         * rl_boxGraphicN for N from 1 to 6 equals 2131231020 plus N, so rl_boxGraphic1 is
         * 2131231021 and rl_boxGraphic6 is 2131231026. Each is still written as a literal, so
         * renumbering one does not move the others.
         */
        public static final int rl_boxGraphic1 = 2131231021;
        public static final int rl_boxGraphic2 = 2131231022;
        public static final int rl_boxGraphic3 = 2131231023;
        public static final int rl_boxGraphic4 = 2131231024;
        public static final int rl_boxGraphic5 = 2131231025;
        public static final int rl_boxGraphic6 = 2131231026;
        public static final int rl_row = 2131231027;
        public static final int save_image_matrix = 2131231028;
        public static final int save_non_transition_alpha = 2131231029;
        public static final int save_scale_type = 2131231030;
        public static final int screen = 2131231031;
        public static final int scroll = 2131231032;
        public static final int scrollIndicatorDown = 2131231033;
        public static final int scrollIndicatorUp = 2131231034;
        public static final int scrollView = 2131231035;
        public static final int scrollable = 2131231036;
        public static final int search_badge = 2131231037;
        public static final int search_bar = 2131231038;
        public static final int search_button = 2131231039;
        public static final int search_close_btn = 2131231040;
        public static final int search_edit_frame = 2131231041;
        public static final int search_go_btn = 2131231042;
        public static final int search_mag_icon = 2131231043;
        public static final int search_plate = 2131231044;
        public static final int search_src_text = 2131231045;
        public static final int search_voice_btn = 2131231046;
        public static final int select_dialog_listview = 2131231047;
        public static final int shortcut = 2131231048;
        public static final int showCustom = 2131231049;
        public static final int showHome = 2131231050;
        public static final int showTitle = 2131231051;
        public static final int smallLabel = 2131231052;
        public static final int snackbar_action = 2131231053;
        public static final int snackbar_text = 2131231054;
        public static final int snap = 2131231055;
        public static final int spacer = 2131231056;
        public static final int split_action_bar = 2131231057;
        public static final int src_atop = 2131231058;
        public static final int src_in = 2131231059;
        public static final int src_over = 2131231060;
        public static final int standard = 2131231061;
        public static final int start = 2131231062;
        public static final int status_bar_latest_event_content = 2131231063;
        public static final int submenuarrow = 2131231064;
        public static final int submit_area = 2131231065;
        public static final int switchCompat = 2131231066;
        public static final int tabMode = 2131231067;
        public static final int text = 2131231068;
        public static final int text2 = 2131231069;
        public static final int textInputLayout = 2131231070;
        public static final int textSpacerNoButtons = 2131231071;
        public static final int textSpacerNoTitle = 2131231072;
        /**
         * textView is filled in by the static initializer with 2131231073. The similarly named
         * text, text2 and textInputLayout nearby are ordinary constants.
         */
        public static final int textView;
        public static final int text_input_password_toggle = 2131231074;
        public static final int textinput_counter = 2131231075;
        public static final int textinput_error = 2131231076;
        public static final int til_searchAnim = 2131231077;
        public static final int time = 2131231078;
        public static final int title = 2131231079;
        public static final int titleDividerNoCustom = 2131231080;
        public static final int title_template = 2131231081;
        public static final int top = 2131231082;
        public static final int topPanel = 2131231083;
        public static final int topView = 2131231084;
        public static final int touch_outside = 2131231085;
        public static final int transition_current_scene = 2131231086;
        public static final int transition_layout_save = 2131231087;
        public static final int transition_position = 2131231088;
        public static final int transition_scene_layoutid_cache = 2131231089;
        public static final int transition_transform = 2131231090;
        /**
         * The six ts_ fields hold the contiguous values 2131231091 to 2131231096.
         */
        public static final int ts_amount = 2131231091;
        public static final int ts_bad = 2131231092;
        public static final int ts_currentAmount = 2131231093;
        public static final int ts_inactive = 2131231094;
        public static final int ts_ok = 2131231095;
        public static final int ts_strong = 2131231096;
        public static final int tv_SortNaWord = 2131231097;
        public static final int tv_answer = 2131231098;
        public static final int tv_answerEntered = 2131231099;
        public static final int tv_box = 2131231100;
        /**
         * tv_boxName is a blank final assigned 2131231101, between tv_box at 2131231100 and
         * tv_currentBox at 2131231102.
         */
        public static final int tv_boxName;
        public static final int tv_currentBox = 2131231102;
        public static final int tv_days = 2131231103;
        public static final int tv_foLanguage;
        public static final int tv_foWord = 2131231105;
        public static final int tv_headline = 2131231106;
        public static final int tv_info = 2131231107;
        public static final int tv_infoBox = 2131231108;
        public static final int tv_language = 2131231109;
        public static final int tv_languageName = 2131231110;
        public static final int tv_learnIndex = 2131231111;
        public static final int tv_naLanguage;
        public static final int tv_naWord = 2131231113;
        public static final int tv_notesAfter = 2131231114;
        public static final int tv_notesBefore = 2131231115;
        public static final int tv_query2 = 2131231116;
        public static final int tv_result = 2131231117;
        public static final int tv_sortAdded = 2131231118;
        public static final int tv_sortFoWord = 2131231119;
        /**
         * tv_title receives 2131231120 from the static initializer, so it is the highest-valued of
         * the 19 blank finals.
         */
        public static final int tv_title;
        public static final int tv_titleAnim = 2131231121;
        public static final int tv_totalAmount = 2131231122;
        public static final int tv_wordAmount = 2131231123;
        public static final int tv_wordAmountNavigation = 2131231124;
        public static final int uniform = 2131231125;
        public static final int up = 2131231126;
        public static final int useLogo = 2131231127;
        public static final int v_editWord = 2131231128;
        public static final int view = 2131231129;
        public static final int view_offset_helper = 2131231130;
        public static final int visible = 2131231131;
        public static final int wide = 2131231132;
        public static final int withText = 2131231133;
        /**
         * wrap_content closes the run at 2131231134, the largest value in the table, so 2131231135
         * is the next value not yet used by any field here.
         */
        public static final int wrap_content = 2131231134;

        // These ids are assigned at class initialization rather than as compile-time constants.
        static {
            // Java requires each blank static final declared above to be assigned exactly once
            // before this initializer ends. Dropping one of these lines, or assigning a field
            // twice, stops the class from compiling. Every right-hand side is a literal, so the
            // order of these statements does not affect any value.
            btn_appMenu = 2131230762;
            btn_exportTemplate = 2131230768;
            // btn_importButton follows btn_exportTemplate by one, since the names are adjacent in
            // sort order.
            btn_importButton = 2131230769;
            iv_appBar = 2131230870;
            iv_cancel = 2131230876;
            iv_foLanguage = 2131230882;
            iv_naLanguage = 2131230887;
            // ll_box, ll_foLanguage and ll_naLanguage take 2131230923, 2131230933 and 2131230943.
            // Each is exactly ten above the one before, because nine constant ll_ fields sit
            // between each pair.
            ll_box = 2131230923;
            ll_foLanguage = 2131230933;
            ll_naLanguage = 2131230943;
            // progressBar, progressCircleLayout and progressPulse take 2131231007, 2131231009 and
            // 2131231010. This leaves 2131231008 to the constant progressBarLearn, so the run
            // stays free of gaps and duplicates.
            progressBar = 2131231007;
            progressCircleLayout = 2131231009;
            progressPulse = 2131231010;
            // recyclerView and textView are the only generically named ids set here. Other classes
            // that read them load ViewIds first, and then see the assigned value.
            recyclerView = 2131231017;
            textView = 2131231073;
            tv_boxName = 2131231101;
            tv_foLanguage = 2131231104;
            tv_naLanguage = 2131231112;
            // This is the last of the 19 assignments. Once the initializer completes, these fields
            // never change, just like the constants. The only differences are that callers read
            // them from this class at runtime instead of having the values copied in, and that
            // they are not constant expressions.
            tv_title = 2131231120;
        }
    }
}

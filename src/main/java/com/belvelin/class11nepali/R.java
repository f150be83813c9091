package com.belvelin.class11nepali;

/**
 * Master class for accessing all resources in the package
 *
 * <p>This class is automatically generated from the resources present in the
 * <code>res/</code> directory and provides a way to access these resources from the Java code.
 * Resources can be accessed with <code>{@link R.type.resourceName}</code>, where "type" is the
 * sub-class where this resource should be filed under, and "resourceName" is the name of the
 * resource (the name of the file in the <code>res/</code> directory for files, or the "android:name"
 * parameter for XML-defined resources).</p>
 *
 * <p>Typical usage is <code>findViewById(R.id.resource_id)</code> for getting resources from XML
 * definition or <code>getResources().getString(R.string.resource)</code> for file resources.</p>
 */
public final class R {
  private R() {
  }

  public static final class array {
    private array() {
    }

    public static final int font_size_options = 2130903040;
  }

  public static final class attr {
    private attr() {
    }

    public static final int gnt_template_type = 2130969109;
  }

  public static final class color {
    private color() {
    }

    public static final int black = 2131099681;
    public static final int gnt_ad_green = 2131099757;
    public static final int gnt_black = 2131099758;
    public static final int gnt_blue = 2131099759;
    public static final int gnt_gray = 2131099760;
    public static final int gnt_green = 2131099761;
    public static final int gnt_outline = 2131099762;
    public static final int gnt_red = 2131099763;
    public static final int gnt_test_background_color = 2131099764;
    public static final int gnt_test_background_color_2 = 2131099765;
    public static final int gnt_white = 2131099766;
    public static final int purple_200 = 2131100433;
    public static final int purple_500 = 2131100434;
    public static final int purple_700 = 2131100435;
    public static final int teal_200 = 2131100448;
    public static final int teal_700 = 2131100449;
    public static final int white = 2131100452;
    public static final int yellow = 2131100453;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int gnt_ad_indicator_bar_height = 2131165433;
    public static final int gnt_ad_indicator_bottom_margin = 2131165434;
    public static final int gnt_ad_indicator_height = 2131165435;
    public static final int gnt_ad_indicator_text_size = 2131165436;
    public static final int gnt_ad_indicator_top_margin = 2131165437;
    public static final int gnt_ad_indicator_width = 2131165438;
    public static final int gnt_default_margin = 2131165439;
    public static final int gnt_media_view_weight = 2131165440;
    public static final int gnt_medium_cta_button_height = 2131165441;
    public static final int gnt_medium_template_bottom_weight = 2131165442;
    public static final int gnt_medium_template_top_weight = 2131165443;
    public static final int gnt_no_margin = 2131165444;
    public static final int gnt_no_size = 2131165445;
    public static final int gnt_small_cta_button_height = 2131165446;
    public static final int gnt_small_margin = 2131165447;
    public static final int gnt_text_row_weight = 2131165448;
    public static final int gnt_text_size_large = 2131165449;
    public static final int gnt_text_size_small = 2131165450;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int abouttsz = 2131230840;
    public static final int baseline_about = 2131230846;
    public static final int baseline_home_24 = 2131230847;
    public static final int baseline_moreapp_24 = 2131230848;
    public static final int baseline_youtube = 2131230849;
    public static final int bottom_nav_colors = 2131230850;
    public static final int corner_radius = 2131230878;
    public static final int dev = 2131230884;
    public static final int fullscreen = 2131230885;
    public static final int gnt_outline_shape = 2131230886;
    public static final int gnt_rounded_corners_shape = 2131230887;
    public static final int ic_baseline_share_24 = 2131230891;
    public static final int ic_baseline_star_24 = 2131230892;
    public static final int ic_launcher_background = 2131230902;
    public static final int ic_launcher_foreground = 2131230903;
    public static final int lock = 2131230913;
    public static final int logo = 2131230914;
    public static final int love = 2131230915;
    public static final int notif = 2131230975;
    public static final int watch_video = 2131230994;
    public static final int webs = 2131230995;
    public static final int website = 2131230996;
  }

  public static final class font {
    private font() {
    }

    public static final int poppins = 2131296256;
  }

  public static final class id {
    private id() {
    }

    public static final int about = 2131361806;
    public static final int aboutDev = 2131361807;
    public static final int aboutShriram = 2131361808;
    public static final int ad_notification_view = 2131361865;
    public static final int ads_container = 2131361869;
    public static final int already_rated = 2131361874;
    public static final int appbarLayout = 2131361880;
    public static final int background = 2131361888;
    public static final int banner_main = 2131361889;
    public static final int body = 2131361896;
    public static final int bottom_navigation = 2131361898;
    public static final int cdnLayout = 2131361913;
    public static final int channelName = 2131361922;
    public static final int channelSection = 2131361923;
    public static final int chooseTextSizeLabel = 2131361926;
    public static final int close = 2131361933;
    public static final int companyInfo = 2131361936;
    public static final int companyLogo = 2131361937;
    public static final int content = 2131361942;
    public static final int cta = 2131361950;
    public static final int desc = 2131361963;
    public static final int fab = 2131362003;
    public static final int fontSelectorSpinner = 2131362017;
    public static final int frame_layout = 2131362020;
    public static final int fullscreen_button = 2131362022;
    public static final int guideline = 2131362036;
    public static final int headerLogo = 2131362037;
    public static final int headline = 2131362039;
    public static final int home = 2131362042;
    public static final int icon = 2131362046;
    public static final int imageView = 2131362053;
    public static final int itemSpecialText = 2131362061;
    public static final int itemText = 2131362062;
    public static final int lessons = 2131362071;
    public static final int loadingAd = 2131362078;
    public static final int loadingAd2 = 2131362079;
    public static final int loadingCircle = 2131362080;
    public static final int loadingCircle2 = 2131362081;
    public static final int loveApp = 2131362082;
    public static final int media_view = 2131362109;
    public static final int middle = 2131362111;
    public static final int moreAppsButton = 2131362119;
    public static final int my_toolbar = 2131362145;
    public static final int native_ad_view = 2131362146;
    public static final int negative_button = 2131362154;
    public static final int nextText = 2131362158;
    public static final int overlayView = 2131362189;
    public static final int placeholderTextView = 2131362203;
    public static final int positive_button = 2131362205;
    public static final int premiumContentTitle = 2131362207;
    public static final int primary = 2131362209;
    public static final int privacypolicy = 2131362210;
    public static final int progressBar = 2131362211;
    public static final int rating_bar = 2131362215;
    public static final int readMoreButton1 = 2131362217;
    public static final int readMoreButton2 = 2131362218;
    public static final int readMoreContent = 2131362219;
    public static final int recyclerView = 2131362221;
    public static final int row_two = 2131362230;
    public static final int secondary = 2131362251;
    public static final int showAd = 2131362258;
    public static final int socialButtonsLayoutRow1 = 2131362270;
    public static final int star_rating = 2131362284;
    public static final int subscribeButton = 2131362295;
    public static final int subscriberCount = 2131362296;
    public static final int subscribeyt = 2131362297;
    public static final int templateView = 2131362313;
    public static final int templateViewAd = 2131362314;
    public static final int textView = 2131362322;
    public static final int textView2 = 2131362323;
    public static final int versionTv = 2131362357;
    public static final int videoTitle = 2131362359;
    public static final int videosRecyclerView = 2131362360;
    public static final int websiteButton = 2131362369;
    public static final int youtubeIcon = 2131362380;
    public static final int youtube_player_view = 2131362381;
  }

  public static final class layout {
    private layout() {
    }

    public static final int activity_main = 2131558428;
    public static final int activity_splash_screen = 2131558429;
    public static final int ad_item = 2131558430;
    public static final int app_rater = 2131558432;
    public static final int fragment_content = 2131558451;
    public static final int fragment_home = 2131558452;
    public static final int fragment_middle = 2131558453;
    public static final int fragment_reward = 2131558454;
    public static final int fragment_video = 2131558455;
    public static final int gnt_medium_template_view = 2131558456;
    public static final int gnt_small_template_view = 2131558457;
    public static final int item = 2131558460;
    public static final int reward_notice = 2131558519;
    public static final int video_list_item = 2131558526;
  }

  public static final class menu {
    private menu() {
    }

    public static final int bottom_menu = 2131689472;
    public static final int drawer_menu = 2131689473;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static final int ic_launcher = 2131755008;
    public static final int ic_launcher_round = 2131755009;
  }

  public static final class string {
    private string() {
    }

    public static final int app_name = 2131951644;
    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131951663;
    public static final int default_web_client_id = 2131951683;
    public static final int exercise_solution = 2131951686;
    public static final int firebase_database_url = 2131951694;
    public static final int gcm_defaultSenderId = 2131951695;
    public static final int google_api_key = 2131951696;
    public static final int google_app_id = 2131951697;
    public static final int google_crash_reporting_api_key = 2131951698;
    public static final int google_storage_bucket = 2131951699;
    public static final int model_question = 2131951741;
    public static final int more_apps = 2131951742;
    public static final int project_id = 2131951824;
    public static final int rate_app = 2131951825;
    public static final int share_app = 2131951837;
    public static final int subscribe_youtube = 2131951841;
    public static final int todo = 2131951842;
  }

  public static final class style {
    private style() {
    }

    public static final int AlertDialogStyle = 2132017154;
    public static final int BodyTextAppearance_MaterialComponents_Body2 = 2132017440;
    public static final int FontTheme = 2132017444;
    public static final int MyTitle_MaterialAlertDialog = 2132017465;
    public static final int MyTitle_TextAppearance_MaterialComponents_Subtitle1 = 2132017466;
    public static final int NegativeButtonStyle = 2132017467;
    public static final int NeutralButtonStyle = 2132017468;
    public static final int PositiveButtonStyle = 2132017483;
    public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Rounded = 2132017555;
    public static final int Theme_Class11NepaliGuide = 2132017706;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] TemplateView = {
  0x7f040215
};
    public static final int TemplateView_gnt_template_type = 0;
  }

  public static final class xml {
    private xml() {
    }

    public static final int backup_rules = 2132148224;
    public static final int data_extraction_rules = 2132148225;
    public static final int http_allow = 2132148228;
  }
}

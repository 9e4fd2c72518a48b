package com.brirerex.gjxfmall;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int cameraSelection = 0x7f030000;
    public static int mirrorMode = 0x7f030001;
    public static int resourceMode = 0x7f030002;
    public static int viewMode = 0x7f030003;
  }

  public static final class color {
    private color() {}

    public static int colorAccent = 0x7f06002f;
    public static int colorCulture = 0x7f060030;
    public static int colorPrimary = 0x7f060031;
    public static int colorPrimaryDark = 0x7f060032;
    public static int colorTeam = 0x7f060033;
    public static int colorUser = 0x7f060034;
    public static int colorWallet = 0x7f060035;
    public static int colorWhite = 0x7f060036;
  }

  public static final class drawable {
    private drawable() {}

    public static int biankuang = 0x7f08007a;
    public static int biankuang1 = 0x7f08007b;
    public static int button_shape = 0x7f080084;
    public static int button_shape_agreen = 0x7f080085;
    public static int button_shape_onlive = 0x7f080086;
    public static int dialog_black_btn = 0x7f08008c;
    public static int dialog_privacy_shape = 0x7f08008d;
    public static int edit_round = 0x7f08008e;
    public static int gray_login = 0x7f08008f;
    public static int ic_launcher_background = 0x7f08009a;
    public static int ic_launcher_foreground = 0x7f08009b;
    public static int selector_check = 0x7f0800f0;
  }

  public static final class id {
    private id() {}

    public static int btn_agree = 0x7f09006a;
    public static int btn_close_policy = 0x7f09006b;
    public static int btn_disagree = 0x7f09006c;
    public static int cameraSelectionTitle = 0x7f090070;
    public static int cameraSpinner = 0x7f090071;
    public static int cameraSwitch = 0x7f090072;
    public static int cameraTitle = 0x7f090073;
    public static int editRoomID = 0x7f0900bb;
    public static int editStreamID = 0x7f0900bc;
    public static int editUserID = 0x7f0900bd;
    public static int infoTextView = 0x7f0900fa;
    public static int infoTextView1 = 0x7f0900fb;
    public static int infoTextView2 = 0x7f0900fc;
    public static int infoTextView3 = 0x7f0900fd;
    public static int infoTextView5 = 0x7f0900fe;
    public static int infoTextView99 = 0x7f0900ff;
    public static int iv = 0x7f090104;
    public static int jump = 0x7f090105;
    public static int liveShutDown = 0x7f090112;
    public static int liveStatusButton = 0x7f090113;
    public static int liveSwitchCamera = 0x7f090114;
    public static int liveTextureView = 0x7f090115;
    public static int liveUserNum = 0x7f090116;
    public static int ll = 0x7f090117;
    public static int ll_btn_bottom = 0x7f090118;
    public static int loadingProgress = 0x7f09011c;
    public static int logView = 0x7f09011f;
    public static int microphoneSwitch = 0x7f09013c;
    public static int microphoneTitle = 0x7f09013d;
    public static int mirrorSpinner = 0x7f090140;
    public static int mirrorTitle = 0x7f090141;
    public static int netErrMsg = 0x7f090168;
    public static int pb = 0x7f090191;
    public static int publishNotes = 0x7f09019a;
    public static int recycler_view_comments = 0x7f09019e;
    public static int retryButton = 0x7f0901a0;
    public static int roomIDTitle = 0x7f0901a6;
    public static int roomState = 0x7f0901a7;
    public static int roomStateTitle = 0x7f0901a8;
    public static int splash_image = 0x7f0901d3;
    public static int startButton = 0x7f0901df;
    public static int startLiveButton = 0x7f0901e1;
    public static int streamIDTitle = 0x7f0901e8;
    public static int text_comment = 0x7f090202;
    public static int text_name = 0x7f090206;
    public static int textureView = 0x7f09020d;
    public static int titleTextView = 0x7f090211;
    public static int tv = 0x7f090222;
    public static int tvVersion = 0x7f090223;
    public static int tv_msg = 0x7f090224;
    public static int tv_title = 0x7f090227;
    public static int tv_web = 0x7f090228;
    public static int userIDTitle = 0x7f09022e;
    public static int versionchecklib_version_dialog_cancel = 0x7f090232;
    public static int versionchecklib_version_dialog_commit = 0x7f090233;
    public static int viewModeSpinner = 0x7f090236;
    public static int viewModeTitle = 0x7f090237;
    public static int web_view = 0x7f090240;
  }

  public static final class layout {
    private layout() {}

    public static int activity_live = 0x7f0c001c;
    public static int activity_main = 0x7f0c001d;
    public static int activity_null = 0x7f0c001e;
    public static int activity_publishing = 0x7f0c001f;
    public static int activity_welcome = 0x7f0c0020;
    public static int dialog_my_layout = 0x7f0c0031;
    public static int dialog_my_progress = 0x7f0c0032;
    public static int dialog_privacy_base = 0x7f0c0033;
    public static int dialog_privacy_show = 0x7f0c0034;
    public static int item_comment = 0x7f0c0038;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int alipay = 0x7f0e0000;
    public static int bakck = 0x7f0e0001;
    public static int ic_address = 0x7f0e0002;
    public static int ic_address_red = 0x7f0e0003;
    public static int ic_applogo1 = 0x7f0e0004;
    public static int ic_check = 0x7f0e0005;
    public static int ic_dialog_bottom = 0x7f0e0006;
    public static int ic_dialog_foot = 0x7f0e0007;
    public static int ic_dialog_head = 0x7f0e0008;
    public static int ic_dialog_top = 0x7f0e0009;
    public static int ic_gou = 0x7f0e000a;
    public static int ic_launcher = 0x7f0e000b;
    public static int ic_launcher_round = 0x7f0e000c;
    public static int ic_lo = 0x7f0e000d;
    public static int ic_nocheck = 0x7f0e000e;
    public static int ic_xx = 0x7f0e000f;
    public static int ic_ye = 0x7f0e0010;
    public static int launch = 0x7f0e0011;
    public static int live_shutdown = 0x7f0e0012;
    public static int live_switchcamera = 0x7f0e0013;
    public static int weixin = 0x7f0e0014;
  }

  public static final class string {
    private string() {}

    public static int OnLive = 0x7f110000;
    public static int StartLive = 0x7f110001;
    public static int app_name = 0x7f11001e;
    public static int audio = 0x7f110020;
    public static int camera = 0x7f11002e;
    public static int camera_selection = 0x7f11002f;
    public static int common_usage = 0x7f110034;
    public static int creat_engine_success = 0x7f110035;
    public static int create_engine = 0x7f110036;
    public static int create_engine_reminder = 0x7f110037;
    public static int create_zego_engine = 0x7f110038;
    public static int destroy_engine = 0x7f110039;
    public static int enable_publish_direct_to_cdn = 0x7f11003a;
    public static int login_room = 0x7f110048;
    public static int logout_room = 0x7f110049;
    public static int microphone = 0x7f110070;
    public static int mirror = 0x7f110071;
    public static int netErr = 0x7f1100b0;
    public static int notes = 0x7f1100b1;
    public static int play_streamID = 0x7f1100b7;
    public static int playing = 0x7f1100b8;
    public static int publish_notes = 0x7f1100b9;
    public static int publish_streamID = 0x7f1100ba;
    public static int publishing = 0x7f1100bb;
    public static int requesting = 0x7f1100bc;
    public static int resource_mode = 0x7f1100bd;
    public static int resource_mode_CDN = 0x7f1100be;
    public static int resource_mode_CDN_Plus = 0x7f1100bf;
    public static int resource_mode_L3 = 0x7f1100c0;
    public static int resource_mode_default = 0x7f1100c1;
    public static int resource_mode_rtc = 0x7f1100c2;
    public static int retry = 0x7f1100c3;
    public static int room_id_notice = 0x7f1100c4;
    public static int start_playing = 0x7f1100cb;
    public static int start_playing_streams = 0x7f1100cc;
    public static int start_publishing = 0x7f1100cd;
    public static int start_publishing_stream = 0x7f1100ce;
    public static int stop_playing = 0x7f1100d0;
    public static int stop_publishing = 0x7f1100d1;
    public static int stream_id_notice = 0x7f1100d2;
    public static int user_id_notice = 0x7f1100d3;
    public static int video = 0x7f1100e1;
    public static int video_chat = 0x7f1100e2;
    public static int video_chat_login = 0x7f1100e3;
    public static int view_mode = 0x7f1100e4;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f12000b;
    public static int CustomActivityTheme = 0x7f120123;
    public static int MyDialog = 0x7f120138;
    public static int mycheckbox = 0x7f12046e;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f140000;
  }
}

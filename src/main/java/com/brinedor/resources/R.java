package com.brinedor.resources;

public final class R {

    public final static class Layout {

        public final static int photo_select_fragment_new = 0x7f03006c;
        public final static int photo_select_fragment_lib = 0x7f03006b;
        public final static int image_detail_pager = 0x7f030051;
        public final static int image_detail_fragment = 0x7f030050;

        public final static int encrypt_image_grid_fragment = 0x7f030040;

        public final static int view_photocollectionlist = 0x7f03009b;
        public final static int view_listcollectionitem = 0x7f030085;
        public final static int view_fullscreenpinquery = 0x7f030084;

        public final static int view_encryptitem = 0x7f030082;
        public final static int view_common_action_bar = 0x7f03007c;
        public final static int view_bottombtngroup = 0x7f030077;

        public final static int selector_item_view = 0x7f03006d;

        public final static int activity_photoselector_lib = 0x7f030019;
        public final static int activity_photoselector_mine = 0x7f03001a;

        public final static int view_datecollection = 0x7f030081;

        public final static int activity_main = 0x7f030012;
    }

    public final static class Style {

        public final static int NavBtn = 0x7f08001f;
        public final static int ShareBtn = 0x7f08002a;
        public final static int LeftFuncBtn = 0x7f08000b;
        public final static int MaskNumberAppearance = 0x7f08000e;
        public final static int FrameNumLabel = 0x7f080009;
        public final static int encrypt_PhotoGridLayout = 0x7f080047;
        public final static int button_query = 0x7f08003a;
        public final static int switchBtnOff = 0x7f08004f;
        public final static int switchBtnOn = 0x7f080050;

        public final static int AlbumBtn = 0x7f080002;
        public final static int LeftFuncBtn_White = 0x7f08000c;

        public final static int AppBaseTheme = 0x7f080000;
        public final static int AppTheme = 0x7f080001;
    }

    public final static class DrawableRes {

        public final static int pinquery_button = 0x7f02017c;
        public final static int translucent_background = 0x7f0201e7;

        public final static int empty_photo = 0x7f0200c1;

        public final static int ic_action_accept = 0x7f0200f0;
        public final static int ic_action_previous_item = 0x7f0200f1;

        public final static int photo_checked = 0x7f02017a;
        public final static int ic_action_search = 0x7f0200f3;
        public final static int ic_file = 0x7f0200f5;
        public final static int ic_parentdir = 0x7f0200f6;

        public final static int item_horizon_btn = 0x7f020125;

        public final static int album_btn = 0x7f02000b;
        public final static int album_btn_down = 0x7f02000c;
        public final static int clr_normal = 0x7f0201e5;
        public final static int clr_pressed = 0x7f0201e6;
        public final static int del = 0x7f0200b6;
        public final static int nav_back_btn = 0x7f02016b;
        public final static int nav_bg = 0x7f02016c;
        public final static int nav_next_btn = 0x7f02016f;
        public final static int next_btn = 0x7f020171;
        public final static int next_btn_disable = 0x7f020172;
        public final static int next_btn_down = 0x7f020173;
        public final static int next_red = 0x7f020174;
        public final static int next_red_btn = 0x7f020175;
        public final static int next_red_dn = 0x7f020176;
        public final static int pre_btn = 0x7f020184;
        public final static int pre_btn_disable = 0x7f020185;
        public final static int pre_btn_down = 0x7f020186;
    }

    public final static class ColorRes {

        public final static int skyblue_text_color = 0x7f0a0086;
        public final static int ui_action_bar_color = 0x7f0a00a4;
        public final static int solid_white = 0x7f0a008b;

        public final static int normal_bg_color = 0x7f0a0079;
        public final static int solid_dark_gray = 0x7f0a0087;
        public final static int solid_gray = 0x7f0a0088;
        public final static int solid_red = 0x7f0a0089;
        public final static int solid_semi_gray = 0x7f0a008a;
        public final static int transparent = 0x7f0a0094;
    }

    public final static class StringRes {

        public final static int photo_selected_zero = 0x7f060145;
        public final static int collection_photo_count = 0x7f060133;
        public final static int album_choose = 0x7f060130;
        public final static int select_photos = 0x7f060147;

        public final static int reenter_your_passcode = 0x7f060146;
        public final static int passcode_set = 0x7f060142;
        public final static int wrong_passcode = 0x7f060149;
        public final static int passcode_try_again = 0x7f060144;
        public final static int passcode_title = 0x7f060143;

        public final static int enter_your_passcode = 0x7f060137;

        public final static int input_pincode = 0x7f06013a;
        public final static int create_pincode_second = 0x7f060135;
        public final static int create_pincode_first = 0x7f060134;

        public final static int menu_refresh = 0x7f06013c;
        public final static int menu_lock = 0x7f06013b;
        public final static int menu_settings = 0x7f06013e;
        public final static int menu_share = 0x7f06013f;
        public final static int menu_search = 0x7f06013d;

        public final static int no_network_connection_toast = 0x7f060174;

        public final static int title_activity_main = 0x7f060148;
        public final static int hello_world = 0x7f060138;

        public final static int imageview_description = 0x7f060139;

        public final static int back = 0x7f060131;
        public final static int cancel = 0x7f060132;
        public final static int next = 0x7f060141;
        public final static int OK = 0x7f06012f;

        public final static int network_error = 0x7f060140;

        public final static int app_name = 0x7f060123;

        public final static int dlg_choosedir_title = 0x7f060136;
    }

    public final static class DimenRes {

        public final static int encrypt_image_detail_pager_margin = 0x7f0b0031;

        public final static int encrypt_image_thumbnail_size = 0x7f0b0032;
        public final static int encrypt_image_thumbnail_spacing = 0x7f0b0033;

        public final static int image_detail_pager_margin = 0x7f0b0036;

        public final static int actionbar_compat_button_home_width = 0x7f0b0000;
        public final static int actionbar_compat_button_width = 0x7f0b0001;
        public final static int actionbar_compat_height = 0x7f0b0002;
    }

    public final static class Id {

        public final static int pager = 0x7f0700c2;
        public final static int imageView = 0x7f0701aa;

        public final static int FrameLayout1 = 0x7f0700b6;
        public final static int ly_bg = 0x7f0700b7;
        public final static int ly_root = 0x7f07005b;
        public final static int ly_fg_root = 0x7f070212;

        public final static int photocollectionlistview = 0x7f0702b3;
        public final static int item_icon = 0x7f070213;
        public final static int delete_icon = 0x7f070214;

        public final static int navibar = 0x7f0700e3;
        public final static int encryptActivityContent = 0x7f0700e8;

        public final static int actionBarView = 0x7f0700e9;
        public final static int photo_list_view = 0x7f070211;
        public final static int selectedphotos = 0x7f0700e6;
        public final static int back_btn = 0x7f0700e4;
        public final static int next_btn = 0x7f0700e5;

        public final static int photo_fragment = 0x7f0700e7;

        public final static int relativeLayout1 = 0x7f07020e;
        public final static int linearLayout1 = 0x7f07020d;
        public final static int menu_settings = 0x7f0702f4;
        public final static int imageView2 = 0x7f07007b;

        public final static int LinearLayout01 = 0x7f07020f;
        public final static int LinearLayout02 = 0x7f070210;

        public final static int imageCollectionCover = 0x7f070273;
        public final static int textCollectionName = 0x7f070274;
        public final static int collectionPhotosCount = 0x7f070275;

        public final static int tableRow1 = 0x7f070263;
        public final static int tableRow2 = 0x7f070267;
        public final static int tableRow3 = 0x7f07026b;
        public final static int tableRow4 = 0x7f07026f;

        public final static int txtView1 = 0x7f070247;
        public final static int button01 = 0x7f070264;
        public final static int button02 = 0x7f070265;
        public final static int button03 = 0x7f070266;
        public final static int Button04 = 0x7f070268;
        public final static int Button05 = 0x7f070269;
        public final static int Button06 = 0x7f07026a;
        public final static int Button07 = 0x7f07026c;
        public final static int Button08 = 0x7f07026d;
        public final static int Button09 = 0x7f07026e;
        public final static int Button00 = 0x7f070271;
        public final static int ButtonCancel = 0x7f070270;
        public final static int ButtonBackSpace = 0x7f070272;

        public final static int passwrodNote = 0x7f070262;

        public final static int pwdinput = 0x7f070261;

        public final static int checkBox1 = 0x7f070260;

        public final static int localizedDate = 0x7f07025f;

        public final static int encrypt_gridView = 0x7f070179;

        public final static int next_text = 0x7f07024a;
        public final static int img_accept = 0x7f070249;
        public final static int layout_accept = 0x7f070248;

        public final static int tx_tip = 0x7f070246;

        public final static int layout_pre = 0x7f07011f;
        public final static int title = 0x7f07003a;

        public final static int btnPostive = 0x7f070240;
        public final static int btnNegative = 0x7f070241;
    }

}

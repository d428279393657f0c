package com.weibo.android;

public final class R {
    public static final class drawable {
        public static final int bg_btn=0x7f020056;
        public static final int bg_content=0x7f020058;
        public static final int bg_delwords=0x7f020059;
        public static final int bg_delwords_nor=0x7f02005a;
        public static final int bg_delwords_sel=0x7f02005b;
        public static final int bg_title=0x7f02005d;
        public static final int close_normal=0x7f020091;
        public static final int close_press=0x7f020092;
        public static final int close_selector=0x7f020093;
        public static final int del_pic=0x7f0200a5;
        public static final int dialog_bg=0x7f0200a7;
        public static final int dota=0x7f0200ab;
        public static final int icon=0x7f0200c0;
        public static final int icon_delwords=0x7f0200c2;
        public static final int image_background=0x7f0200c3;
        public static final int title_logo=0x7f02016d;
    }
    public static final class dimen {
        public static final int dialog_bottom_margin=0x7f090082;
        public static final int dialog_btn_close_right_margin=0x7f090083;
        public static final int dialog_btn_close_top_margin=0x7f090084;
        public static final int dialog_left_margin=0x7f090089;
        public static final int dialog_right_margin=0x7f09008b;
        public static final int dialog_title_height=0x7f09008c;
        public static final int dialog_title_logo_left_margin=0x7f09008d;
        public static final int dialog_top_margin=0x7f09008e;
    }
    public static final class color {
        public static final int dialog_title_blue=0x7f0c002e;
        public static final int text_num_gray=0x7f0c0081;
        public static final int transparent = 0x7f0c0083;
    }
    public static final class id {
        public static final int btnClose=0x7f0d0289;
        public static final int btnSend=0x7f0d028a;
        public static final int etEdit=0x7f0d0292;
        public static final int flPic=0x7f0d028f;
        public static final int ivDelPic=0x7f0d0291;
        public static final int ivImage=0x7f0d0290;
        public static final int llImage = 0x7f0d028b;
        public static final int ll_text_limit_unit = 0x7f0d028d;
        public static final int rlTitle=0x7f0d0288;
        public static final int rlTotal = 0x7f0d028c;
        public static final int tv_text_limit=0x7f0d028e;
    }
    public static final class layout {
        public static final int share_mblog_view=0x7f04007e;
    }
    public static final class string {
        public static final int app_name=0x7f070019;
        public static final int attention=0x7f07001a;
        public static final int cancel=0x7f07001b;
        public static final int close=0x7f07001f;
        public static final int del_pic=0x7f070023;
        public static final int delete_all=0x7f070024;
        public static final int hello=0x7f070043;
        public static final int ok=0x7f070049;
        public static final int please_login=0x7f070068;
        public static final int send=0x7f07006c;
        public static final int send_failed=0x7f07006d;
        public static final int send_sucess=0x7f07006e;
        public static final int share_dialog_title=0x7f070070;
    }
    public static final class style {
        public static final int ContentOverlay=0x7f0a00bd;
    }
	
}

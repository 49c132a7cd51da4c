package com.mitano.batterylife;

public final class R {
    public static final class attr {}
    public static final class color {
        public static final int black_background=0x7f050000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f060002;
        public static final int padding_medium=0x7f060001;
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_tab_browsing=0x7f020002;
        public static final int ic_tab_browsing_selected=0x7f020003;
        public static final int ic_tab_browsing_unselected=0x7f020004;
        public static final int ic_tab_gaming=0x7f020005;
        public static final int ic_tab_gaming_selected=0x7f020006;
        public static final int ic_tab_gaming_unselected=0x7f020007;
        public static final int ic_tab_video=0x7f020008;
        public static final int ic_tab_video_selected=0x7f020009;
        public static final int ic_tab_video_unselected=0x7f02000a;
        public static final int lab501=0x7f02000b;
        public static final int lab501_background=0x7f02000c;
        public static final int result_template=0x7f02000d;
    }
    public static final class id {
        public static final int browsing_result_final=0x7f090006;
        public static final int browsing_result_initial=0x7f090005;
        public static final int browsing_result_minutes=0x7f090004;
        public static final int btn_start_browsing=0x7f090003;
        public static final int btn_start_gaming=0x7f09000d;
        public static final int btn_start_video=0x7f090008;
        public static final int gaming_result_final=0x7f090010;
        public static final int gaming_result_initial=0x7f09000f;
        public static final int gaming_result_minutes=0x7f09000e;
        public static final int logo=0x7f090011;
        public static final int result=0x7f090014;
        public static final int rootLayout=0x7f090000;
        public static final int start=0x7f090013;
        public static final int tabHost=0x7f090001;
        public static final int tab_browsing=0x7f090002;
        public static final int tab_gaming=0x7f09000c;
        public static final int tab_video=0x7f090007;
        public static final int videoView=0x7f090012;
        public static final int video_result_final=0x7f09000b;
        public static final int video_result_initial=0x7f09000a;
        public static final int video_result_minutes=0x7f090009;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_video=0x7f030001;
        public static final int menu=0x7f030002;
        public static final int results=0x7f030003;
    }
    public static final class raw {
        /** HD video
         */
        public static final int serenity_hd=0x7f040000;
        /** SD video
         */
        public static final int serenity_sd=0x7f040001;
    }
    public static final class string {
        /**
         * The app name
         *
         * <p>This is the name of the application.</p>
         */
        public static final int app_name=0x7f070000;
        public static final int browsing=0x7f070009;
        public static final int current_battery_level=0x7f070011;
        public static final int date=0x7f070013;
        public static final int device=0x7f070014;
        public static final int device_charged=0x7f07000d;
        public static final int final_battery=0x7f070010;
        public static final int gaming=0x7f07000b;
        public static final int image_saved=0x7f070016;
        public static final int initial_battery=0x7f07000f;
        public static final int lab501=0x7f070006;
        public static final int minutes=0x7f07000e;
        public static final int nice_try_charged=0x7f070018;
        public static final int rom=0x7f070015;
        public static final int save_failed=0x7f070017;
        public static final int save_result=0x7f070008;
        public static final int start_test=0x7f070007;
        public static final int test_not_run=0x7f07000c;
        public static final int time_elapsed=0x7f070012;
        public static final int title_activity_battery_test=0x7f070005;
        public static final int title_activity_browsing=0x7f070002;
        public static final int title_activity_gaming=0x7f070004;
        public static final int title_activity_main=0x7f070001;
        public static final int title_activity_video=0x7f070003;
        public static final int video=0x7f07000a;
    }
    public static final class style {
        /**
            Application theme.
         */
        public static final int AppTheme=0x7f080000;
    }
}

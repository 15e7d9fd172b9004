package com.welvitor.android.ui;

/** Declare resource references */
public final class R {
	
    public static final class attr {
        public static final int sidebuffer=0x7f010000;
        public static final int swipeActionLeft=0x7f010009;
        public static final int swipeActionRight=0x7f01000a;
        public static final int swipeAnimationTime=0x7f010002;
        public static final int swipeBackView=0x7f010007;
        public static final int swipeCloseAllItemsWhenMoveList=0x7f010005;
        public static final int swipeFrontView=0x7f010006;
        public static final int swipeMode=0x7f010008;
        public static final int swipeOffsetLeft=0x7f010003;
        public static final int swipeOffsetRight=0x7f010004;
        public static final int swipeOpenOnLongPress=0x7f010001;
    }
    
    public static final class color {
        public static final int calendar_active_month_bg=0x7f080000;
        public static final int calendar_bg=0x7f080001;
        public static final int calendar_divider=0x7f080002;
        public static final int calendar_text_selector=0x7f08005f;
        public static final int calendar_bg_selector=0x7f08005e;
        public static final int calendar_inactive_month_bg=0x7f080003;
        public static final int calendar_selected_day_bg=0x7f080004;
        public static final int calendar_text_active=0x7f080006;
        public static final int calendar_text_inactive=0x7f080005;
        public static final int calendar_text_selected=0x7f080007;
        public static final int calendar_text_unselectable=0x7f080008;
    }
    
    public static final class dimen {
        public static final int calendar_day_headers_paddingbottom=0x7f090000;
        public static final int calendar_month_topmargin=0x7f090001;
        public static final int calendar_month_title_bottommargin=0x7f090002;
        public static final int calendar_text_medium=0x7f090003;
        public static final int calendar_text_small=0x7f090004;
    }
    
    public static final class drawable {
        public static final int bottom=0x7f020082;
        public static final int btn_pressed=0x7f02009f;
        public static final int btn_unpressed=0x7f0200a3;
        public static final int frame=0x7f020102;
        public static final int gd_action_bar_add=0x7f020106;
        public static final int gd_action_bar_all_friends=0x7f020107;
        public static final int gd_action_bar_compass=0x7f020108;
        public static final int gd_action_bar_compose=0x7f020109;
        public static final int gd_action_bar_edit=0x7f02010a;
        public static final int gd_action_bar_export=0x7f02010b;
        public static final int gd_action_bar_eye=0x7f02010c;
        public static final int gd_action_bar_gallery=0x7f02010d;
        public static final int gd_action_bar_group=0x7f02010e;
        public static final int gd_action_bar_help=0x7f02010f;
        public static final int gd_action_bar_home=0x7f020110;
        public static final int gd_action_bar_info=0x7f020111;
        public static final int gd_action_bar_item_focused=0x7f020112;
        public static final int gd_action_bar_item_pressed=0x7f020113;
        public static final int gd_action_bar_list=0x7f020114;
        public static final int gd_action_bar_locate=0x7f020115;
        public static final int gd_action_bar_locate_myself=0x7f020116;
        public static final int gd_action_bar_mail=0x7f020117;
        public static final int gd_action_bar_refresh=0x7f020118;
        public static final int gd_action_bar_search=0x7f020119;
        public static final int gd_action_bar_settings=0x7f02011a;
        public static final int gd_action_bar_share=0x7f02011b;
        public static final int gd_action_bar_slideshow=0x7f02011c;
        public static final int gd_action_bar_sort_by_size=0x7f02011d;
        public static final int gd_action_bar_star=0x7f02011e;
        public static final int gd_action_bar_take_photo=0x7f02011f;
        public static final int gd_action_bar_talk=0x7f020120;
        public static final int gd_action_bar_trashcan=0x7f020121;
        public static final int gd_quick_action_arrow_up=0x7f020122;
        public static final int gd_quick_action_bar_arrow_down=0x7f020123;
        public static final int gd_quick_action_bar_background=0x7f020124;
        public static final int gd_quick_action_bar_bottom_frame=0x7f020125;
        public static final int gd_quick_action_bar_grip_left=0x7f020126;
        public static final int gd_quick_action_bar_grip_right=0x7f020127;
        public static final int gd_quick_action_bar_item_normal=0x7f020128;
        public static final int gd_quick_action_bar_item_pressed=0x7f020129;
        public static final int gd_quick_action_bar_item_selected=0x7f02012a;
        public static final int gd_quick_action_grid_arrow_down=0x7f02012b;
        public static final int gd_quick_action_grid_bg=0x7f02012c;
        public static final int gd_quick_action_grid_bottom_frame=0x7f02012d;
        public static final int gd_quick_action_grid_selector_focused=0x7f02012e;
        public static final int gd_quick_action_grid_selector_pressed=0x7f02012f;
        public static final int gd_quick_action_top_frame=0x7f020130;
        public static final int gd_segment_checkmark_off=0x7f020131;
        public static final int gd_segment_checkmark_on=0x7f020132;
        public static final int gd_segment_divider=0x7f020133;
        public static final int gd_segment_label_focused=0x7f020134;
        public static final int gd_segment_label_normal=0x7f020135;
        public static final int gd_segment_label_pressed=0x7f020136;
        public static final int gd_shadow_bottom=0x7f020137;
        public static final int gd_shadow_top=0x7f020138;
        public static final int gd_tab_indicator_normal=0x7f020139;
        public static final int gd_tab_indicator_pressed=0x7f02013a;
        public static final int gd_tab_indicator_selected=0x7f02013b;
        public static final int gd_tab_indicator_unselected=0x7f02013c;
        public static final int mask=0x7f0201cc;
    }
    
    public static final class id {
        public static final int title=0x7f07010e;
        public static final int reveal=0x7f070004;
        public static final int dismiss=0x7f070005;
        public static final int left=0x7f070003;
        public static final int none=0x7f070000;
        public static final int both=0x7f070001;
        public static final int calendar_grid=0x7f07010f;
        public static final int right=0x7f070002;
    }
    
    public static final class layout {
        public static final int month=0x7f03004c;
        public static final int week=0x7f03008d;
    }
    
    public static final class string {
        public static final int day_name_format=0x7f0a0000;
        public static final int invalid_date=0x7f0a0001;
        public static final int month_name_format=0x7f0a0002;
    }
    
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0004;
        public static final int CalendarCell_DayHeader=0x7f0b0002;
        public static final int CalendarCell=0x7f0b0001;
        public static final int CalendarCell_CalendarDate=0x7f0b0003;
        public static final int CalendarTitle=0x7f0b0000;
    }
    
    public static final class styleable {
        public static final int SwipeListView_swipeOffsetRight=0x00000003;
        public static final int ViewFlow_sidebuffer=0x00000000;
        public static final int SwipeListView_swipeFrontView=0x00000005;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList=0x00000004;
        public static final int SwipeListView_swipeActionLeft=0x00000008;
        public static final int SwipeListView_swipeActionRight=0x00000009;
        public static final int SwipeListView_swipeMode=0x00000007;
        public static final int SwipeListView_swipeAnimationTime=0x00000001;
        public static final int SwipeListView_swipeBackView=0x00000006;
        public static final int SwipeListView_swipeOpenOnLongPress=0x00000000;
        public static final int SwipeListView_swipeOffsetLeft=0x00000002;
        public static final int[] SwipeListView={ 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a };
        public static final int[] ViewFlow={ 0x7f010000 };
    }
}

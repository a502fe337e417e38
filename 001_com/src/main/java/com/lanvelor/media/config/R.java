package com.lanvelor.media.config;

public final class R {
    public static final class attr {
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int centered=0x7f010009;
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int debugDraw=0x7f010003;
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int horizontalSpacing=0x7f010000;
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int layout_horizontalSpacing=0x7f010005;
        /**
         * <p>May be a boolean value, such as "<code>true</code>" or
         * "<code>false</code>".
         */
        public static final int layout_newLine=0x7f010004;
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int layout_verticalSpacing=0x7f010006;
        public static final int orientation=0x7f010002;
        public static final int selectedColor=0x7f01000a;
        public static final int strokeWidth=0x7f01000b;
        public static final int unselectedColor=0x7f01000c;
        /**
         * <p>May be a floating point value, such as "<code>1.2</code>".
         */
        public static final int verticalSpacing=0x7f010001;
        /** Drawable used for the indicator.
             Currently, needs to be a StateListDrawable with the following item states:
             - state_selected
             - state_focused
             - empty state   */
            public static final int vpiIconPageIndicatorStyle=0x7f010007;
        /** Default style for a TabPageIndicator.   */
        public static final int vpiTabPageIndicatorStyle=0x7f010008;
    }
    public static final class color {
        /** 透明 */
        public static final int dk_transparent=0x7f050000;
        /** 白色 */
        public static final int dk_gamesdk_white=0x7f050001;
        /** 黑色 */
        public static final int dk_gamesdk_black=0x7f050002;
        /** 橙色 */
        public static final int dk_gamesdk_orange=0x7f050003;
        /** 黄色 */
        public static final int dk_gamesdk_yellow=0x7f050004;
        /** 灰色 */
        public static final int dk_gamesdk_gray=0x7f050005;
        /** 办证模式背景色 */
        public static final int dk_bg=0x7f050006;
        /** 000000 */
        public static final int dk_color_000000=0x7f050007;
        /** 333333 */
        public static final int dk_color_333333=0x7f050008;
        /** cc3300 */
        public static final int dk_color_cc3300=0x7f050009;
        /** 999999 */
        public static final int dk_color_999999=0x7f05000a;
        /** 666666 */
        public static final int dk_color_666666=0x7f05000b;
        /** d0d0d0 */
        public static final int dk_color_d0d0d0=0x7f05000c;
        /** c0c1c2 */
        public static final int dk_color_c0c1c2=0x7f05000d;
        /** 2764af */
        public static final int dk_color_2764af=0x7f05000e;
        /** 5c5c5c */
        public static final int dk_color_5c5c5c=0x7f05000f;
        /** 838383 */
        public static final int dk_color_838383=0x7f050010;
        /** fdf2db */
        public static final int dk_color_fdf2db=0x7f050011;
        /** 0066cc */
        public static final int dk_color_0066cc=0x7f050012;
        /** ff3300 */
        public static final int dk_color_ff3300=0x7f050013;
        /** f6f6f6 */
        public static final int dk_color_f6f6f6=0x7f050014;
        /** 9c9c9c */
        public static final int dk_color_9c9c9c=0x7f050015;
        /** 61B11F */
        public static final int dk_color_61B11F=0x7f050017;
        /** e38c04 */
        public static final int dk_color_e38c04=0x7f050016;
        /** ff6e04 */
        public static final int dk_color_ff6e04=0x7f050019;
        /** fd711d */
        public static final int dk_color_fd711d=0x7f050018;
        /** CEF6FE */
        public static final int dk_color_CEF6FE=0x7f05001a;
        /** a9a9a9 */
        public static final int dk_color_a9a9a9=0x7f05001b;
        /** 6e6e6e */
        public static final int dk_color_6e6e6e=0x7f05001c;
        /** ffffff */
        public static final int dk_color_ffffff=0x7f05001d;
        /** e40112 */
        public static final int dk_color_e40112=0x7f05001e;
        /** 787878 */
        public static final int dk_color_787878=0x7f05001f;
        /** ffa312 */
        public static final int dk_color_ffa312=0x7f050020;
        /** f84852 */
        public static final int dk_color_f84852=0x7f050021;
        /** 2472d2 */
        public static final int dk_color_2472d2=0x7f050022;
        /** abc5e3 */
        public static final int dk_color_abc5e3=0x7f050023;
        /** 217ac7 */
        public static final int dk_color_217ac7=0x7f050025;
        /** 2f2f2f */
        public static final int dk_color_2f2f2f=0x7f050024;
        /** dddddd */
        public static final int dk_color_dddddd=0x7f050026;
    }
    public static final class dimen {
        /** default text size for content title (dp)   */
        public static final int titlebar_text_size=0x7f060000;
        /** 小号字体 (6dp)  */
        public static final int text_size_6_dp=0x7f060001;
        /** 小号字体 (8dp)  */
        public static final int text_size_8_dp=0x7f060003;
        public static final int text_size_8_sp=0x7f060002;
        /** 小号字体 (10dp) */
        public static final int text_size_10_dp=0x7f06000c;
        public static final int text_size_10_sp=0x7f060004;
        /** 普通字体 (12dp)  */
        public static final int text_size_12_dp=0x7f06000d;
        public static final int text_size_12_sp=0x7f060005;
        /** 普通字体 (14dp)  */
        public static final int text_size_14_dp=0x7f06000e;
        public static final int text_size_14_sp=0x7f060006;
        /** 普通字体 (16dp)  */
        public static final int text_size_16_dp=0x7f06000f;
        public static final int text_size_16_sp=0x7f060007;
        /** 大号字体 (18dp)  */
        public static final int text_size_18_dp=0x7f060010;
        public static final int text_size_18_sp=0x7f060008;
        /** 大号字体 (20dp)  */
        public static final int text_size_20_dp=0x7f060011;
        public static final int text_size_20_sp=0x7f060009;
        /** 大号字体 (22dp)  */
        public static final int text_size_22_dp=0x7f060012;
        public static final int text_size_22_sp=0x7f06000a;
        /** 大号字体 (24dp)  */
        public static final int text_size_24_dp=0x7f060013;
        public static final int text_size_24_sp=0x7f06000b;
        /** 大号字体 (26dp)  */
        public static final int text_size_26_dp=0x7f060014;
        /** 大号字体 (36dp)  */
        public static final int text_size_36_dp=0x7f060015;
        /** 大号字体(40dp) */
        public static final int text_size_40_dp=0x7f060016;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020048;
    }
    public static final class id {
        /**
         * egg指明按照从左往右的顺序
         */
        public static final int horizontal=0x7f040000;
        /**
         * egg指明按照从上往下的顺序
         */
        public static final int vertical=0x7f040001;
    }
    public static final class styleable {
        /**
           Attributes that can be used with a com_dk_muti_flowlayout_DKFlowLayout.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DKFlowLayout_horizontalSpacing com.welvaren.dk.DKFlowLayout_horizontalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #DKFlowLayout_verticalSpacing com.welvaren.dk.DKFlowLayout_verticalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #DKFlowLayout_orientation com.welvaren.dk.DKFlowLayout_orientation}</code></td><td></td></tr>
           <tr><td><code>{@link #DKFlowLayout_debugDraw com.welvaren.dk.DKFlowLayout_debugDraw}</code></td><td></td></tr>
           </table>
           @see #DKFlowLayout_horizontalSpacing
           @see #DKFlowLayout_verticalSpacing
           @see #DKFlowLayout_orientation
           @see #DKFlowLayout_debugDraw
         */
        public static final int[] DKFlowLayout = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        /**
         * Per-child layout information associated with DKFlowLayout
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #DKFlowLayout_LayoutParams_layout_newLine com.welvaren.dk.DKFlowLayout_LayoutParams_layout_newLine}</code></td><td></td></tr>
           <tr><td><code>{@link #DKFlowLayout_LayoutParams_layout_horizontalSpacing com.welvaren.dk.DKFlowLayout_LayoutParams_layout_horizontalSpacing}</code></td><td></td></tr>
           <tr><td><code>{@link #DKFlowLayout_LayoutParams_layout_verticalSpacing com.welvaren.dk.DKFlowLayout_LayoutParams_layout_verticalSpacing}</code></td><td></td></tr>
           </table>
           @see #DKFlowLayout_LayoutParams_layout_newLine
           @see #DKFlowLayout_LayoutParams_layout_horizontalSpacing
           @see #DKFlowLayout_LayoutParams_layout_verticalSpacing
         */
        public static final int[] DKFlowLayout_LayoutParams = {
            0x7f010004, 0x7f010005, 0x7f010006
        };
        /**
          Set to true to get an additional watermark indicating the text baseline.
    <p>This may be a reference to another resource, in the form
    "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>" or to a theme attribute
    in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
    <p>May be a boolean value, such as "<code>true</code>" or
    "<code>false</code>".
    
   @attr name android:scalebaseline
   @attr description
         */
        public static final int[] TextWithLine = {
        };
        /**
           Attributes that can be used with a com_viewpagerindicator_ViewPagerIndicator.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiIconPageIndicatorStyle com.welvaren.dk.ViewPagerIndicator_vpiIconPageIndicatorStyle}</code></td><td> Drawable used for the indicator.</td></tr>
           <tr><td><code>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle com.welvaren.dk.ViewPagerIndicator_vpiTabPageIndicatorStyle}</code></td><td> Default style for a TabPageIndicator.</td></tr>
           </table>
           @see #ViewPagerIndicator_vpiIconPageIndicatorStyle
           @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
         */
        public static final int[] ViewPagerIndicator = {
            0x7f010007, 0x7f010008
        };
        /**
          Drawable used for the indicator.
              Currently, needs to be a StateListDrawable with the following item states:
              - state_selected
              - state_focused
              - empty state
              @attr description
         */
        public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 0;
        /**
          Default style for a TabPageIndicator.
              @attr description
         */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 1;
        /**
          Specifies whether a given child should start on a new line.
          @attr description
         */
        public static final int DKFlowLayout_LayoutParams_layout_newLine = 0;
        /**
          Specifies a custom horizontal spacing for a given child.
          @attr description
         */
        public static final int DKFlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        /**
          Specifies a custom vertical spacing for a given child.
          @attr description
         */
        public static final int DKFlowLayout_LayoutParams_layout_verticalSpacing = 2;
        /**
          Specifies the horizontal spacing between children.
          @attr description
         */
        public static final int DKFlowLayout_horizontalSpacing = 0;
        /**
          Specifies the vertical spacing between children.
          @attr description
         */
        public static final int DKFlowLayout_verticalSpacing = 1;
        /**
          Adjusts the layout direction/flow.
          @attr description
         */
        public static final int DKFlowLayout_orientation = 2;
        /**
          Renders watermarks to visualize child bounds and margins.
          @attr description
         */
        public static final int DKFlowLayout_debugDraw = 3;
    }
}

package com.torbevia.kimolibrary;

public final class R {

	private R() {}

    public static final class anim {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Progress SplashActivity General Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int spinner = 0x7f010000;

        private anim() {}
    }

    public static final class attr {
        /**
         * color attribute in Y axis drawn line or rectangle
         *
         */
        public static final int axisColor = 0x7f020001;
        /**
         * width in pixels of line or height of rectangle at Y axis
         *
         */
        public static final int axisThickness = 0x7f020002;
        /**
         * color attribute of the drawing of graphic information
         *
         */
        public static final int dataColor = 0x7f020006;
        /**
         * size in pixels of the source points or height of the
         * rectangle of histogram type
         *
         */
        public static final int dataThickness = 0x7f020007;
        /**
         * desired name of the custom font to be applied. Don't
         * forget to include the file extension!
         *
         */
        public static final int fontName = 0x7f02000d;
        /**
         * color attribute of the grid lines
         *
         */
        public static final int gridColor = 0x7f02001e;
        /**
         * size in pixels of the grid separations
         *
         */
        public static final int gridThickness = 0x7f02001f;
        /**
         * distance in pixels of equidistant labels
         *
         */
        public static final int labelSeparation = 0x7f020021;
        /**
         * attribute text color of the labels
         *
         */
        public static final int labelTextColor = 0x7f020022;
        /**
         * text size in pixels of the labels
         *
         */
        public static final int labelTextSize = 0x7f020023;

        private attr() {}
    }

    public static final class color {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>General Button Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int activity_button = 0x7f040000;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Icon Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int controlgray = 0x7f040008;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>FullScreen Background Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int cyan = 0x7f040009;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Strong black (warnings) color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int darkblack = 0x7f04000a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Timeline Mark In periods Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int darkblue = 0x7f04000b;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Header Title Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int lightblue = 0x7f040015;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Light Gray Color dor grids</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int lightgray = 0x7f040016;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>ListItem Background Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int listitem_default_color = 0x7f040017;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>ListItem Pressed Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int listitem_pressed_color = 0x7f040018;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Important Button Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int main_button = 0x7f040019;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Mid Gray Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int midgray = 0x7f04001a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Axis Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int orange = 0x7f04001e;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Warnings color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int red = 0x7f040021;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Footer Background Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int smokegray = 0x7f040025;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>MainActivity Tabs Selected Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int tab_highlight = 0x7f040026;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>No Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int transparent = 0x7f040027;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Scrollbar Overlay Color</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int whitesnow = 0x7f040033;

        private color() {}
    }

    public static final class dimen {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Side Margin for Activity</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int activity_horizontal_margin = 0x7f050000;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Top Margin for Activity</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int activity_vertical_margin = 0x7f050001;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Bottom Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int bottom_margin = 0x7f050002;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Chart LinearLayout Padding</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int chart_layout_padding = 0x7f050003;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Chart Padding</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int chart_padding = 0x7f050004;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default size (height) for colored boxes in liste</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int color_box_size = 0x7f050005;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Left Offset for Online ListView Colored Boxes</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int color_left_offset = 0x7f050006;
        public static final int footer_height = 0x7f05001b;
        public static final int footer_lineWidth = 0x7f05001c;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Footer Padding</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int footer_padding = 0x7f05001d;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Big Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formBigMargin = 0x7f05001e;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Logo Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formIconSize = 0x7f05001f;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Landscape Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formLandMargin = 0x7f050020;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Line Space</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formLineSpace = 0x7f050021;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formMargin = 0x7f050022;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Minimum Width</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int formMinWidth = 0x7f050023;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Advanced Picker Hue Bar Height</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int hueBarHeight = 0x7f050025;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Advanced Picker Hue Bar Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int hueBarMargin = 0x7f050026;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Advanced Picker Hue Bar Width</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int hueBarWidth = 0x7f050027;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Logo Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int item_logo_size = 0x7f050029;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Padding for ListViewItems</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int listitem_padding = 0x7f05002a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>ListView Item Logo Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int logo_connexion_size = 0x7f05002d;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Bar + Mark In+ Mark Out Items, ...</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int mesure_item_margin = 0x7f05002e;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Padding for Campaign Picker Item Layout</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int mesure_item_padding = 0x7f05002f;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Minimum TextView size for Chart type Views</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int min_chart_size = 0x7f050030;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Navigation Icon Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int nav_icon_size = 0x7f050031;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Detail Level Next Arrow ICon Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int nextdetail_icon_size = 0x7f050032;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Padding for Buttons in Online Layouts</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int online_button_padding = 0x7f050042;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Online Stop button Size</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int online_icon_size = 0x7f050043;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Online Separator Layout Offset</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int online_separator_offset = 0x7f050044;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Online Toolbar Height</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int online_toolbar_height = 0x7f050045;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Page indicator Language Flag Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int page_indicator_margin = 0x7f050046;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Page indicator Language Flag Padding</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int page_indicator_padding = 0x7f050047;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Size of the CampaignPicker Separator Layout View)</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int separator_layout_size = 0x7f050048;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Side Margin for ListView Item Logo</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int side_margin = 0x7f050049;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Custom Widget Items Horizontal Spacing</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int simple_horizontal_spacing = 0x7f05004a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Custom Widget Items Vertical Spacing</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int simple_vertical_spacing = 0x7f05004b;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Top Margin for Activity</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int top_margin = 0x7f050050;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Up/Down Margin</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int updown_margin = 0x7f050051;

        private dimen() {}
    }

    public static final class drawable {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Button Background Drawable File</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int activity_button = 0x7f060000;
        public static final int ic_launcher = 0x7f060024;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Previous Icon Drawable File</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int left_arrow = 0x7f060046;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Progress HUD SplashActivity Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int progress_hud_bg = 0x7f060059;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Next Icon Drawable File</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int right_arrow = 0x7f060064;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>SendPaperPlane Icon File</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int send_paper_plane = 0x7f060065;
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>Radial Spinner Bitmap File</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int spinner_0 = 0x7f060066;
        public static final int spinner_1 = 0x7f060067;
        public static final int spinner_10 = 0x7f060068;
        public static final int spinner_11 = 0x7f060069;
        public static final int spinner_2 = 0x7f06006a;
        public static final int spinner_3 = 0x7f06006b;
        public static final int spinner_4 = 0x7f06006c;
        public static final int spinner_5 = 0x7f06006d;
        public static final int spinner_6 = 0x7f06006e;
        public static final int spinner_7 = 0x7f06006f;
        public static final int spinner_8 = 0x7f060070;
        public static final int spinner_9 = 0x7f060071;

        private drawable() {}
    }

    public static final class id {
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>PDF View Send Button Item ID</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int button_send_pdf = 0x7f070022;
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>Bluetooth Scan Dialog Layout Id</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int dialog_bluetooth_layout = 0x7f070039;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Decimal Picker Layout Value (TextView)</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_decimal_picker;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Next Page Image Button View Item Id</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int img_PDF_nextPage;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Previous Page Image Button View Item Id</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int img_PDF_prevPage;
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>PDF File Layout</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int layout_pdf_viewer;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Progress HUD SplashActivity Message</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int message;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Decimal Digits Picker</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int numberPickerDecimales;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Entiers Picker</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int numberPickerEntiers;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Progress HUD SplashActivity View Item Id</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int spinnerImageView;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Decimal Picker Separator</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int textSepDecimals;
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>PDF View Page Number Visual Item ID</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_PDF_numPage;

        static {
            text_decimal_picker = 0x7f0701d6;
            img_PDF_nextPage = 0x7f07007e;
            img_PDF_prevPage = 0x7f07007f;
            layout_pdf_viewer = 0x7f0700f8;
            message = 0x7f07010c;
            numberPickerDecimales = 0x7f070116;
            numberPickerEntiers = 0x7f070117;
            spinnerImageView = 0x7f070134;
            textSepDecimals = 0x7f0701b4;
            text_PDF_numPage = 0x7f0701d4;
        }

        private id() {}
    }

    public static final class layout {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Decimal Picker View</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int dialog_decimal_picker;
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>PDF View File XML</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int form_pdf_viewer;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Progress HUD SplashActivity Action</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int progress_hud;

        static {
            dialog_decimal_picker = 0x7f090004;
            form_pdf_viewer = 0x7f09000b;
            progress_hud = 0x7f090034;
        }

        private layout() {}
    }

    public static final class string {
        /**
         * <p>
         * <dl>
         * <dt>Titre</dt>
         * <dd>PDF View Send Button Text</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_sendPDF = 0x7f0b0119;

        private string() {}
    }

    public static final class style {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Theme utilisé par défaut</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int AppBaseTheme = 0x7f0c0000;
        public static final int ProgressHUD;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Style for Navigation Buttons</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_menu_base_style = 0x7f0c001a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Navigation Button Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_menu_style = 0x7f0c001b;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Navigation Button Selected Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_menu_style_selected = 0x7f0c001c;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Style for Online Navigation Buttons</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_online_base_style = 0x7f0c001f;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Online Navigation Button Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_online_style = 0x7f0c0020;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Online Navigation Button Selected Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int btn_online_style_selected = 0x7f0c0021;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Header Sub-Title Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int headersubtitle_style = 0x7f0c0022;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Header Sub-Title Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int headersubtitle_style_base = 0x7f0c0023;
        public static final int headertitle_style = 0x7f0c0024;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Header Title Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int headertitle_style_base = 0x7f0c0025;
        public static final int homesubtitle_style = 0x7f0c0026;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Center Subtitle Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int homesubtitle_style_base = 0x7f0c0027;
        public static final int hometitle_style = 0x7f0c0028;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Center Title Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int hometitle_style_base = 0x7f0c0029;
        public static final int listview_title_generic = 0x7f0c002a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>ListView Title Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int listview_title_generic_base = 0x7f0c002b;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Main Text Subtitle Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int mainsubtitle_style = 0x7f0c002c;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Main Sub-Title Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int mainsubtitle_style_base = 0x7f0c002d;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Main Text Title Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int maintitle_style = 0x7f0c002e;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Main Title Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int maintitle_style_base = 0x7f0c002f;
        public static final int text_listitem_generic = 0x7f0c0036;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>ListView Text Item Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_listitem_generic_base = 0x7f0c0037;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Title TextView Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_meas_style = 0x7f0c0038;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Item Title Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_meas_style_base = 0x7f0c0039;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Text Style for Numbers Alone</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_number_style = 0x7f0c003a;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Base Text Style for Numbers Alone</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_number_style_base = 0x7f0c003b;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Simple Text Bold Style pour Items génériques</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_simpleBold_style = 0x7f0c003c;
        public static final int text_subitem_generic = 0x7f0c003d;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Unity TextView Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_unit_style = 0x7f0c003e;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Item Unity Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_unit_style_base = 0x7f0c003f;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Value TextView Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_value_style = 0x7f0c0040;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Default Measure Item Value Base Style</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int text_value_style_base = 0x7f0c0041;

        static {
            ProgressHUD = 0x7f0c0007;
        }

        private style() {}
    }

    public static final class styleable {
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Included attribute list for {@code Resources.R.styleable.InteractiveLineGraphView}</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int[] InteractiveLineGraphView;
        /**
         * color attribute in Y axis drawn line or rectangle
         *
         */
        public static final int InteractiveLineGraphView_axisColor = 0;
        /**
         * width in pixels of line or height of rectangle at Y axis
         *
         */
        public static final int InteractiveLineGraphView_axisThickness = 1;
        /**
         * color attribute of the drawing of graphic information
         *
         */
        public static final int InteractiveLineGraphView_dataColor = 2;
        /**
         * size in pixels of the source points or height of the
         * rectangle of histogram type
         *
         */
        public static final int InteractiveLineGraphView_dataThickness = 3;
        /**
         * color attribute of the grid lines
         *
         */
        public static final int InteractiveLineGraphView_gridColor = 4;
        /**
         * size in pixels of the grid separations
         *
         */
        public static final int InteractiveLineGraphView_gridThickness = 5;
        /**
         * distance in pixels of equidistant labels
         *
         */
        public static final int InteractiveLineGraphView_labelSeparation = 6;
        /**
         * attribute text color of the labels
         *
         */
        public static final int InteractiveLineGraphView_labelTextColor = 7;
        /**
         * text size in pixels of the labels
         *
         */
        public static final int InteractiveLineGraphView_labelTextSize = 8;
        /**
         * <p>
         * <dl>
         * <dt>Title</dt>
         * <dd>Included attribute list for {@code Resources.R.styleable.StyledTextView}</dd>
         * </dl>
         *
         * </p>
         *
         */
        public static final int[] StyledTextView;
        /**
         * desired name of the custom font to be applied. Don't
         * forget to include the file extension!
         *
         */
        public static final int StyledTextView_fontName = 0;

        static {
            int[] graphViewAttrs = { R.attr.axisColor, R.attr.axisThickness, R.attr.dataColor, R.attr.dataThickness, R.attr.gridColor, R.attr.gridThickness, R.attr.labelSeparation, R.attr.labelTextColor, R.attr.labelTextSize };

            InteractiveLineGraphView = graphViewAttrs;
            int[] styledTextAttrs = { R.attr.fontName };

            StyledTextView = styledTextAttrs;
        }

        private styleable() {}
    }
}

/*
 * Declares a fixed table of named int constants and nothing else. It is one final class whose
 * fields are all public static final ints set from literals, with no methods, no mutable state and
 * no required call order, so callers simply read a field by name. The values are large positive
 * ints running from 2132082688 to 2132084340. Fields are listed in character-code order of their
 * names, where digits sort before uppercase letters, uppercase before the underscore, and the
 * underscore before lowercase letters. That listing order often differs from the numeric order of
 * the values, so neither order can be inferred from the other.
 */
package app.resources7;

/**
 * The class is final, so it cannot be extended. It declares no constructor, so javac supplies the
 * default one, and no instance state exists to read or write. Every field is a constant variable,
 * so it may serve as a switch case label or an annotation element. Its literal is also copied into
 * each calling class at compile time, which means a changed value reaches a caller only after that
 * caller is recompiled.
 */
public final class AppResourceIds {
    /**
     * Smallest value in the table. The largest, 2132084340 at the end, is 1652 above it. Adding
     * any two values here overflows int: for example, 2132082688 + 2132082689 = 4264165377, which
     * is above Integer.MAX_VALUE and wraps to -30801919. Arithmetic that combines two of these
     * values must therefore be done in long, while equality checks with == are unaffected.
     */
    public static final int AlertDialog_AppCompat = 2132082688;
    public static final int AlertDialog_AppCompat_Light = 2132082689;
    /**
     * From the first field through the one holding 2132082700, values rise by exactly one per
     * field in the order listed. In this short stretch, listing order and numeric order agree.
     */
    public static final int Animation_AppCompat_Dialog = 2132082690;
    public static final int Animation_AppCompat_DropDownUp = 2132082691;
    public static final int Animation_AppCompat_Tooltip = 2132082692;
    public static final int Animation_Design_BottomSheetDialog = 2132082693;
    public static final int Animation_Material3_BottomSheetDialog = 2132082694;
    public static final int Animation_Material3_SideSheetDialog = 2132082695;
    public static final int Animation_Material3_SideSheetDialog_Left = 2132082696;
    public static final int Animation_Material3_SideSheetDialog_Right = 2132082697;
    public static final int Animation_MaterialComponents_BottomSheetDialog = 2132082698;
    public static final int AppTheme_PopupOverlay = 2132082699;
    public static final int AtMentionBackground = 2132082700;
    /**
     * Holds 2132082984 yet is listed ahead of every field whose name starts with Base_. Listing
     * compares the fifth character, and 'B' has a lower code than '_'. Numerically it belongs near
     * the end of the Base_ values, just before BottomSheet's 2132082985, so its position here says
     * nothing about its size.
     */
    public static final int BaseBottomSheetDialog = 2132082984;
    /**
     * Resumes the value sequence at 2132082701, one past the 2132082700 two fields above. It does
     * not continue from the 2132082984 of the field just before it.
     */
    public static final int Base_AlertDialog_AppCompat = 2132082701;
    public static final int Base_AlertDialog_AppCompat_Light = 2132082702;
    public static final int Base_Animation_AppCompat_Dialog = 2132082703;
    public static final int Base_Animation_AppCompat_DropDownUp = 2132082704;
    public static final int Base_Animation_AppCompat_Tooltip = 2132082705;
    public static final int Base_CardView = 2132082706;
    /**
     * Holds 2132082708 but is listed before the field holding 2132082707. The name continues with
     * 'B' where the next one continues with '_', and 'B' sorts first. Numerically the two are in
     * the reverse order, so code that walks these fields must not assume that a later field has
     * the larger value.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2132082708;
    /**
     * One less than the field listed just above it: 2132082707 against 2132082708.
     */
    public static final int Base_DialogWindowTitle_AppCompat = 2132082707;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 2132082709;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 2132082710;
    public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 2132082711;
    /**
     * Begins a run whose values climb by one per field, from 2132082712 here to 2132082764 at the
     * toolbar title entry 52 fields later. Listing and value order agree throughout that run.
     */
    public static final int Base_TextAppearance_AppCompat = 2132082712;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2132082713;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2132082714;
    public static final int Base_TextAppearance_AppCompat_Button = 2132082715;
    public static final int Base_TextAppearance_AppCompat_Caption = 2132082716;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2132082717;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2132082718;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2132082719;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2132082720;
    public static final int Base_TextAppearance_AppCompat_Headline = 2132082721;
    public static final int Base_TextAppearance_AppCompat_Inverse = 2132082722;
    public static final int Base_TextAppearance_AppCompat_Large = 2132082723;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2132082724;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132082725;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132082726;
    public static final int Base_TextAppearance_AppCompat_Medium = 2132082727;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2132082728;
    public static final int Base_TextAppearance_AppCompat_Menu = 2132082729;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2132082730;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2132082731;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2132082732;
    public static final int Base_TextAppearance_AppCompat_Small = 2132082733;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2132082734;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2132082735;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2132082736;
    public static final int Base_TextAppearance_AppCompat_Title = 2132082737;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2132082738;
    public static final int Base_TextAppearance_AppCompat_Tooltip = 2132082739;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132082740;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132082741;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132082742;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2132082743;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132082744;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132082745;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2132082746;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2132082747;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132082748;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 2132082749;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2132082750;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2132082751;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132082752;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132082753;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132082754;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2132082755;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132082756;
    public static final int Base_TextAppearance_Material3_Search = 2132082757;
    public static final int Base_TextAppearance_MaterialComponents_Badge = 2132082758;
    public static final int Base_TextAppearance_MaterialComponents_Button = 2132082759;
    public static final int Base_TextAppearance_MaterialComponents_Headline6 = 2132082760;
    public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 2132082761;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132082762;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132082763;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2132082764;
    /**
     * Begins the Base_ThemeOverlay_ fields, which hold 2132082813 through 2132082829 and are
     * listed before the Base_Theme_ fields holding 2132082765 through 2132082809. Listing puts 'O'
     * ahead of '_', while numerically the Theme block comes first.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2132082813;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2132082814;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2132082815;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2132082816;
    public static final int Base_ThemeOverlay_AppCompat_Dialog = 2132082817;
    public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 2132082818;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2132082819;
    public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 2132082820;
    public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 2132082821;
    public static final int Base_ThemeOverlay_Material3_Dialog = 2132082822;
    public static final int Base_ThemeOverlay_Material3_SideSheetDialog = 2132082823;
    public static final int Base_ThemeOverlay_Material3_TextInputEditText = 2132082824;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 2132082825;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082826;
    public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132082827;
    public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132082828;
    public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082829;
    /**
     * Holds 2132082765, one past the 2132082764 of the last Base_TextAppearance_ field. The
     * seventeen overlay fields listed in between have larger values.
     */
    public static final int Base_Theme_AppCompat = 2132082765;
    public static final int Base_Theme_AppCompat_CompactMenu = 2132082766;
    public static final int Base_Theme_AppCompat_Dialog = 2132082767;
    /**
     * Holds 2132082771 yet is listed before the three Dialog_ variants holding 2132082768,
     * 2132082769 and 2132082770. 'W' sorts before '_' in listing, so the DialogWhenLarge field
     * comes first on the page but last in value.
     */
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2132082771;
    /**
     * Holds 2132082768, three below the DialogWhenLarge field listed just above it.
     */
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2132082768;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2132082769;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2132082770;
    public static final int Base_Theme_AppCompat_Light = 2132082772;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2132082773;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2132082774;
    /**
     * Same pattern as the dark variant: 2132082778 is listed ahead of 2132082775 through
     * 2132082777, because 'W' sorts before '_'.
     */
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2132082778;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2132082775;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2132082776;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2132082777;
    public static final int Base_Theme_Material3_Dark = 2132082779;
    public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 2132082780;
    public static final int Base_Theme_Material3_Dark_Dialog = 2132082781;
    /**
     * Holds 2132082783 but is listed before the Dialog_FixedSize field holding 2132082782.
     */
    public static final int Base_Theme_Material3_Dark_DialogWhenLarge = 2132082783;
    public static final int Base_Theme_Material3_Dark_Dialog_FixedSize = 2132082782;
    public static final int Base_Theme_Material3_Dark_SideSheetDialog = 2132082784;
    public static final int Base_Theme_Material3_Light = 2132082785;
    public static final int Base_Theme_Material3_Light_BottomSheetDialog = 2132082786;
    public static final int Base_Theme_Material3_Light_Dialog = 2132082787;
    /**
     * Holds 2132082789, listed ahead of 2132082788 on the next line for the same 'W' before '_'
     * reason.
     */
    public static final int Base_Theme_Material3_Light_DialogWhenLarge = 2132082789;
    public static final int Base_Theme_Material3_Light_Dialog_FixedSize = 2132082788;
    public static final int Base_Theme_Material3_Light_SideSheetDialog = 2132082790;
    public static final int Base_Theme_MaterialComponents = 2132082791;
    public static final int Base_Theme_MaterialComponents_Bridge = 2132082792;
    public static final int Base_Theme_MaterialComponents_CompactMenu = 2132082793;
    public static final int Base_Theme_MaterialComponents_Dialog = 2132082794;
    /**
     * Holds 2132082799 and is listed before four Dialog_ variants holding 2132082795 through
     * 2132082798.
     */
    public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 2132082799;
    public static final int Base_Theme_MaterialComponents_Dialog_Alert = 2132082795;
    public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 2132082796;
    public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 2132082797;
    public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 2132082798;
    public static final int Base_Theme_MaterialComponents_Light = 2132082800;
    public static final int Base_Theme_MaterialComponents_Light_Bridge = 2132082801;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 2132082802;
    public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082803;
    public static final int Base_Theme_MaterialComponents_Light_Dialog = 2132082804;
    /**
     * Holds 2132082809, the highest of the Base_Theme_ values. It is listed ahead of 2132082805
     * through 2132082808. The Base_ThemeOverlay_ values that follow numerically start at
     * 2132082813, so 2132082810 through 2132082812 belong to neither run.
     */
    public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 2132082809;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 2132082805;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082806;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 2132082807;
    public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 2132082808;
    /**
     * These Base_V14_ThemeOverlay_ fields hold 2132082847 through 2132082852 but are listed ahead
     * of the Base_V14_Theme_ fields holding 2132082830 through 2132082846, again because 'O' sorts
     * before '_'.
     */
    public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 2132082847;
    public static final int Base_V14_ThemeOverlay_Material3_SideSheetDialog = 2132082848;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082849;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 2132082850;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 2132082851;
    public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132082852;
    /**
     * Holds 2132082830, one past the 2132082829 of the last Base_ThemeOverlay_ field.
     */
    public static final int Base_V14_Theme_Material3_Dark = 2132082830;
    public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 2132082831;
    public static final int Base_V14_Theme_Material3_Dark_Dialog = 2132082832;
    public static final int Base_V14_Theme_Material3_Dark_SideSheetDialog = 2132082833;
    public static final int Base_V14_Theme_Material3_Light = 2132082834;
    public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 2132082835;
    public static final int Base_V14_Theme_Material3_Light_Dialog = 2132082836;
    public static final int Base_V14_Theme_Material3_Light_SideSheetDialog = 2132082837;
    public static final int Base_V14_Theme_MaterialComponents = 2132082838;
    public static final int Base_V14_Theme_MaterialComponents_Bridge = 2132082839;
    public static final int Base_V14_Theme_MaterialComponents_Dialog = 2132082840;
    public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 2132082841;
    public static final int Base_V14_Theme_MaterialComponents_Light = 2132082842;
    public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 2132082843;
    public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132082844;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 2132082845;
    public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 2132082846;
    /**
     * Holds 2132082853, one past the 2132082852 of the last Base_V14_ThemeOverlay_ field listed
     * above it.
     */
    public static final int Base_V14_Widget_MaterialComponents_AutoCompleteTextView = 2132082853;
    /**
     * The Base_V21_ThemeOverlay_ fields hold 2132082862 through 2132082865 and are listed ahead of
     * the Base_V21_Theme_ fields holding 2132082854 through 2132082861.
     */
    public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 2132082862;
    public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 2132082863;
    public static final int Base_V21_ThemeOverlay_Material3_SideSheetDialog = 2132082864;
    public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132082865;
    /**
     * Holds 2132082854, one past the Base_V14_Widget_ value of 2132082853.
     */
    public static final int Base_V21_Theme_AppCompat = 2132082854;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2132082855;
    public static final int Base_V21_Theme_AppCompat_Light = 2132082856;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2132082857;
    public static final int Base_V21_Theme_MaterialComponents = 2132082858;
    public static final int Base_V21_Theme_MaterialComponents_Dialog = 2132082859;
    public static final int Base_V21_Theme_MaterialComponents_Light = 2132082860;
    public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 2132082861;
    /**
     * Holds 2132082866, one past 2132082865, the last Base_V21_ThemeOverlay_ value listed above.
     */
    public static final int Base_V22_Theme_AppCompat = 2132082866;
    public static final int Base_V22_Theme_AppCompat_Light = 2132082867;
    public static final int Base_V23_Theme_AppCompat = 2132082868;
    public static final int Base_V23_Theme_AppCompat_Light = 2132082869;
    public static final int Base_V24_Theme_Material3_Dark = 2132082870;
    public static final int Base_V24_Theme_Material3_Dark_Dialog = 2132082871;
    public static final int Base_V24_Theme_Material3_Light = 2132082872;
    public static final int Base_V24_Theme_Material3_Light_Dialog = 2132082873;
    public static final int Base_V26_Theme_AppCompat = 2132082874;
    public static final int Base_V26_Theme_AppCompat_Light = 2132082875;
    public static final int Base_V26_Widget_AppCompat_Toolbar = 2132082876;
    public static final int Base_V28_Theme_AppCompat = 2132082877;
    public static final int Base_V28_Theme_AppCompat_Light = 2132082878;
    /**
     * The Base_V7_ fields come after Base_V28_ because names are compared character by character,
     * and '7' has a higher code than '2'. Numeric reading of the version tag plays no part. Their
     * values, 2132082879 through 2132082886, also follow the 2132082878 of Base_V28_. Within the
     * group, the overlay holding 2132082883 is listed before the themes holding 2132082879 through
     * 2132082882.
     */
    public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 2132082883;
    /**
     * Holds 2132082879, one past the last Base_V28_ value, 2132082878.
     */
    public static final int Base_V7_Theme_AppCompat = 2132082879;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2132082880;
    public static final int Base_V7_Theme_AppCompat_Light = 2132082881;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2132082882;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2132082884;
    public static final int Base_V7_Widget_AppCompat_EditText = 2132082885;
    public static final int Base_V7_Widget_AppCompat_Toolbar = 2132082886;
    /**
     * Starts the Base_Widget_ fields at 2132082887, one past the last Base_V7_ value.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2132082887;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2132082888;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2132082889;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2132082890;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2132082891;
    public static final int Base_Widget_AppCompat_ActionButton = 2132082892;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2132082893;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2132082894;
    public static final int Base_Widget_AppCompat_ActionMode = 2132082895;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2132082896;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2132082897;
    public static final int Base_Widget_AppCompat_Button = 2132082898;
    /**
     * Holds 2132082904 and is listed before the five Button_ variants holding 2132082899 through
     * 2132082903. The name continues with 'B' where theirs continue with '_'.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 2132082904;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2132082905;
    /**
     * Holds 2132082899, five below the ButtonBar field listed two above.
     */
    public static final int Base_Widget_AppCompat_Button_Borderless = 2132082899;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2132082900;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132082901;
    public static final int Base_Widget_AppCompat_Button_Colored = 2132082902;
    public static final int Base_Widget_AppCompat_Button_Small = 2132082903;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2132082906;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2132082907;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2132082908;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2132082909;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2132082910;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2132082911;
    public static final int Base_Widget_AppCompat_EditText = 2132082912;
    public static final int Base_Widget_AppCompat_ImageButton = 2132082913;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2132082914;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2132082915;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2132082916;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2132082917;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132082918;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2132082919;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2132082920;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2132082921;
    public static final int Base_Widget_AppCompat_ListMenuView = 2132082922;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2132082923;
    public static final int Base_Widget_AppCompat_ListView = 2132082924;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2132082925;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2132082926;
    public static final int Base_Widget_AppCompat_PopupMenu = 2132082927;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2132082928;
    public static final int Base_Widget_AppCompat_PopupWindow = 2132082929;
    public static final int Base_Widget_AppCompat_ProgressBar = 2132082930;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2132082931;
    public static final int Base_Widget_AppCompat_RatingBar = 2132082932;
    public static final int Base_Widget_AppCompat_RatingBar_Indicator = 2132082933;
    public static final int Base_Widget_AppCompat_RatingBar_Small = 2132082934;
    public static final int Base_Widget_AppCompat_SearchView = 2132082935;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2132082936;
    public static final int Base_Widget_AppCompat_SeekBar = 2132082937;
    public static final int Base_Widget_AppCompat_SeekBar_Discrete = 2132082938;
    public static final int Base_Widget_AppCompat_Spinner = 2132082939;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2132082940;
    public static final int Base_Widget_AppCompat_TextView = 2132082941;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2132082942;
    public static final int Base_Widget_AppCompat_Toolbar = 2132082943;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2132082944;
    /**
     * Holds 2132082945. The Base_Widget_ values keep rising by one per field from 2132082887
     * through here.
     */
    public static final int Base_Widget_Design_TabLayout = 2132082945;
    public static final int Base_Widget_Material3_ActionBar_Solid = 2132082946;
    public static final int Base_Widget_Material3_ActionMode = 2132082947;
    public static final int Base_Widget_Material3_BottomNavigationView = 2132082948;
    public static final int Base_Widget_Material3_CardView = 2132082949;
    public static final int Base_Widget_Material3_Chip = 2132082950;
    public static final int Base_Widget_Material3_CollapsingToolbar = 2132082951;
    public static final int Base_Widget_Material3_CompoundButton_CheckBox = 2132082952;
    public static final int Base_Widget_Material3_CompoundButton_RadioButton = 2132082953;
    public static final int Base_Widget_Material3_CompoundButton_Switch = 2132082954;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 2132082955;
    public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 2132082956;
    public static final int Base_Widget_Material3_FloatingActionButton = 2132082957;
    public static final int Base_Widget_Material3_FloatingActionButton_Large = 2132082958;
    public static final int Base_Widget_Material3_FloatingActionButton_Small = 2132082959;
    public static final int Base_Widget_Material3_Light_ActionBar_Solid = 2132082960;
    public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 2132082961;
    public static final int Base_Widget_Material3_Snackbar = 2132082962;
    public static final int Base_Widget_Material3_TabLayout = 2132082963;
    public static final int Base_Widget_Material3_TabLayout_OnSurface = 2132082964;
    public static final int Base_Widget_Material3_TabLayout_Secondary = 2132082965;
    public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 2132082966;
    public static final int Base_Widget_MaterialComponents_CheckedTextView = 2132082967;
    public static final int Base_Widget_MaterialComponents_Chip = 2132082968;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132082969;
    public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 2132082970;
    public static final int Base_Widget_MaterialComponents_PopupMenu = 2132082971;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 2132082972;
    public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132082973;
    public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 2132082974;
    public static final int Base_Widget_MaterialComponents_Slider = 2132082975;
    public static final int Base_Widget_MaterialComponents_Snackbar = 2132082976;
    public static final int Base_Widget_MaterialComponents_TextInputEditText = 2132082977;
    public static final int Base_Widget_MaterialComponents_TextInputLayout = 2132082978;
    /**
     * Holds 2132082979, the last value of the Base_Widget_ run. The next field, BottomSheet, holds
     * 2132082985, and only BaseBottomSheetDialog's 2132082984, listed far above, falls in that
     * gap.
     */
    public static final int Base_Widget_MaterialComponents_TextView = 2132082979;
    /**
     * Holds 2132082985, one past the 2132082984 of BaseBottomSheetDialog. That field sits at the
     * start of the Base_ names in listing order but next to this one numerically.
     */
    public static final int BottomSheet = 2132082985;
    public static final int BottomSheetDialogTheme = 2132082986;
    /**
     * The three CardView fields hold 2132082987, 2132082988 and 2132082989 in listed order.
     */
    public static final int CardView = 2132082987;
    public static final int CardView_Dark = 2132082988;
    public static final int CardView_Light = 2132082989;
    /**
     * Holds 2132082993, four past CardView_Light's 2132082989. Listed neighbours can therefore
     * differ by more than one, and one field cannot be reached from another by adding a fixed
     * step.
     */
    public static final int DialogWindowTheme = 2132082993;
    public static final int DialogWithNoTitle = 2132082994;
    public static final int DialogWithTitle = 2132082995;
    /**
     * Holds 2132083001 but is listed ahead of five fields holding 2132082996 through 2132083000.
     * Its name continues with a letter where theirs continue with an underscore, so listing puts
     * it first.
     */
    public static final int DocuSignDefaultActionBarTheme = 2132083001;
    public static final int DocuSign_ThemeOverlay_AppCompat_ActionBar = 2132082996;
    public static final int DocuSign_ThemeOverlay_AppCompat_ActionBar_Scanning = 2132082997;
    public static final int DocuSign_ThemeOverlay_AppCompat_ActionBar_Tagging = 2132082998;
    public static final int DocuSign_ThemeOverlay_AppCompat_Light_ActionBar = 2132082999;
    public static final int DocuSign_ThemeOverlay_AppCompat_Light_ActionBar_CloseAsUpIndicator = 2132083000;
    /**
     * Holds 2132083002. Its name differs from the fields above only in letter case, and lowercase
     * letters have higher codes than uppercase, so it sorts after them.
     */
    public static final int Docusign_Theme_AppCompat_Light_DarkActionBar = 2132083002;
    /**
     * The ten DragColor fields are listed by the spelling of their suffix, not by the number it
     * names. That puts Eight, Five, Four, Nine, One, Seven, Six, Ten, Three and Two in order,
     * holding 2132083003 through 2132083012. DragColorOne is 2132083007, so DragColorOne + 1 gives
     * 2132083008, which is DragColorSeven, not DragColorTwo. Code that needs these in numeral
     * order has to name each field rather than offset from one of them.
     */
    public static final int DragColorEight = 2132083003;
    public static final int DragColorFive = 2132083004;
    public static final int DragColorFour = 2132083005;
    public static final int DragColorNine = 2132083006;
    /**
     * Holds 2132083007. It is numerically larger than DragColorEight, Five, Four and Nine, which
     * are all listed before it.
     */
    public static final int DragColorOne = 2132083007;
    public static final int DragColorSeven = 2132083008;
    public static final int DragColorSix = 2132083009;
    public static final int DragColorTen = 2132083010;
    public static final int DragColorThree = 2132083011;
    /**
     * Holds 2132083012, the highest DragColor value, even though its numeral is the second
     * smallest.
     */
    public static final int DragColorTwo = 2132083012;
    /**
     * Holds 2132083014, two past DragColorTwo's 2132083012.
     */
    public static final int FloatingDialogTheme = 2132083014;
    public static final int FloatingDialogWindowTheme = 2132083015;
    /**
     * Holds 2132083016, two past FloatingDialogWindowTheme's 2132083015.
     */
    public static final int HardwareOptionMenu = 2132083016;
    public static final int Horizontal_Divider = 2132083017;
    public static final int Horizontal_Divider_with_top_margin = 2132083018;
    /**
     * Starts a run of twenty fields whose values climb by one from 2132083019 here to 2132083038.
     * The run ends at the MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked field.
     */
    public static final int MaterialAlertDialog_Material3 = 2132083019;
    public static final int MaterialAlertDialog_Material3_Animation = 2132083020;
    public static final int MaterialAlertDialog_Material3_Body_Text = 2132083021;
    public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 2132083022;
    public static final int MaterialAlertDialog_Material3_Title_Icon = 2132083023;
    public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 2132083024;
    public static final int MaterialAlertDialog_Material3_Title_Panel = 2132083025;
    public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 2132083026;
    public static final int MaterialAlertDialog_Material3_Title_Text = 2132083027;
    public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 2132083028;
    public static final int MaterialAlertDialog_MaterialComponents = 2132083029;
    public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 2132083030;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 2132083031;
    public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 2132083032;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 2132083033;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 2132083034;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 2132083035;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 2132083036;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 2132083037;
    public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 2132083038;
    /**
     * Continues the consecutive values from 2132083039 through the Platform_ fields, ending at
     * 2132083053.
     */
    public static final int OutlinedBoxThemeOverlay = 2132083039;
    public static final int Platform_AppCompat = 2132083040;
    public static final int Platform_AppCompat_Light = 2132083041;
    public static final int Platform_MaterialComponents = 2132083042;
    public static final int Platform_MaterialComponents_Dialog = 2132083043;
    public static final int Platform_MaterialComponents_Light = 2132083044;
    public static final int Platform_MaterialComponents_Light_Dialog = 2132083045;
    public static final int Platform_ThemeOverlay_AppCompat = 2132083046;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2132083047;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2132083048;
    public static final int Platform_V21_AppCompat = 2132083049;
    public static final int Platform_V21_AppCompat_Light = 2132083050;
    public static final int Platform_V25_AppCompat = 2132083051;
    public static final int Platform_V25_AppCompat_Light = 2132083052;
    public static final int Platform_Widget_AppCompat_Spinner = 2132083053;
    /**
     * Holds 2132083054. The Preference_ fields holding 2132083055 through 2132083075 follow it
     * numerically, but they are listed after the Preference fields that continue with a letter.
     */
    public static final int Preference = 2132083054;
    /**
     * Holds 2132083076 yet is listed before Preference_Category's 2132083055, because 'C' sorts
     * before '_'. The fields whose names continue directly with a letter hold 2132083076 through
     * 2132083084, above every Preference_ value.
     */
    public static final int PreferenceCategoryTitleTextStyle = 2132083076;
    public static final int PreferenceFragment = 2132083077;
    /**
     * Holds 2132083079 and is listed ahead of PreferenceFragment_Material's 2132083078, because
     * 'L' sorts before '_'.
     */
    public static final int PreferenceFragmentList = 2132083079;
    public static final int PreferenceFragmentList_Material = 2132083080;
    /**
     * Holds 2132083078, one below the PreferenceFragmentList field listed just above.
     */
    public static final int PreferenceFragment_Material = 2132083078;
    public static final int PreferenceSummaryTextStyle = 2132083081;
    public static final int PreferenceThemeOverlay = 2132083082;
    /**
     * The suffix starts with a lowercase 'v', so this field sorts after the uppercase-continued
     * PreferenceThemeOverlay name. Its value, 2132083083, also follows that field's 2132083082.
     */
    public static final int PreferenceThemeOverlay_v14 = 2132083083;
    public static final int PreferenceThemeOverlay_v14_Material = 2132083084;
    /**
     * Holds 2132083055, one past plain Preference's 2132083054. It is listed after nine fields
     * with larger values.
     */
    public static final int Preference_Category = 2132083055;
    public static final int Preference_Category_Material = 2132083056;
    public static final int Preference_CheckBoxPreference = 2132083057;
    public static final int Preference_CheckBoxPreference_Material = 2132083058;
    public static final int Preference_DialogPreference = 2132083059;
    public static final int Preference_DialogPreference_EditTextPreference = 2132083060;
    public static final int Preference_DialogPreference_EditTextPreference_Material = 2132083061;
    public static final int Preference_DialogPreference_Material = 2132083062;
    public static final int Preference_DropDown = 2132083063;
    public static final int Preference_DropDown_Material = 2132083064;
    public static final int Preference_Information = 2132083065;
    public static final int Preference_Information_Material = 2132083066;
    public static final int Preference_Material = 2132083067;
    public static final int Preference_PreferenceScreen = 2132083068;
    public static final int Preference_PreferenceScreen_Material = 2132083069;
    public static final int Preference_SeekBarPreference = 2132083070;
    public static final int Preference_SeekBarPreference_Material = 2132083071;
    public static final int Preference_SwitchPreference = 2132083072;
    /**
     * Holds 2132083074 but is listed before Preference_SwitchPreference_Material's 2132083073,
     * since 'C' sorts before '_'.
     */
    public static final int Preference_SwitchPreferenceCompat = 2132083074;
    public static final int Preference_SwitchPreferenceCompat_Material = 2132083075;
    /**
     * Holds 2132083073, one below the compat switch field listed two above.
     */
    public static final int Preference_SwitchPreference_Material = 2132083073;
    /**
     * Starts the RtlOverlay_ fields at 2132083085, one past the 2132083084 of
     * PreferenceThemeOverlay_v14_Material.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2132083085;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2132083086;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2132083087;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2132083088;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2132083089;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 2132083090;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 2132083091;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2132083092;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 2132083093;
    /**
     * Holds 2132083099 but is listed ahead of the Search_DropDown fields holding 2132083094
     * through 2132083098. "SearchView" continues with 'V', which sorts before the '_' of
     * "Search_".
     */
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2132083099;
    /**
     * Holds 2132083094, five below the SearchView_MagIcon field listed just above.
     */
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2132083094;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2132083095;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2132083096;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2132083097;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2132083098;
    /**
     * The two RtlUnderlay_ fields hold 2132083100 and 2132083101, one past the largest RtlOverlay_
     * value.
     */
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2132083100;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2132083101;
    /**
     * Starts the ShapeAppearanceOverlay_ fields, holding 2132083147 through 2132083165. They are
     * listed before the ShapeAppearance_ fields holding 2132083103 through 2132083146, because 'O'
     * sorts before '_'.
     */
    public static final int ShapeAppearanceOverlay_Material3_Button = 2132083147;
    public static final int ShapeAppearanceOverlay_Material3_Chip = 2132083148;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Bottom = 2132083149;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Left = 2132083150;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Right = 2132083151;
    public static final int ShapeAppearanceOverlay_Material3_Corner_Top = 2132083152;
    public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 2132083153;
    public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 2132083154;
    public static final int ShapeAppearanceOverlay_Material3_SearchBar = 2132083155;
    public static final int ShapeAppearanceOverlay_Material3_SearchView = 2132083156;
    public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 2132083157;
    public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 2132083158;
    public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 2132083159;
    public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 2132083160;
    public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 2132083161;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 2132083162;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 2132083163;
    public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 2132083164;
    public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 2132083165;
    /**
     * Holds 2132083103, two past the 2132083101 of the last RtlUnderlay_ field. From here to
     * ShapeAppearance_MaterialComponents_Tooltip, values rise by one per field up to 2132083146.
     */
    public static final int ShapeAppearance_App_SmallComponent = 2132083103;
    public static final int ShapeAppearance_M3_Comp_Badge_Large_Shape = 2132083104;
    public static final int ShapeAppearance_M3_Comp_Badge_Shape = 2132083105;
    public static final int ShapeAppearance_M3_Comp_BottomAppBar_Container_Shape = 2132083106;
    public static final int ShapeAppearance_M3_Comp_DatePicker_Modal_Date_Container_Shape = 2132083107;
    public static final int ShapeAppearance_M3_Comp_FilledButton_Container_Shape = 2132083108;
    public static final int ShapeAppearance_M3_Comp_NavigationBar_ActiveIndicator_Shape = 2132083109;
    public static final int ShapeAppearance_M3_Comp_NavigationBar_Container_Shape = 2132083110;
    public static final int ShapeAppearance_M3_Comp_NavigationDrawer_ActiveIndicator_Shape = 2132083111;
    public static final int ShapeAppearance_M3_Comp_NavigationRail_ActiveIndicator_Shape = 2132083112;
    public static final int ShapeAppearance_M3_Comp_NavigationRail_Container_Shape = 2132083113;
    public static final int ShapeAppearance_M3_Comp_SearchBar_Avatar_Shape = 2132083114;
    public static final int ShapeAppearance_M3_Comp_SearchBar_Container_Shape = 2132083115;
    public static final int ShapeAppearance_M3_Comp_SearchView_FullScreen_Container_Shape = 2132083116;
    public static final int ShapeAppearance_M3_Comp_Sheet_Side_Docked_Container_Shape = 2132083117;
    public static final int ShapeAppearance_M3_Comp_Switch_Handle_Shape = 2132083118;
    public static final int ShapeAppearance_M3_Comp_Switch_StateLayer_Shape = 2132083119;
    public static final int ShapeAppearance_M3_Comp_Switch_Track_Shape = 2132083120;
    public static final int ShapeAppearance_M3_Comp_TextButton_Container_Shape = 2132083121;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 2132083122;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 2132083123;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 2132083124;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 2132083125;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 2132083126;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 2132083127;
    public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 2132083128;
    public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 2132083129;
    public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 2132083130;
    public static final int ShapeAppearance_Material3_Corner_Full = 2132083131;
    public static final int ShapeAppearance_Material3_Corner_Large = 2132083132;
    public static final int ShapeAppearance_Material3_Corner_Medium = 2132083133;
    public static final int ShapeAppearance_Material3_Corner_None = 2132083134;
    public static final int ShapeAppearance_Material3_Corner_Small = 2132083135;
    public static final int ShapeAppearance_Material3_LargeComponent = 2132083136;
    public static final int ShapeAppearance_Material3_MediumComponent = 2132083137;
    public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 2132083138;
    public static final int ShapeAppearance_Material3_SmallComponent = 2132083139;
    public static final int ShapeAppearance_Material3_Tooltip = 2132083140;
    public static final int ShapeAppearance_MaterialComponents = 2132083141;
    public static final int ShapeAppearance_MaterialComponents_Badge = 2132083142;
    public static final int ShapeAppearance_MaterialComponents_LargeComponent = 2132083143;
    public static final int ShapeAppearance_MaterialComponents_MediumComponent = 2132083144;
    public static final int ShapeAppearance_MaterialComponents_SmallComponent = 2132083145;
    public static final int ShapeAppearance_MaterialComponents_Tooltip = 2132083146;
    /**
     * Holds 2132083167, two past the 2132083165 of the last ShapeAppearanceOverlay_ field.
     */
    public static final int TextAppearance_AppCompat = 2132083167;
    public static final int TextAppearance_AppCompat_Body1 = 2132083168;
    public static final int TextAppearance_AppCompat_Body2 = 2132083169;
    public static final int TextAppearance_AppCompat_Button = 2132083170;
    public static final int TextAppearance_AppCompat_Caption = 2132083171;
    public static final int TextAppearance_AppCompat_Display1 = 2132083172;
    public static final int TextAppearance_AppCompat_Display2 = 2132083173;
    public static final int TextAppearance_AppCompat_Display3 = 2132083174;
    public static final int TextAppearance_AppCompat_Display4 = 2132083175;
    public static final int TextAppearance_AppCompat_Headline = 2132083176;
    public static final int TextAppearance_AppCompat_Inverse = 2132083177;
    public static final int TextAppearance_AppCompat_Large = 2132083178;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2132083179;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2132083180;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2132083181;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2132083182;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2132083183;
    public static final int TextAppearance_AppCompat_Medium = 2132083184;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2132083185;
    public static final int TextAppearance_AppCompat_Menu = 2132083186;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2132083187;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2132083188;
    public static final int TextAppearance_AppCompat_Small = 2132083189;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2132083190;
    public static final int TextAppearance_AppCompat_Subhead = 2132083191;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2132083192;
    public static final int TextAppearance_AppCompat_Title = 2132083193;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2132083194;
    public static final int TextAppearance_AppCompat_Tooltip = 2132083195;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2132083196;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2132083197;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2132083198;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2132083199;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2132083200;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2132083201;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2132083202;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2132083203;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2132083204;
    public static final int TextAppearance_AppCompat_Widget_Button = 2132083205;
    public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 2132083206;
    public static final int TextAppearance_AppCompat_Widget_Button_Colored = 2132083207;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2132083208;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2132083209;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 2132083210;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2132083211;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2132083212;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2132083213;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2132083214;
    /**
     * The Compat notification text appearances hold 2132083215 through 2132083224, one per field
     * in listed order.
     */
    public static final int TextAppearance_Compat_Notification = 2132083215;
    public static final int TextAppearance_Compat_Notification_Info = 2132083216;
    public static final int TextAppearance_Compat_Notification_Info_Media = 2132083217;
    public static final int TextAppearance_Compat_Notification_Line2 = 2132083218;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 2132083219;
    public static final int TextAppearance_Compat_Notification_Media = 2132083220;
    public static final int TextAppearance_Compat_Notification_Time = 2132083221;
    public static final int TextAppearance_Compat_Notification_Time_Media = 2132083222;
    public static final int TextAppearance_Compat_Notification_Title = 2132083223;
    public static final int TextAppearance_Compat_Notification_Title_Media = 2132083224;
    /**
     * Continues without gaps from 2132083225 through the tab entry at 2132083235.
     */
    public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 2132083225;
    public static final int TextAppearance_Design_Counter = 2132083226;
    public static final int TextAppearance_Design_Counter_Overflow = 2132083227;
    public static final int TextAppearance_Design_Error = 2132083228;
    public static final int TextAppearance_Design_HelperText = 2132083229;
    public static final int TextAppearance_Design_Hint = 2132083230;
    public static final int TextAppearance_Design_Placeholder = 2132083231;
    public static final int TextAppearance_Design_Prefix = 2132083232;
    public static final int TextAppearance_Design_Snackbar_Message = 2132083233;
    public static final int TextAppearance_Design_Suffix = 2132083234;
    public static final int TextAppearance_Design_Tab = 2132083235;
    /**
     * The twenty-five fields starting here hold 2132083236 through 2132083260, one apart in listed
     * order.
     */
    public static final int TextAppearance_DocuSign_ActionBar_LightTitle = 2132083236;
    public static final int TextAppearance_DocuSign_ActionBar_Subtitle = 2132083237;
    public static final int TextAppearance_DocuSign_ActionBar_Title = 2132083238;
    public static final int TextAppearance_DocuSign_ActionBar_Title_Small = 2132083239;
    public static final int TextAppearance_DocuSign_AlertDialog_Message = 2132083240;
    public static final int TextAppearance_DocuSign_AlertDialog_Title = 2132083241;
    public static final int TextAppearance_DocuSign_Light_ActionBar_Title = 2132083242;
    public static final int TextAppearance_DocuSign_Light_Widget_ActionMode_Title = 2132083243;
    public static final int TextAppearance_DocuSign_Link = 2132083244;
    public static final int TextAppearance_DocuSign_Micro = 2132083245;
    public static final int TextAppearance_DocuSign_Regular = 2132083246;
    public static final int TextAppearance_DocuSign_Regular_Small = 2132083247;
    public static final int TextAppearance_DocuSign_Regular_Small_Header = 2132083248;
    public static final int TextAppearance_DocuSign_Subtext = 2132083249;
    public static final int TextAppearance_DocuSign_Subtext1 = 2132083250;
    public static final int TextAppearance_DocuSign_Subtext1_Click = 2132083251;
    public static final int TextAppearance_DocuSign_Subtext1_more_darker_grey = 2132083252;
    public static final int TextAppearance_DocuSign_Subtext2 = 2132083253;
    public static final int TextAppearance_DocuSign_Subtext3 = 2132083254;
    public static final int TextAppearance_DocuSign_Subtext4 = 2132083255;
    public static final int TextAppearance_DocuSign_Subtext4_attractive_dark_grey = 2132083256;
    public static final int TextAppearance_DocuSign_SubtextLight = 2132083257;
    public static final int TextAppearance_DocuSign_TabLayout_Title = 2132083258;
    public static final int TextAppearance_DocuSign_TabLayout_Title_AllCaps = 2132083259;
    public static final int TextAppearance_DocuSign_Widget_ActionMode_Title = 2132083260;
    /**
     * Starts fifteen consecutive values, 2132083261 through 2132083275.
     */
    public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 2132083261;
    public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 2132083262;
    public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 2132083263;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 2132083264;
    public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 2132083265;
    public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 2132083266;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 2132083267;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 2132083268;
    public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 2132083269;
    public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 2132083270;
    public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 2132083271;
    public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 2132083272;
    public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 2132083273;
    public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 2132083274;
    public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 2132083275;
    /**
     * Continues the run from 2132083276 through 2132083296 across the following Material3 text
     * appearances.
     */
    public static final int TextAppearance_Material3_ActionBar_Subtitle = 2132083276;
    public static final int TextAppearance_Material3_ActionBar_Title = 2132083277;
    public static final int TextAppearance_Material3_BodyLarge = 2132083278;
    public static final int TextAppearance_Material3_BodyMedium = 2132083279;
    public static final int TextAppearance_Material3_BodySmall = 2132083280;
    public static final int TextAppearance_Material3_DisplayLarge = 2132083281;
    public static final int TextAppearance_Material3_DisplayMedium = 2132083282;
    public static final int TextAppearance_Material3_DisplaySmall = 2132083283;
    public static final int TextAppearance_Material3_HeadlineLarge = 2132083284;
    public static final int TextAppearance_Material3_HeadlineMedium = 2132083285;
    public static final int TextAppearance_Material3_HeadlineSmall = 2132083286;
    public static final int TextAppearance_Material3_LabelLarge = 2132083287;
    public static final int TextAppearance_Material3_LabelMedium = 2132083288;
    public static final int TextAppearance_Material3_LabelSmall = 2132083289;
    public static final int TextAppearance_Material3_MaterialTimePicker_Title = 2132083290;
    public static final int TextAppearance_Material3_SearchBar = 2132083291;
    public static final int TextAppearance_Material3_SearchView = 2132083292;
    public static final int TextAppearance_Material3_SearchView_Prefix = 2132083293;
    public static final int TextAppearance_Material3_TitleLarge = 2132083294;
    public static final int TextAppearance_Material3_TitleMedium = 2132083295;
    public static final int TextAppearance_Material3_TitleSmall = 2132083296;
    /**
     * Continues from 2132083297 through 2132083313 for the MaterialComponents text appearances.
     */
    public static final int TextAppearance_MaterialComponents_Badge = 2132083297;
    public static final int TextAppearance_MaterialComponents_Body1 = 2132083298;
    public static final int TextAppearance_MaterialComponents_Body2 = 2132083299;
    public static final int TextAppearance_MaterialComponents_Button = 2132083300;
    public static final int TextAppearance_MaterialComponents_Caption = 2132083301;
    public static final int TextAppearance_MaterialComponents_Chip = 2132083302;
    public static final int TextAppearance_MaterialComponents_Headline1 = 2132083303;
    public static final int TextAppearance_MaterialComponents_Headline2 = 2132083304;
    public static final int TextAppearance_MaterialComponents_Headline3 = 2132083305;
    public static final int TextAppearance_MaterialComponents_Headline4 = 2132083306;
    public static final int TextAppearance_MaterialComponents_Headline5 = 2132083307;
    public static final int TextAppearance_MaterialComponents_Headline6 = 2132083308;
    public static final int TextAppearance_MaterialComponents_Overline = 2132083309;
    public static final int TextAppearance_MaterialComponents_Subtitle1 = 2132083310;
    public static final int TextAppearance_MaterialComponents_Subtitle2 = 2132083311;
    public static final int TextAppearance_MaterialComponents_TimePicker_Title = 2132083312;
    public static final int TextAppearance_MaterialComponents_Tooltip = 2132083313;
    /**
     * The four recipient text appearances hold 2132083314 through 2132083317 in listed order.
     */
    public static final int TextAppearance_RecipientListTextStyle = 2132083314;
    public static final int TextAppearance_RecipientPaletteInitialsStyle = 2132083315;
    public static final int TextAppearance_RecipientPaletteSubTextStyle = 2132083316;
    public static final int TextAppearance_RecipientPaletteTextStyle = 2132083317;
    public static final int TextAppearance_TabLayout_Title = 2132083318;
    public static final int TextAppearance_TabLayout_Title_AllCaps = 2132083319;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2132083320;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2132083321;
    /**
     * Holds 2132083322, the last TextAppearance_ value. Numerically the next run is Theme_,
     * starting at 2132083325, not ThemeOverlay_, which is listed next but starts at 2132083482.
     */
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2132083322;
    /**
     * Starts the ThemeOverlay_ fields, which hold 2132083482 through 2132083596 and rise by one
     * per field. They are listed before the Theme_ fields holding 2132083325 through 2132083478,
     * because 'O' sorts before '_'.
     */
    public static final int ThemeOverlay_AppCompat = 2132083482;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2132083483;
    public static final int ThemeOverlay_AppCompat_Dark = 2132083484;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2132083485;
    public static final int ThemeOverlay_AppCompat_DayNight = 2132083486;
    public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 2132083487;
    public static final int ThemeOverlay_AppCompat_Dialog = 2132083488;
    public static final int ThemeOverlay_AppCompat_Dialog_Alert = 2132083489;
    public static final int ThemeOverlay_AppCompat_Light = 2132083490;
    public static final int ThemeOverlay_AppCompat_Light_BlueAccent = 2132083491;
    public static final int ThemeOverlay_Design_TextInputEditText = 2132083492;
    public static final int ThemeOverlay_Material3 = 2132083493;
    public static final int ThemeOverlay_Material3_ActionBar = 2132083494;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView = 2132083495;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 2132083496;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 2132083497;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 2132083498;
    public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132083499;
    public static final int ThemeOverlay_Material3_BottomAppBar = 2132083500;
    public static final int ThemeOverlay_Material3_BottomAppBar_Legacy = 2132083501;
    public static final int ThemeOverlay_Material3_BottomNavigationView = 2132083502;
    public static final int ThemeOverlay_Material3_BottomSheetDialog = 2132083503;
    public static final int ThemeOverlay_Material3_Button = 2132083504;
    public static final int ThemeOverlay_Material3_Button_ElevatedButton = 2132083505;
    public static final int ThemeOverlay_Material3_Button_IconButton = 2132083506;
    public static final int ThemeOverlay_Material3_Button_IconButton_Filled = 2132083507;
    public static final int ThemeOverlay_Material3_Button_IconButton_Filled_Tonal = 2132083508;
    public static final int ThemeOverlay_Material3_Button_TextButton = 2132083509;
    public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 2132083510;
    public static final int ThemeOverlay_Material3_Button_TonalButton = 2132083511;
    public static final int ThemeOverlay_Material3_Chip = 2132083512;
    public static final int ThemeOverlay_Material3_Chip_Assist = 2132083513;
    public static final int ThemeOverlay_Material3_Dark = 2132083514;
    public static final int ThemeOverlay_Material3_Dark_ActionBar = 2132083515;
    public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 2132083516;
    public static final int ThemeOverlay_Material3_DayNight_SideSheetDialog = 2132083517;
    public static final int ThemeOverlay_Material3_Dialog = 2132083518;
    public static final int ThemeOverlay_Material3_Dialog_Alert = 2132083519;
    public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 2132083520;
    public static final int ThemeOverlay_Material3_DynamicColors_Dark = 2132083521;
    public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 2132083522;
    public static final int ThemeOverlay_Material3_DynamicColors_Light = 2132083523;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Primary = 2132083524;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Secondary = 2132083525;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Surface = 2132083526;
    public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Tertiary = 2132083527;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 2132083528;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 2132083529;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 2132083530;
    public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 2132083531;
    public static final int ThemeOverlay_Material3_HarmonizedColors = 2132083532;
    public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 2132083533;
    public static final int ThemeOverlay_Material3_Light = 2132083534;
    public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 2132083535;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog = 2132083536;
    public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 2132083537;
    public static final int ThemeOverlay_Material3_MaterialCalendar = 2132083538;
    public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 2132083539;
    public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 2132083540;
    public static final int ThemeOverlay_Material3_MaterialTimePicker = 2132083541;
    public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 2132083542;
    public static final int ThemeOverlay_Material3_NavigationRailView = 2132083543;
    public static final int ThemeOverlay_Material3_NavigationView = 2132083544;
    public static final int ThemeOverlay_Material3_PersonalizedColors = 2132083545;
    public static final int ThemeOverlay_Material3_Search = 2132083546;
    public static final int ThemeOverlay_Material3_SideSheetDialog = 2132083547;
    public static final int ThemeOverlay_Material3_Snackbar = 2132083548;
    public static final int ThemeOverlay_Material3_TabLayout = 2132083549;
    public static final int ThemeOverlay_Material3_TextInputEditText = 2132083550;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 2132083551;
    public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 2132083552;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 2132083553;
    public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 2132083554;
    public static final int ThemeOverlay_Material3_Toolbar_Surface = 2132083555;
    public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 2132083556;
    public static final int ThemeOverlay_MaterialComponents = 2132083557;
    public static final int ThemeOverlay_MaterialComponents_ActionBar = 2132083558;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 2132083559;
    public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 2132083560;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 2132083561;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 2132083562;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132083563;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132083564;
    public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132083565;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 2132083566;
    public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 2132083567;
    public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 2132083568;
    public static final int ThemeOverlay_MaterialComponents_Dark = 2132083569;
    public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 2132083570;
    public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 2132083571;
    public static final int ThemeOverlay_MaterialComponents_Dialog = 2132083572;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 2132083573;
    public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 2132083574;
    public static final int ThemeOverlay_MaterialComponents_Light = 2132083575;
    public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 2132083576;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 2132083577;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 2132083578;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 2132083579;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 2132083580;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 2132083581;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 2132083582;
    public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 2132083583;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 2132083584;
    public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 2132083585;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 2132083586;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 2132083587;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132083588;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 2132083589;
    public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132083590;
    public static final int ThemeOverlay_MaterialComponents_TimePicker = 2132083591;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 2132083592;
    public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 2132083593;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 2132083594;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 2132083595;
    public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 2132083596;
    /**
     * Holds 2132083325, although it is listed after more than a hundred overlay fields with larger
     * values.
     */
    public static final int Theme_AppCompat = 2132083325;
    public static final int Theme_AppCompat_CompactMenu = 2132083326;
    public static final int Theme_AppCompat_DayNight = 2132083327;
    public static final int Theme_AppCompat_DayNight_DarkActionBar = 2132083328;
    public static final int Theme_AppCompat_DayNight_Dialog = 2132083329;
    /**
     * Holds 2132083332 but is listed ahead of Dialog_Alert's 2132083330 and Dialog_MinWidth's
     * 2132083331, since 'W' sorts before '_'.
     */
    public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 2132083332;
    public static final int Theme_AppCompat_DayNight_Dialog_Alert = 2132083330;
    public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 2132083331;
    public static final int Theme_AppCompat_DayNight_NoActionBar = 2132083333;
    public static final int Theme_AppCompat_Dialog = 2132083334;
    /**
     * Holds 2132083337 and is listed before 2132083335 and 2132083336 for the same reason.
     */
    public static final int Theme_AppCompat_DialogWhenLarge = 2132083337;
    public static final int Theme_AppCompat_Dialog_Alert = 2132083335;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2132083336;
    /**
     * Holds 2132083338, one past the DialogWhenLarge field listed three above.
     */
    public static final int Theme_AppCompat_Empty = 2132083338;
    public static final int Theme_AppCompat_Light = 2132083339;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2132083340;
    public static final int Theme_AppCompat_Light_Dialog = 2132083341;
    /**
     * Holds 2132083344, listed ahead of 2132083342 and 2132083343.
     */
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2132083344;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2132083342;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2132083343;
    public static final int Theme_AppCompat_Light_NoActionBar = 2132083345;
    public static final int Theme_AppCompat_NoActionBar = 2132083346;
    /**
     * Holds 2132083348, two past the 2132083346 of Theme_AppCompat_NoActionBar.
     */
    public static final int Theme_Core_NoActionBar = 2132083348;
    /**
     * Holds 2132083350, two past Theme_Core_NoActionBar's 2132083348.
     */
    public static final int Theme_Design = 2132083350;
    public static final int Theme_Design_BottomSheetDialog = 2132083351;
    public static final int Theme_Design_Light = 2132083352;
    public static final int Theme_Design_Light_BottomSheetDialog = 2132083353;
    public static final int Theme_Design_Light_NoActionBar = 2132083354;
    public static final int Theme_Design_NoActionBar = 2132083355;
    /**
     * Starts a block running from 2132083356 to 2132083396. Most values rise in listed order, with
     * exceptions where a letter-continued name sorts before an underscore-continued one.
     */
    public static final int Theme_DocuSign = 2132083356;
    public static final int Theme_DocuSign_AlertDialog = 2132083357;
    public static final int Theme_DocuSign_AppBarOverlay = 2132083358;
    public static final int Theme_DocuSign_AppCompat_DialogWhenLarge = 2132083359;
    public static final int Theme_DocuSign_DarkActionBarBackground = 2132083360;
    public static final int Theme_DocuSign_Dialog = 2132083361;
    /**
     * Holds 2132083364, yet two fields listed further down hold 2132083362 and 2132083363. Its
     * name continues with 'W' where theirs continue with '_'.
     */
    public static final int Theme_DocuSign_DialogWhenLarge = 2132083364;
    public static final int Theme_DocuSign_DialogWhenLarge_BlueActionBar = 2132083365;
    public static final int Theme_DocuSign_DialogWhenLarge_NoActionBar = 2132083366;
    public static final int Theme_DocuSign_DialogWhenLarge_NoActionBar_DSIndigoFont = 2132083367;
    public static final int Theme_DocuSign_DialogWhenLarge_NoActionBar_LightStatusNavBar = 2132083368;
    public static final int Theme_DocuSign_DialogWhenLarge_NoActionBar_Login = 2132083369;
    public static final int Theme_DocuSign_DialogWithActionBar = 2132083370;
    /**
     * Holds 2132083372 and is listed ahead of the next field's 2132083371. At the point where the
     * names differ, this one has 'F' and the other has '_'.
     */
    public static final int Theme_DocuSign_DialogWithActionBarFixedSize = 2132083372;
    public static final int Theme_DocuSign_DialogWithActionBar_DimEnabled = 2132083371;
    public static final int Theme_DocuSign_DialogWithNoActionBar = 2132083373;
    public static final int Theme_DocuSign_DialogWithNoActionBarTranslucentAllVersions = 2132083374;
    /**
     * Holds 2132083362, lower than the eleven fields listed between it and the start of its
     * block's Dialog variants.
     */
    public static final int Theme_DocuSign_Dialog_Large_ActionBar = 2132083362;
    public static final int Theme_DocuSign_Dialog_Large_NoActionBar = 2132083363;
    public static final int Theme_DocuSign_Light_Dialog = 2132083375;
    /**
     * Holds 2132083378 but comes before fields holding 2132083376 and 2132083377. Its 'W' sorts
     * ahead of their '_'.
     */
    public static final int Theme_DocuSign_Light_DialogWhenLarge_NoActionBar = 2132083378;
    public static final int Theme_DocuSign_Light_Dialog_FullScreen = 2132083376;
    public static final int Theme_DocuSign_Light_Dialog_WithNoTitle = 2132083377;
    public static final int Theme_DocuSign_Light_NoActionBar = 2132083379;
    public static final int Theme_DocuSign_Light_NoActionBar_Black = 2132083380;
    public static final int Theme_DocuSign_Light_ToolBar = 2132083381;
    public static final int Theme_DocuSign_LoadDocumentDialog = 2132083382;
    public static final int Theme_DocuSign_NoActionBar = 2132083383;
    public static final int Theme_DocuSign_NoActionBar_Dark = 2132083384;
    public static final int Theme_DocuSign_NoActionBar_DialogTheme = 2132083385;
    public static final int Theme_DocuSign_NoActionBar_MaterialComponents = 2132083386;
    public static final int Theme_DocuSign_NoActionBar_MaterialComponents_Brand = 2132083387;
    public static final int Theme_DocuSign_NoDisplay = 2132083388;
    public static final int Theme_DocuSign_PopupOverlay = 2132083389;
    public static final int Theme_DocuSign_Secondary = 2132083390;
    public static final int Theme_DocuSign_Secondary_NoActionBar = 2132083391;
    public static final int Theme_DocuSign_Secondary_NoActionBar_Custom_Message = 2132083392;
    public static final int Theme_DocuSign_ToolBar = 2132083393;
    public static final int Theme_DocuSign_Translucent_NoTitleBar = 2132083394;
    public static final int Theme_DocuSign_Transparent = 2132083395;
    public static final int Theme_Docusign_Widget = 2132083396;
    /**
     * Holds 2132083398, two past the 2132083396 that ends the block above.
     */
    public static final int Theme_Material3_Dark = 2132083398;
    public static final int Theme_Material3_Dark_BottomSheetDialog = 2132083399;
    public static final int Theme_Material3_Dark_Dialog = 2132083400;
    /**
     * Holds 2132083403 and is listed before Dialog_Alert's 2132083401 and Dialog_MinWidth's
     * 2132083402.
     */
    public static final int Theme_Material3_Dark_DialogWhenLarge = 2132083403;
    public static final int Theme_Material3_Dark_Dialog_Alert = 2132083401;
    public static final int Theme_Material3_Dark_Dialog_MinWidth = 2132083402;
    public static final int Theme_Material3_Dark_NoActionBar = 2132083404;
    public static final int Theme_Material3_Dark_SideSheetDialog = 2132083405;
    public static final int Theme_Material3_DayNight = 2132083406;
    public static final int Theme_Material3_DayNight_BottomSheetDialog = 2132083407;
    public static final int Theme_Material3_DayNight_Dialog = 2132083408;
    /**
     * Holds 2132083411, listed ahead of 2132083409 and 2132083410 because 'W' sorts before '_'.
     */
    public static final int Theme_Material3_DayNight_DialogWhenLarge = 2132083411;
    public static final int Theme_Material3_DayNight_Dialog_Alert = 2132083409;
    public static final int Theme_Material3_DayNight_Dialog_MinWidth = 2132083410;
    public static final int Theme_Material3_DayNight_NoActionBar = 2132083412;
    public static final int Theme_Material3_DayNight_SideSheetDialog = 2132083413;
    /**
     * The six DynamicColors themes hold 2132083414 through 2132083419, in listed order.
     */
    public static final int Theme_Material3_DynamicColors_Dark = 2132083414;
    public static final int Theme_Material3_DynamicColors_Dark_NoActionBar = 2132083415;
    public static final int Theme_Material3_DynamicColors_DayNight = 2132083416;
    public static final int Theme_Material3_DynamicColors_DayNight_NoActionBar = 2132083417;
    public static final int Theme_Material3_DynamicColors_Light = 2132083418;
    public static final int Theme_Material3_DynamicColors_Light_NoActionBar = 2132083419;
    public static final int Theme_Material3_Light = 2132083420;
    public static final int Theme_Material3_Light_BottomSheetDialog = 2132083421;
    public static final int Theme_Material3_Light_Dialog = 2132083422;
    /**
     * Holds 2132083425 but precedes 2132083423 and 2132083424 in listing.
     */
    public static final int Theme_Material3_Light_DialogWhenLarge = 2132083425;
    public static final int Theme_Material3_Light_Dialog_Alert = 2132083423;
    public static final int Theme_Material3_Light_Dialog_MinWidth = 2132083424;
    public static final int Theme_Material3_Light_NoActionBar = 2132083426;
    public static final int Theme_Material3_Light_SideSheetDialog = 2132083427;
    /**
     * Holds 2132083428, one past the 2132083427 of the last Material3 light theme.
     */
    public static final int Theme_MaterialComponents = 2132083428;
    public static final int Theme_MaterialComponents_BottomSheetDialog = 2132083429;
    public static final int Theme_MaterialComponents_Bridge = 2132083430;
    public static final int Theme_MaterialComponents_CompactMenu = 2132083431;
    public static final int Theme_MaterialComponents_DayNight = 2132083432;
    public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 2132083433;
    public static final int Theme_MaterialComponents_DayNight_Bridge = 2132083434;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 2132083435;
    public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 2132083436;
    public static final int Theme_MaterialComponents_DayNight_Dialog = 2132083437;
    /**
     * Holds 2132083445, yet the eight Dialog_ variants after it hold 2132083437 through
     * 2132083444. The first of those, 2132083437, is listed just above it, and the other seven are
     * listed below.
     */
    public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 2132083445;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 2132083438;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 2132083439;
    public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 2132083440;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 2132083441;
    public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 2132083442;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 2132083443;
    public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 2132083444;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar = 2132083446;
    public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 2132083447;
    public static final int Theme_MaterialComponents_Dialog = 2132083448;
    /**
     * Holds 2132083456 but is listed before seven Dialog_ variants holding 2132083449 through
     * 2132083455.
     */
    public static final int Theme_MaterialComponents_DialogWhenLarge = 2132083456;
    public static final int Theme_MaterialComponents_Dialog_Alert = 2132083449;
    public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 2132083450;
    public static final int Theme_MaterialComponents_Dialog_Bridge = 2132083451;
    public static final int Theme_MaterialComponents_Dialog_FixedSize = 2132083452;
    public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 2132083453;
    public static final int Theme_MaterialComponents_Dialog_MinWidth = 2132083454;
    public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 2132083455;
    public static final int Theme_MaterialComponents_Light = 2132083457;
    public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 2132083458;
    public static final int Theme_MaterialComponents_Light_Bridge = 2132083459;
    public static final int Theme_MaterialComponents_Light_DarkActionBar = 2132083460;
    public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 2132083461;
    public static final int Theme_MaterialComponents_Light_Dialog = 2132083462;
    /**
     * Holds 2132083470 and is listed ahead of 2132083463 through 2132083469 for the same 'W'
     * before '_' reason.
     */
    public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 2132083470;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert = 2132083463;
    public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 2132083464;
    public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 2132083465;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 2132083466;
    public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 2132083467;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 2132083468;
    public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 2132083469;
    public static final int Theme_MaterialComponents_Light_NoActionBar = 2132083471;
    public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 2132083472;
    public static final int Theme_MaterialComponents_NoActionBar = 2132083473;
    public static final int Theme_MaterialComponents_NoActionBar_Bridge = 2132083474;
    /**
     * Holds 2132083476, two past the 2132083474 of Theme_MaterialComponents_NoActionBar_Bridge.
     */
    public static final int Theme_Splash_AfterStarting = 2132083476;
    public static final int Theme_Splash_Dark_Screen = 2132083477;
    /**
     * Holds 2132083478, the highest Theme_ value. The ThemeOverlay_ values listed far above begin
     * at 2132083482.
     */
    public static final int Theme_Splash_Dark_Screen_White = 2132083478;
    /**
     * Starts the Widget_AppCompat_ fields, holding 2132083620 through 2132083692. They are listed
     * before the Widget_App_ fields holding 2132083611 through 2132083619, because "AppCompat" has
     * 'C' where "App_" has '_', and 'C' sorts first.
     */
    public static final int Widget_AppCompat_ActionBar = 2132083620;
    public static final int Widget_AppCompat_ActionBar_Solid = 2132083621;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2132083622;
    public static final int Widget_AppCompat_ActionBar_TabText = 2132083623;
    public static final int Widget_AppCompat_ActionBar_TabView = 2132083624;
    public static final int Widget_AppCompat_ActionButton = 2132083625;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2132083626;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2132083627;
    public static final int Widget_AppCompat_ActionMode = 2132083628;
    public static final int Widget_AppCompat_ActivityChooserView = 2132083629;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2132083630;
    public static final int Widget_AppCompat_Button = 2132083631;
    /**
     * Holds 2132083637 but is listed before the Button_ variants holding 2132083632 through
     * 2132083636.
     */
    public static final int Widget_AppCompat_ButtonBar = 2132083637;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2132083638;
    public static final int Widget_AppCompat_Button_Borderless = 2132083632;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2132083633;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2132083634;
    public static final int Widget_AppCompat_Button_Colored = 2132083635;
    public static final int Widget_AppCompat_Button_Small = 2132083636;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2132083639;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2132083640;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2132083641;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2132083642;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2132083643;
    public static final int Widget_AppCompat_EditText = 2132083644;
    public static final int Widget_AppCompat_ImageButton = 2132083645;
    public static final int Widget_AppCompat_Light_ActionBar = 2132083646;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2132083647;
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2132083648;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2132083649;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2132083650;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2132083651;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2132083652;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2132083653;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2132083654;
    public static final int Widget_AppCompat_Light_ActionButton = 2132083655;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2132083656;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2132083657;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2132083658;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2132083659;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2132083660;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2132083661;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2132083662;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2132083663;
    public static final int Widget_AppCompat_Light_PopupMenu = 2132083664;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2132083665;
    public static final int Widget_AppCompat_Light_SearchView = 2132083666;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2132083667;
    public static final int Widget_AppCompat_ListMenuView = 2132083668;
    public static final int Widget_AppCompat_ListPopupWindow = 2132083669;
    public static final int Widget_AppCompat_ListView = 2132083670;
    public static final int Widget_AppCompat_ListView_DropDown = 2132083671;
    public static final int Widget_AppCompat_ListView_Menu = 2132083672;
    public static final int Widget_AppCompat_PopupMenu = 2132083673;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2132083674;
    public static final int Widget_AppCompat_PopupWindow = 2132083675;
    public static final int Widget_AppCompat_ProgressBar = 2132083676;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2132083677;
    public static final int Widget_AppCompat_RatingBar = 2132083678;
    public static final int Widget_AppCompat_RatingBar_Indicator = 2132083679;
    public static final int Widget_AppCompat_RatingBar_Small = 2132083680;
    public static final int Widget_AppCompat_SearchView = 2132083681;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2132083682;
    public static final int Widget_AppCompat_SeekBar = 2132083683;
    public static final int Widget_AppCompat_SeekBar_Discrete = 2132083684;
    public static final int Widget_AppCompat_Spinner = 2132083685;
    public static final int Widget_AppCompat_Spinner_DropDown = 2132083686;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2132083687;
    public static final int Widget_AppCompat_Spinner_Underlined = 2132083688;
    public static final int Widget_AppCompat_TextView = 2132083689;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2132083690;
    public static final int Widget_AppCompat_Toolbar = 2132083691;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2132083692;
    /**
     * Holds 2132083611, the lowest Widget_ value. It sits fifteen above the 2132083596 that ends
     * the ThemeOverlay_ run.
     */
    public static final int Widget_App_ExtendedFloatingActionButton = 2132083611;
    public static final int Widget_App_FloatingActionButton = 2132083612;
    public static final int Widget_App_Outlined_TextInputLayout = 2132083613;
    public static final int Widget_App_TextInput = 2132083614;
    public static final int Widget_App_TextInputLayout_Filled = 2132083615;
    public static final int Widget_App_TextInputLayout_Filled_NoBorder_With_Error = 2132083616;
    public static final int Widget_App_TextInputLayout_Filled_WithBorder = 2132083617;
    public static final int Widget_App_TextInputLayout_Filled_WithBorder_Ink = 2132083618;
    public static final int Widget_App_TextInputLayout_Filled_WithBorder_Ink_v2 = 2132083619;
    /**
     * Holds 2132083693, one past the 2132083692 that ends the Widget_AppCompat_ run, even though
     * nine Widget_App_ fields are listed in between.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2132083693;
    public static final int Widget_Compat_NotificationActionText = 2132083694;
    public static final int Widget_Design_AppBarLayout = 2132083695;
    public static final int Widget_Design_BottomNavigationView = 2132083696;
    public static final int Widget_Design_BottomSheet_Modal = 2132083697;
    public static final int Widget_Design_CollapsingToolbar = 2132083698;
    public static final int Widget_Design_FloatingActionButton = 2132083699;
    public static final int Widget_Design_NavigationView = 2132083700;
    public static final int Widget_Design_ScrimInsetsFrameLayout = 2132083701;
    public static final int Widget_Design_Snackbar = 2132083702;
    public static final int Widget_Design_TabLayout = 2132083703;
    public static final int Widget_Design_TabLayout_Upgrade = 2132083704;
    public static final int Widget_Design_TextInputEditText = 2132083705;
    public static final int Widget_Design_TextInputLayout = 2132083706;
    /**
     * From here the values climb by one per field, from 2132083707 up to the 2132083730 of
     * Widget_Dropdown_Selection_Box_v2.
     */
    public static final int Widget_DeviceDefault_ActionButton_Overflow_Docusign = 2132083707;
    public static final int Widget_DocuSign_ActionBar = 2132083708;
    public static final int Widget_DocuSign_ActionBar_Secondary = 2132083709;
    public static final int Widget_DocuSign_ActionBar_TabView = 2132083710;
    public static final int Widget_DocuSign_ActionButton = 2132083711;
    public static final int Widget_DocuSign_ActionButton_CloseMode = 2132083712;
    public static final int Widget_DocuSign_ActionButton_Overflow = 2132083713;
    public static final int Widget_DocuSign_ActionMode = 2132083714;
    public static final int Widget_DocuSign_AutoCompleteTextView = 2132083715;
    public static final int Widget_DocuSign_Button = 2132083716;
    public static final int Widget_DocuSign_Button_Brand_Default = 2132083717;
    public static final int Widget_DocuSign_Button_Link = 2132083718;
    public static final int Widget_DocuSign_Button_Primary = 2132083719;
    public static final int Widget_DocuSign_Button_Primary_Crop = 2132083720;
    public static final int Widget_DocuSign_Button_Secondary = 2132083721;
    public static final int Widget_DocuSign_Button_Secondary_Crop = 2132083722;
    public static final int Widget_DocuSign_Button_Tertiary = 2132083723;
    public static final int Widget_DocuSign_Dialog_Alert = 2132083724;
    public static final int Widget_DocuSign_Light_ActionMode = 2132083725;
    public static final int Widget_DocuSign_ListView_DropDown = 2132083726;
    public static final int Widget_DocuSign_ProgressBar = 2132083727;
    public static final int Widget_DocuSign_Spinner_DropDown = 2132083728;
    public static final int Widget_DocuSign_Spinner_DropDown_ActionBar = 2132083729;
    public static final int Widget_Dropdown_Selection_Box_v2 = 2132083730;
    /**
     * Holds 2132083731, one past the 2132083730 of the field listed just above.
     */
    public static final int Widget_Material3_ActionBar_Solid = 2132083731;
    public static final int Widget_Material3_ActionMode = 2132083732;
    public static final int Widget_Material3_AppBarLayout = 2132083733;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 2132083734;
    public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 2132083735;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 2132083736;
    public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 2132083737;
    public static final int Widget_Material3_Badge = 2132083738;
    public static final int Widget_Material3_Badge_AdjustToBounds = 2132083739;
    public static final int Widget_Material3_BottomAppBar = 2132083740;
    public static final int Widget_Material3_BottomAppBar_Button_Navigation = 2132083741;
    public static final int Widget_Material3_BottomAppBar_Legacy = 2132083742;
    /**
     * Holds 2132083744 but is listed before BottomNavigation_Badge's 2132083743, because
     * "NavigationView" has 'V' where "Navigation_" has '_'.
     */
    public static final int Widget_Material3_BottomNavigationView = 2132083744;
    public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 2132083745;
    /**
     * Holds 2132083743, one below the BottomNavigationView field listed two above.
     */
    public static final int Widget_Material3_BottomNavigation_Badge = 2132083743;
    public static final int Widget_Material3_BottomSheet = 2132083746;
    public static final int Widget_Material3_BottomSheet_DragHandle = 2132083747;
    public static final int Widget_Material3_BottomSheet_Modal = 2132083748;
    public static final int Widget_Material3_Button = 2132083749;
    public static final int Widget_Material3_Button_ElevatedButton = 2132083750;
    public static final int Widget_Material3_Button_ElevatedButton_Icon = 2132083751;
    public static final int Widget_Material3_Button_Icon = 2132083752;
    public static final int Widget_Material3_Button_IconButton = 2132083753;
    public static final int Widget_Material3_Button_IconButton_Filled = 2132083754;
    public static final int Widget_Material3_Button_IconButton_Filled_Tonal = 2132083755;
    public static final int Widget_Material3_Button_IconButton_Outlined = 2132083756;
    public static final int Widget_Material3_Button_OutlinedButton = 2132083757;
    public static final int Widget_Material3_Button_OutlinedButton_Icon = 2132083758;
    public static final int Widget_Material3_Button_TextButton = 2132083759;
    public static final int Widget_Material3_Button_TextButton_Dialog = 2132083760;
    public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 2132083761;
    public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 2132083762;
    public static final int Widget_Material3_Button_TextButton_Icon = 2132083763;
    public static final int Widget_Material3_Button_TextButton_Snackbar = 2132083764;
    public static final int Widget_Material3_Button_TonalButton = 2132083765;
    public static final int Widget_Material3_Button_TonalButton_Icon = 2132083766;
    public static final int Widget_Material3_Button_UnelevatedButton = 2132083767;
    public static final int Widget_Material3_CardView_Elevated = 2132083768;
    public static final int Widget_Material3_CardView_Filled = 2132083769;
    public static final int Widget_Material3_CardView_Outlined = 2132083770;
    public static final int Widget_Material3_CheckedTextView = 2132083771;
    /**
     * Holds 2132083782 and is listed ahead of the ten Chip_ fields holding 2132083772 through
     * 2132083781, since 'G' sorts before '_'.
     */
    public static final int Widget_Material3_ChipGroup = 2132083782;
    public static final int Widget_Material3_Chip_Assist = 2132083772;
    public static final int Widget_Material3_Chip_Assist_Elevated = 2132083773;
    public static final int Widget_Material3_Chip_Filter = 2132083774;
    public static final int Widget_Material3_Chip_Filter_Elevated = 2132083775;
    public static final int Widget_Material3_Chip_Input = 2132083776;
    public static final int Widget_Material3_Chip_Input_Elevated = 2132083777;
    public static final int Widget_Material3_Chip_Input_Icon = 2132083778;
    public static final int Widget_Material3_Chip_Input_Icon_Elevated = 2132083779;
    public static final int Widget_Material3_Chip_Suggestion = 2132083780;
    public static final int Widget_Material3_Chip_Suggestion_Elevated = 2132083781;
    /**
     * Holds 2132083783, one past the ChipGroup value listed eleven fields above.
     */
    public static final int Widget_Material3_CircularProgressIndicator = 2132083783;
    public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 2132083784;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy = 2132083785;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_ExtraSmall = 2132083786;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_Medium = 2132083787;
    public static final int Widget_Material3_CircularProgressIndicator_Legacy_Small = 2132083788;
    public static final int Widget_Material3_CircularProgressIndicator_Medium = 2132083789;
    public static final int Widget_Material3_CircularProgressIndicator_Small = 2132083790;
    public static final int Widget_Material3_CollapsingToolbar = 2132083791;
    public static final int Widget_Material3_CollapsingToolbar_Large = 2132083792;
    public static final int Widget_Material3_CollapsingToolbar_Medium = 2132083793;
    public static final int Widget_Material3_CompoundButton_CheckBox = 2132083794;
    public static final int Widget_Material3_CompoundButton_MaterialSwitch = 2132083795;
    public static final int Widget_Material3_CompoundButton_RadioButton = 2132083796;
    public static final int Widget_Material3_CompoundButton_Switch = 2132083797;
    public static final int Widget_Material3_DrawerLayout = 2132083798;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 2132083799;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 2132083800;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 2132083801;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 2132083802;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 2132083803;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 2132083804;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 2132083805;
    public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 2132083806;
    public static final int Widget_Material3_FloatingActionButton_Large_Primary = 2132083807;
    public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 2132083808;
    public static final int Widget_Material3_FloatingActionButton_Large_Surface = 2132083809;
    public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 2132083810;
    public static final int Widget_Material3_FloatingActionButton_Primary = 2132083811;
    public static final int Widget_Material3_FloatingActionButton_Secondary = 2132083812;
    public static final int Widget_Material3_FloatingActionButton_Small_Primary = 2132083813;
    public static final int Widget_Material3_FloatingActionButton_Small_Secondary = 2132083814;
    public static final int Widget_Material3_FloatingActionButton_Small_Surface = 2132083815;
    public static final int Widget_Material3_FloatingActionButton_Small_Tertiary = 2132083816;
    public static final int Widget_Material3_FloatingActionButton_Surface = 2132083817;
    public static final int Widget_Material3_FloatingActionButton_Tertiary = 2132083818;
    public static final int Widget_Material3_Light_ActionBar_Solid = 2132083819;
    public static final int Widget_Material3_LinearProgressIndicator = 2132083820;
    public static final int Widget_Material3_LinearProgressIndicator_Legacy = 2132083821;
    public static final int Widget_Material3_MaterialButtonToggleGroup = 2132083822;
    public static final int Widget_Material3_MaterialCalendar = 2132083823;
    public static final int Widget_Material3_MaterialCalendar_Day = 2132083824;
    /**
     * Holds 2132083828. It and the next field, 2132083829, are listed before the Day_ variants
     * holding 2132083825 through 2132083827.
     */
    public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 2132083828;
    public static final int Widget_Material3_MaterialCalendar_DayTextView = 2132083829;
    public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 2132083825;
    public static final int Widget_Material3_MaterialCalendar_Day_Selected = 2132083826;
    public static final int Widget_Material3_MaterialCalendar_Day_Today = 2132083827;
    public static final int Widget_Material3_MaterialCalendar_Fullscreen = 2132083830;
    public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 2132083831;
    public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 2132083832;
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 2132083833;
    public static final int Widget_Material3_MaterialCalendar_HeaderLayout_Fullscreen = 2132083834;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 2132083835;
    public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 2132083836;
    public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 2132083837;
    public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 2132083838;
    public static final int Widget_Material3_MaterialCalendar_Item = 2132083839;
    public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 2132083840;
    public static final int Widget_Material3_MaterialCalendar_MonthTextView = 2132083841;
    public static final int Widget_Material3_MaterialCalendar_Year = 2132083842;
    /**
     * Holds 2132083845 but precedes Year_Selected's 2132083843 and Year_Today's 2132083844 in
     * listing.
     */
    public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 2132083845;
    public static final int Widget_Material3_MaterialCalendar_Year_Selected = 2132083843;
    public static final int Widget_Material3_MaterialCalendar_Year_Today = 2132083844;
    public static final int Widget_Material3_MaterialDivider = 2132083846;
    public static final int Widget_Material3_MaterialDivider_Heavy = 2132083847;
    public static final int Widget_Material3_MaterialTimePicker = 2132083848;
    public static final int Widget_Material3_MaterialTimePicker_Button = 2132083849;
    public static final int Widget_Material3_MaterialTimePicker_Clock = 2132083850;
    public static final int Widget_Material3_MaterialTimePicker_Display = 2132083851;
    public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 2132083852;
    public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 2132083853;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 2132083854;
    public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 2132083855;
    public static final int Widget_Material3_MaterialTimePicker_ImageButton = 2132083856;
    public static final int Widget_Material3_NavigationRailView = 2132083857;
    public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 2132083858;
    public static final int Widget_Material3_NavigationRailView_Badge = 2132083859;
    public static final int Widget_Material3_NavigationView = 2132083860;
    public static final int Widget_Material3_PopupMenu = 2132083861;
    public static final int Widget_Material3_PopupMenu_ContextMenu = 2132083862;
    public static final int Widget_Material3_PopupMenu_ListPopupWindow = 2132083863;
    public static final int Widget_Material3_PopupMenu_Overflow = 2132083864;
    /**
     * Holds 2132083867 and is listed before the two Search_ fields holding 2132083865 and
     * 2132083866, because "SearchBar" continues with 'B' where "Search_" has '_'.
     */
    public static final int Widget_Material3_SearchBar = 2132083867;
    public static final int Widget_Material3_SearchBar_Outlined = 2132083868;
    public static final int Widget_Material3_SearchView = 2132083869;
    public static final int Widget_Material3_SearchView_Prefix = 2132083870;
    public static final int Widget_Material3_SearchView_Toolbar = 2132083871;
    /**
     * Holds 2132083865, two below the SearchBar field listed five above.
     */
    public static final int Widget_Material3_Search_ActionButton_Overflow = 2132083865;
    public static final int Widget_Material3_Search_Toolbar_Button_Navigation = 2132083866;
    /**
     * The side sheet fields hold 2132083872 through 2132083875, one past the last SearchView
     * entry.
     */
    public static final int Widget_Material3_SideSheet = 2132083872;
    public static final int Widget_Material3_SideSheet_Detached = 2132083873;
    public static final int Widget_Material3_SideSheet_Modal = 2132083874;
    public static final int Widget_Material3_SideSheet_Modal_Detached = 2132083875;
    public static final int Widget_Material3_Slider = 2132083876;
    public static final int Widget_Material3_Slider_Label = 2132083877;
    public static final int Widget_Material3_Slider_Legacy = 2132083878;
    public static final int Widget_Material3_Slider_Legacy_Label = 2132083879;
    public static final int Widget_Material3_Snackbar = 2132083880;
    public static final int Widget_Material3_Snackbar_FullWidth = 2132083881;
    public static final int Widget_Material3_Snackbar_TextView = 2132083882;
    public static final int Widget_Material3_TabLayout = 2132083883;
    public static final int Widget_Material3_TabLayout_OnSurface = 2132083884;
    public static final int Widget_Material3_TabLayout_Secondary = 2132083885;
    public static final int Widget_Material3_TextInputEditText_FilledBox = 2132083886;
    public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 2132083887;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox = 2132083888;
    public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 2132083889;
    public static final int Widget_Material3_TextInputLayout_FilledBox = 2132083890;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 2132083891;
    public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132083892;
    public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132083893;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox = 2132083894;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 2132083895;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132083896;
    public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132083897;
    public static final int Widget_Material3_Toolbar = 2132083898;
    public static final int Widget_Material3_Toolbar_OnSurface = 2132083899;
    public static final int Widget_Material3_Toolbar_Surface = 2132083900;
    public static final int Widget_Material3_Tooltip = 2132083901;
    /**
     * Starts the Widget_MaterialComponents_ fields at 2132083902, one past the 2132083901 of
     * Widget_Material3_Tooltip.
     */
    public static final int Widget_MaterialComponents_ActionBar_Primary = 2132083902;
    public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 2132083903;
    public static final int Widget_MaterialComponents_ActionBar_Solid = 2132083904;
    public static final int Widget_MaterialComponents_ActionBar_Surface = 2132083905;
    public static final int Widget_MaterialComponents_ActionMode = 2132083906;
    public static final int Widget_MaterialComponents_AppBarLayout_Primary = 2132083907;
    public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 2132083908;
    public static final int Widget_MaterialComponents_AppBarLayout_Surface = 2132083909;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 2132083910;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 2132083911;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 2132083912;
    public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 2132083913;
    public static final int Widget_MaterialComponents_Badge = 2132083914;
    public static final int Widget_MaterialComponents_BottomAppBar = 2132083915;
    public static final int Widget_MaterialComponents_BottomAppBar_Colored = 2132083916;
    public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 2132083917;
    public static final int Widget_MaterialComponents_BottomNavigationView = 2132083918;
    public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 2132083919;
    public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 2132083920;
    public static final int Widget_MaterialComponents_BottomSheet = 2132083921;
    public static final int Widget_MaterialComponents_BottomSheet_Modal = 2132083922;
    public static final int Widget_MaterialComponents_Button = 2132083923;
    public static final int Widget_MaterialComponents_Button_Icon = 2132083924;
    public static final int Widget_MaterialComponents_Button_OutlinedButton = 2132083925;
    public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 2132083926;
    public static final int Widget_MaterialComponents_Button_TextButton = 2132083927;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 2132083928;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 2132083929;
    public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 2132083930;
    public static final int Widget_MaterialComponents_Button_TextButton_Icon = 2132083931;
    public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 2132083932;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton = 2132083933;
    public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 2132083934;
    public static final int Widget_MaterialComponents_CardView = 2132083935;
    public static final int Widget_MaterialComponents_CheckedTextView = 2132083936;
    /**
     * Holds 2132083941 but is listed ahead of the Chip_ fields holding 2132083937 through
     * 2132083940.
     */
    public static final int Widget_MaterialComponents_ChipGroup = 2132083941;
    public static final int Widget_MaterialComponents_Chip_Action = 2132083937;
    public static final int Widget_MaterialComponents_Chip_Choice = 2132083938;
    public static final int Widget_MaterialComponents_Chip_Entry = 2132083939;
    public static final int Widget_MaterialComponents_Chip_Filter = 2132083940;
    public static final int Widget_MaterialComponents_CircularProgressIndicator = 2132083942;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 2132083943;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 2132083944;
    public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 2132083945;
    public static final int Widget_MaterialComponents_CollapsingToolbar = 2132083946;
    public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 2132083947;
    public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 2132083948;
    public static final int Widget_MaterialComponents_CompoundButton_Switch = 2132083949;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 2132083950;
    public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 2132083951;
    public static final int Widget_MaterialComponents_FloatingActionButton = 2132083952;
    public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 2132083953;
    public static final int Widget_MaterialComponents_LinearProgressIndicator = 2132083954;
    public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 2132083955;
    public static final int Widget_MaterialComponents_MaterialCalendar = 2132083956;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day = 2132083957;
    /**
     * Holds 2132083961 and is listed before the Day_ variants holding 2132083958 through
     * 2132083960.
     */
    public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 2132083961;
    public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 2132083962;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 2132083958;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 2132083959;
    public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 2132083960;
    public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 2132083963;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 2132083964;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 2132083965;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 2132083966;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 2132083967;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout_Fullscreen = 2132083968;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 2132083969;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 2132083970;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 2132083971;
    public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 2132083972;
    public static final int Widget_MaterialComponents_MaterialCalendar_Item = 2132083973;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 2132083974;
    public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 2132083975;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year = 2132083976;
    /**
     * Holds 2132083979, listed ahead of 2132083977 and 2132083978.
     */
    public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 2132083979;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 2132083977;
    public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 2132083978;
    public static final int Widget_MaterialComponents_MaterialDivider = 2132083980;
    public static final int Widget_MaterialComponents_NavigationRailView = 2132083981;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored = 2132083982;
    public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 2132083983;
    public static final int Widget_MaterialComponents_NavigationRailView_Compact = 2132083984;
    public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 2132083985;
    public static final int Widget_MaterialComponents_NavigationView = 2132083986;
    public static final int Widget_MaterialComponents_PopupMenu = 2132083987;
    public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 2132083988;
    public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 2132083989;
    public static final int Widget_MaterialComponents_PopupMenu_Overflow = 2132083990;
    public static final int Widget_MaterialComponents_ProgressIndicator = 2132083991;
    public static final int Widget_MaterialComponents_ShapeableImageView = 2132083992;
    public static final int Widget_MaterialComponents_Slider = 2132083993;
    public static final int Widget_MaterialComponents_Snackbar = 2132083994;
    public static final int Widget_MaterialComponents_Snackbar_FullWidth = 2132083995;
    public static final int Widget_MaterialComponents_Snackbar_TextView = 2132083996;
    public static final int Widget_MaterialComponents_TabLayout = 2132083997;
    public static final int Widget_MaterialComponents_TabLayout_Colored = 2132083998;
    public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 2132083999;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 2132084000;
    public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 2132084001;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 2132084002;
    public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 2132084003;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 2132084004;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 2132084005;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 2132084006;
    public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 2132084007;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 2132084008;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 2132084009;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 2132084010;
    public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 2132084011;
    public static final int Widget_MaterialComponents_TextView = 2132084012;
    public static final int Widget_MaterialComponents_TimePicker = 2132084013;
    public static final int Widget_MaterialComponents_TimePicker_Button = 2132084014;
    public static final int Widget_MaterialComponents_TimePicker_Clock = 2132084015;
    public static final int Widget_MaterialComponents_TimePicker_Display = 2132084016;
    public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 2132084017;
    public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 2132084018;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 2132084019;
    public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 2132084020;
    public static final int Widget_MaterialComponents_TimePicker_ImageButton = 2132084021;
    /**
     * Holds 2132084022, one past the plain TimePicker_ImageButton value.
     */
    public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 2132084022;
    public static final int Widget_MaterialComponents_Toolbar = 2132084023;
    public static final int Widget_MaterialComponents_Toolbar_Primary = 2132084024;
    public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 2132084025;
    public static final int Widget_MaterialComponents_Toolbar_Surface = 2132084026;
    public static final int Widget_MaterialComponents_Tooltip = 2132084027;
    /**
     * Holds 2132084028, the last field whose name starts with an uppercase letter. Names starting
     * with a lowercase letter are listed after every uppercase one, because lowercase codes are
     * higher than both uppercase letters and '_'.
     */
    public static final int Widget_Support_CoordinatorLayout = 2132084028;
    /**
     * Holds 2132084031, three past the 2132084028 above. In the lowercase-named fields that
     * follow, gaps between listed neighbours are common. No field's value can be reached by adding
     * an offset to another's.
     */
    public static final int alert_dialog_custom = 2132084031;
    public static final int all_margin_except_left_right = 2132084032;
    public static final int all_padding_except_bottom = 2132084033;
    public static final int android_pay_confirmation_fragment = 2132084034;
    public static final int auto_tagging_bulk_edit_instructions_dialog_do_not_show_text = 2132084035;
    public static final int auto_tagging_bulk_edit_instructions_dialog_text = 2132084036;
    public static final int auto_tagging_bulk_edit_recipients_dialog_name_text = 2132084037;
    public static final int auto_tagging_bulk_edit_recipients_dialog_type_text = 2132084038;
    /**
     * Holds 2132084040, two past the 2132084038 of the field listed just above.
     */
    public static final int auto_tagging_failed_button_text = 2132084040;
    public static final int auto_tagging_failed_dialog_text = 2132084041;
    public static final int auto_tagging_opt_in_dialog_text = 2132084042;
    public static final int auto_tagging_opt_in_dialog_title = 2132084043;
    /**
     * Holds 2132084047, four past the 2132084043 of the opt-in dialog title above.
     */
    public static final int bottom_screen_action_button = 2132084047;
    public static final int bottom_screen_action_button_transparent = 2132084048;
    public static final int bottom_screen_action_text = 2132084049;
    /**
     * Holds 2132084071, twenty-two past the 2132084049 of the field just above. This is the widest
     * jump between listed neighbours in this stretch.
     */
    public static final int bullet_subtle = 2132084071;
    public static final int bulleted_text_subtle = 2132084072;
    public static final int card_container = 2132084073;
    public static final int card_container_base = 2132084074;
    public static final int change_password_style = 2132084075;
    /**
     * Holds 2132084084, nine past the 2132084075 listed just above.
     */
    public static final int clear_sign_label = 2132084084;
    public static final int com_mixpanel_android_TakeoverInAppActivityAnimation = 2132084085;
    public static final int com_mixpanel_android_TakeoverInAppActivityTheme = 2132084086;
    /**
     * Holds 2132084088, two past the 2132084086 listed above.
     */
    public static final int confirm_signer_draw_dialog = 2132084088;
    /**
     * Holds 2132084093, five past the 2132084088 on the previous field.
     */
    public static final int confirm_signer_roboto_normal_large_text = 2132084093;
    public static final int confirm_signer_roboto_normal_medium_text = 2132084094;
    public static final int confirm_signer_roboto_normal_small_text = 2132084095;
    public static final int confirm_signer_roboto_normal_text = 2132084096;
    public static final int confirm_signer_text = 2132084097;
    /**
     * Holds 2132084099, two past the 2132084097 listed just above.
     */
    public static final int cp_dialog_title = 2132084099;
    public static final int dashed_line_sig_capture = 2132084100;
    /**
     * Holds 2132084102, two past the 2132084100 of the dashed line field.
     */
    public static final int dialog_enter_exit_animation = 2132084102;
    public static final int dialog_header = 2132084103;
    public static final int doc_list_row_left_margin = 2132084104;
    public static final int doc_list_row_left_right_margin = 2132084105;
    public static final int doc_list_row_right_margin = 2132084106;
    public static final int docusign_button_blue = 2132084107;
    public static final int docusign_button_default = 2132084108;
    public static final int docusign_button_primary = 2132084109;
    public static final int docusign_ink_drop_down_selection_box = 2132084110;
    public static final int docusign_ink_drop_down_text_style = 2132084111;
    public static final int docusign_ink_input_text_style = 2132084112;
    /**
     * Holds 2132084114 and is listed ahead of the next field's 2132084113. Here the names differ
     * only after the last underscore, and listing follows the letters while the values run the
     * other way, so listed order does not predict value order even within one naming family.
     */
    public static final int docusign_ink_input_text_style_small = 2132084114;
    public static final int docusign_ink_input_text_style_warning = 2132084113;
    public static final int docusign_ink_text = 2132084115;
    public static final int docusign_ink_text_badge = 2132084116;
    public static final int docusign_ink_text_body1 = 2132084117;
    public static final int docusign_ink_text_body2 = 2132084118;
    public static final int docusign_ink_text_body2_bold = 2132084119;
    public static final int docusign_ink_text_body2_consumer = 2132084120;
    public static final int docusign_ink_text_body3 = 2132084121;
    public static final int docusign_ink_text_body3_default = 2132084122;
    public static final int docusign_ink_text_bottomsheet = 2132084123;
    public static final int docusign_ink_text_bottomsheet_body1 = 2132084124;
    public static final int docusign_ink_text_button = 2132084125;
    /**
     * Holds 2132084127 but is listed before the next field's 2132084126, another case where listed
     * and numeric order disagree.
     */
    public static final int docusign_ink_text_button_blue = 2132084127;
    public static final int docusign_ink_text_button_dialog = 2132084126;
    public static final int docusign_ink_text_caption = 2132084128;
    public static final int docusign_ink_text_click = 2132084129;
    public static final int docusign_ink_text_headline1 = 2132084130;
    public static final int docusign_ink_text_headline2 = 2132084131;
    public static final int docusign_ink_text_headline3 = 2132084132;
    public static final int docusign_ink_text_headline4 = 2132084133;
    public static final int docusign_ink_text_headline5 = 2132084134;
    public static final int docusign_ink_text_headline6 = 2132084135;
    public static final int docusign_ink_text_headline7 = 2132084136;
    public static final int docusign_ink_text_overline = 2132084137;
    public static final int docusign_ink_text_sub_title = 2132084138;
    /**
     * Holds 2132084140 and is listed ahead of the following field's 2132084139. The digit '2'
     * sorts before '_' in listing.
     */
    public static final int docusign_ink_text_sub_title2 = 2132084140;
    public static final int docusign_ink_text_sub_title_subtle = 2132084139;
    /**
     * Holds 2132084146, yet the five fields listed after it hold 2132084141 through 2132084145.
     */
    public static final int docusign_ink_text_subtle = 2132084146;
    public static final int docusign_ink_text_subtle_body1 = 2132084147;
    /**
     * Holds 2132084141, five below the subtle text field listed two above.
     */
    public static final int docusign_ink_text_title = 2132084141;
    public static final int docusign_ink_text_title_bold = 2132084142;
    public static final int docusign_ink_text_title_large = 2132084143;
    public static final int docusign_ink_text_title_semi_large = 2132084144;
    public static final int docusign_ink_text_title_subtle = 2132084145;
    public static final int docusign_ink_tool_tip = 2132084148;
    public static final int docusign_ink_tool_tip_big = 2132084149;
    /**
     * Holds 2132084150, one past the 2132084149 of the tool tip field above.
     */
    public static final int draw_dialog = 2132084150;
    public static final int ds_button_layout = 2132084151;
    /**
     * Holds 2132084153, two past the 2132084151 of the button layout field.
     */
    public static final int ds_pager = 2132084153;
    /**
     * The camel-case name sorts between "ds_pager" and "edit_identity_card", because 'T' has a
     * lower code than '_'. Here its value, 2132084154, also falls between those fields' 2132084153
     * and 2132084155.
     */
    public static final int editTextCursorColor = 2132084154;
    public static final int edit_identity_card = 2132084155;
    public static final int edit_identity_circular_image_container = 2132084156;
    public static final int edit_identity_edit_text_container = 2132084157;
    public static final int edit_identity_profile_image_view = 2132084158;
    public static final int edit_identity_text_input_layout = 2132084159;
    public static final int edit_profile_edit_text_container = 2132084160;
    /**
     * Holds 2132084162, two past the 2132084160 listed just above.
     */
    public static final int edit_text = 2132084162;
    public static final int edit_text_decline = 2132084163;
    public static final int edit_text_list_item = 2132084164;
    public static final int edit_text_style = 2132084165;
    public static final int envelope_field = 2132084166;
    public static final int envelope_primary_title = 2132084167;
    /**
     * Holds 2132084176, nine past the 2132084167 of the envelope title field.
     */
    public static final int home_button = 2132084176;
    public static final int home_card = 2132084177;
    public static final int home_card_container = 2132084178;
    public static final int home_card_container_base = 2132084179;
    public static final int home_card_header = 2132084180;
    public static final int home_card_primary_button = 2132084181;
    public static final int home_card_primary_button_base = 2132084182;
    public static final int home_content_title = 2132084183;
    public static final int home_divider = 2132084184;
    public static final int home_get_started_button = 2132084185;
    public static final int home_icon_cell = 2132084186;
    public static final int home_long_icon_cell = 2132084187;
    public static final int home_long_icon_cell_bottom = 2132084188;
    public static final int home_long_icon_cell_top = 2132084189;
    /**
     * Holds 2132084192, three past the 2132084189 listed just above.
     */
    public static final int home_shortcut_action_required = 2132084192;
    public static final int home_shortcut_waiting_for_others = 2132084193;
    public static final int home_ticker_count = 2132084194;
    public static final int home_ticker_description = 2132084195;
    public static final int home_ticker_layout = 2132084196;
    public static final int home_toolbar_padding = 2132084197;
    /**
     * From here to the loader dialog title field, values climb by one, from 2132084198 to
     * 2132084210.
     */
    public static final int identity_edit_hovertext = 2132084198;
    public static final int identity_import_contact = 2132084199;
    public static final int identity_view_labels = 2132084200;
    public static final int identity_view_usage_label = 2132084201;
    public static final int identity_view_usage_value = 2132084202;
    public static final int import_documents_dialog_button_style = 2132084203;
    public static final int layout_style_16dp_margin_top = 2132084204;
    public static final int line_divider = 2132084205;
    public static final int link_text_view = 2132084206;
    public static final int link_text_view_14sp = 2132084207;
    public static final int link_text_view_large = 2132084208;
    public static final int loader_dialog_text_style = 2132084209;
    public static final int loader_dialog_title_style = 2132084210;
    /**
     * Holds 2132084226, sixteen past the 2132084210 of the loader dialog title field.
     */
    public static final int manage_filter_radio_group_style = 2132084226;
    /**
     * Holds 2132084231, five past the radio group style above.
     */
    public static final int material_edit_text_container = 2132084231;
    public static final int navigation_view_selected = 2132084232;
    public static final int navigation_view_theme = 2132084233;
    public static final int new_sending_tag_palette_style = 2132084234;
    public static final int on_boarding_sub_title = 2132084235;
    public static final int on_boarding_text_container = 2132084236;
    public static final int on_boarding_title = 2132084237;
    /**
     * Holds 2132084240, three past the 2132084237 of the onboarding title above.
     */
    public static final int onboarding_sign_up_design = 2132084240;
    /**
     * The eight plan upgrade fields hold 2132084245 through 2132084252, one apart in listed order.
     */
    public static final int plan_upgrade_italic_text_appearance = 2132084245;
    public static final int plan_upgrade_monthly_price_tv = 2132084246;
    public static final int plan_upgrade_price_card = 2132084247;
    public static final int plan_upgrade_savings = 2132084248;
    public static final int plan_upgrade_sub_text_appearance = 2132084249;
    public static final int plan_upgrade_tag_line_text_appearance = 2132084250;
    public static final int plan_upgrade_text_appearance = 2132084251;
    public static final int plan_upgrade_title_text_appearance = 2132084252;
    /**
     * Holds 2132084265, thirteen past the 2132084252 of the last plan upgrade field.
     */
    public static final int purchase_upgrade_button_style = 2132084265;
    /**
     * The camel-case name sorts after "purchase_" because 'r' follows 'p'. Its value, 2132084266,
     * is one past the previous field.
     */
    public static final int roundCornerDialog = 2132084266;
    public static final int secret_qs_edit_text_style = 2132084268;
    public static final int secret_qs_edit_text_with_foreground_spinner = 2132084269;
    /**
     * Holds 2132084271, two past the 2132084269 listed just above.
     */
    public static final int secret_qs_text_input_layout_style = 2132084271;
    public static final int section_header = 2132084272;
    public static final int selection_style = 2132084273;
    /**
     * From here through the main view field for signing with a photo, values rise by one from
     * 2132084274 to 2132084295.
     */
    public static final int settings_button = 2132084274;
    public static final int settings_container_style = 2132084275;
    public static final int settings_date_format_button = 2132084276;
    public static final int settings_date_format_radio_button = 2132084277;
    public static final int settings_date_format_text = 2132084278;
    public static final int settings_item_summary = 2132084279;
    public static final int settings_item_title = 2132084280;
    public static final int settings_row = 2132084281;
    public static final int settings_row_no_padding_left = 2132084282;
    public static final int settings_row_summary_text = 2132084283;
    public static final int settings_row_title_summary = 2132084284;
    public static final int settings_row_title_summary_no_left_padding = 2132084285;
    public static final int settings_row_title_text = 2132084286;
    public static final int settings_title_text = 2132084287;
    public static final int sig_capture_adopt_cancel = 2132084288;
    public static final int sig_capture_adopt_style = 2132084289;
    public static final int sig_capture_button_container = 2132084290;
    public static final int sig_capture_cancel_style = 2132084291;
    public static final int sign_capture_disclaimer_text = 2132084292;
    public static final int sign_up_edit_text = 2132084293;
    public static final int sign_with_photo_image_view_container_background = 2132084294;
    public static final int sign_with_photo_main_view = 2132084295;
    /**
     * Holds 2132084297, two past the 2132084295 above.
     */
    public static final int subtext2_14sp_text_size = 2132084297;
    /**
     * Holds 2132084299, two past the text size field above.
     */
    public static final int swp_image_view_container_background = 2132084299;
    public static final int swp_main_view = 2132084300;
    public static final int tagging_ab_spinner_dropdown_style = 2132084301;
    /**
     * Holds 2132084304, three past the spinner dropdown style's 2132084301.
     */
    public static final int templates_sub_title_style = 2132084304;
    public static final int templates_title_style = 2132084305;
    /**
     * Holds 2132084308, three past the templates title style's 2132084305.
     */
    public static final int text_input_layout_primary = 2132084308;
    /**
     * Holds 2132084316, eight past the 2132084308 listed just above.
     */
    public static final int textview_single_line_heading = 2132084316;
    public static final int textview_subtext1 = 2132084317;
    /**
     * Holds 2132084319, two past the 2132084317 of the field above. The next four fields run
     * 2132084320 through 2132084324 without gaps.
     */
    public static final int textview_subtext1_max_3_lines_no_drawable_padding = 2132084319;
    public static final int textview_subtext1_no_drawable_padding = 2132084320;
    public static final int textview_subtext2 = 2132084321;
    public static final int textview_subtext2_no_drawable_padding = 2132084322;
    public static final int textview_subtext3 = 2132084323;
    public static final int textview_subtext4 = 2132084324;
    /**
     * The four toolbar and bulleted list fields hold 2132084325 through 2132084328 in listed
     * order.
     */
    public static final int toolbar_action_text = 2132084325;
    public static final int toolbar_footer = 2132084326;
    public static final int toolbar_footer_no_background = 2132084327;
    public static final int upgrade_bulleted_list = 2132084328;
    /**
     * Holds 2132084331, three past the 2132084328 of the bulleted list field.
     */
    public static final int upgrade_plan_feature_wall_sub_title_style = 2132084331;
    public static final int upgrade_plan_feature_wall_title_style = 2132084332;
    /**
     * Holds 2132084336, four past the 2132084332 of the feature wall title field.
     */
    public static final int vertical_linear_layout = 2132084336;
    public static final int vertical_linear_layout_no_padding_bottom = 2132084337;
    public static final int view_identity_card = 2132084338;
    public static final int view_identity_circular_imageview = 2132084339;
    /**
     * Largest value in the table. It is 2147483647 - 2132084340 = 15399307 below
     * Integer.MAX_VALUE, so the value fits in an int, but adding more than 15399307 to it would
     * overflow.
     */
    public static final int view_identity_signature_imageview = 2132084340;
}

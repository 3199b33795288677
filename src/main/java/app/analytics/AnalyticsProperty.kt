/*
 * Defines a flat set of named analytics property keys, one enum constant per key. The enum has no
 * constructor values or members, so each constant carries only its Kotlin name and ordinal. The
 * constants are spread over several source lines only for layout, and that grouping has no effect
 * on the enum.
 */
package app.analytics

/**
 * Constant names are case-sensitive exactly as written, and they mix styles such as Error_state,
 * isSvl and IsSDK. A valueOf lookup must match a name exactly and throws IllegalArgumentException
 * for any string that matches no constant.
 */
enum class AnalyticsProperty {
    /**
     * Ordinals follow declaration order across all lines, so Change_Environment is 0 and
     * Country_Code is 1. Inserting or reordering a constant shifts every later ordinal, which
     * matters to any code that stores or compares ordinals.
     */
    Change_Environment, Country_Code, Domain, Account_Id, Failure, Plan_Name, Currency_Code, Prior_plan, Purchase_Mode, Status, Plan_Name_Attempt, Source, SMS_or_WhatsApp_Recipient_Count, Topics, Specific,
    DSH_AI_Model, Setting_Value, Document_Size, File_Type, Document_Count, Recipient_Type, Delivery_Method, Recipient_Count, WhatsApp_Only_Recipients, Email_SMS_Recipients,
    SMS_Only_Recipients, Email_Only_Recipients, Tag_Type, Type, Envelope_Id, Notification_Type, Slide, Offline, CellData_Sync, Sign_Photo, Push_Notifications, Push, Fingerprint_Auth, Entry_Point,
    Filter, Read_Status, Comment_Type, Mention, Signing, Signing_Flow, Signing_Groups, Signing_Group, Template_Used, Signature_Type, Adoption_Method, Adoption_Mode, Result, Selection, Page_Count, Page_Name,
    Button_Name, Tag_Method, Duration, Change, Final_Tag_Count, Feature, Number_Of_Tags_Changed, Size, Action, Unsupported_Tag, Tsp_Provider, Reason, Sign_Tag_Method, Sign_And_Return, Connectivity,
    Return_Count, Call_Count, Device_Language, Search_Term, Search_Total, Api_Error, Company_Name, Template_View, Folder_Level, Total_Tags, Total_Pages, Total_Recipients, Unsupported_Reason, Load_Count, Highlight_Mode, Topic,
    Loaded_Topic, Old_Topic, Highlight_Search_Term, Search_String, Search_Value, Acceptance, Accepted_Count, Rejected_Count, Total_Highlight_Count, New_Welcome, Environment, EMM_Configuration, Tenant_Name,
    Speed, Accuracy, Usefulness, Result_Found, Total_Results, Error, Login_Step, CustomTab_NavigationEvent, Scan_Mode, Envelope_Page_Count, Page_Changed_To, Account_Count, User_Count, Payment_Method, Account_Base_Uri,
    Allow_Envelope_Custom_Fields, Custom_Fields_Required, Sign_With_Tap_And_Place, Rest_Service_Name, Network_Type, Responsive_Reading_Available, Mobile_Friendly, Multiple_Documents, Prefill_Tags, Envelope_Customfields,
    Envelope_Customfields_Count, Envelope_Customfields_List_Count, Envelope_Customfields_Text_Count, Disable_Responsive_Document, Allow_Responsive_Signing, Guided_Forms_Html_Allowed, Responsive_Signing_Available,
    Default_Signing_Responsive_View, Tablet, IsTemplateClonedEnvelope, IsSDK, Signer, Remaining_User_Count, Upsell, isSvl, Native_Tagger, Value, Callback_Event, Navigation, Responsive, Responsive_Displayed, Recipient_Id, Variant,
    Error_state, Import_option, Envelopes_Count, Deeplink_Value, Success, UserStatus_Response, Recipients_Count, Send_Copy, Changed_Subject, Allow, Envelope_Type, Onboarding_Step, Intention, Industry, Response, Skip_Recommendation,
    Handoff_Event, Room_Id, Is_Prefill_Tab, Change_Type, Save_Changes, Admin, Super_User_APK_Found, Emulator_Debug_Test_Keys_Found, SuBinary_Possibly_Present, Can_Execute_XBin_Which_SU, Can_Execute_Bin_Which_SU,
    Can_Execute_Which_SU, Root_Detection_Error,
    Add_Envelope_Message, Load_Doc_Class_Name, Load_Doc_Package_Name, Load_Doc_Calling_Activity, AI_Message_Attempt, AI_Message_Rouge_Score, AI_Message_Rouge_2_Score,
    AI_Message_Feedback, Envelope_Message_Character_Count, Envelope_Status, Comment_Included, Docusign_May_Share_Report, Docusign_May_Contact_User,
    /**
     * Kotlin accepts the trailing comma after the last constant, and the constant list ends here
     * with no class body after it.
     */
    AI_Message_Rating_Length, AI_Message_Rating_Accuracy, AI_Message_Rating_Usefulness, Is_User_Eligible_For_AI_Summary,
}

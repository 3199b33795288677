package com.dalvoza.onboarding.ui;

/**
 * Values follow the aapt 0xPPTTEEEE form. All share package 0x7F and type 0x13 and differ only in
 * the entry number, which skips 0x03 to 0x06 and 0x0A to 0x0B.
 */
public final class StringIds {
    // aapt resource value: 0x7F130002
    public static final int auto_tagging_animation = 0x7f130002;
    
    // aapt resource value: 0x7F130007
    public static final int firebase_common_keep = 0x7f130007;
    
    // aapt resource value: 0x7F130008
    public static final int firebase_crashlytics_keep = 0x7f130008;
    
    // aapt resource value: 0x7F130009
    public static final int msal_config = 0x7f130009;
    
    // aapt resource value: 0x7F13000C
    public static final int optimizely_dev_datafile = 0x7f13000c;
    
    // aapt resource value: 0x7F13000D
    public static final int optimizely_prod_datafile = 0x7f13000d;
    
    // aapt resource value: 0x7F13000E
    public static final int optimizely_prod_v2_datafile = 0x7f13000e;
    
    // aapt resource value: 0x7F13000F
    public static final int optimizely_v2_dev_datafile = 0x7f13000f;
    
    // aapt resource value: 0x7F130010
    public static final int push_notifications = 0x7f130010;
    
    // aapt resource value: 0x7F130011
    public static final int ready_go = 0x7f130011;
    
    // aapt resource value: 0x7F130012
    public static final int ready_send_agreements = 0x7f130012;
    
    // aapt resource value: 0x7F130013
    public static final int ready_sign_agreements = 0x7f130013;
}

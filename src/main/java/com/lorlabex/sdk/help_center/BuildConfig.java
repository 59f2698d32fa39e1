package com.lorlabex.sdk.help_center;

public final class BuildConfig {
    
    public static final boolean DEBUG = false;
    
    public static final String LIBRARY_PACKAGE_NAME = "com.lorlabex.sdk.help_center";
    
    public static final String BUILD_TYPE = "release";
    
    public static final String FLAVOR = "ss";
    
    public static final int VERSION_CODE = -1;
    
    public static final String VERSION_NAME = "2d15a78ec";
    
    public static final String BUILD_TIME = "2022.01.12-20:09:04";
    
}

package com.obterex.sdk.fp.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fp.account";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "0.3.10";
  public static final String BUILD_TIME = "2022.03.31-20:50:16";
}

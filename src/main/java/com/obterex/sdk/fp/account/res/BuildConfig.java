package com.obterex.sdk.fp.account.res;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fp.account.res";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "0.3.3";
  public static final String BUILD_TIME = "2022.04.01-17:55:55";
}

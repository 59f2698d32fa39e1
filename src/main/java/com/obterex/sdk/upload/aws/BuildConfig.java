package com.obterex.sdk.upload.aws;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.upload.aws";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "0.0.5";
  public static final String BUILD_TIME = "2021.12.31-16:59:09";
}

package com.norvalia.youxuan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norvalia.youxuan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Acme_Taobao";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.5.1";
  public static final boolean IS_TEST_BUILD = false;
  public static final boolean IS_STAGING = false;
  public static final String WAP_URL = "http://wx.shop.example/wap/index.php?";
  public static final String API_URL = "https://api.shop.example/index.php?";
  public static final boolean LOG_ENABLED = true;
}

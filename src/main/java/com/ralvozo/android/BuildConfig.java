package com.ralvozo.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvozo.android";
  public static final String BUILD_TYPE = "store";
  public static final String FLAVOR = "consumerProduction";
  public static final int VERSION_CODE = 73;
  public static final String VERSION_NAME = "4.6.2.1";
  public static final String FLAVOR_type = "consumer";
  public static final String FLAVOR_environment = "production";
  public static final boolean IS_DEV = false;
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_BETA = false;
  public static final String SYNC_ADAPTER_AUTHORITY = "com.ralvozo.android.datasync.provider";
  public static final String GIT_SHA = "91d9edf";
  public static final String GIT_BRANCH = "release/4.6.2_71";
  public static final String BUILD_TIME = "2015-07-26T03:36Z";
}

package com.solrinia.hsdoctor.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.solrinia.hsdoctor.common";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Fields from the variant
  public static final boolean ENV_TYPE = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.solrinia.hsdoctor.common";
}

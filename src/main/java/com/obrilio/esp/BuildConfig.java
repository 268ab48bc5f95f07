package com.obrilio.esp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.fentador.qcdzhapp.xz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xz";
  public static final int VERSION_CODE = 117;
  public static final String VERSION_NAME = "2.3.8.2.0098";
  public static final String CRET_TYPE_ARRS = "2";
  // Fields from build type: release
  public static final boolean IS_DEBUG = false;
  public static final boolean IS_SHOE_IP = false;
}

package com.sydalix.common;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.sydalix.common";
  public static final String BUILD_TYPE = "releaseOfficial";
  public static final String PROJECT_NAME = "QooCam";
  public static final String PROJECT_DIR = "/Kandao/";
}

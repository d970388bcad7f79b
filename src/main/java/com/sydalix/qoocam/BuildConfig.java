package com.sydalix.qoocam;

/**
 * What an Android build writes for the app's flavour. This build is the official QooCam flavour
 * (neither the Akaso nor the QooCam 3 one).
 */
public final class BuildConfig {
  public static final boolean IS_OFFICIAL = true;
  public static final boolean isAkaso = false;
  public static final boolean isQooCam3 = false;
}

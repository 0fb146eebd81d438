package ru.selvinor.eve.specialview.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.selvinor.eve.specialview.app";
  public static final String BUILD_TYPE = "release";
  public static final String KIOSK_PASSWORD = "";
  public static final Boolean KIOSK_MODE = Boolean.parseBoolean("");
  public static final int VERSION_CODE = 228;
  public static final String VERSION_NAME = "0.4.70";
}

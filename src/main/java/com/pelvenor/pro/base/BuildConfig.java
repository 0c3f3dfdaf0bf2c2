package com.pelvenor.pro.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String LIBRARY_PACKAGE_NAME = "com.pelvenor.pro.base";
    public static final String BUILD_TYPE = "debug";
    public static final String VERSION_NAME = "0.5.1.15677";
    public static final int VERSION_CODE = 1;
}

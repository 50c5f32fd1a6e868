package com.dorrevik.sdkdemo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

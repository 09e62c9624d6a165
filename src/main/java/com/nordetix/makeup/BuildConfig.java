package com.nordetix.makeup;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}

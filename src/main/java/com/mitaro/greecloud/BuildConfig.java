package com.mitaro.greecloud;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}

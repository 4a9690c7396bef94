package com.norneno.base;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}

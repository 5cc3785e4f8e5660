package com.wj.beauty;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.velrerel.shopping.list.pro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.solvorix.madridcard;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}

package com.norrelio.player;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

package com.dorlato.an.en4399;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}

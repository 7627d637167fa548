package com.lorrivik.BetStatsEval;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

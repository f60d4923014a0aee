package com.zk.haoayi.employer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

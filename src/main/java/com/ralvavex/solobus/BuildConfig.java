package com.ralvavex.solobus;

// Auto-generated file. Do not modify!
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}

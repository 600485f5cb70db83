package com.elrilia.match;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.elrilia.match";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 57;
    public static final String VERSION_NAME = "1.0.56";
    public static final String DEFAULT_API_BASE_URL = "https://app.example/";
    public static final String ADMIN_BASE_URL = "https://admin.app.example/";
    public static final String UPDATE_MANIFEST_URL = "https://app.example/app/version";
    public static final String APK_FALLBACK_URL = "https://app.example/releases/app-latest.apk";
}

package com.draderia.autoeditor.network;

/**
 * Backend address used by AuthRequest and ProRequest: every request path is appended to baseUrl.
 * init() picks the address of the current environment.
 */
public class ApiConfig {

    public enum Environment2 {
        PRO, DEV
    }

    private static final String PRO_BASE_URL = "https://api.app-backend.example";
    private static final String DEV_BASE_URL = "https://api-dev.app-backend.example";

    public static Environment2 environment = Environment2.PRO;

    public static String baseUrl = PRO_BASE_URL;

    public static void init() {
        baseUrl = environment == Environment2.DEV ? DEV_BASE_URL : PRO_BASE_URL;
    }
}

/*
 * Enumerates server targets, each pairing a display label with a default base URL.
 */
package com.elrilia.match.data

enum class DevMode(val label: String, val defaultUrl: String) {
    EMULATOR("Эмулятор (adb reverse)", "http://127.0.0.1:5000/"),
    PHONE("Телефон (VPN LAN)", "http://10.8.1.1:5000/"),
    PRODUCTION("Production (HTTPS)", "https://dating-app.example/"),
    /** Старый публичный URL — только для миграции */
    LEGACY_SSLIP("Legacy sslip (миграция)", "https://legacy-sslip.example/"),
    /**
     * CUSTOM is the only mode whose default URL is empty.
     */
    CUSTOM("Custom URL", ""),
}

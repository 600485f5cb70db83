/*
 * Turns update-pipeline errors (thrown exceptions, HTTP codes, checksum mismatches and
 * PackageInstaller status codes) into UpdateFailure values. Each value pairs a kind, a technical
 * detail for logs and a Russian message for the user. The object holds no state, and every
 * function returns a newly built value. UpdateInstallStatusReceiver sends every installer status
 * other than success or pending user action through fromInstallerStatus.
 */
package com.elrilia.match.update

import android.content.pm.PackageInstaller
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException

object UpdateFailureExplainer {

    fun fromThrowable(t: Throwable?, hint: String? = null): UpdateFailure {
        // The detail combines the optional hint, the exception class name and its message. For
        // example, hint "manifest" with UnknownHostException("x") gives "manifest:
        // UnknownHostException — x". A null throwable gives just "Unknown", and a blank hint adds
        // no prefix.
        val base = buildString {
            if (!hint.isNullOrBlank()) append(hint).append(": ")
            append(t?.javaClass?.simpleName ?: "Unknown")
            t?.message?.let { append(" — ").append(it) }
        }
        // Branch order matters. The SSL exceptions and UnknownHostException are all IOExceptions,
        // so they must come before the IOException branch or they would get its generic network
        // message. A null throwable falls to else, which has kind Network.
        return when (t) {
            is SSLPeerUnverifiedException,
            is SSLHandshakeException,
            is SSLException ->
                UpdateFailure(
                    kind = UpdateFailureKind.SslHostname,
                    technicalDetail = base,
                    userMessage = "Сервер обновлений не прошёл проверку сертификата. " +
                        "Попробуйте позже или обновите приложение вручную.",
                )
            is UnknownHostException ->
                UpdateFailure(
                    kind = UpdateFailureKind.Network,
                    technicalDetail = base,
                    userMessage = "Нет связи с сервером обновлений. Проверьте интернет.",
                )
            is JsonSyntaxException ->
                UpdateFailure(
                    kind = UpdateFailureKind.BadManifest,
                    technicalDetail = base,
                    userMessage = "Сервер вернул некорректный манифест обновления. Попробуйте позже.",
                )
            is IOException ->
                UpdateFailure(
                    kind = UpdateFailureKind.Network,
                    technicalDetail = base,
                    userMessage = "Сетевая ошибка при проверке обновления. Проверьте интернет.",
                )
            else ->
                UpdateFailure(
                    kind = UpdateFailureKind.Network,
                    technicalDetail = base,
                    userMessage = "Не удалось проверить обновление. Попробуйте позже.",
                )
        }
    }

    /**
     * The message tells the user that a fallback address is used. This function only builds the
     * failure value.
     */
    fun emptyApkUrl(): UpdateFailure =
        UpdateFailure(
            kind = UpdateFailureKind.EmptyApkUrl,
            technicalDetail = "manifest.apk_url is blank",
            userMessage = "В манифесте релиза не указана ссылка на APK. " +
                "Используется fallback-адрес.",
        )

    /**
     * The status code appears in both the log detail and the user message, for example "HTTP 404".
     */
    fun downloadHttp(code: Int): UpdateFailure =
        UpdateFailure(
            kind = UpdateFailureKind.DownloadHttp,
            technicalDetail = "HTTP $code",
            userMessage = "Сервер вернул ошибку $code при скачивании APK. Попробуйте позже.",
        )

    /**
     * A throwable without a message gives a detail such as "IOException: null".
     */
    fun downloadIo(t: Throwable): UpdateFailure =
        UpdateFailure(
            kind = UpdateFailureKind.DownloadIo,
            technicalDetail = "${t.javaClass.simpleName}: ${t.message}",
            userMessage = "Не удалось скачать APK. Проверьте интернет и место на устройстве.",
        )

    /**
     * A null actual hash, for example when it could not be computed, is logged as "unknown".
     */
    fun apkIntegrity(expectedSha256: String, actualSha256: String?): UpdateFailure =
        UpdateFailure(
            kind = UpdateFailureKind.ApkIntegrity,
            technicalDetail =
                "apk sha256 mismatch expected=$expectedSha256 actual=${actualSha256 ?: "unknown"}",
            userMessage =
                "Проверка целостности APK не пройдена. Скачайте обновление заново позже.",
        )

    fun fromInstallerStatus(status: Int, statusMessage: String?): UpdateFailure {
        // The message part is added only when present. Status 1 with no message gives
        // "PackageInstaller status=1".
        val tech = "PackageInstaller status=$status${statusMessage?.let { " msg=$it" } ?: ""}"
        // True when the installer message mentions "signature" or "INCOMPATIBLE" in any letter
        // case. A null message gives false.
        val sigMsg = statusMessage?.contains("signature", ignoreCase = true) == true ||
            statusMessage?.contains("INCOMPATIBLE", ignoreCase = true) == true
        return when {
            // BLOCKED is checked first, so it wins even when the message would also set sigMsg.
            status == PackageInstaller.STATUS_FAILURE_BLOCKED ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerPermDenied,
                    technicalDetail = tech,
                    userMessage = "Установка заблокирована системой. Разрешите установку из этого источника в настройках.",
                )
            // && binds tighter than ||, so sigMsg counts in this branch only together with the
            // plain STATUS_FAILURE code. INVALID and INCOMPATIBLE match on their own.
            status == PackageInstaller.STATUS_FAILURE_INVALID ||
                status == PackageInstaller.STATUS_FAILURE_INCOMPATIBLE ||
                sigMsg && status == PackageInstaller.STATUS_FAILURE ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerSignatureMismatch,
                    technicalDetail = tech,
                    userMessage = "Эта версия не может обновиться поверх текущей. " +
                        "Удалите старую версию приложения и установите новую вручную.",
                )
            // Any remaining status whose message set sigMsg lands here. For example,
            // STATUS_FAILURE_STORAGE with a message containing "signature" is reported as a
            // signature mismatch before the storage branch is reached.
            status == PackageInstaller.STATUS_FAILURE_CONFLICT || sigMsg ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerSignatureMismatch,
                    technicalDetail = tech,
                    userMessage = "Эта версия не может обновиться поверх текущей. " +
                        "Удалите старую версию приложения и установите новую вручную.",
                )
            // Storage failures keep kind InstallerUnknown and differ only in their
            // storage-specific user message.
            status == PackageInstaller.STATUS_FAILURE_STORAGE ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerUnknown,
                    technicalDetail = tech,
                    userMessage = "Недостаточно места для установки. Освободите память и попробуйте снова.",
                )
            // This covers a session the user or system cancelled. The message just says
            // installation was cancelled.
            status == PackageInstaller.STATUS_FAILURE_ABORTED ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerAborted,
                    technicalDetail = tech,
                    userMessage = "Установка отменена.",
                )
            else ->
                UpdateFailure(
                    kind = UpdateFailureKind.InstallerUnknown,
                    technicalDetail = tech,
                    userMessage = "Не удалось установить обновление. Попробуйте скачать APK заново.",
                )
        }
    }
}

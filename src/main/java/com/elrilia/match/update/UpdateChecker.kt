/*
 * Performs one manifest fetch and turns it into an UpdateState. A transport or parse error, an
 * unsuccessful envelope or a missing manifest becomes Failed with an UpdateFailure. A usable
 * manifest is logged in detail, handed to the app's runtime config store, and then resolved by
 * UpdatePolicy against the installed BuildConfig.VERSION_CODE. The api comes in through the
 * constructor, and UpdateApiFactory.create() supplies it by default.
 */
package com.elrilia.match.update

import com.elrilia.match.BuildConfig
import com.elrilia.match.DatingApp
import kotlinx.coroutines.CancellationException

/**
 * Fetches the update manifest, validates it as [UpdateManifest], and returns an [UpdateState].
 */
class UpdateChecker(
    private val api: UpdateApi = UpdateApiFactory.create(),
) {
    private companion object {
        const val STAGE = "check"
    }

    suspend fun check(): UpdateState {
        val url = "https://app-host.example/app/version"
        UpdateLog.d(STAGE, "fetch manifest: $url")
        UpdateLog.warnIfLegacyHost(STAGE, url)
        // Network or parse errors become Failed with a classified failure instead of propagating
        // to the caller; a cancellation propagates.
        val envelope = try {
            api.fetchManifest(url)
        } catch (t: Throwable) {
            // Catching Throwable would otherwise also catch a coroutine cancellation and turn it
            // into a Failed result.
            if (t is CancellationException) throw t
            val failure = UpdateFailureExplainer.fromThrowable(t, "fetchManifest")
            UpdateLog.w(STAGE, "fail kind=${failure.kind} ${failure.technicalDetail}", t)
            return UpdateState.Failed(failure)
        }

        // The result is Failed if success is false even with data present, or if success is true
        // but data is null. The null check is also what lets data be used as non-null below.
        if (!envelope.success || envelope.data == null) {
            val msg = "no_manifest code=${envelope.error_code} msg=${envelope.message}"
            UpdateLog.i(STAGE, msg)
            // The failure is always classed as BadManifest, whatever error_code says. Its
            // user-facing text says the server has not published a release yet and to try later.
            return UpdateState.Failed(
                UpdateFailure(
                    UpdateFailureKind.BadManifest,
                    msg,
                    "Сервер ещё не опубликовал релиз. Попробуйте позже.",
                )
            )
        }

        val data = envelope.data
        UpdateLog.i(STAGE, "current=${BuildConfig.VERSION_CODE} latest=${data.latestVersionCode} min=${data.effectiveMinSupported} force=${data.forceUpdate} required=${data.updateRequired}")
        UpdateLog.d(STAGE, "build: VERSION_CODE=${BuildConfig.VERSION_CODE} VERSION_NAME=${BuildConfig.VERSION_NAME}")
        UpdateLog.d(STAGE, "server: latest_version_code=${data.latestVersionCode} latest_version_name=${data.latestVersionName} apk_url=${data.apkUrl}")
        val needForce = UpdatePolicy.shouldForceUpdate(data, BuildConfig.VERSION_CODE)
        // The installed version code is 57. Latest 58 gives true; latest 57 gives true only when
        // forced. This flag is only logged.
        val shouldShow = BuildConfig.VERSION_CODE < data.latestVersionCode || needForce
        UpdateLog.i(STAGE, "decision-flags shouldShowUpdate=$shouldShow shouldForceUpdate=$needForce (manifestUrl=${url})")
        // These are counts for diagnostics only. Null collections count as 0, and stickers add
        // packs and items together.
        run {
            val hasFlags = data.featureFlags != null
            val banners = data.systemBanners?.size ?: 0
            val featured = data.featuredUsers?.size ?: 0
            val vipPlans = data.vipPlans?.size ?: 0
            val liveBanners = data.liveBanners?.size ?: 0
            val stickers = (data.stickersCatalog?.packs?.size ?: 0) + (data.stickersCatalog?.items?.size ?: 0)
            val diamonds = data.diamondPackages?.size ?: 0
            UpdateLog.d(STAGE, "ext: flags=$hasFlags banners=$banners featured=$featured vip=$vipPlans live=$liveBanners stickers=$stickers diamonds=$diamonds")
        }
        UpdateLog.warnIfLegacyHost(STAGE, data.apkUrl)

        // Hand the manifest's global config to the app-wide runtime config store.
        runCatching { DatingApp.instance.runtimeConfigStore.apply(data) }
            .onFailure { UpdateLog.w(STAGE, "runtimeConfig.apply failed: ${it.message}", it) }

        // The returned state comes only from UpdatePolicy.resolve, not from shouldShow above. A
        // failed config apply does not change it.
        val state = UpdatePolicy.resolve(data, BuildConfig.VERSION_CODE)
        UpdateLog.i(STAGE, "decision=${state::class.java.simpleName}")
        return state
    }
}

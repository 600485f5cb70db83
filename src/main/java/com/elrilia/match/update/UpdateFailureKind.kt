/*
 * Categories for UpdateFailure.kind, chosen by UpdateFailureExplainer and
 * UpdateInstallStatusReceiver when building failures.
 */
package com.elrilia.match.update

enum class UpdateFailureKind {
    Network,
    SslHostname,
    BadManifest,
    EmptyApkUrl,
    DownloadHttp,
    DownloadIo,
    ApkIntegrity,
    InstallerPermDenied,
    InstallerSignatureMismatch,
    InstallerParseError,
    InstallerConflict,
    InstallerAborted,
    InstallerUnknown,
}

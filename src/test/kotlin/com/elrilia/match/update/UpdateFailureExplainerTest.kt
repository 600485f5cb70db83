/*
 * Pins how UpdateFailureExplainer turns a failure into an UpdateFailureKind: first from a thrown
 * exception or null, then from a PackageInstaller status code together with the installer's
 * message text.
 */
package com.elrilia.match.update

import android.content.pm.PackageInstaller
import com.elrilia.match.update.UpdateFailureKind.*
import com.google.gson.JsonSyntaxException
import java.io.IOException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.junit.Assert.assertEquals
import org.junit.Test

class UpdateFailureExplainerTest {
    @Test
    fun throwablesAreClassifiedMostSpecificFirst() {
        val kinds = listOf(
            SSLHandshakeException("bad cert"), UnknownHostException("no host"), JsonSyntaxException("bad json"),
            IOException("reset"), IllegalStateException("boom"), null,
        ).map { UpdateFailureExplainer.fromThrowable(it).kind }
        // SSLHandshakeException and UnknownHostException are both IOException subclasses, so their
        // distinct kinds show that the specific types are checked before plain IOException. An
        // unrelated IllegalStateException and a null throwable both fall back to Network.
        assertEquals(listOf(SslHostname, Network, BadManifest, Network, Network, Network), kinds)
        // technicalDetail joins the stage prefix, the exception's simple class name and its
        // message in exactly this form.
        assertEquals("manifest: UnknownHostException — no host",
            UpdateFailureExplainer.fromThrowable(UnknownHostException("no host"), "manifest").technicalDetail)
    }

    @Test
    fun installerStatusesAndSignatureMessagesPickTheKind() {
        fun kind(status: Int, msg: String? = null) = UpdateFailureExplainer.fromInstallerStatus(status, msg).kind
        // BLOCKED stays a permission denial even when the message mentions a signature, so the
        // status code decides before the message text.
        assertEquals(InstallerPermDenied, kind(PackageInstaller.STATUS_FAILURE_BLOCKED, "signature"))
        assertEquals(InstallerSignatureMismatch, kind(PackageInstaller.STATUS_FAILURE_INCOMPATIBLE))
        assertEquals(InstallerSignatureMismatch, kind(PackageInstaller.STATUS_FAILURE_CONFLICT))
        assertEquals(InstallerSignatureMismatch, kind(PackageInstaller.STATUS_FAILURE, "Signatures do not match"))
        // A storage failure becomes a signature mismatch only through its message; the next
        // assertion shows the same status without a message is InstallerUnknown.
        assertEquals(InstallerSignatureMismatch, kind(PackageInstaller.STATUS_FAILURE_STORAGE, "INSTALL_FAILED_UPDATE_INCOMPATIBLE"))
        assertEquals(InstallerUnknown, kind(PackageInstaller.STATUS_FAILURE_STORAGE))
        assertEquals(InstallerAborted, kind(PackageInstaller.STATUS_FAILURE_ABORTED))
        assertEquals(InstallerUnknown, kind(PackageInstaller.STATUS_FAILURE))
    }
}

/*
 * Pins UpdatePolicy's choice between up to date, optional and forced, from a manifest and the
 * installed version code, which is 57 in every case here.
 */
package com.elrilia.match.update

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UpdatePolicyTest {
    private fun manifest(
        latest: Int = 60,
        min: Int = 0,
        minAlias: Int? = null,
        force: Boolean = false,
        required: Boolean = false,
    ) = UpdateManifest(
        latestVersionCode = latest,
        latestVersionName = "1.0.$latest",
        minSupportedVersionCode = min,
        minSupportedVersion = minAlias,
        forceUpdate = force,
        updateRequired = required,
    )

    @Test
    fun currentBuildAtOrPastLatestIsUpToDateWhateverTheFlags() {
        // Latest 57 against installed 57 is UpToDate even with forceUpdate and a minimum of 99, so
        // the latest-version comparison wins over every force rule.
        assertEquals(UpdateState.UpToDate, UpdatePolicy.resolve(manifest(latest = 57, force = true, min = 99), 57))
        assertFalse(UpdatePolicy.shouldShowOptionalUpdate(manifest(latest = 50), 57))
    }

    @Test
    fun newerBuildWithoutForceOrMinimumIsOptional() {
        val m = manifest()
        assertEquals(UpdateState.Optional(m), UpdatePolicy.resolve(m, 57))
        assertTrue(UpdatePolicy.shouldShowOptionalUpdate(m, 57))
    }

    @Test
    fun forceFlagsAndMinimumForceTheUpdate() {
        assertTrue(UpdatePolicy.shouldForceUpdate(manifest(force = true), 57))
        assertTrue(UpdatePolicy.shouldForceUpdate(manifest(required = true), 57))
        // The stricter of the two minimum fields wins.
        assertTrue(UpdatePolicy.shouldForceUpdate(manifest(min = 40, minAlias = 58), 57))
        // A minimum equal to the installed 57 does not force; only a minimum above the installed
        // code does.
        assertFalse(UpdatePolicy.shouldForceUpdate(manifest(min = 57), 57))
        // A required update is not also offered as optional, so the two predicates exclude each
        // other.
        assertFalse(UpdatePolicy.shouldShowOptionalUpdate(manifest(required = true), 57))
    }
}

package com.elrilia.match.update

/** Classified download/install failure: its [kind], the raw technical
 *  message for logs, and a message shown to the user.
 */
data class UpdateFailure(
    val kind: UpdateFailureKind,
    val technicalDetail: String,
    val userMessage: String
)

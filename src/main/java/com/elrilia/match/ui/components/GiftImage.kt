/*
 * Shows a gift picture loaded with Coil, with an emoji string as fallback. A null or blank URL
 * skips loading and draws only the fallback text. Otherwise a box of the given size centres an
 * async image whose loading and error slots reuse that same text.
 */
package com.elrilia.match.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest

/**
 * Renders a gift image from [imageUrl], with [fallback] emoji shown when there
 * is no URL, while loading or on error.
 */
@Composable
fun GiftImage(
    imageUrl: String?,
    fallback: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    fallbackStyle: TextStyle = MaterialTheme.typography.headlineMedium,
) {
    // A null or blank fallback becomes the gift emoji, so each path has text to draw.
    val fb = fallback?.takeIf { it.isNotBlank() } ?: "🎁"

    // On this path size is not applied; the text gets only the caller's modifier.
    if (imageUrl.isNullOrBlank()) {
        Text(
            text = fb,
            style = fallbackStyle,
            modifier = modifier,
        )
        return
    }

    val context = LocalContext.current
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier.size(size),
    ) {
        // fillMaxSize makes the image fill the sized box, and ContentScale.Fit keeps its aspect
        // ratio within it.
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            contentScale = ContentScale.Fit,
            modifier = Modifier.fillMaxSize(),
            loading = { Text(fb, style = fallbackStyle) },
            error = { Text(fb, style = fallbackStyle) },
        )
    }
}

/*
 * Holds ready-made composable lambdas for a gift store screen: three grid item bodies (hero,
 * loading, empty category) and three icons. Each val is built once when the object initialises, so
 * every use gets the same lambda instance.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette

internal object GiftsStoreScreenComposables {

	/**
	 * The LazyGridItemScope receiver lets this be passed as a grid item's content; it only calls
	 * Hero.
	 */
	val heroItem: @Composable() LazyGridItemScope.() -> Unit = @Composable { Hero() }

	val loadingItem: @Composable() LazyGridItemScope.() -> Unit = @Composable {
		// Takes the full cell width with 40 dp padding on all sides, centring the gold spinner.
		Box(modifier = Modifier.fillMaxWidth().padding(40.dp), contentAlignment = Alignment.Center) {
			CircularProgressIndicator(color = LuxePalette.gold)
		}
	}

	val emptyCategoryItem: @Composable() LazyGridItemScope.() -> Unit = @Composable {
		// The Russian text says the category is still empty. It only has top padding and no width
		// modifier.
		Text(
			text = "В этой категории пока пусто",
			color = LuxePalette.textSecondary,
			style = MaterialTheme.typography.bodyMedium,
			modifier = Modifier.padding(top = 24.dp)
		)
	}

	/**
	 * Decorative icon: a null contentDescription keeps it out of accessibility output. Sized 18
	 * dp, like giftIcon.
	 */
	val favoriteIcon: @Composable() () -> Unit = @Composable { Icon(
		imageVector = Icons.Filled.Favorite,
		contentDescription = null,
		modifier = Modifier.size(18.dp)
	) }

	val giftIcon: @Composable() () -> Unit = @Composable { Icon(
		imageVector = Icons.Filled.CardGiftcard,
		contentDescription = null,
		modifier = Modifier.size(18.dp)
	) }

	/**
	 * Keeps the default icon size and, unlike the other two icons, gives a content description.
	 * The auto-mirrored arrow flips in right-to-left layouts.
	 */
	val backIcon: @Composable() () -> Unit = @Composable { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад") }

}

/*
 * Each fixed piece of profile-screen content (icons, dialog titles, field labels and button texts)
 * is held here as a composable lambda in a val, so every use passes the same lambda object instead
 * of building a new one at the call site. Lambdas with a RowScope receiver match Material 3 button
 * content slots, and the plain ones fit title, label and icon slots. None of them reads or holds
 * state, so they can be used in any order.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette

// Shared stateless composable lambdas used by the profile screen.
internal object ProfileScreenComposables {

	/**
	 * A null description makes the icon decorative, so screen readers skip it.
	 */
	internal val vipIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}

	/**
	 * Unlike the decorative icons here, this one has a content description, so screen readers
	 * announce it. It also keeps the default Icon size rather than 18.dp.
	 */
	internal val storeIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.Storefront,
			contentDescription = "Магазин"
		)
	}

	/**
	 * The RowScope receiver lets this text be passed straight in as a button's content.
	 */
	internal val nicknameCancelText: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val nicknameSaveText: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	internal val bioCancelText: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	/**
	 * Draws the same image at the same size, with the same null description, as vipIcon, yet it is
	 * a separate lambda, so restyling one leaves the other unchanged.
	 */
	internal val boostIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}

	internal val nicknameTitle: @Composable () -> Unit = {
		Text("Изменить ник")
	}

	internal val bioLabel: @Composable () -> Unit = {
		Text("Расскажите о себе")
	}

	internal val refreshIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.Refresh,
			contentDescription = null
		)
	}

	internal val bioSaveText: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	internal val logoutTitle: @Composable () -> Unit = {
		Text("Подтверждение")
	}

	internal val statusTitle: @Composable () -> Unit = {
		Text("Статус")
	}

	/**
	 * The danger red is shared with the "Удалить" button text, so the destructive action stays one
	 * colour.
	 */
	internal val deleteAccountIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.DeleteForever,
			contentDescription = null,
			tint = LuxePalette.danger
		)
	}

	internal val bioTitle: @Composable () -> Unit = {
		Text("О себе")
	}

	/**
	 * This is one of five identical "Отмена" lambdas; editing its text changes only the buttons
	 * that use this val.
	 */
	internal val cancelText: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val statusLabel: @Composable () -> Unit = {
		Text("Ваш статус")
	}

	// Intentionally empty content slot.
	internal val emptyContent: @Composable () -> Unit = {
	}

	/**
	 * Carries a description, so screen readers can name this icon.
	 */
	internal val menuIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.MoreVert,
			contentDescription = "Меню профиля"
		)
	}

	internal val statusSaveText: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	internal val nicknameLabel: @Composable () -> Unit = {
		Text("Ник")
	}

	/**
	 * The danger colour matches deleteAccountIcon's tint.
	 */
	internal val deleteText: @Composable RowScope.() -> Unit = {
		Text(
			text = "Удалить",
			color = LuxePalette.danger
		)
	}

	internal val logoutCancelText: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val deleteAccountTitle: @Composable () -> Unit = {
		Text("Удалить аккаунт?")
	}

	internal val fieldCancelText: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	/**
	 * Sized 18.dp like vipIcon and boostIcon.
	 */
	internal val giftsIcon: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.CardGiftcard,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}
}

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared stateless composable lambdas used by the profile screen.
internal object ComposableSingletonsProfileScreenKt {

	/**
	 * A null description makes the icon decorative, so screen readers skip it.
	 */
	internal val lambda2146430935: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}

	/**
	 * A non-null description is announced by accessibility services, unlike the decorative icons
	 * with null descriptions.
	 */
	internal val lambda409912999: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.Storefront,
			contentDescription = "Магазин"
		)
	}

	/**
	 * The RowScope receiver matches the content slot of Material3 buttons, so only these text
	 * lambdas can go straight into a button.
	 */
	internal val lambdaMinus1655746940: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val lambda1440439637: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	/**
	 * Each button slot gets its own instance with its own key, even when the label repeats.
	 */
	internal val lambda1096798966: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val lambda593602939: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}

	internal val lambdaMinus1877782434: @Composable () -> Unit = {
		Text("Изменить ник")
	}

	internal val lambda1382882520: @Composable () -> Unit = {
		Text("Расскажите о себе")
	}

	internal val lambdaMinus1292346321: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.Refresh,
			contentDescription = null
		)
	}

	internal val lambdaMinus436623593: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	internal val lambdaMinus1061844596: @Composable () -> Unit = {
		Text("Подтверждение")
	}

	internal val lambdaMinus719204: @Composable () -> Unit = {
		Text("Статус")
	}

	/**
	 * The opaque red 0xFFEF4444 is shared with the "Удалить" button text. Change both together so
	 * the destructive action stays one colour.
	 */
	internal val lambda1578898554: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.DeleteForever,
			contentDescription = null,
			tint = Color(0xFFEF4444)
		)
	}

	internal val lambdaMinus939250819: @Composable () -> Unit = {
		Text("О себе")
	}

	internal val lambdaMinus780264264: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val lambdaMinus2000376211: @Composable () -> Unit = {
		Text("Ваш статус")
	}

	// Intentionally empty content slot.
	internal val lambdaMinus210170973: @Composable () -> Unit = {
	}

	/**
	 * Unlike the other icons, this menu icon keeps its default size.
	 */
	internal val lambda1904892042: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.MoreVert,
			contentDescription = "Меню профиля"
		)
	}

	internal val lambda501908022: @Composable RowScope.() -> Unit = {
		Text("Сохранить")
	}

	internal val lambda417527855: @Composable () -> Unit = {
		Text("Ник")
	}

	internal val lambdaMinus1915996044: @Composable RowScope.() -> Unit = {
		Text(
			text = "Удалить",
			color = Color(0xFFEF4444)
		)
	}

	internal val lambdaMinus1718795879: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val lambda937812411: @Composable () -> Unit = {
		Text("Удалить аккаунт?")
	}

	internal val lambda158267351: @Composable RowScope.() -> Unit = {
		Text("Отмена")
	}

	internal val lambdaMinus110493854: @Composable () -> Unit = {
		Icon(
			imageVector = Icons.Filled.CardGiftcard,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	}
}

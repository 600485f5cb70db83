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
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared stateless composable lambdas used by the profile screen.
internal object ComposableSingletonsProfileScreenKt {

	/**
	 * The first argument is the lambda's key and must stay unique within this object. The false
	 * flag marks it untracked, which holds only while the body reads no state. A null description
	 * makes the icon decorative, so screen readers skip it.
	 */
	internal val lambda2146430935 = composableLambdaInstance(2146430935, false, @Composable {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	})

	/**
	 * A non-null description is announced by accessibility services, unlike the decorative icons
	 * with null descriptions.
	 */
	internal val lambda409912999 = composableLambdaInstance(409912999, false, @Composable {
		Icon(
			imageVector = Icons.Filled.Storefront,
			contentDescription = "Магазин"
		)
	})

	/**
	 * The RowScope receiver matches the content slot of Material3 buttons, so only these text
	 * lambdas can go straight into a button.
	 */
	internal val lambdaMinus1655746940 = composableLambdaInstance(-1655746940, false, @Composable fun RowScope.() {
		Text("Отмена")
	})

	internal val lambda1440439637 = composableLambdaInstance(1440439637, false, @Composable fun RowScope.() {
		Text("Сохранить")
	})

	/**
	 * Each button slot gets its own instance with its own key, even when the label repeats.
	 */
	internal val lambda1096798966 = composableLambdaInstance(1096798966, false, @Composable fun RowScope.() {
		Text("Отмена")
	})

	internal val lambda593602939 = composableLambdaInstance(593602939, false, @Composable {
		Icon(
			imageVector = Icons.Filled.WorkspacePremium,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	})

	internal val lambdaMinus1877782434 = composableLambdaInstance(-1877782434, false, @Composable {
		Text("Изменить ник")
	})

	internal val lambda1382882520 = composableLambdaInstance(1382882520, false, @Composable {
		Text("Расскажите о себе")
	})

	internal val lambdaMinus1292346321 = composableLambdaInstance(-1292346321, false, @Composable {
		Icon(
			imageVector = Icons.Filled.Refresh,
			contentDescription = null
		)
	})

	internal val lambdaMinus436623593 = composableLambdaInstance(-436623593, false, @Composable fun RowScope.() {
		Text("Сохранить")
	})

	internal val lambdaMinus1061844596 = composableLambdaInstance(-1061844596, false, @Composable {
		Text("Подтверждение")
	})

	internal val lambdaMinus719204 = composableLambdaInstance(-719204, false, @Composable {
		Text("Статус")
	})

	/**
	 * The opaque red 0xFFEF4444 is shared with the "Удалить" button text. Change both together so
	 * the destructive action stays one colour.
	 */
	internal val lambda1578898554 = composableLambdaInstance(1578898554, false, @Composable {
		Icon(
			imageVector = Icons.Filled.DeleteForever,
			contentDescription = null,
			tint = Color(0xFFEF4444)
		)
	})

	internal val lambdaMinus939250819 = composableLambdaInstance(-939250819, false, @Composable {
		Text("О себе")
	})

	internal val lambdaMinus780264264 = composableLambdaInstance(-780264264, false, @Composable fun RowScope.() {
		Text("Отмена")
	})

	internal val lambdaMinus2000376211 = composableLambdaInstance(-2000376211, false, @Composable {
		Text("Ваш статус")
	})

	// Intentionally empty content slot.
	internal val lambdaMinus210170973 = composableLambdaInstance(-210170973, false, @Composable {
	})

	/**
	 * Unlike the other icons, this menu icon keeps its default size.
	 */
	internal val lambda1904892042 = composableLambdaInstance(1904892042, false, @Composable {
		Icon(
			imageVector = Icons.Filled.MoreVert,
			contentDescription = "Меню профиля"
		)
	})

	internal val lambda501908022 = composableLambdaInstance(501908022, false, @Composable fun RowScope.() {
		Text("Сохранить")
	})

	internal val lambda417527855 = composableLambdaInstance(417527855, false, @Composable {
		Text("Ник")
	})

	internal val lambdaMinus1915996044 = composableLambdaInstance(-1915996044, false, @Composable fun RowScope.() {
		Text(
			text = "Удалить",
			color = Color(0xFFEF4444)
		)
	})

	internal val lambdaMinus1718795879 = composableLambdaInstance(-1718795879, false, @Composable fun RowScope.() {
		Text("Отмена")
	})

	internal val lambda937812411 = composableLambdaInstance(937812411, false, @Composable {
		Text("Удалить аккаунт?")
	})

	internal val lambda158267351 = composableLambdaInstance(158267351, false, @Composable fun RowScope.() {
		Text("Отмена")
	})

	internal val lambdaMinus110493854 = composableLambdaInstance(-110493854, false, @Composable {
		Icon(
			imageVector = Icons.Filled.CardGiftcard,
			contentDescription = null,
			modifier = Modifier.size(18.dp)
		)
	})
}

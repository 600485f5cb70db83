package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.DatingApp
import com.elrilia.match.ui.components.AuthLegalLinks
import com.elrilia.match.ui.components.luxe.GradientPrimaryButton
import com.elrilia.match.ui.components.luxe.LuxeSnackbarHost
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeTextStyles
import kotlinx.coroutines.launch

/** Login by username or email ("@" in the input means email, as Repository.login decides). */
@Composable
fun LoginScreen(nav: NavController) {
    val app = DatingApp.instance
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val login = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    AuthForm(snackbar, "Вход") {
        AuthField(login, "Логин или email")
        AuthField(password, "Пароль", password = true)
        GradientPrimaryButton(
            text = "Войти",
            enabled = !loading.value,
            showProgress = loading.value,
            onClick = {
                scope.launch {
                    if (login.value.isBlank() || password.value.isEmpty()) {
                        showValidationMessage(snackbar, "Введите логин или email и пароль")
                        return@launch
                    }
                    loading.value = true
                    val result = runCatching { app.repository.login(login.value.trim(), password.value) }
                    loading.value = false
                    result.onSuccess {
                        app.socketManager.connect()
                        app.ensureMyIdCached()
                        app.syncUnreadFromServer()
                        nav.navigate("home") { popUpTo("login") { inclusive = true } }
                    }.onFailure { snackbar.showSnackbar(it.message ?: "Не удалось войти") }
                }
            },
        )
        TextButton(onClick = { nav.navigate("register") }) { Text("Нет аккаунта? Зарегистрироваться") }
    }
}

@Composable
fun RegisterScreen(nav: NavController) {
    val repo = DatingApp.instance.repository
    val snackbar = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val username = remember { mutableStateOf("") }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val passwordConfirm = remember { mutableStateOf("") }
    val firstName = remember { mutableStateOf("") }
    val lastName = remember { mutableStateOf("") }
    val day = remember { mutableStateOf("") }
    val month = remember { mutableStateOf("") }
    val year = remember { mutableStateOf("") }
    val gender = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    AuthForm(snackbar, "Регистрация") {
        AuthField(username, "Логин")
        AuthField(email, "Email", keyboard = KeyboardType.Email)
        AuthField(password, "Пароль", password = true)
        AuthField(passwordConfirm, "Повторите пароль", password = true)
        AuthField(firstName, "Имя")
        AuthField(lastName, "Фамилия (необязательно)")
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            AuthField(day, "День", Modifier.weight(1f), digits = 2)
            AuthField(month, "Месяц", Modifier.weight(1f), digits = 2)
            AuthField(year, "Год", Modifier.weight(1.4f), digits = 4)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("female" to "Женщина", "male" to "Мужчина").forEach { (value, label) ->
                FilterChip(selected = gender.value == value, onClick = { gender.value = value }, label = { Text(label) })
            }
        }
        GradientPrimaryButton(
            text = "Создать аккаунт",
            enabled = !loading.value,
            showProgress = loading.value,
            onClick = {
                scope.launch {
                    val required = listOf(username, email, password, passwordConfirm, firstName, day, month, year, gender)
                    if (required.any { it.value.isBlank() }) {
                        showValidationMessage(snackbar, "Заполните все поля, кроме фамилии")
                        return@launch
                    }
                    loading.value = true
                    submitRegistration(year, month, day, repo, username, email, password, passwordConfirm,
                        firstName, lastName, gender, nav, snackbar, loading)
                }
            },
        )
        TextButton(onClick = { nav.popBackStack() }) { Text("Уже есть аккаунт? Войти") }
    }
}

@Composable
private fun AuthForm(snackbar: SnackbarHostState, title: String, fields: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().background(LuxePalette.bg)) {
        Column(
            Modifier.fillMaxSize().systemBarsPadding().imePadding().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(title, style = LuxeTextStyles.DisplaySerif, color = LuxePalette.textPrimary)
            fields()
            AuthLegalLinks()
        }
        LuxeSnackbarHost(snackbar)
    }
}

/** A digits-only field takes at most [digits] digits (0: any text). */
@Composable
private fun AuthField(
    state: MutableState<String>,
    label: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    password: Boolean = false,
    keyboard: KeyboardType = if (password) KeyboardType.Password else KeyboardType.Text,
    digits: Int = 0,
) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { if (digits == 0 || (it.length <= digits && it.all(Char::isDigit))) state.value = it },
        label = { Text(label) },
        singleLine = true,
        modifier = modifier,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (digits > 0) KeyboardType.Number else keyboard),
    )
}

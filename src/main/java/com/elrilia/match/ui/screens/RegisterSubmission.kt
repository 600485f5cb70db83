/*
 * Turns the form's mutable state into one repository call held as a Result, so success side
 * effects, the error snackbar and the loading reset run in turn within the caller's coroutine.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.elrilia.match.DatingApp
import com.elrilia.match.data.Repository

/**
 * Отправить форму регистрации.
 *
 * При успехе подключает сокет, кэширует свой id, синхронизирует непрочитанные
 * и переходит на "home", убирая "login" из back stack. При ошибке показывает
 * snackbar. В конце снимает флаг загрузки.
 */
internal suspend fun submitRegistration(
    year: MutableState<String>,
    month: MutableState<String>,
    day: MutableState<String>,
    repo: Repository,
    username: MutableState<String>,
    email: MutableState<String>,
    password: MutableState<String>,
    passwordConfirm: MutableState<String>,
    firstName: MutableState<String>,
    lastName: MutableState<String>,
    gender: MutableState<String>,
    nav: NavController,
    snackbar: SnackbarHostState,
    loading: MutableState<Boolean>,
) {
    // Year, month and day must hold integer text, since parsing runs outside runCatching; for
    // example 1990, 3, 7 gives 1990-03-07.
    val dob = String.format("%04d-%02d-%02d", year.value.toInt(), month.value.toInt(), day.value.toInt())
    val result = runCatching {
        // Text fields are trimmed except the passwords, and a blank last name is sent as null.
        repo.register(
            username.value.trim(),
            email.value.trim(),
            password.value,
            passwordConfirm.value,
            firstName.value.trim(),
            lastName.value.trim().ifBlank { null },
            dob,
            gender.value,
        )
    }
    if (result.isSuccess) {
        val app = DatingApp.instance
        app.socketManager.connect()
        app.ensureMyIdCached()
        app.syncUnreadFromServer()
        // Popping inclusive removes login itself, so Back from home cannot return to it.
        nav.navigate("home") { popUpTo("login") { inclusive = true } }
    }
    result.exceptionOrNull()?.let {
        snackbar.showSnackbar(it.message ?: "Не удалось создать аккаунт")
    }
    loading.value = false
}

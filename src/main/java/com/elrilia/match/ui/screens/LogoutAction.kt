package com.elrilia.match.ui.screens

import androidx.navigation.NavController
import com.elrilia.match.data.Repository

internal class LogoutAction(
    private val repo: Repository,
    private val nav: NavController
) {
    suspend operator fun invoke() {
        // Navigation waits for logout to return; if logout throws, the user stays here.
        repo.logout()
        // Clear the whole back stack before showing the login screen
        nav.navigate("login") { popUpTo(0) }
    }
}

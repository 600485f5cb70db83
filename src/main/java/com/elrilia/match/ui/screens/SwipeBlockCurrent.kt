/*
 * Sends a block request on the given scope and reports the outcome in a snackbar, which the
 * composable below renders from the same state.
 */
package com.elrilia.match.ui.screens

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.UserDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun blockCurrent(
  scope: CoroutineScope,
  repo: Repository,
  snack: SnackbarHostState,
  stack: SnapshotStateList<UserDto>,
  user: UserDto,
) {
  scope.launch {
    // Any exception from blockUser goes to onFailure, so its message is shown instead of escaping
    // the coroutine.
    runCatching { repo.blockUser(user.id) }
      .onSuccess {
        // The stack is changed only after the request succeeds, so on failure the user stays in
        // it.
        removeFromStack(stack, user.id)
        snack.showSnackbar("${user.username} заблокирован(а)")
      }
      .onFailure { e ->
        snack.showSnackbar("Не удалось заблокировать: ${e.message}")
      }
  }
}

@Composable
fun SnackbarHostContent(state: SnackbarHostState) {
  SnackbarHost(hostState = state)
}

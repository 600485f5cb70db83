package com.elrilia.match.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.elrilia.match.data.Repository
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.data.api.UserDto
import com.elrilia.match.data.api.UserGiftSummary
import com.elrilia.match.ui.components.GiftImage
import com.elrilia.match.ui.components.luxe.GradientPrimaryButton
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.util.presenceLabel
import kotlinx.coroutines.launch
import java.net.URLEncoder

// Профили, открытые с карточки или из списка лайков: у API нет запроса анкеты по id.
internal val openedProfiles = mutableMapOf<Int, UserDto>()

fun openProfileDetail(navController: NavController, user: UserDto) {
    openedProfiles[user.id] = user
    navController.navigate("profile/${user.id}")
}

/** Someone else's profile: photo, name, presence, bio, gifts received and a like. Opening it records a view. */
@Composable
fun ProfileDetailScreen(
    repository: Repository,
    navController: NavController,
    snackbarHostState: SnackbarHostState,
    userId: Int,
) {
    val dto = openedProfiles[userId] ?: return
    val scope = rememberCoroutineScope()
    val giftSummary = remember { mutableStateOf<List<UserGiftSummary>>(emptyList()) }
    var liked by remember { mutableStateOf(false) }
    var liking by remember { mutableStateOf(false) }
    var matchId by remember { mutableStateOf<Int?>(null) }

    LaunchedEffect(userId) {
        runCatching { repository.viewProfile(userId) }
        loadUserGifts(repository, userId, giftSummary)
    }

    LazyColumn(Modifier.fillMaxSize().statusBarsPadding()) {
        item {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                IconButton(onClick = { navController.popBackStack() }, content = ProfileDetailScreenComposables.backIcon)
                IconButton(
                    onClick = { scope.launch { showComingSoonSnackbar(snackbarHostState) } },
                    content = ProfileDetailScreenComposables.actionsIcon,
                )
            }
        }
        item {
            AsyncImage(
                model = RetrofitClient.absoluteUrl(dto.avatar),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().aspectRatio(0.8f),
            )
        }
        item(content = ProfileDetailScreenComposables.afterPhotoSpacer)
        item {
            Column(Modifier.padding(horizontal = 20.dp)) {
                Text(dto.username + (dto.age?.let { ", $it" } ?: ""), style = MaterialTheme.typography.headlineMedium, color = LuxePalette.textPrimary)
                presenceLabel(dto)?.let { Text(it, color = LuxePalette.textSecondary) }
                dto.bio?.takeIf { it.isNotBlank() }?.let { Text(it, color = LuxePalette.textPrimary) }
            }
        }
        item(content = ProfileDetailScreenComposables.afterInfoSpacer)
        item {
            Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                GradientPrimaryButton(
                    text = if (liked) "Лайк отправлен" else "Нравится",
                    onClick = {
                        liking = true
                        scope.launch { likeProfile(repository, dto, snackbarHostState, { liked = it }, { matchId = it }, { liking = it }) }
                    },
                    modifier = Modifier.weight(1f),
                    enabled = !liked && !liking,
                    showProgress = liking,
                )
                GradientPrimaryButton(
                    text = "Написать",
                    onClick = {
                        val id = matchId
                        if (id == null) scope.launch { showNeedMatchSnackbar(snackbarHostState) }
                        else navController.navigate("chat/$id/${dto.id}/${URLEncoder.encode(dto.username, "UTF-8")}")
                    },
                    modifier = Modifier.weight(1f),
                )
            }
        }
        item(content = ProfileDetailScreenComposables.afterActionsSpacer)
        item {
            Text("Подарки", style = MaterialTheme.typography.labelMedium, color = LuxePalette.textMuted, modifier = Modifier.padding(horizontal = 20.dp))
        }
        if (giftSummary.value.isEmpty()) {
            item { Column(Modifier.padding(horizontal = 20.dp)) { ProfileDetailScreenComposables.noGiftsText() } }
        } else {
            items(giftSummary.value, key = { it.code }) { GiftSummaryCell(it) }
        }
        item(content = ProfileDetailScreenComposables.bottomSpacer)
    }
}

// One kind of gift received: picture, title and how many.
@Composable
fun GiftSummaryCell(s: UserGiftSummary) {
    Row(Modifier.padding(horizontal = 20.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        GiftImage(imageUrl = s.image_url, fallback = s.emoji, size = 32.dp)
        Spacer(Modifier.width(10.dp))
        Text("${s.title} × ${s.count}", color = LuxePalette.textPrimary)
    }
}

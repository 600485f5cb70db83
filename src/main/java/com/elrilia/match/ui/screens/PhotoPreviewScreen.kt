package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.ui.components.luxe.LuxeSnackbarHost
import kotlinx.coroutines.launch

/** Full-screen view of the photos [PhotoPreviewSession] holds; the owner's menu sets the main photo or deletes one. */
@Composable
fun PhotoPreviewScreen(nav: NavController) {
    val repo = DatingApp.instance.repository
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val photos = PhotoPreviewSession.photos
    val index = remember { mutableStateOf(photos.indexOfFirst { it.slotIndex == PhotoPreviewSession.startSlotIndex }.coerceAtLeast(0)) }
    val menuOpen = remember { mutableStateOf(false) }
    val photo = photos.getOrNull(index.value)
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        if (photo != null) {
            AsyncImage(
                model = RetrofitClient.absoluteUrl(photo.url),
                contentDescription = "Фото ${index.value + 1} из ${photos.size}",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
            photo.message?.takeIf { photo.locked }?.let { Text(it, color = Color.White, modifier = Modifier.align(Alignment.Center)) }
        }
        Row(Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = { if (index.value > 0) index.value-- else nav.popBackStack() }, content = PhotoPreviewScreenComposables.previousIcon)
            Text("${index.value + 1} / ${photos.size}", color = Color.White, modifier = Modifier.weight(1f))
            IconButton(onClick = { if (index.value < photos.size - 1) index.value++ }, content = PhotoPreviewScreenComposables.nextIcon)
            if (PhotoPreviewSession.owner && photo?.photoId != null) Box {
                IconButton(onClick = { menuOpen.value = true }, content = PhotoPreviewScreenComposables.menuIcon)
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    if (photo.slotIndex != 0) DropdownMenuItem(text = { Text("Сделать главным") }, onClick = {
                        menuOpen.value = false
                        scope.launch {
                            runCatching { repo.setMainProfilePhoto(photo.photoId) }
                                .onSuccess { nav.popBackStack() }
                                .onFailure { snackbar.showSnackbar(it.message ?: "Не удалось сделать фото главным") }
                        }
                    })
                    DropdownMenuItem(text = { Text("Удалить фото") }, onClick = {
                        menuOpen.value = false
                        scope.launch {
                            runCatching { repo.deleteProfilePhoto(photo.photoId) }
                                .onSuccess { nav.popBackStack() }
                                .onFailure { snackbar.showSnackbar(it.message ?: "Не удалось удалить фото") }
                        }
                    })
                }
            }
        }
        LuxeSnackbarHost(snackbar)
    }
}

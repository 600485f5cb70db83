/*
 * Draws a ten-slot profile photo grid as two rows of five square tiles, keyed by each photo's
 * slot_index. ProfilePhotosRow indexes the photos by slot and hands the ranges 0..4 and 5..9 to
 * PhotoSlotRow, which fills gaps with placeholder entries. PhotoTile derives both its click action
 * and its content from two facts: whether the entry is locked, and whether it resolves to an image
 * URL. Empty tiles show an add prompt or a camera icon, depending on canAddPhotos.
 */
package com.elrilia.match.ui.components.luxe

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.elrilia.match.data.api.RetrofitClient
import com.elrilia.match.data.api.UserPhotoDto
import com.elrilia.match.ui.theme.LuxePalette

@Composable
fun ProfilePhotosRow(
    photos: List<UserPhotoDto>,
    canAddPhotos: Boolean,
    onAddPhoto: (slotIndex: Int) -> Unit,
    onPhotoClick: (UserPhotoDto) -> Unit,
    onVipClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // associateBy keeps the last photo for a repeated slot_index. Photos whose slot_index falls
    // outside 0..9 are never drawn, because only those two ranges are rendered.
    val bySlot = photos.associateBy { it.slot_index }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        PhotoSlotRow(
            range = 0..4,
            bySlot = bySlot,
            canAddPhotos = canAddPhotos,
            onAddPhoto = onAddPhoto,
            onPhotoClick = onPhotoClick,
            onVipClick = onVipClick,
        )
        // The second row covers slots 5..9, which the placeholder rule treats as locked when they
        // hold no photo.
        PhotoSlotRow(
            range = 5..9,
            bySlot = bySlot,
            canAddPhotos = canAddPhotos,
            onAddPhoto = onAddPhoto,
            onPhotoClick = onPhotoClick,
            onVipClick = onVipClick,
        )
    }
}

@Composable
private fun PhotoSlotRow(
    range: IntRange,
    bySlot: Map<Int, UserPhotoDto>,
    canAddPhotos: Boolean,
    onAddPhoto: (Int) -> Unit,
    onPhotoClick: (UserPhotoDto) -> Unit,
    onVipClick: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each tile captures its own slot in the add lambda, so tapping the fourth tile of this
        // row in the second call invokes onAddPhoto(8).
        for (slot in range) {
            // Placeholder for an empty slot; slots from index 5 on start locked.
            val photo = bySlot[slot] ?: UserPhotoDto(slot_index = slot, locked = slot >= 5)
            // weight(1f) splits the row width evenly across the five tiles, and aspectRatio(1f)
            // inside PhotoTile then makes each tile square.
            PhotoTile(
                photo = photo,
                canAddPhotos = canAddPhotos,
                onAddClick = { onAddPhoto(slot) },
                onPhotoClick = onPhotoClick,
                onVipClick = onVipClick,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun PhotoTile(
    photo: UserPhotoDto,
    canAddPhotos: Boolean,
    onAddClick: () -> Unit,
    onPhotoClick: (UserPhotoDto) -> Unit,
    onVipClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(14.dp)
    val locked = photo.locked
    val imageUrl = RetrofitClient.absoluteUrl(photo.url)
    // Lock status is checked first, so a locked tile opens the VIP flow even when it has an image.
    // An unlocked tile with no URL adds a photo only when canAddPhotos is true; otherwise its
    // click does nothing. An unlocked tile with a URL passes the photo itself to onPhotoClick.
    val onClick = when {
        locked -> onVipClick
        imageUrl == null -> if (canAddPhotos) onAddClick else ({})
        else -> ({ onPhotoClick(photo) })
    }

    // clip keeps the cropped image and any overlay inside the 14dp rounded corners, while the
    // border turns gold for locked tiles.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(shape)
            .background(LuxePalette.surface2, shape)
            .border(
                width = 1.dp,
                color = if (locked) LuxePalette.gold.copy(alpha = 0.45f) else LuxePalette.border,
                shape = shape,
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // The branch order matches the click logic. A URL wins, and the image is blurred under the
        // overlay when locked. Next comes the lock overlay alone, then the add prompt, then the
        // camera icon.
        when {
            imageUrl != null -> {
                // The content description numbers slots from one, so slot_index 0 is announced as
                // Фото 1.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Фото ${photo.slot_index + 1}",
                    modifier = Modifier
                        .fillMaxSize()
                        .then(if (locked) Modifier.blur(8.dp) else Modifier),
                    contentScale = ContentScale.Crop,
                )
                if (locked) LockedOverlay(canAddPhotos = canAddPhotos)
            }
            locked -> LockedOverlay(canAddPhotos = canAddPhotos)
            // Unlocked empty slots show the add prompt only when adding is allowed; otherwise they
            // show a muted camera icon with no content description.
            canAddPhotos -> AddPhotoSlot()
            else -> EmptyPhotoSlot()
        }
    }
}

@Composable
private fun AddPhotoSlot() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Filled.Add,
            contentDescription = "Добавить фото",
            modifier = Modifier.size(18.dp),
            tint = LuxePalette.pink,
        )
        Spacer(Modifier.size(2.dp))
        Text(
            "Фото",
            color = LuxePalette.textSecondary,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

@Composable
private fun EmptyPhotoSlot() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            Icons.Filled.PhotoCamera,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = LuxePalette.textMuted,
        )
    }
}

@Composable
private fun LockedOverlay(canAddPhotos: Boolean) {
    // A translucent black layer dims whatever lies beneath it, either the blurred image or the
    // bare tile surface.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.48f)),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            Icons.Filled.Lock,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = LuxePalette.gold,
        )
        Spacer(Modifier.size(3.dp))
        // The shorter label is used when canAddPhotos is true, and maxLines = 1 keeps either label
        // from wrapping inside a narrow tile.
        Text(
            text = if (canAddPhotos) "VIP" else "VIP фото",
            color = LuxePalette.gold,
            style = MaterialTheme.typography.labelSmall,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/*
 * Renders a profile header card with an avatar on the left and, on the right, the name with status
 * badges, an age and location line, an online label and an edit button. ProfileHeroCard keeps no
 * state and takes every value as a parameter. It passes the avatar values and both photo callbacks
 * to HeroAvatar, formats the age with formatAgeRu and hands the edit button to
 * EditProfilePinkOutline. Taps reach the caller only through onAvatarClick, onChangePhoto and
 * onEditProfile. While isUploading is true, the avatar tap is disabled and covered by a spinner,
 * but the camera badge stays clickable.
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
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes

/**
 * onChangePhoto defaults to onAvatarClick, so the avatar and the camera badge run the same action
 * unless the caller passes a separate handler. The card only reads its parameters and redraws when
 * the caller supplies new ones.
 */
@Composable
fun ProfileHeroCard(
    name: String,
    age: Int?,
    location: String?,
    isOnline: Boolean,
    isVip: Boolean,
    isEmailVerified: Boolean = false,
    isVerified: Boolean = false,
    avatarName: String?,
    avatarUrl: String?,
    isUploading: Boolean = false,
    onAvatarClick: () -> Unit,
    onChangePhoto: () -> Unit = onAvatarClick,
    onEditProfile: () -> Unit,
    modifier: Modifier = Modifier
) {
    LuxeCard(
        modifier = modifier.fillMaxWidth(),
        contentPadding = 18.dp,
        background = LuxePalette.surface1,
        shape = RoundedCornerShape(18.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Аватар с оверлеем-камерой
            HeroAvatar(
                avatarName = avatarName,
                avatarUrl = avatarUrl,
                isVip = isVip,
                isUploading = isUploading,
                onAvatarClick = onAvatarClick,
                onChangePhoto = onChangePhoto
            )

            // Инфо колонка
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // Имя + значки
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // weight(1f, fill = false) lets a long name shrink and end in an ellipsis so
                    // the badges keep their room. A short name takes only its own width, which
                    // keeps the badges right next to it.
                    Text(
                        text = name,
                        modifier = Modifier.weight(1f, fill = false),
                        style = MaterialTheme.typography.headlineSmall,
                        color = LuxePalette.textPrimary,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // Each badge brings its own 6dp spacer, so a hidden badge leaves no gap. The
                    // VIP and email badges use the same check icon and differ only in tint and
                    // content description.
                    if (isVip) {
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = "VIP",
                            modifier = Modifier.size(18.dp),
                            tint = LuxePalette.pink
                        )
                    }
                    if (isEmailVerified) {
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            imageVector = Icons.Filled.CheckCircle,
                            contentDescription = "Email подтверждён",
                            modifier = Modifier.size(18.dp),
                            tint = Color(0xFF60A5FA)
                        )
                    }
                    if (isVerified) {
                        Spacer(Modifier.width(6.dp))
                        Icon(
                            imageVector = Icons.Filled.Star,
                            contentDescription = "Верифицированный профиль",
                            modifier = Modifier.size(18.dp),
                            tint = LuxePalette.gold
                        )
                    }
                }

                // Возраст + город
                val sub = buildString {
                    // Builds the subtitle from the optional parts. For example, age 21 with
                    // location "Москва" gives "21 год, Москва", age 21 with a blank location gives
                    // "21 год", and a null age with "Москва" gives "Москва".
                    if (age != null) append(formatAgeRu(age))
                    if (!location.isNullOrBlank()) {
                        // isNotEmpty is called on the StringBuilder receiver, so the comma is
                        // added only when an age was appended first and the line never starts with
                        // ", ".
                        if (isNotEmpty()) append(", ")
                        append(location)
                    }
                }
                // sub is empty when age is null and location is null or blank. In that case the
                // whole row and its 4dp spacer are skipped rather than leaving an empty line.
                if (sub.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The pin icon depends on location alone, so a line that shows only the
                        // age has no icon.
                        if (!location.isNullOrBlank()) {
                            Icon(
                                imageVector = Icons.Filled.LocationOn,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = LuxePalette.textSecondary
                            )
                            Spacer(Modifier.width(4.dp))
                        }
                        Text(
                            text = sub,
                            style = MaterialTheme.typography.bodyMedium,
                            color = LuxePalette.textSecondary
                        )
                    }
                }

                if (isOnline) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = "Online",
                        style = MaterialTheme.typography.labelMedium,
                        color = Color(0xFF4ADE80),
                        fontWeight = FontWeight.Medium
                    )
                }

                // This 10dp gap and the edit button are always shown, whichever optional lines
                // above them are present.
                Spacer(Modifier.height(10.dp))
                EditProfilePinkOutline(onEditProfile = onEditProfile)
            }
        }
    }
}

/**
 * Picks the Russian noun form for an age. The 11..14 check on the last two digits runs first, so
 * 11–14, 111 or 212 get "лет" instead of matching the last-digit rules. Otherwise a last digit of
 * 1 gives "год", 2–4 gives "года", and 0 or 5–9 gives "лет". Traces: 21 gives 21 % 100 = 21 and 21
 * % 10 = 1, so "21 год"; 23 gives "23 года"; 112 gives 12, so "112 лет". Negative ages produce
 * negative remainders and always fall to "лет".
 */
private fun formatAgeRu(age: Int): String {
    val nounWord: String = when {
        age % 100 in 11..14 -> "лет"
        age % 10 == 1 -> "год"
        age % 10 in 2..4 -> "года"
        else -> "лет"
    }
    return "$age $nounWord"
}

/**
 * Stacks the camera badge over the bottom-end corner of the 108dp avatar inside one Box. The badge
 * is declared after the avatar, so it is drawn on top and takes taps in its area.
 */
@Composable
private fun HeroAvatar(
    avatarName: String?,
    avatarUrl: String?,
    isVip: Boolean,
    isUploading: Boolean,
    onAvatarClick: () -> Unit,
    onChangePhoto: () -> Unit
) {
    Box(modifier = Modifier.size(108.dp)) {
        // Основной аватар
        Box(
            modifier = Modifier
                .size(108.dp)
                .clickable(enabled = !isUploading, onClick = onAvatarClick),
            contentAlignment = Alignment.Center
        ) {
            // initials are the first character of avatarName, or null when the name is null. The
            // ring is gold for VIP and pink otherwise. isOnline is always false here because
            // online status is shown as text in the info column.
            LuxeAvatar(
                imageUrl = avatarUrl,
                initials = avatarName?.take(1),
                size = 108.dp,
                ring = if (isVip) LuxeAvatarRing.Gold else LuxeAvatarRing.Pink,
                isOnline = false,
                isVip = isVip
            )
            // During an upload, a 40% black circle of the same 108dp size, clipped to a circle,
            // dims the avatar behind a white spinner.
            if (isUploading) {
                Box(
                    modifier = Modifier
                        .size(108.dp)
                        .clip(CircleShape)
                        .background(Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                }
            }
        }

        // Оверлей-камера (тап = смена фото)
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .size(30.dp)
                .clip(CircleShape)
                .background(LuxePalette.surface2)
                .border(2.dp, LuxePalette.surface1, CircleShape)
                .clickable(onClick = onChangePhoto),
            contentAlignment = Alignment.Center
        ) {
            // The icon's description "Изменить фото" is the badge's only accessible label, because
            // its Box sets none.
            Icon(
                imageVector = Icons.Filled.PhotoCamera,
                contentDescription = "Изменить фото",
                modifier = Modifier.size(16.dp),
                tint = LuxePalette.textPrimary
            )
        }
    }
}

/**
 * Draws a pink outlined pill button. Clip comes before border and clickable so the ripple follows
 * the rounded shape. Clickable comes before padding so the whole padded area responds to taps.
 * defaultMinSize sits inside the padding, so the content is at least 120dp wide and the button at
 * least 148dp wide with its 14dp side padding.
 */
@Composable
private fun EditProfilePinkOutline(onEditProfile: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(LuxeShapes.large)
            .border(1.5.dp, LuxePalette.pink, LuxeShapes.large)
            .clickable(onClick = onEditProfile)
            .padding(horizontal = 14.dp, vertical = 8.dp)
            .defaultMinSize(minWidth = 120.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon's contentDescription is null because the text beside it already names the
        // action for accessibility.
        Icon(
            imageVector = Icons.Filled.Edit,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = LuxePalette.pink
        )
        Text(
            text = "Редактировать",
            style = MaterialTheme.typography.labelLarge,
            color = LuxePalette.pink,
            fontWeight = FontWeight.SemiBold
        )
    }
}

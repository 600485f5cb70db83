/*
 * Renders a gift catalogue screen. It loads the gift list and the wallet balance once, lets the
 * user narrow the list by price band, and marks one gift as selected. The main composable keeps
 * all state in remembered values and passes slices of it to the private header, category and tile
 * composables, which report taps back through callbacks. Loading ends only after both fetches have
 * finished, and only then does the grid show either the gifts or an empty notice. The sticky
 * bottom panel follows the current selection, and both of its buttons leave the store for the
 * "matches" route rather than sending a gift from here.
 */
package com.elrilia.match.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Diamond
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.elrilia.match.DatingApp
import com.elrilia.match.data.api.GiftDto
import com.elrilia.match.ui.components.GiftImage
import com.elrilia.match.ui.components.luxe.DiamondBalancePill
import com.elrilia.match.ui.components.luxe.GoldOutlineButton
import com.elrilia.match.ui.components.luxe.LuxeRoundIconButton
import com.elrilia.match.ui.components.luxe.LuxeStickyBottomContainer
import com.elrilia.match.ui.components.luxe.luxeStickyContainerHeight
import com.elrilia.match.ui.theme.LuxeGradients
import com.elrilia.match.ui.theme.LuxePalette
import com.elrilia.match.ui.theme.LuxeShapes
import com.elrilia.match.ui.theme.LuxeTextStyles
import com.elrilia.match.ui.util.Diamonds

/**
 * Screen entry point. It owns every piece of state the helpers below read, so the helpers stay
 * stateless and change the screen only through the lambdas they are given.
 */
@Composable
fun GiftsStoreScreen(nav: NavController) {
    val repository = DatingApp.instance.repository
    var gifts by remember { mutableStateOf<List<GiftDto>>(emptyList()) }
    // Stays null until the wallet call succeeds. Every reader below treats null as 0, so a failed
    // wallet fetch shows every gift as unaffordable.
    var balance by remember { mutableStateOf<Int?>(null) }
    var loading by remember { mutableStateOf(true) }
    // Not reset when the category changes, so a gift picked under one filter keeps its details in
    // the bottom panel even after it drops out of the grid.
    var selectedGift by remember { mutableStateOf<GiftDto?>(null) }
    var activeCategory by remember { mutableStateOf(GiftCategory.All) }

    // Keyed on Unit, so this runs once each time the screen enters composition. The two calls run
    // one after the other, and runCatching swallows each failure, leaving the earlier value (the
    // empty list or null) in place. loading is cleared after both calls, whether they succeed or
    // fail.
    LaunchedEffect(Unit) {
        // Sorting ascending by price here makes every category view cheapest first too, because
        // the filters below keep the order.
        runCatching { repository.gifts() }.onSuccess { gifts = it.sortedBy { g -> g.price } }
        runCatching { repository.wallet() }.onSuccess { balance = it.balance }
        loading = false
    }

    // Recomputed only when the gift list or the category changes. Bands are inclusive: a price of
    // 49 falls in Cheap, 50 and 199 fall in Mid, and 200 falls in Premium. A price of 0 or below
    // matches none of the three and appears only under All.
    val filtered = remember(gifts, activeCategory) {
        when (activeCategory) {
            GiftCategory.All -> gifts
            GiftCategory.Cheap -> gifts.filter { it.price in 1..49 }
            GiftCategory.Mid -> gifts.filter { it.price in 50..199 }
            GiftCategory.Premium -> gifts.filter { it.price >= 200 }
        }
    }

    // Used as the grid's bottom padding, so the last row of tiles can scroll clear of the sticky
    // panel drawn over it.
    val stickyHeight = luxeStickyContainerHeight(88.dp)

    Box(Modifier.fillMaxSize().background(LuxePalette.bg)) {
        // Drawn before the grid and not part of it, so this gold-to-background glow stays fixed
        // while the grid content scrolls over it.
        Box(
            Modifier
                .fillMaxWidth()
                .height(360.dp)
                .background(
                    Brush.verticalGradient(listOf(LuxePalette.goldGlow, LuxePalette.bg)),
                ),
        )

        // Header, hero and chips are grid items spanning all 3 columns, so they scroll with the
        // tiles instead of staying pinned. Tiles are keyed by gift id, and Compose rejects
        // duplicate keys in a lazy grid, so ids must be unique within the list.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 16.dp, top = 0.dp, end = 16.dp, bottom = stickyHeight),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item(span = { GridItemSpan(3) }) {
                Column { TopBar(balance = balance, onBack = { nav.popBackStack() }) }
            }
            item(span = { GridItemSpan(3) }) { Hero() }
            item(span = { GridItemSpan(3) }) {
                CategoryRow(active = activeCategory, onSelect = { activeCategory = it })
            }

            when {
                // The loading check comes first, so the empty notice cannot appear before both
                // fetches have ended.
                loading -> item(span = { GridItemSpan(3) }) {
                    Box(Modifier.fillMaxWidth().padding(vertical = 20.dp), contentAlignment = Alignment.Center) {
                        Text(
                            "Загружаем каталог…",
                            color = LuxePalette.textMuted,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
                // This fires for any empty filtered list: a failed fetch, or a category with no
                // matching gifts after a successful load, which gets its own notice.
                filtered.isEmpty() -> item(span = { GridItemSpan(3) }) {
                    Column(
                        Modifier.fillMaxWidth().padding(vertical = 20.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Icon(Icons.Filled.CardGiftcard, null, Modifier.size(28.dp), LuxePalette.textMuted)
                        // Chooses the message from the full list, not the filtered one. An empty
                        // full list means the catalogue never loaded, while a non-empty one means
                        // only the current band is empty.
                        Text(
                            if (gifts.isEmpty()) "Каталог недоступен" else "В этой категории пока нет подарков",
                            color = LuxePalette.textPrimary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // The connection hint is shown only in the case where the catalogue failed
                        // to load.
                        if (gifts.isEmpty()) {
                            Spacer(Modifier.height(4.dp))
                            Text(
                                "Нет связи с сервером. Проверьте, что бэкенд запущен и в Gradle задан LUXEMATCH_API_BASE_URL на ваш Mac (LAN IP, не localhost).",
                                color = LuxePalette.textMuted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
                else -> items(filtered, key = { it.id }) { gift ->
                    StoreGiftTile(
                        dto = gift,
                        balance = balance,
                        selected = selectedGift == gift,
                        onClick = { selectedGift = gift },
                    )
                }
            }
        }

        LuxeStickyBottomContainer {
            // Read into a local val so the smart cast to non-null holds inside the else branch,
            // even though selectedGift is delegated state.
            val gift = selectedGift
            if (gift == null) {
                Text(
                    "Выберите подарок, чтобы посмотреть детали",
                    color = LuxePalette.textMuted,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(8.dp))
                // Pops the store before navigating, so "matches" replaces this screen on the back
                // stack instead of being stacked on top of it.
                GoldOutlineButton(
                    text = "Выбрать получателя из совпадений",
                    onClick = {
                        nav.popBackStack()
                        nav.navigate("matches")
                    },
                    leading = {
                        Icon(
                            Icons.Filled.CardGiftcard,
                            null,
                            Modifier.size(16.dp),
                            LuxePalette.gold,
                        )
                    },
                )
            } else {
                // Details row for the selected gift: image, title and price on the left, and
                // affordability at the end.
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    GiftImage(
                        imageUrl = gift.image_url,
                        fallback = gift.emoji,
                        size = 36.dp,
                        fallbackStyle = MaterialTheme.typography.headlineMedium,
                    )
                    Spacer(Modifier.size(10.dp))
                    // weight(1f) lets the title column take the leftover width, which keeps the
                    // status text at the end of the row.
                    Column(Modifier.weight(1f)) {
                        Text(
                            gift.title,
                            color = LuxePalette.textPrimary,
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.titleMedium,
                        )
                        Text(
                            Diamonds.amountLabel(gift.price),
                            color = LuxePalette.gold,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Uses the same null-as-zero rule as the tiles. For example, with balance null
                    // and a price of 10, current is 0, so "Не хватает" shows in the danger colour.
                    val current = balance ?: 0
                    Text(
                        if (current >= gift.price) "Хватит" else "Не хватает",
                        color = if (current >= gift.price) LuxePalette.success else LuxePalette.danger,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                Spacer(Modifier.height(10.dp))
                // Same navigation as the button shown with no selection. No gift id is passed
                // along the route.
                GoldOutlineButton(
                    text = "Подарить из чата",
                    onClick = {
                        nav.popBackStack()
                        nav.navigate("matches")
                    },
                    leading = {
                        Icon(
                            Icons.Filled.CardGiftcard,
                            null,
                            Modifier.size(16.dp),
                            LuxePalette.gold,
                        )
                    },
                )
            }
        }
    }
}

/**
 * The back button, title and balance pill are each aligned on their own inside one Box, so the
 * title stays centred whatever the widths of the side items.
 */
@Composable
private fun TopBar(balance: Int?, onBack: () -> Unit) {
    // statusBarsPadding keeps the bar below the system status bar, since the grid it sits in adds
    // no top padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(horizontal = 4.dp, vertical = 8.dp),
    ) {
        LuxeRoundIconButton(
            onClick = onBack,
            modifier = Modifier.align(Alignment.CenterStart),
            tint = LuxePalette.textPrimary,
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад")
        }
        Text(
            text = "МАГАЗИН",
            style = LuxeTextStyles.sectionLabel,
            color = LuxePalette.textPrimary,
            modifier = Modifier.align(Alignment.Center),
        )
        Box(modifier = Modifier.align(Alignment.CenterEnd)) {
            // A missing balance is shown as 0 here.
            DiamondBalancePill(count = balance ?: 0)
        }
    }
}

/**
 * Takes no parameters and holds no state, and its internal visibility lets other files in the
 * module place the same banner.
 */
@Composable
internal fun Hero() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .size(76.dp)
                .clip(CircleShape)
                .background(LuxeGradients.goldVertical),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Filled.CardGiftcard,
                null,
                Modifier.size(36.dp),
                LuxePalette.textOnGold,
            )
        }
        Spacer(Modifier.height(14.dp))
        Text(
            "Подарки",
            color = LuxePalette.textPrimary,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineMedium,
        )
        Text(
            "От лёгких знаков внимания до самых дорогих",
            color = LuxePalette.textSecondary,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun CategoryRow(active: GiftCategory, onSelect: (GiftCategory) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Creates one chip per enum constant in declaration order. Each chip gets weight(1f), so
        // the chips share the row width equally however many constants exist.
        GiftCategory.values().forEach { category ->
            CategoryChip(
                label = category.label,
                isActive = category == active,
                onClick = { onSelect(category) },
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/**
 * Active state changes only the colours. The same pill shape is passed to clip and border, so the
 * outline follows the clipped edge.
 */
@Composable
private fun CategoryChip(
    label: String,
    isActive: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .height(36.dp)
            .clip(RoundedCornerShape(50))
            .background(
                if (isActive) LuxePalette.gold.copy(alpha = 0.18f) else LuxePalette.surface2,
            )
            .border(
                width = 1.dp,
                color = if (isActive) LuxePalette.gold else LuxePalette.border,
                shape = RoundedCornerShape(50),
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // A single line keeps every chip at a fixed 36dp height; longer labels are cut off rather
        // than wrapped.
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            color = if (isActive) LuxePalette.gold else LuxePalette.textSecondary,
            maxLines = 1,
            modifier = Modifier.padding(horizontal = 6.dp),
        )
    }
}

/**
 * Tile for one gift. Selection and affordability change only the styling, and the whole padded box
 * is the tap target.
 */
@Composable
internal fun StoreGiftTile(
    dto: GiftDto,
    balance: Int?,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // The comparison is inclusive, so a balance of 50 affords a price of 50. A null balance counts
    // as 0, so before the wallet loads only gifts priced 0 or less read as affordable.
    val canAfford = (balance ?: 0) >= dto.price
    // Modifier order matters here. clip comes before background and clickable, so both the fill
    // and the ripple stay inside the rounded shape. padding comes after clickable, so the tap area
    // includes the padding.
    Box(
        modifier = Modifier
            .clip(LuxeShapes.medium)
            .background(
                if (selected) LuxeGradients.vipBanner
                else Brush.verticalGradient(listOf(LuxePalette.surface2, LuxePalette.surface1)),
            )
            .border(
                width = if (selected) 2.dp else 1.dp,
                color = if (selected) LuxePalette.gold else LuxePalette.border,
                shape = LuxeShapes.medium,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            GiftImage(
                imageUrl = dto.image_url,
                fallback = dto.emoji,
                size = 56.dp,
                fallbackStyle = MaterialTheme.typography.displaySmall,
            )
            Spacer(Modifier.height(6.dp))
            // Limited to one line, so a long title wraps no further and cannot make its tile
            // taller than a tile with a short title.
            Text(
                dto.title,
                style = MaterialTheme.typography.labelMedium,
                color = LuxePalette.textPrimary,
                maxLines = 1,
            )
            Spacer(Modifier.height(4.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon and the count below share the canAfford colour rule, so the whole price
                // turns to the danger colour when the balance is short.
                Icon(
                    Icons.Filled.Diamond,
                    null,
                    Modifier.size(11.dp),
                    if (canAfford) LuxePalette.gold else LuxePalette.danger,
                )
                Spacer(Modifier.size(3.dp))
                Text(
                    Diamonds.count(dto.price),
                    style = MaterialTheme.typography.labelSmall,
                    color = if (canAfford) LuxePalette.gold else LuxePalette.danger,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

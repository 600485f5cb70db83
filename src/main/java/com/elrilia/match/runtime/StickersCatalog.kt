package com.elrilia.match.runtime

import com.google.gson.annotations.SerializedName

/**
 * The sticker packs and their stickers from the manifest's runtime config.
 */
data class StickersCatalog(
    @SerializedName("packs") val packs: List<StickerPack> = emptyList(),
    @SerializedName("items") val items: List<StickerDto> = emptyList(),
)

data class StickerPack(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String? = null,
)

package com.bratelio.sticker.moudle.stickers.search.by.image

/** The search-by-image screen's states: choosing a picture, scanning it, showing what matched. */
sealed class SearchUiState {
    object Idle : SearchUiState()
    data class Scanning(val imagePath: String) : SearchUiState()
    data class Result(val result: List<ImageMatch>) : SearchUiState()
}

/** A sticker found for the picture; distance is how far its colours are from the picture's (0 = same). */
data class ImageMatch(val id: String, val imageUrl: String, val distance: Int)

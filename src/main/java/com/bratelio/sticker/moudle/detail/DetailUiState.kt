/*
 * Four states a detail screen can show; none carries data.
 */
package com.bratelio.sticker.moudle.detail

sealed class DetailUiState {
    class Refreshing : DetailUiState()
    class Empty : DetailUiState()
    class Loaded : DetailUiState()
    class Error : DetailUiState()
}

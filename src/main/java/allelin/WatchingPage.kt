package allelin

import com.bratelio.sticker.pojo.OnlineSticker

/** The stickers of the featured list's "watching" row. */
class WatchingPage(val stickers: List<OnlineSticker>)

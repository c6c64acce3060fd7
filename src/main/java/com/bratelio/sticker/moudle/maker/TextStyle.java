package com.bratelio.sticker.moudle.maker;

/**
 * The text style of a maker Material (the paint of its text). Its members come in with the callers
 * that read them (the search-in-detail renderer, CustomTextView and FontManager, all still out).
 */
public class TextStyle {
}

/*
 * Logs any throwable it receives as an error under the PackDetail2Activity tag.
 */
package com.bratelio.sticker.moudle.detail

import logging.Logger2

internal object ErrorLogHandler : (Throwable) -> kotlin.Unit {
    override fun invoke(e: Throwable) = Logger2.e("PackDetail2Activity", e)
}

package com.raldador.util

import coil3.ImageLoader
import coil3.request.allowHardware

/**
 * Disables hardware bitmaps so the pixels of loaded images can be read back.
 */
fun ImageLoader.Builder.withReadableBitmaps(): ImageLoader.Builder =
    allowHardware(false)

package com.raldador.util

/** A file chosen from the system picker, already read into memory. */
class PickedFile(
    val name: String,
    val contentType: String,
    val bytes: ByteArray,
)

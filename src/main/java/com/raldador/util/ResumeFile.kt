package com.raldador.util

/**
 * Resume file types the app accepts, and the size cap for uploads.
 */
object ResumeFile {
    /**
     * 5 MiB, that is 5,242,880 bytes.
     */
    const val MAX_SIZE_BYTES = 5 * 1024 * 1024L

    const val PDF = "application/pdf"

    const val DOCX =
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

    val allowedTypes = listOf(PDF, DOCX)

    /**
     * Resolves the type to send, preferring the declared one and falling back to the
     * file extension.
     */
    fun contentTypeFor(name: String, declared: String?): String? {
        // A declared type outside allowedTypes is ignored and the extension decides. A name
        // without a dot yields null.
        if (declared != null && declared in allowedTypes) return declared
        return when (name.substringAfterLast('.', "").lowercase()) {
            "pdf" -> PDF
            "docx" -> DOCX
            else -> null
        }
    }
}

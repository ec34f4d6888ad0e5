/*
 * Checks CompanyAccentSource against logos served by the backend: a request cancelled after 1 ms,
 * a successful colour, a grey logo and a missing file. Native graphics mode is needed because real
 * image bytes are decoded, and runBlocking lets the suspend calls run inside a plain test method.
 */
package com.raldador

import androidx.compose.ui.graphics.Color
import com.raldador.data.network.CompanyAccentSource
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The card accent: the dominant colour of the company's logo, decoded with native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompanyAccentTest : AppTest() {
    @Test
    fun theAccentIsTheLogosColourAndNothingWithoutOne() = runBlocking {
        val source = CompanyAccentSource()
        // A caller that goes away mid-download leaves nothing behind.
        withTimeoutOrNull(1) { source.accentFor("${backend.baseUrl}/logos/e53935.png") }
        assertEquals(Color(0xFFE53935), source.accentFor("${backend.baseUrl}/logos/e53935.png"))
        // A grey logo has no real colour, and a missing one can't be read.
        assertNull(source.accentFor("${backend.baseUrl}/logos/808080.png"))
        assertNull(source.accentFor("${backend.baseUrl}/logos/none.png"))
    }
}

package com.raldador

import androidx.compose.ui.test.hasContentDescription
import com.raldador.stubs.runUntil
import com.raldador.stubs.visibleTexts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Company logos drawn through Coil's Ktor fetcher. Decoding needs native graphics, whose runtime
 * takes one such test a JVM (surefire forks one JVM a class).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CompanyLogoTest : AppTest() {
    @Test
    fun logosLoadThroughCoilAndCompaniesWithoutOneShowTheirInitial() {
        signIn()
        launch()
        await("Senior Android Engineer")
        compose.runUntil { onAllNodes(hasContentDescription("Northwind")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue("S" in compose.visibleTexts())
    }
}

/*
 * Nested objects name each resource kind, and both helpers resolve a relative path under one fixed
 * composeResources prefix.
 */
package roleon.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

object Res {
  object array
  object drawable
  object font
  object string
  object plurals

  @ExperimentalResourceApi
  suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/roleon.composeapp.generated.resources/" + path)

  @ExperimentalResourceApi
  fun getUri(path: String): String =
    getResourceUri("composeResources/roleon.composeapp.generated.resources/" + path)
}

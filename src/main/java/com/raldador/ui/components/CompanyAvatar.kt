/*
 * Draws a round company avatar that shows the company's logo once it has loaded, and otherwise
 * shows the first letter of the company name. The first overload works out the logo state from the
 * name and URL, then passes it to the second overload, which picks the picture to draw. Callers
 * that already hold a CompanyLogoState can call the second overload directly. Both versions use
 * the same size, circle clip and one-pixel-wide border, so switching from letter to logo does not
 * move the layout.
 */
package com.raldador.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.raldador.ui.theme.RoleonColors

@Composable
fun CompanyAvatar(
    company: String,
    logoUrl: String?,
    size: Dp,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.labelSmall
) {
    // The logo state updates as the image load moves forward, so this recomposes and swaps the
    // letter for the logo once the load succeeds.
    val logo = rememberCompanyLogo(company, logoUrl)
    CompanyAvatar(company = company, logo = logo, size = size, modifier = modifier, style = style)
}

@Composable
fun CompanyAvatar(
    company: String,
    logo: CompanyLogoState,
    size: Dp,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.labelSmall
) {
    val painter = logo.painter
    // A painter exists as soon as there is a URL, but loaded stays false while the load is pending
    // or has failed, so both checks are needed.
    if (logo.loaded && painter != null) {
        Box(
            modifier = modifier
                .size(size)
                .clip(CircleShape)
                .background(RoleonColors.white.copy(alpha = 0.94f))
                .border(1.dp, RoleonColors.glassBorder, CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painter,
                contentDescription = company,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(size * 0.18f),
                contentScale = ContentScale.Fit
            )
        }
    } else {
        // No logo available yet: show the company's first letter instead
        MonogramAvatar(company = company, size = size, modifier = modifier, style = style)
    }
}

@Composable
private fun MonogramAvatar(company: String, size: Dp, modifier: Modifier, style: TextStyle) {
    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(RoleonColors.brand.copy(alpha = 0.18f))
            .border(1.dp, RoleonColors.brand.copy(alpha = 0.35f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // Trimming first means " acme" gives "A"; a blank or empty name gives an empty string, so
        // only the tinted circle shows.
        val initial = company.trim().take(1).uppercase()
        Text(text = initial, color = RoleonColors.brand, style = style)
    }
}

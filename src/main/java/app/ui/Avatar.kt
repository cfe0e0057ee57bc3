/*
 * A person's round picture, or the first letter of the name when there is no picture.
 */
package app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * A circle of the given size with a fixed fill colour. With a null or blank url it shows the
 * name's first character in upper case at size/2.5 sp (a 40 dp avatar gets 16 sp text); otherwise
 * Coil loads the url cropped to fill the circle.
 */
@Composable
fun Avatar(url: String?, name: String?, size: Dp) {
    Box(Modifier.size(size).clip(CircleShape).background(Color(0xFF2E4A6B)), contentAlignment = Alignment.Center) {
        if (url.isNullOrBlank()) {
            // trim drops leading spaces before take(1); a null or all-space name gives an empty
            // string, so only the coloured circle shows.
            Text(name?.trim()?.take(1)?.uppercase().orEmpty(), color = Color.White, fontSize = (size.value / 2.5f).sp)
        } else {
            // The name doubles as the image's content description; the fill colour stays visible
            // behind the image until it draws.
            AsyncImage(url, name, Modifier.size(size), contentScale = ContentScale.Crop)
        }
    }
}

/*
 * Picks a card's background from its type. NONE adds nothing. SOLID and GRADIENT fill from the
 * Material color scheme inside 12dp rounded corners. IMAGE loads a file through CoilImageLoader by
 * backgroundFilesGuid, decodes the base64 into bytes and paints them with an SVG-capable Coil
 * loader. The image bytes live in remembered Compose state that starts empty, so the painter
 * recomposes once the effect stores the decoded bytes.
 */
package com.valralia.features.dynamic.card.ext

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.ImageLoader
import coil3.compose.LocalPlatformContext
import coil3.compose.rememberAsyncImagePainter
import coil3.svg.SvgDecoder
import com.valralia.dynamic.image.CoilImageLoader
import com.valralia.dynamic.models.enums.CardsBackgroundTypes
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi

@OptIn(ExperimentalEncodingApi::class)
@Composable
fun Modifier.cardBackground(
    type: CardsBackgroundTypes,
    backgroundFilesGuid: String
): Modifier {
    // The when is used as an expression, so it must cover every CardsBackgroundTypes entry; a new
    // entry will not compile until it gets a branch.
    return when (type) {
        CardsBackgroundTypes.NONE -> {
            this
        }

        CardsBackgroundTypes.SOLID -> {
            this
                .clip(RoundedCornerShape(12.dp))
                .background( MaterialTheme.colorScheme.primaryContainer)
        }

        CardsBackgroundTypes.GRADIENT -> {
            this
                .clip(RoundedCornerShape(12.dp))
                .background(brush = Brush.verticalGradient(listOf(
                    MaterialTheme.colorScheme.primaryContainer,
                    MaterialTheme.colorScheme.secondaryContainer
                )))
        }

      CardsBackgroundTypes.IMAGE -> {
            val context = LocalPlatformContext.current
            var byteArray by remember {
                mutableStateOf(ByteArray(0))
            }
            val svgImageLoader = ImageLoader.Builder(context)
                .components {
                    // scaleToDensity makes SVG bytes rasterize at the display density.
                    add(SvgDecoder.Factory(scaleToDensity = true))
                }.build()
            val painter = rememberAsyncImagePainter(
                model = byteArray,
                imageLoader = svgImageLoader
            )
            // The background file arrives as base64 text and is decoded into the painter's bytes
            LaunchedEffect(backgroundFilesGuid) {
                // The effect restarts only when backgroundFilesGuid changes, so recompositions
                // with the same value do not reload the file.
                val imageBase64 = CoilImageLoader.loadImage(backgroundFilesGuid)
                byteArray =
                    Base64.decode(imageBase64)
            }

            // ContentScale.Fit keeps the whole image inside the bounds at its aspect ratio, and
            // unlike SOLID and GRADIENT this branch does not clip corners.
            this.paint(painter, contentScale = ContentScale.Fit)
        }
    }
}

/*
 * Collects the app's colours and text styles into holders that screens read through composition
 * locals. ScheduleTheme builds a light Material colour scheme and a default Typography, then wraps
 * the content in MaterialTheme and provides an xp and an i33 made from them. AppTheme and the zp,
 * k33 and *Locals objects are how callers read those locals back. Colours are stored as Long, the
 * raw bits of a Compose Color's value, so a Color can be rebuilt from them without loss.
 */
package unnamed

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight as UiFontWeight

/** The theme's colours, as the screens read them: Material's and the free-room cards'. */
open class ThemeColors(scheme: ColorScheme) {
    /**
     * Follows whatever scheme ScheduleTheme passes; the four fixed colours below ignore the
     * scheme.
     */
    @JvmField val mutedText: Long = scheme.onSurfaceVariant.value.toLong()
    @JvmField val busyBackground: Long = Color(0xFFFDE4E1).value.toLong()
    @JvmField val busyBorder: Long = Color(0xFFE57373).value.toLong()
    @JvmField val onBusy: Long = Color(0xFF8E1B16).value.toLong()
    @JvmField val detailText: Long = Color(0xFF5D4037).value.toLong()
}

/** The colours under their short names: p the card surface, s secondary text, w errors. */
class xp(scheme: ColorScheme) : ThemeColors(scheme) {
    @JvmField val p: Long = scheme.surfaceVariant.value.toLong()
    /**
     * The same scheme colour as mutedText.
     */
    @JvmField val s: Long = scheme.onSurfaceVariant.value.toLong()
    @JvmField val w: Long = scheme.error.value.toLong()
}

class AppPalette {
    @JvmField val freeBackground: Long = Color(0xFFE3F4E4).value.toLong()
    @JvmField val freeBorder: Long = Color(0xFF81C784).value.toLong()
    @JvmField val freeText: Long = Color(0xFF1B5E20).value.toLong()
    @JvmField val secondaryText: Long = Color(0xFF616161).value.toLong()
}

open class TypographySet(typography: Typography) {
    @JvmField val bodyStyle = xx2(typography.bodyMedium)
    @JvmField val titleStyle = xx2(typography.titleMedium)
    @JvmField val captionStyle = xx2(typography.labelSmall)
}

/** The text styles under their short names: h section titles, j labels, k subtitles, l hints. */
class i33(typography: Typography) : TypographySet(typography) {
    @JvmField val h = xx2(typography.titleMedium.copy(fontWeight = UiFontWeight.SemiBold))
    @JvmField val j = xx2(typography.bodyLarge)
    @JvmField val k = xx2(typography.bodyMedium)
    @JvmField val l = xx2(typography.bodySmall)
}

class xx2(style: androidx.compose.ui.text.TextStyle) : TextStyleSpec(style)

/**
 * Both are static locals whose default throws, so reading either outside ScheduleTheme's provider
 * fails with "no theme" rather than falling back to a default.
 */
private val LocalColors = staticCompositionLocalOf<xp> { error("no theme") }
private val LocalTypography = staticCompositionLocalOf<i33> { error("no theme") }
/**
 * ScheduleTheme provides no value for this local, so readers get its default, a new AppPalette.
 */
private val LocalPalette = staticCompositionLocalOf { AppPalette() }

object zp { @JvmField val a = yc0(LocalColors) }
object k33 { @JvmField val a = yc0(LocalTypography) }
/**
 * ColorLocals.CURRENT is the zp.a object itself, so both names read one local; PaletteLocals
 * instead wraps its local in a new key.
 */
object ColorLocals { @JvmField val CURRENT: CompositionKey = zp.a }
object TypographyLocals { @JvmField val CURRENT: CompositionKey = k33.a }
object PaletteLocals { @JvmField val CURRENT = CompositionKey(LocalPalette) }

object AppTheme {
    @JvmStatic fun colors(composer: Composer) = composer.consume(zp.a) as xp
    @JvmStatic fun typography(composer: Composer) = composer.consume(k33.a) as i33
}

/** The app's Material 3 theme with its colours and text styles provided to the screens. */
@Composable
fun ScheduleTheme(content: @Composable () -> Unit) {
    // Only primary and secondary are set; every other role keeps lightColorScheme's default.
    val scheme = lightColorScheme(primary = Color(0xFF1E5AA8), secondary = Color(0xFF3E7C59))
    val typography = Typography()
    MaterialTheme(colorScheme = scheme, typography = typography) {
        CompositionLocalProvider(LocalColors provides xp(scheme), LocalTypography provides i33(typography), content = content)
    }
}

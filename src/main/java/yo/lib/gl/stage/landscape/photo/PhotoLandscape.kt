/*
 * A photo-based landscape and its land part. The landscape adds a disposed flag and a
 * URL-to-short-id helper, while PhotoLand holds the photo sprite, the mask and the parallax
 * texture bitmaps.
 */
package yo.lib.gl.stage.landscape.photo

import rs.lib.mp.display.Bitmap8
import rs.lib.mp.display.DisplayObject

import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapeContext
import yo.lib.gl.stage.landscape.LandscapeInfo
import yo.lib.gl.stage.landscape.LandscapePart

class PhotoLandscape(info: LandscapeInfo?, context: LandscapeContext) : Landscape(info, context) {
    var isDisposed = false
        private set

    fun dispose() {
        // Only marks the landscape; nothing is released here.
        isDisposed = true
    }

    companion object {
        fun parseShortId(landscapeUrl: String) = landscapeUrl.substringAfterLast('/')
    }
}

class PhotoLand(name: String) : LandscapePart(name) {
    var photoSprite: DisplayObject? = null
    var maskBitmap8: Bitmap8? = null
    var parallaxTexture: Bitmap8? = null
    var isParallaxEnabled = false
        private set

    fun setParallaxEnabled(value: Boolean) {
        isParallaxEnabled = value
    }

    fun haveParallaxTexture() = parallaxTexture != null
}

/*
 * A tree of landscape parts, with the parallax-aware view at its root. Each part keeps its
 * children and a display object that the base hooks create on attach and clear on detach; init,
 * attach and detach call protected hooks that subclasses override. LandscapeView adds parallax
 * state, set through setters, and routes land alpha queries to its subclass.
 */
package yo.lib.gl.stage.landscape

import rs.lib.mp.display.DisplayObject
import rs.lib.mp.display.Point

open class LandscapePart(val name: String?) {
    val children = mutableListOf<LandscapePart>()
    var dob: DisplayObject? = null
    var parallaxDistance = 0f
        private set
    var isRenderedToTexture = false
        private set
    var renderedTextureScale = 1f
        private set

    fun add(part: LandscapePart) {
        children.add(part)
    }

    fun setParallaxDistance(value: Float) {
        parallaxDistance = value
    }

    fun setRenderedToTexture(value: Boolean) {
        isRenderedToTexture = value
    }

    fun setRenderedTextureScale(value: Float) {
        renderedTextureScale = value
    }

    fun init() = doInit()

    fun attach() = doAttach()

    fun detach() = doDetach()

    /**
     * Does nothing in the base class.
     */
    protected open fun doInit() {}

    /**
     * Each attach replaces dob with a new DisplayObject at the origin with scale 1; overrides that
     * skip super get none.
     */
    protected open fun doAttach() {
        dob = DisplayObject()
    }

    protected open fun doDetach() {
        dob = null
    }
}

abstract class LandscapeView(val landscape: Landscape, val info: LandscapeViewInfo) : LandscapePart(info.id) {
    /**
     * Read through the landscape on each access, so it always matches landscape.context.
     */
    val context
        get() = landscape.context
    var land: LandscapePart? = null
    var skyPart: LandscapePart? = null
    val tempPoint = Point()
    val landParallaxRadiusVector = Point()
    val parallaxRotation = Point()
    var isReadyToTransform = false
        private set
    var isOwnParallaxAnimation = false
        private set
    var parallaxFocalLength = 0f
        private set
    var parallaxDistanceToLand = 0f
        private set

    /**
     * Writes into the existing Point instead of replacing it, so held references to
     * landParallaxRadiusVector stay current; setParallaxRotation does the same.
     */
    fun setLandParallaxRadiusVector(x: Float, y: Float) = landParallaxRadiusVector.a(x, y)

    fun setReadyToTransform(value: Boolean) {
        isReadyToTransform = value
    }

    fun setOwnParallaxAnimation(value: Boolean) {
        isOwnParallaxAnimation = value
    }

    fun setParallaxFocalLength(value: Float) {
        parallaxFocalLength = value
    }

    fun setParallaxDistanceToLand(value: Float) {
        parallaxDistanceToLand = value
    }

    fun setParallaxRotation(x: Float, y: Float) = parallaxRotation.a(x, y)

    /**
     * The result comes from the subclass's doGetLandPointAlpha for view coordinates x, y.
     */
    fun getLandPointAlpha(x: Float, y: Float) = doGetLandPointAlpha(x, y)

    protected abstract fun doGetLandPointAlpha(x: Float, y: Float): Float
}

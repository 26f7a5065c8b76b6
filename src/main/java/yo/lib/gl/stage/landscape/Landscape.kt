/*
 * Data holders for a landscape, its manifests and parallax speed, and the context shared by its
 * parts. LandscapeContext owns a ticker and a change signal; its setters store a flag and then
 * notify listeners, which read the flags back through s() and w().
 */
package yo.lib.gl.stage.landscape

import l.d.j.a.c.a.b_2

import rs.lib.mp.x.Signal
import rs.lib.mp.x.Ticker
import rs.lib.mp.x.a

open class Landscape(val info: LandscapeInfo?, val context: LandscapeContext)

class LandscapeInfo(val id: String?, val manifest: LandscapeManifest)

class LandscapeManifest(val defaultView: LandscapeViewManifest)

class LandscapeViewInfo(val id: String?, val manifest: LandscapeViewManifest)

class LandscapeViewManifest(val parallaxInfo: ParallaxInfo? = null, val water: Any? = null)

class ParallaxInfo(val speedRps: Float) {
    companion object {
        const val SPEED_RPS = 0.05f
    }
}

class LandscapeContext {
    val o = Ticker()
    val c = Signal<a>()
    private var isParallaxAllowed = true
    private var isPlay = true

    fun s() = isParallaxAllowed

    fun w() = isPlay

    fun setParallaxAllowed(value: Boolean) {
        isParallaxAllowed = value
        // Dispatches after the store so listeners see the new value; it fires even when the value
        // is unchanged, and both setters pass true.
        c.dispatch(a(b_2(true)))
    }

    fun setPlay(value: Boolean) {
        isPlay = value
        c.dispatch(a(b_2(true)))
    }
}

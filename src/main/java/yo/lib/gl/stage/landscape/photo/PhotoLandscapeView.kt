/*
 * Builds and drives the view of a photo landscape. doInit assembles the part tree: a texturedPart
 * holding the sky and a PhotoLand, with balloons inside the land. updateParallaxAnimation decides
 * whether the tick handler runs and at what speed. It is re-evaluated on attach, on context
 * changes and whenever a debug setter changes a value. Each tick turns the accumulated angle into
 * a rotation vector. doDetach unregisters both handlers, doGetLandPointAlpha reads the land mask,
 * and the companion builds download URIs and target directories from a landscape URL.
 */
package yo.lib.gl.stage.landscape.photo

import java.io.File

import kotlin.math.cos
import kotlin.math.sin

import l.d.j.a.c.a.b_2

import rs.lib.mp.x.c_2

import yo.lib.gl.stage.landscape.Landscape
import yo.lib.gl.stage.landscape.LandscapePart
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.landscape.LandscapeViewInfo
import yo.lib.gl.stage.landscape.ParallaxInfo
import yo.lib.gl.stage.landscape.parts.balloon.BalloonsPart
import yo.lib.gl.stage.sky.ClassicSkyPart

class PhotoLandscapeView(landscape: Landscape, info: LandscapeViewInfo) : LandscapeView(landscape, info) {
    private lateinit var landscapeUrl: String
    lateinit var texturedPart: LandscapePart
    /**
     * Angle in degrees, accumulated by tick without wrapping; cos and sin absorb any overflow past
     * 360.
     */
    private var parallaxRotationAngle = 0f
    private var parallaxSpeedRps = 0f

    val photoLand
        get() = land as PhotoLand

    /**
     * NaN means no debug speed override.
     */
    private var debugParallaxSpeedRps: Float = Float.NaN

    private var isDebugParallaxAnimation = false

    fun setDebugParallaxSpeed(debugParallaxSpeedRps: Float) {
        // Because NaN never equals NaN, passing NaN never returns early here, so each such call
        // reruns updateParallaxAnimation.
        if (this.debugParallaxSpeedRps == debugParallaxSpeedRps) return
        this.debugParallaxSpeedRps = debugParallaxSpeedRps
        updateParallaxAnimation()
    }

    fun setDebugParallaxAnimation(isDebugParallaxAnimation: Boolean) {
        if (this.isDebugParallaxAnimation == isDebugParallaxAnimation) return
        this.isDebugParallaxAnimation = isDebugParallaxAnimation
        updateParallaxAnimation()
    }

    private val onLandscapeContextChange =
        c_2<rs.lib.mp.x.a> { event ->
            val delta = event.a as b_2
            if (delta.a()) {
                updateParallaxAnimation()
            }
        }

    private val tick = c_2<rs.lib.mp.x.b_2> {
        var dt = context.o.b
        // A cap of 40 ms keeps a long frame from jumping the rotation. At 0.05 rps, one 40 ms
        // step adds 0.04 * 360 * 0.05 = 0.72 degrees.
        if (dt > 40) {
            // at most 40 ms per step
            dt = 40
        }
        // Turns the elapsed milliseconds into seconds and then into degrees, so one rps adds 360
        // degrees per second.
        val dtS = dt / 1000.0f
        parallaxRotationAngle += dtS * 360 * parallaxSpeedRps
        val dx = cos(parallaxRotationAngle * Math.PI / 180).toFloat()
        val dy = sin(parallaxRotationAngle * Math.PI / 180).toFloat()
        // The rotation is always a unit vector; for example, an angle of 90 gives dx 0 and dy 1.
        setParallaxRotation(dx, dy)
    }

    override fun doInit() {
        setLandParallaxRadiusVector(0f, 0f)
        setReadyToTransform(false)
        setOwnParallaxAnimation(true)
        setParallaxFocalLength(1f)
        setParallaxDistanceToLand(1000f)

        // create textured part for sky and land,
        // which may be rendered into texture. It can be enabled
        // by setRenderedToTexture.
        texturedPart = LandscapePart("texturedPart")
        // Only landscapes whose manifest declares water render the sky and land into a texture,
        // and they do so at half scale.
        if (info.manifest.water != null) {
            texturedPart.setRenderedToTexture(true)
            texturedPart.setRenderedTextureScale(0.5f)
        }
        add(texturedPart)

        // sky
        val sky = ClassicSkyPart("sky").apply {
            setParallaxDistance(1000f)
        }
        skyPart = sky
        texturedPart.add(sky)

        // land

        val land = PhotoLand("land").apply {
            setParallaxDistance(1000f)
        }
        this.land = land

        texturedPart.add(land)
        BalloonsPart("balloons", "#first").also {
            it.zRange = rs.lib.mp.o(300f, 800f)
            land.add(it)
        }

        // Throws IllegalStateException if the landscape info or its id is null;
        // createFileDownloadTask depends on this value.
        landscapeUrl = checkNotNull(landscape.info?.id)
    }

    private fun updateParallaxAnimation() {
        val defaultView = checkNotNull(landscape.info).manifest.defaultView
        val parallaxInfo = defaultView.parallaxInfo
        // && binds tighter than ||, so the debug clause only applies when the land has a parallax
        // texture. The first three conditions must hold in every case.
        val linkAnimationToTicker =
            this.isOwnParallaxAnimation && context.s() && context.w() && (parallaxInfo != null || isDebugParallaxAnimation && photoLand.haveParallaxTexture())
        val tickSignal = context.o.a_3

        photoLand.setParallaxEnabled(linkAnimationToTicker)
        if (linkAnimationToTicker) {
            // The speed is resolved in priority order: the default constant, then the manifest
            // value, then a non-NaN debug speed.
            parallaxSpeedRps = ParallaxInfo.SPEED_RPS
            if (parallaxInfo != null) {
                parallaxSpeedRps = parallaxInfo.speedRps
            }
            if (!debugParallaxSpeedRps.isNaN()) {
                parallaxSpeedRps = debugParallaxSpeedRps
            }
            if (!tickSignal.l(tick)) {
                tickSignal.a(tick)
            }
        } else {
            if (tickSignal.l(tick)) {
                tickSignal.n(tick)
                // The rotation is reset to zero only when tick was registered, so the land is not
                // left at an arbitrary angle.
                setParallaxRotation(0f, 0f)
            }
        }

    }

    override fun doAttach() {
        super.doAttach()
        checkNotNull(dob).name = name
        context.c.a(onLandscapeContextChange)
        updateParallaxAnimation()
        // This is checked after attaching, so a disposed landscape is still attached but gets
        // reported.
        if ((landscape as PhotoLandscape).isDisposed) {
            j.a.a.o("landscape is already disposed")
        }
    }

    override fun doDetach() {
        context.c.n(onLandscapeContextChange)
        val tickSignal = context.o.a_3
        if (tickSignal.l(tick)) {
            tickSignal.n(tick)
        }
        super.doDetach()
    }

    // Alpha taken from the land mask at the given global point
    override fun doGetLandPointAlpha(x: Float, y: Float): Float {
        val land = photoLand
        val photo = land.photoSprite
        // Without a mask or a photo sprite, every point counts as alpha 0.
        val mask = land.maskBitmap8 ?: return 0f
        if (photo == null) {
            return 0f
        }

        tempPoint.a(x, y)
        photo.globalToLocal(tempPoint, tempPoint)
        val x = tempPoint.a.toInt()
        val y = tempPoint.b.toInt()
        // Points left of, right of or below the mask give 0, so the method returns 1. Points above
        // it give -1, whose top byte is 0xff, so it returns 0.
        val c = if (x < 0 || x >= mask.width || y >= mask.height) {
            0
        } else if (y < 0) {
            -1
        } else {
            mask.getPixel(x, y)
        }
        val a = c shr 24 and 0xff
        // The mask alpha is inverted; for example, a pixel alpha of 255 returns 0 and an alpha of
        // 0 returns 1.
        return 1 - a / 255.0f
    }

    fun createFileDownloadTask(fileName: String): j.a.o.a {
        var fileName = fileName
        val landscapeId = info.id
        if (landscapeId != null) {
            // For example, id abc and file photo.jpg become abc_photo.jpg.
            fileName = "${landscapeId}_$fileName"
        }
        return Companion.createFileDownloadTask(landscapeUrl, fileName)
    }

    companion object {
        fun createFileDownloadUri(landscapeUrl: String, fileName: String): String {
            val landscapeId = PhotoLandscape.parseShortId(landscapeUrl)
            return l.d.j.b.c.a.g(landscapeId, fileName)
        }

        fun getLandscapeDirForRemoteLandscape(landscapeUrl: String): File {
            val landscapeId = PhotoLandscape.parseShortId(landscapeUrl)
            return File(l.d.j.b.c.a.f(landscapeId))
        }

        /**
         * Pairs the remote URI with the local directory, both derived from the short id parsed out
         * of the same URL.
         */
        fun createFileDownloadTask(landscapeUrl: String, fileName: String): j.a.o.a {
            val uri = createFileDownloadUri(landscapeUrl, fileName)
            val dir = getLandscapeDirForRemoteLandscape(landscapeUrl)
            return j.a.o.a(uri, dir)
        }
    }
}

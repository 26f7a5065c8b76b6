/*
 * Tests for PhotoLandscapeView that build a view over a LandscapeContext, call init, then drive it
 * through attach, detach, context setters and ticker ticks. They check the part tree that init
 * builds and how parallax rotation follows the ticker, the play and parallax-allowed flags and the
 * debug overrides. They also check how land alpha is read from the mask through the sprite's
 * coordinate chain, and how download URLs and directories come from the landscape and view ids.
 */
package yo.lib.gl.stage.landscape.photo

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import kotlin.math.cos
import kotlin.math.sin
import org.junit.Assert.*
import org.junit.Test
import rs.lib.mp.display.Bitmap8
import rs.lib.mp.display.DisplayObject
import yo.lib.gl.stage.landscape.*
import yo.lib.gl.stage.landscape.parts.balloon.BalloonsPart

class PhotoLandscapeViewTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test gets a fresh context and
     * ticker.
     */
    private val context = LandscapeContext()

    /**
     * The default manifest has parallax at 0.1 revolutions per second and no water; the landscape
     * id's last segment, 42, becomes the short id.
     */
    private fun view(parallaxInfo: ParallaxInfo? = ParallaxInfo(0.1f), water: Any? = null, id: String? = "abc"): PhotoLandscapeView {
        val manifest = LandscapeViewManifest(parallaxInfo, water)
        val info = LandscapeInfo("https://host/landscape/42", LandscapeManifest(manifest))
        return PhotoLandscapeView(PhotoLandscape(info, context), LandscapeViewInfo(id, manifest)).apply { init() }
    }

    private fun assertRotation(view: PhotoLandscapeView, degrees: Double) {
        assertEquals(cos(Math.toRadians(degrees)).toFloat(), view.parallaxRotation.a, 1e-6f)
        assertEquals(sin(Math.toRadians(degrees)).toFloat(), view.parallaxRotation.b, 1e-6f)
    }

    @Test
    fun initBuildsThePartTree() {
        val view = view(water = "water")
        val texturedPart = view.texturedPart
        assertEquals(listOf(texturedPart), view.children)
        assertEquals(listOf(view.skyPart, view.land), texturedPart.children)
        assertEquals(true to 0.5f, texturedPart.isRenderedToTexture to texturedPart.renderedTextureScale)
        assertEquals(1000f to 1000f, view.skyPart!!.parallaxDistance to view.photoLand.parallaxDistance)
        val zRange = (view.photoLand.children.single() as BalloonsPart).zRange!!
        assertEquals(300f to 800f, zRange.start to zRange.end)
        assertFalse(view().texturedPart.isRenderedToTexture)
        // Init must throw both when landscape info is missing and when its id is null.
        for (info in listOf(null, LandscapeInfo(null, LandscapeManifest(LandscapeViewManifest())))) {
            assertThrows(IllegalStateException::class.java) {
                PhotoLandscapeView(PhotoLandscape(info, context), view.info).init()
            }
        }
    }

    @Test
    fun parallaxAnimationFollowsContextAndTicker() {
        val view = view()
        view.attach()
        view.setDebugParallaxAnimation(true)
        assertTrue(view.photoLand.isParallaxEnabled)
        context.o.tick(16)
        // The angle is seconds times 360 times speed: 0.016 × 360 × 0.1 = 0.576 degrees, stored as
        // its cosine and sine.
        assertRotation(view, 0.016 * 360 * 0.1)
        context.setParallaxAllowed(false)
        context.o.tick(16)
        assertFalse(view.photoLand.isParallaxEnabled)
        // After parallax is disallowed, the next tick leaves the rotation at 0, 0.
        assertEquals(0f to 0f, view.parallaxRotation.a to view.parallaxRotation.b)
        context.setParallaxAllowed(true)
        view.detach()
        context.setPlay(true)
        context.o.tick(16)
        // A detached view no longer turns on ticks, even with play on and parallax allowed.
        assertEquals(0f to 0f, view.parallaxRotation.a to view.parallaxRotation.b)

        val err = ByteArrayOutputStream()
        val systemErr = System.err
        // Standard error is captured with autoflush so the disposed-landscape message can be
        // compared, and it is restored before the assertion.
        System.setErr(PrintStream(err, true))
        (view.landscape as PhotoLandscape).dispose()
        view.attach()
        System.setErr(systemErr)
        assertEquals("landscape is already disposed", err.toString().trim())
    }

    @Test
    fun debugOverridesParallax() {
        val view = view(parallaxInfo = null)
        view.attach()
        view.setDebugParallaxAnimation(true)
        // Debug animation alone does not enable parallax while the land has no parallax texture.
        assertFalse(view.photoLand.isParallaxEnabled)
        view.photoLand.parallaxTexture = Bitmap8(1, 1, ByteArray(1))
        view.setDebugParallaxAnimation(false)
        assertFalse(view.photoLand.isParallaxEnabled)
        view.setDebugParallaxAnimation(true)
        // With a texture present, turning debug on enables parallax again.
        assertTrue(view.photoLand.isParallaxEnabled)
        view.detach()

        val withInfo = view()
        withInfo.attach()
        withInfo.setDebugParallaxSpeed(0.2f)
        // No debug animation is set here; the manifest's parallax info is enough for the tick to
        // turn the view.
        context.o.tick(40)
        // At the debug speed: 0.04 × 360 × 0.2 = 2.88 degrees.
        assertRotation(withInfo, 0.04 * 360 * 0.2)
        withInfo.setDebugParallaxSpeed(Float.NaN)
        context.o.tick(40)
        // NaN falls back to the manifest speed 0.1, and the angle accumulates: 2.88 + 0.04 × 360 ×
        // 0.1 = 4.32 degrees, the same as 0.04 × 360 × 0.3.
        assertRotation(withInfo, 0.04 * 360 * 0.3)
    }

    @Test
    fun landPointAlphaComesFromTheMask() {
        val view = view()
        val land = view.photoLand
        land.maskBitmap8 = Bitmap8(2, 2, byteArrayOf(0, -128, 0, 0))
        // Without a photo sprite the alpha is 0, even though the mask is set.
        assertEquals(0f, view.getLandPointAlpha(18f, 26f))
        land.photoSprite = DisplayObject(10f, 20f, 2f, DisplayObject(5f, 5f))
        // Point (18, 26) minus the parent's (5, 5) is (13, 21); minus the sprite's (10, 20) and
        // divided by scale 2, it is (1.5, 0.5). That is pixel (1, 0), which holds the byte -128.
        assertEquals(0.498f, view.getLandPointAlpha(18f, 26f), 1e-3f)
        val outside = listOf(12f to 26f, 20f to 26f, 18f to 30f, 18f to 22f).map { view.getLandPointAlpha(it.first, it.second) }
        // The mapped points (-1.5, 0.5), (2.5, 0.5) and (1.5, 2.5) fall left of, right of and
        // below the 2×2 mask and give 1; (1.5, -1.5) lies above it and gives 0.
        assertEquals(listOf(1f, 1f, 1f, 0f), outside)
        land.maskBitmap8 = null
        assertEquals(0f, view.getLandPointAlpha(18f, 26f))
    }

    @Test
    fun downloadTaskPointsAtTheLandscapeFile() {
        val task = view().createFileDownloadTask("photo.jpg")
        // Short id 42 comes from the landscape id. The view id abc prefixes the file name with an
        // underscore, and a null view id drops the prefix.
        assertEquals("http://localhost:8080/landscape/42/abc_photo.jpg", task.uri)
        assertEquals(File("landscapes/42"), task.dir)
        assertEquals("http://localhost:8080/landscape/42/photo.jpg", view(id = null).createFileDownloadTask("photo.jpg").uri)
    }
}

/*
 * Command-line demo that builds a photo landscape view from a landscape URL and a file name. It
 * prints the part tree, runs three 16 ms ticks, turns play off, samples the mask alpha and prints
 * the download target.
 */
package yo.lib.gl.stage.landscape.photo

import rs.lib.mp.display.Bitmap8
import rs.lib.mp.display.DisplayObject
import yo.lib.gl.stage.landscape.*

fun main(args: Array<String>) {
    // Fewer than two arguments makes this destructuring throw; the first argument is the landscape
    // id that supplies the short id.
    val (landscapeUrl, fileName) = args
    val manifest = LandscapeViewManifest(ParallaxInfo(0.1f), "water")
    val context = LandscapeContext()
    val landscape = PhotoLandscape(LandscapeInfo(landscapeUrl, LandscapeManifest(manifest)), context)
    val view = PhotoLandscapeView(landscape, LandscapeViewInfo("day", manifest))
    view.init()
    printPart(view, "")
    view.attach()
    repeat(3) { context.o.tick(16) }
    println("rotation: ${view.parallaxRotation.a}, ${view.parallaxRotation.b}")
    context.setPlay(false)
    println("rotation, not playing: ${view.parallaxRotation.a}, ${view.parallaxRotation.b}")
    view.photoLand.maskBitmap8 = Bitmap8(2, 1, byteArrayOf(-1, 64))
    view.photoLand.photoSprite = DisplayObject(10f, 20f, 2f)
    // With the sprite at (10, 20) and scale 2, x values 10, 12 and 14 map to local x 0, 1 and 2:
    // the first mask pixel, the second one, and a point past the 2-pixel width.
    for (x in listOf(10f, 12f, 14f)) {
        println("alpha at ($x, 20): ${view.getLandPointAlpha(x, 20f)}")
    }
    val task = view.createFileDownloadTask(fileName)
    println("download ${task.uri} to ${task.dir}")
}

private fun printPart(part: LandscapePart, indent: String) {
    println("$indent${part.name}: texture ${part.isRenderedToTexture} ${part.renderedTextureScale}, parallax distance ${part.parallaxDistance}")
    part.children.forEach { printPart(it, "$indent  ") }
}

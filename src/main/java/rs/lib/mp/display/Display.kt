/*
 * Minimal 2D display types: mutable points, a parent-linked transform node and an 8-bit alpha
 * bitmap.
 */
package rs.lib.mp.display

class Point(var a: Float = 0f, var b: Float = 0f) {
    fun a(x: Float, y: Float) {
        a = x
        b = y
    }
}

class DisplayObject(var x: Float = 0f, var y: Float = 0f, var scale: Float = 1f, var parent: DisplayObject? = null) {
    var name: String? = null

    fun globalToLocal(global: Point, local: Point): Point {
        // The recursion reaches the root first, and the root copies global into local; each level
        // then subtracts its own offset and divides by its scale on the way back down.
        parent?.globalToLocal(global, local) ?: local.a(global.a, global.b)
        local.a((local.a - x) / scale, (local.b - y) / scale)
        return local
    }
}

class Bitmap8(val width: Int, val height: Int, val alpha: ByteArray) {
    fun getPixel(x: Int, y: Int) = (alpha[y * width + x].toInt() and 0xff) shl 24
}

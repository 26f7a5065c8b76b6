/*
 * A landscape part that carries a resource path and an optional float zRange.
 */
package yo.lib.gl.stage.landscape.parts.balloon

import yo.lib.gl.stage.landscape.LandscapePart

class BalloonsPart(name: String, val path: String) : LandscapePart(name) {
    var zRange: rs.lib.mp.o? = null
}

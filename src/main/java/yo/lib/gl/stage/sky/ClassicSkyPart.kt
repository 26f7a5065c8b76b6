/*
 * A plain landscape part with no behaviour beyond the base LandscapePart.
 */
package yo.lib.gl.stage.sky

import yo.lib.gl.stage.landscape.LandscapePart

class ClassicSkyPart(name: String) : LandscapePart(name)

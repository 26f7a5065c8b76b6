/*
 * Wraps one boolean flag, which a() returns unchanged.
 */
package l.d.j.a.c.a

class b_2(private val isParallaxChange: Boolean) {
    fun a() = isParallaxChange
}

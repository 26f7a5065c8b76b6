/*
 * Joins the mutable server URL or local directory base with a landscape short id.
 */
package l.d.j.b.c

object a {
    var serverUrl = "http://localhost:8080/landscape"
    var landscapesDir = "landscapes"

    fun g(shortId: String, fileName: String) = "$serverUrl/$shortId/$fileName"

    fun f(shortId: String) = "$landscapesDir/$shortId"
}

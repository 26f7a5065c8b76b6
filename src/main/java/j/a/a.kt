/*
 * Writes a message as one line to the standard error stream.
 */
package j.a

object a {
    fun o(message: String) = System.err.println(message)
}

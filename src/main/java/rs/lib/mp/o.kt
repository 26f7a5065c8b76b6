/*
 * Holds an immutable start and end float pair, used as a range.
 */
package rs.lib.mp

class o(val start: Float, val end: Float)

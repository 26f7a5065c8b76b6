/*
 * A listener list with synchronous dispatch, and a ticker that records the elapsed milliseconds
 * and then signals each tick.
 */
package rs.lib.mp.x

class a(val a: Any?)

class b_2

fun interface c_2<T> {
    fun onEvent(value: T)
}

class Signal<T> {
    private val listeners = mutableListOf<c_2<T>>()

    fun a(listener: c_2<T>) {
        listeners.add(listener)
    }

    fun n(listener: c_2<T>) {
        listeners.remove(listener)
    }

    fun l(listener: c_2<T>) = listener in listeners

    /**
     * Loops over a copy, so listeners may subscribe or unsubscribe during dispatch.
     */
    fun dispatch(value: T) = listeners.toList().forEach { it.onEvent(value) }
}

class Ticker {
    var b = 0
        private set
    val a_3 = Signal<b_2>()

    fun tick(ms: Int) {
        b = ms
        a_3.dispatch(b_2())
    }
}

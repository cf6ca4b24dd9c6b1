/*
 * Helpers for creating one shared instance lazily, either through a guarded block or through a map
 * of cached results.
 */
package valmelor.mobile.framework.extensions

/**
 * The instances made by singleOf, one per initializer.
 */
private val instances = HashMap<Any, Any>()

/**
 * Runs block only while value is still null.
 */
inline fun <T> single(value: T?, block: () -> Unit) {
    if (value == null) block()
}

/**
 * Returns value, or else the one instance that initializer made, made on the first call.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any> singleOf(value: T?, initializer: () -> T): T {
    if (value != null) return value
    // Instances are keyed by the initializer object itself, and the lock makes two threads passing
    // the same initializer build it only once.
    synchronized(instances) {
        return instances.getOrPut(initializer) { initializer() } as T
    }
}

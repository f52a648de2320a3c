/*
 * Base for entry-set views in which contains and remove are final, so subclasses change their
 * behaviour only through the abstract addEntry and removeEntry hooks.
 */
package collections.mapviews

internal abstract class AbstractEntrySet<E : Map.Entry<K, V>, K, V> : AbstractMutableSet<E>() {

    final override fun contains(element: E): Boolean {
        return containsEntry(element)
    }

    internal fun containsEntry(element: E) = addEntry(element)

    final override fun remove(element: E): Boolean {
        return removeEntry(element)
    }

    internal abstract fun addEntry(element: Map.Entry<K, V>): Boolean
    internal abstract fun removeEntry(element: Map.Entry<*, *>): Boolean
}

/*
 * Copies a collection's elements into an array, using size only as a first guess and trusting the
 * iterator for the real count. The one-argument form always builds a new Object array. The
 * two-argument form reuses the caller's array when it is large enough, or else allocates one with
 * the same component type. Both forms share one loop: store an element, then check capacity and
 * iterator state. They grow by about half again when the iterator runs past the guess and trim
 * when it stops short.
 */
package collect.toarray

import java.util.Arrays

private val EMPTY_ARRAY = arrayOfNulls<Any?>(0)

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0)
        // Every empty result is this one shared zero-length instance, not a new array.
        return EMPTY_ARRAY

    val iterator = collection.iterator()
    // A collection can report a nonzero size and still yield nothing; the shared empty array
    // covers that case too.
    if (!iterator.hasNext())
        return EMPTY_ARRAY

    var result = arrayOfNulls<Any?>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()

        if (i >= result.size) {
            if (!iterator.hasNext()) return result

            // The iterator returned more elements than the initial capacity.
            val newCap = (3 * i + 1).ushr(1).let {
                // If the grown value does not exceed i, capacity jumps to Int.MAX_VALUE - 2; when
                // i is already at that cap it throws instead.
                if (it <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    Int.MAX_VALUE - 2
                } else it
            }
            result = Arrays.copyOf(result, newCap)
        } else {
            // The iterator ended early, so the result is trimmed to exactly i elements.
            if (!iterator.hasNext()) return Arrays.copyOf(result, i)
        }
    }
}

fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()

    val size = collection.size
    if (size == 0) {
        // For an empty collection the caller's array comes back with slot 0 set to null to mark
        // the end.
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    val iter = collection.iterator()
    if (!iter.hasNext()) {
        if (array.isNotEmpty()) array[0] = null
        return array
    }

    // The new array has the passed array's runtime component type, so stored elements must fit
    // that type.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

    var i = 0

    while (true) {
        result[i++] = iter.next()

        if (i >= result.size) {
            if (!iter.hasNext()) return result

            // The iterator returned more elements than the initial capacity.
            val newCap = (3 * i + 1).ushr(1).let {
                if (it <= i) {
                    if (i >= Int.MAX_VALUE - 2) {
                        throw OutOfMemoryError()
                    }
                    Int.MAX_VALUE - 2
                } else it
            }
            result = Arrays.copyOf(result, newCap)
        } else {
            if (!iter.hasNext()) {
                if (result === array) {
                    // This branch is only reached when i < array.size, so slot i exists and null
                    // marks where the copied elements end.
                    array[i] = null
                    return array
                }
                return Arrays.copyOf(result, i)
            }
        }
    }
}

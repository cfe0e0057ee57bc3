/*
 * A mutex waiter (kotlinx-coroutines' internal MutexImpl continuation with its owner), as far as
 * the carried unlock lambda reads it: the owner it locked for.
 */
package g4

class b_2(@JvmField val e: Any?)

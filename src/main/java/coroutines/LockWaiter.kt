/*
 * A mutex waiter (kotlinx-coroutines' internal MutexImpl continuation with its owner), as far as
 * the carried unlock lambda reads it: the owner it locked for.
 */
package coroutines

class LockWaiter(@JvmField val owner: Any?)

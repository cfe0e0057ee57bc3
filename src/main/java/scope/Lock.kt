/*
 * The monitor CloseableRegistry synchronizes on.
 */
package scope

/** Объект блокировки реестра. */
class Lock

/*
 * Base cursor over a g_2 list whose slots can be marked removed. hasNext compares cursor with
 * g_2.i, skipRemovedSlots advances past slots whose g_2.f entry is negative, and remove deletes
 * the last returned index through g_2.l. expectedModCount mirrors g_2.k, so a change made outside
 * this iterator is detected before a removal. The fields are public and only remove sets them
 * here, so the code that steps the iterator must fill collection, cursor, lastReturned and
 * expectedModCount.
 */
package app.collections;

import B3.g_2;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

/**
 * Файл: app/collections/SnapshotIterator.java
 * Базовый итератор по {@link g_2}.
 */
public abstract class SnapshotIterator {
    public Object   collection;       // ссылка на исходный список
    public int cursor;   // на каком индексе
    public int lastReturned; // индекс последнего возвращённого элемента, или -1
    public int expectedModCount;

    /* ------------------------------------------------------------- */
    public void checkForComodification() {
        // Any mismatch throws, including one caused by another iterator's remove on the same list,
        // because remove refreshes only this iterator's copy.
        if (((g_2)this.collection).k != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    // Пропускает удалённые слоты, начиная с текущего индекса.
    public void skipRemovedSlots() {
        while (true) {
            int cursor = this.cursor;
            g_2 collection = (g_2)this.collection;
            // Stops at the end bound i or at the first slot whose f entry is non-negative. For
            // example, with f = {-1, -1, 4} and cursor 0 it stops at 2.
            if (cursor >= collection.i || collection.f[cursor] >= 0) {
                return;
            }
            cursor++;
            this.cursor = cursor;
        }
    }
    /* ------------------------------------------------------------- */

    public int readShortAt(int offset) {
        // Reads a short at lastReturned + offset from collection cast to a ByteBuffer, and returns
        // 0 when offset is not below expectedModCount; here those fields serve as base and limit.
        return offset < this.expectedModCount ? (int)((ByteBuffer)this.collection).getShort(this.lastReturned + offset) : 0;
    }
    public SnapshotIterator () {
        // Creates the shared v2.g_2 only the first time this constructor finds it null; the int
        // constructor skips this.
        if (v2.g_2.f == null) {
            v2.g_2.f = new v2.g_2(29);
        }
    }
    public SnapshotIterator (int unused) {
    }

    public boolean hasNext() {
        return this.cursor < ((g_2)this.collection).i;
    }

    public void remove() {
        this.checkForComodification();
        if (this.lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        g_2 collection = (g_2)this.collection;
        // c() runs on the list before l removes lastReturned. lastReturned is then reset, so a
        // second remove without a new step throws, and expectedModCount takes the list's new k so
        // later checks pass.
        collection.c();
        collection.l(this.lastReturned);
        this.lastReturned = -1;
        this.expectedModCount = collection.k;
    }
}

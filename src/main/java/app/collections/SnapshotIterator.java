/*
 * Base cursor over a BackingMap whose slots can be marked removed. hasNext compares cursor with
 * length, skipRemovedSlots advances past slots whose presence entry is negative, and remove deletes
 * the last returned index through removeAt. expectedModCount mirrors modCount, so a change made outside
 * this iterator is detected before a removal. The fields are public and only remove sets them
 * here, so the code that steps the iterator must fill collection, cursor, lastReturned and
 * expectedModCount.
 */
package app.collections;

import androidx.emoji2.text.flatbuffer.Utf8;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

/**
 * Файл: app/collections/SnapshotIterator.java
 * Базовый итератор по {@link BackingMap}.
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
        if (((BackingMap)this.collection).modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
    }

    // Пропускает удалённые слоты, начиная с текущего индекса.
    public void skipRemovedSlots() {
        while (true) {
            int cursor = this.cursor;
            BackingMap collection = (BackingMap)this.collection;
            // Stops at the end bound length or at the first slot whose presence entry is non-negative.
            // For example, with presence = {-1, -1, 4} and cursor 0 it stops at 2.
            if (cursor >= collection.length || collection.presence[cursor] >= 0) {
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
        // Creates the shared default Utf8 only the first time it is asked for; the int constructor
        // skips this.
        Utf8.getDefault();
    }
    public SnapshotIterator (int unused) {
    }

    public boolean hasNext() {
        return this.cursor < ((BackingMap)this.collection).length;
    }

    public void remove() {
        this.checkForComodification();
        if (this.lastReturned == -1) {
            throw new IllegalStateException("Call next() before removing element from the iterator.");
        }
        BackingMap collection = (BackingMap)this.collection;
        // ensureMutable runs on the map before removeAt removes lastReturned. lastReturned is then
        // reset, so a second remove without a new step throws, and expectedModCount takes the new modCount so
        // later checks pass.
        collection.ensureMutable();
        collection.removeAt(this.lastReturned);
        this.lastReturned = -1;
        this.expectedModCount = collection.modCount;
    }
}

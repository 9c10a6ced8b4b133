/*
 * Keeps an append-only list of objects with a read cursor over it. Pushed items come back in
 * insertion order through pop, and reset rewinds reading to the start. top is the index of the
 * last pushed item and cursor the index of the last item read. Both start at -1, so reading is
 * exhausted exactly when they are equal. The list itself is created on the first push.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

public class ObjectCursor implements Cloneable {
    private ArrayList items = null;
    private int cursor = -1;
    private int top = -1;
    /**
     * Message prefix for clone failures, built once when the class loads.
     */
    private static String errorMessage = xorDecode(prepareKey(""));

    /**
     * XORs each char with a key byte picked by its position modulo 5, then interns the result.
     */
    private static String xorDecode(char[] keyChars) {
        int len = keyChars.length;

        for(int i = 0; len > i; ++i) {
            char code = keyChars[i];
            int slot = i % 5;
            byte keyByte = 15;
            if (slot != 0) {
                keyByte = (byte)(slot == 1 ? 91 : (slot == 2 ? 4 : (slot == 3 ? 60 : 77)));
            }

            keyChars[i] = (char)(code ^ keyByte);
        }

        return new String(keyChars).intern();
    }

    private static char[] prepareKey(String keyString) {
        char[] keyChars = keyString.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char)(keyChars[0] ^ 77);
        }

        return keyChars;
    }

    /**
     * Shallow copy: the clone shares the items list with this cursor, so pushes through either are
     * seen by both, while cursor and top are copied values.
     */
    public ObjectCursor cloneMe() {
        try {
            ObjectCursor copy = (ObjectCursor)super.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new GeneratorException(errorMessage + e);
        }
    }

    public int getFront() {
        return this.cursor;
    }

    /**
     * Peeks at the item after the cursor without moving it; an index past the end makes the list's
     * get throw.
     */
    public Object getNext() {
        int current = this.cursor;
        return this.items.get(current + 1);
    }

    public boolean hasNext() {
        return this.cursor != this.items.size() - 1;
    }

    public boolean isEmpty() {
        return this.cursor == this.top;
    }

    public boolean isNull() {
        // True once the list holds at least one item.
        return this.items.size() >= 1;
    }

    public int length() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Advances the cursor and returns the item there, or null once every pushed item was read.
     * Example: after pushing a and b, pop gives a, then b, then null.
     */
    public Object pop() {
        if (this.cursor == this.top) {
            return null;
        } else {
            ArrayList list = this.items;
            int next = this.cursor + 1;
            this.cursor = next;
            return list.get(next);
        }
    }

    public void push(Object item) {
        // The list is created lazily on the first push.
        if (this.items == null) {
            this.items = new ArrayList();
            this.items.add(item);
            ++this.top;
            if (Counters.count == 0) {
                return;
            }
        }

        this.items.add(item);
        ++this.top;
    }

    /**
     * Rewinds reading without removing items, so the next pop returns the first item again.
     */
    public void reset() {
        this.cursor = -1;
    }
}

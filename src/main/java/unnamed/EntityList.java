package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A growable list with its size in a public field.
 */
public final class EntityList {
    public int size;
    private Object[] items = new Object[16];

    public final void add(Object item) {
        if (this.size == this.items.length) {
            Object[] grown = new Object[this.size * 2];
            System.arraycopy(this.items, 0, grown, 0, this.size);
            this.items = grown;
        }
        this.items[this.size++] = item;
    }

    public final Object get(int index) {
        return this.items[index];
    }

    /** Removes the item at index; the items after it move down by one. */
    public final void remove(int index) {
        System.arraycopy(this.items, index + 1, this.items, index, this.size - index - 1);
        this.items[--this.size] = null;
    }

    public final void clear() {
        for (int i = 0; i < this.size; i++) {
            this.items[i] = null;
        }
        this.size = 0;
    }

    /** Draws every item, each an Actor. */
    public final void draw(Graphics g) {
        for (int i = 0; i < this.size; i++) {
            ((Actor) this.items[i]).draw(g);
        }
    }
}

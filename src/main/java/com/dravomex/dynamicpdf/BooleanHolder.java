/*
 * Wraps one mutable boolean so several holders of the same object share and change a single flag.
 */
package com.dravomex.dynamicpdf;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean initial) {
        this.value = initial;
    }
}

package com.dravomex.dynamicpdf.text;

/**
 * The operands of a CFF DICT entry and the operator that ends it (a two-byte operator 12 x is
 * kept as 12 * 256 + x; -1 while none has been read).
 */
class NumberStack {
    private final int[] operands = new int[48];
    private int operandCount;
    private int operator = -1;

    void clear() {
        this.operandCount = 0;
        this.operator = -1;
    }

    int[] getOperands() {
        return this.operands;
    }

    int getOperandCount() {
        return this.operandCount;
    }

    void setOperandCount(byte count) {
        this.operandCount = count & 0xFF;
    }

    int getOperator() {
        return this.operator;
    }

    void setOperator(int operator) {
        this.operator = operator;
    }

    /** Gets the operator of the entry read last. */
    int lastOperator() {
        return this.operator;
    }
}

package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The Reed-Solomon error correction codewords of PDF417, over the integers modulo 929 with
 * the generator polynomial (x - 3)(x - 3^2)...(x - 3^k), k = 2^(level + 1).
 */
class ErrorCorrectionCodes {
    private ErrorCorrectionCodes() {
    }

    /**
     * Gets the error correction codewords of the data codewords, the coefficient of x^0 first
     * (the symbol carries them from the last to the first).
     */
    static int[] generate(int[] data, ErrorCorrection level) {
        int k = 1 << (level.getValue() + 1);
        int[] generator = generator(k);
        int[] codes = new int[k];
        for (int i = 0; i < data.length; i++) {
            int t1 = (data[i] + codes[k - 1]) % 929;
            for (int j = k - 1; j >= 1; j--) {
                codes[j] = (codes[j - 1] + 929 - t1 * generator[j] % 929) % 929;
            }
            codes[0] = (929 - t1 * generator[0] % 929) % 929;
        }
        for (int j = 0; j < k; j++) {
            codes[j] = (929 - codes[j]) % 929;
        }
        return codes;
    }

    // coefficients of x^0 .. x^(k-1) of the monic generator polynomial
    private static int[] generator(int k) {
        int[] poly = new int[k + 1];
        poly[0] = 1;
        int root = 1;
        for (int i = 1; i <= k; i++) {
            root = root * 3 % 929;
            for (int j = i; j >= 1; j--) {
                poly[j] = (poly[j - 1] + (929 - root) * poly[j] % 929) % 929;
            }
            poly[0] = (929 - root) * poly[0] % 929;
        }
        int[] coefficients = new int[k];
        System.arraycopy(poly, 0, coefficients, 0, k);
        return coefficients;
    }
}

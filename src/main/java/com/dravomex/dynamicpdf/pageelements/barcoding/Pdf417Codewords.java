/*
 * Holds barcode encoding constants: three codeword tables chosen by cluster, fixed latch and shift
 * codeword numbers, and two strings decoded once when the class loads. getCodewordValue maps a
 * cluster number onto one table and returns the entry as decimal text. The two strings pass
 * through prepareChars and then decodeString while the static array initialises.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class Pdf417Codewords { 
 
    /**
     * Filled during class initialisation, so the two string getters only read values that are
     * already decoded.
     */
    private static String[] decodedStrings = {
            decodeString(prepareChars("")) 
            , decodeString(prepareChars("")) 
    };

    static final int[] cluster0Codewords = 
        {  };
    static final int[] cluster1Codewords = 
        {  };
    static final int[] cluster2Codewords = 
        {  };

    static String getFirstString() {
      return decodedStrings[0];
    }

    static String getCodewordValue(int codewordNumber, int cluster) {

      String codewordValue = null;

      // Clusters 1, 4 and 7 give 0, cluster 2 gives 3 and cluster 3 gives 6. Cluster 0 gives -3
      // because Java's remainder keeps the sign, so no case matches and null is returned.
      switch ((cluster - 1) % 3 * 3) {

        case 0:
          codewordValue = String.valueOf(cluster0Codewords[codewordNumber]);
          break;

        case 3:
          codewordValue = String.valueOf(cluster1Codewords[codewordNumber]);
          break;

        case 6:
          codewordValue = String.valueOf(cluster2Codewords[codewordNumber]);
          break;

      }

      return codewordValue;

    }

    static String getSecondString() {
      return decodedStrings[1];
    }

    static String getEmptyString() {
      return "";
    }

    static int getTextCompactionLatch() {
      return 900;
    }

    static int getByteCompactionLatch() {
      return 901;
    }

    static int getByteLatchSix() {
      return 924;
    }

    static int getNumericCompactionLatch() {
      return 902;
    }

    static int getByteShift() {
      return 913;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char[] codedString) {

      int stringLength = codedString.length;

      for (int i = 0; stringLength > i; i++) {
        // Index 4 of each group of five keeps this default, so the key cycles 92, 26, 69, 72, 'K'.
        int keyByte = (int)('K');
 
        switch (i % 5) {

          case 0:
            keyByte = 92;
            break;

          case 1:
            keyByte = 26;
            break;

          case 2:
            keyByte = 69;
            break;

          case 3:
            keyByte = 72;
            break;

        }

        char codedChar = codedString[i];
        int decodedChar = codedChar ^ keyByte;
        codedString[i] = (char)decodedChar;

      }

      // Interning returns the pooled instance for equal text.
      return new String(codedString).intern();

    }

    private static char[] prepareChars(String inputString) {

      char[] stringChars = inputString.toCharArray();

      // A one-character input is XORed with 'K' here first, so its only char ends up XORed with
      // both 'K' and 92.
      if (stringChars.length == 1) {
        stringChars[0] ^= 'K';
      }

      return stringChars;

    }

  }

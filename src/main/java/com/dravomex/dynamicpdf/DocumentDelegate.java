/*
 * Forwards PDF/X version, trapping and output-intent settings to the wrapped Document, so callers
 * can read and change them without holding the Document itself.
 */
package com.dravomex.dynamicpdf;

public class DocumentDelegate {
   private Document document;

   /**
    * Package-private, so only code in this package can create a delegate.
    */
   DocumentDelegate(Document document) {
      this.document = document;
   }

   public OutputIntentList getOutputIntents() {
      return this.document.getOutputIntents();
   }

   public PdfXVersion getPdfXVersion() {
      return this.document.getPdfXVersion();
   }

   public void getPdfXVersion(PdfXVersion version) {
      this.document.setPdfXVersion(version);
   }

   public Trapped getTrapped() {
      return this.document.getTrapped();
   }

   public void setTrapped(Trapped trapped) {
      this.document.setTrapped(trapped);
   }
}

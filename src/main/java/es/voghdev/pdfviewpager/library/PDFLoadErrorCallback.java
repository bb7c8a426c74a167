/*
 * Declares one no-argument, no-result callback, showPDFError, for implementers to supply.
 */
package es.voghdev.pdfviewpager.library;

public interface PDFLoadErrorCallback {
    public void showPDFError();
}

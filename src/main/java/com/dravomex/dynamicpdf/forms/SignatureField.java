package com.dravomex.dynamicpdf.forms;

/**
 * A form field that holds a digital signature.
 */
public abstract class SignatureField extends FormField {
}

package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;

/**
 * The passwords and permissions of an encrypted document.
 */
public abstract class Security {
    public static final byte[] text_Filter = "Filter".getBytes();
    public static final byte[] text_Standard = "Standard".getBytes();
    public static final byte[] text_Length = "Length".getBytes();
    // The padding string of the standard security handler (PDF specification, 7.6.3.3).
    private static final byte[] FILLER = {
            (byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41,
            (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08,
            (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80,
            (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};
    private final String ownerPassword;
    private final String userPassword;
    private boolean allowPrint = true;
    private boolean allowEdit = true;
    private boolean allowCopy = true;
    private boolean allowUpdateAnnotsAndFields = true;
    private boolean formFillingAllowed = true;
    private boolean accessibilityAllowed = true;
    private boolean documentAssemblyAllowed = true;
    private boolean highResolutionPrintingAllowed = true;
    private boolean encryptMetadata = true;
    private boolean encryptOnlyAttachments;

    protected Security() {
        this("", "");
    }

    protected Security(String ownerPassword) {
        this(ownerPassword, "");
    }

    protected Security(String ownerPassword, String userPassword) {
        this.ownerPassword = ownerPassword;
        this.userPassword = userPassword;
    }

    public static byte[] getFiller() {
        return FILLER.clone();
    }

    /** Gets a password as the 32 bytes the key computation uses: cut or padded with the filler. */
    public static byte[] binPassword(String password) {
        byte[] result = new byte[32];
        int length = Math.min(password.length(), 32);
        for (int i = 0; i < length; i++) {
            result[i] = (byte) password.charAt(i);
        }
        System.arraycopy(FILLER, 0, result, length, 32 - length);
        return result;
    }

    public String getOwnerPassword() { return this.ownerPassword; }
    public String getUserPassword() { return this.userPassword; }
    public boolean getAllowPrint() { return this.allowPrint; }
    public void setAllowPrint(boolean allow) { this.allowPrint = allow; }
    public boolean getAllowEdit() { return this.allowEdit; }
    public void setAllowEdit(boolean allow) { this.allowEdit = allow; }
    public boolean getAllowCopy() { return this.allowCopy; }
    public void setAllowCopy(boolean allow) { this.allowCopy = allow; }
    public boolean getAllowUpdateAnnotsAndFields() { return this.allowUpdateAnnotsAndFields; }
    public void setAllowUpdateAnnotsAndFields(boolean allow) { this.allowUpdateAnnotsAndFields = allow; }
    public boolean isFormFillingAllowed() { return this.formFillingAllowed; }
    public void setFormFillingAllowed(boolean allow) { this.formFillingAllowed = allow; }
    public boolean isAccessibilityAllowed() { return this.accessibilityAllowed; }
    public void setAccessibilityAllowed(boolean allow) { this.accessibilityAllowed = allow; }
    public boolean isDocumentAssemblyAllowed() { return this.documentAssemblyAllowed; }
    public void setDocumentAssemblyAllowed(boolean allow) { this.documentAssemblyAllowed = allow; }
    public boolean isHighResolutionPrintingAllowed() { return this.highResolutionPrintingAllowed; }
    public void setHighResolutionPrintingAllowed(boolean allow) { this.highResolutionPrintingAllowed = allow; }
    protected void setEncryptMetadata(boolean encrypt) { this.encryptMetadata = encrypt; }
    protected void setEncryptOnlyAttachments(boolean only) { this.encryptOnlyAttachments = only; }

    /** Gets the P entry: the permission bits of the standard security handler (PDF specification, table 22). */
    protected int permissions() {
        int flags = -4;
        if (!this.allowPrint) flags &= ~(1 << 2);
        if (!this.allowEdit) flags &= ~(1 << 3);
        if (!this.allowCopy) flags &= ~(1 << 4);
        if (!this.allowUpdateAnnotsAndFields) flags &= ~(1 << 5);
        if (!this.formFillingAllowed) flags &= ~(1 << 8);
        if (!this.accessibilityAllowed) flags &= ~(1 << 9);
        if (!this.documentAssemblyAllowed) flags &= ~(1 << 10);
        if (!this.highResolutionPrintingAllowed) flags &= ~(1 << 11);
        return flags;
    }

    /** Tells whether stream lengths are written as they are: page streams stay plain when only attachments are encrypted. */
    public boolean usesPlainLength() {
        return this.encryptOnlyAttachments;
    }

    /** Tells whether imported streams are written with a crypt filter of their own: when only attachments are encrypted. */
    public boolean requiresStreamFilter() {
        return this.encryptOnlyAttachments;
    }

    /** Creates the encrypter for a document identifier. */
    public abstract Encrypter getEncrypter(byte[] documentId);

    /** Writes the encryption dictionary. */
    public abstract void draw(DocumentWriter writer, Encrypter encrypter);

    /** Opens the encryption dictionary of the standard security handler: its version, revision and key length. */
    protected static void drawStandard(DocumentWriter writer, int version, int revision, int length) {
        writer.writeDictionaryOpen();
        writer.writeName(Security.text_Filter);
        writer.writeName(Security.text_Standard);
        writer.writeName((byte) 'V');
        writer.writeNumber(version);
        writer.writeName((byte) 'R');
        writer.writeNumber(revision);
        writer.writeName(Security.text_Length);
        writer.writeNumber(length);
    }
}

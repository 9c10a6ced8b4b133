package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * Marks content as an artifact of the page (not part of the structure tree).
 */
public class Artifact extends Tag {
    private ArtifactType type;

    public void setType(ArtifactType type) {
        this.type = type;
    }

    /** Opens an artifact without properties. */
    public static void open(PageWriter writer) {
        writer.write("/Artifact BMC\n".getBytes());
    }

    @Override
    public void open(PageWriter writer, PageElement element) {
        if (this.type == null) {
            open(writer);
        } else {
            writer.write(("/Artifact <</Type /" + this.type.getName() + ">> BDC\n").getBytes());
        }
    }
}

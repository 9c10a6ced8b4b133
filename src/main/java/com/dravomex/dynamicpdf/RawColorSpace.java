/*
 * Holds a colour space name as raw bytes, writing it as a name in page content and document
 * objects.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A colour space known by its name alone.
 */
public class RawColorSpace extends ColorSpace {
	private final byte[] name;

	public RawColorSpace(byte[] name) {
		this.name = name;
	}

	@Override
	public void drawName(PageWriter writer) {
		// Page output takes raw bytes, so the name's slash is written first.
		writer.write(new byte[] {'/'});
		writer.write(name);
	}

	@Override
	public void drawColorSpace(DocumentWriter writer) {
		writer.writeName(name);
	}

	@Override
	public ResourceType getResourceType() {
		return ResourceType.COLOR_SPACE;
	}
}

/*
 * Collects a page's boxes, each read from four numbers, and remembers which optional boxes were
 * set before turning them into a PageDimensions. Callers set boxes through the setters and must
 * make sure a media box exists, for instance with applyDefaults, before build or getDimensions,
 * which read it without a null check.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.ExtendedPageDimensions;
import com.dravomex.dynamicpdf.PageDimensions;

class PageDimensionsBuilder {
	private Dimensions mediaBox;
	private Dimensions cropBox;
	private Dimensions trimBox;
	private Dimensions bleedBox;
	private Dimensions artBox;

	private boolean hasCropBox;
	private boolean hasTrimBox;
	private boolean hasBleedBox;
	private boolean hasArtBox;
	private Dimensions extraBox;
	private boolean hasExtraBox;

	/**
	 * The four values are taken in order as left, top, right and bottom.
	 */
	private Dimensions toDimensions(AnnotationWrapper wrapper) {
		float left = wrapper.getFirst().getFloatValue();
		float top = wrapper.getSecond().getFloatValue();
		float right = wrapper.getThird().getFloatValue();
		float bottom = wrapper.getFourth().getFloatValue();
		return new Dimensions(left, top, right, bottom);
	}

	/**
	 * Value 1 picks the crop box and values 2, 3 and 4 the trim, bleed or art box; an unset box
	 * falls back to the crop box and then to the media box, and any other value yields the media
	 * box.
	 */
	Dimensions getBoxFor(PdfPageBoundaries boundary) {
		switch (boundary.getValue()) {
		case 1:
			return this.hasCropBox ? this.cropBox : this.mediaBox;
		case 2:
			return this.hasTrimBox ? this.trimBox : this.hasCropBox ? this.cropBox
					: this.mediaBox;
		case 3:
			return this.hasBleedBox ? this.bleedBox : this.hasCropBox ? this.cropBox
					: this.mediaBox;
		case 4:
			return this.hasArtBox ? this.artBox : this.hasCropBox ? this.cropBox
					: this.mediaBox;
		}
		return this.mediaBox;
	}

	PageDimensionsBuilder copy() {
		PageDimensionsBuilder copy = new PageDimensionsBuilder();
		copy.mediaBox = this.mediaBox != null ? this.mediaBox.cloneMe() : null;
		copy.cropBox = this.cropBox != null ? this.cropBox.cloneMe() : null;
		copy.trimBox = this.trimBox != null ? this.trimBox.cloneMe() : null;
		copy.bleedBox = this.bleedBox != null ? this.bleedBox.cloneMe() : null;
		copy.artBox = this.artBox != null ? this.artBox.cloneMe() : null;
		copy.extraBox = this.extraBox != null ? this.extraBox.cloneMe() : null;
		copy.hasCropBox = this.hasCropBox;
		copy.hasTrimBox = this.hasTrimBox;
		copy.hasBleedBox = this.hasBleedBox;
		copy.hasArtBox = this.hasArtBox;
		copy.hasExtraBox = this.hasExtraBox;
		return copy;
	}

	void setMediaBox(AnnotationWrapper annot) {
		mediaBox = toDimensions(annot);
	}

	public PageDimensions build() {
		// Unset boxes borrow from their fallback: crop from media, then bleed, trim and art from
		// crop, and extra from art. Without a crop box, every unset box shares the media box
		// object.
		if (!hasCropBox)
			cropBox = mediaBox;
		if (!hasBleedBox)
			bleedBox = cropBox;
		if (!hasTrimBox)
			trimBox = cropBox;
		if (!hasArtBox)
			artBox = cropBox;
		if (!hasExtraBox)
			extraBox = artBox;
		// The extended form is chosen when the media box has a non-zero left or top, or when any
		// optional box was set. For example, a media box of 0 0 612 792 alone yields a plain
		// PageDimensions whose media and art box are that same box.
		if (mediaBox.getLeft() != 0 || mediaBox.getTop() != 0 || hasExtraBox
				|| hasBleedBox || hasTrimBox || hasCropBox) {
			return new ExtendedPageDimensions(mediaBox, cropBox, trimBox,
					bleedBox, artBox, extraBox);
		} else
			return new PageDimensions(mediaBox,artBox);
	}

	void setCropBox(AnnotationWrapper wrapper) {
		cropBox = toDimensions(wrapper);
		hasCropBox = true;
	}

	void applyDefaults() {
		// A missing media box becomes all zeroes, and any non-positive width or height is then
		// replaced, so a page without one comes out 612 by 792.
		if (mediaBox == null)
			mediaBox = new Dimensions(0f, 0f, 0f, 0f);
		if (mediaBox.getWidth() <= 0)
			mediaBox.setWidth(612);
		if (mediaBox.getHeight() <= 0)
			mediaBox.setHeight(792);
	}

	void setTrimBox(AnnotationWrapper wrapper) {
		trimBox = toDimensions(wrapper);
		hasTrimBox = true;
	}

	void setBleedBox(AnnotationWrapper wrapper) {
		bleedBox = toDimensions(wrapper);
		hasBleedBox = true;
	}

	void setArtBox(AnnotationWrapper wrapper) {
		artBox = toDimensions(wrapper);
		hasArtBox = true;
	}

	void setExtraBox(AnnotationWrapper wrapper) {
		extraBox = toDimensions(wrapper);
		hasExtraBox = true;
	}

	/** Gets the dimensions of the page from its boxes. */
	PageDimensions getDimensions() {
		return build();
	}

	void setFirstBox(AnnotationWrapper wrapper) {
		setMediaBox(wrapper);
	}

	void setSecondBox(AnnotationWrapper wrapper) {
		setCropBox(wrapper);
	}

	/**
	 * The third and fourth slots feed the bleed and trim boxes, in that order.
	 */
	void setThirdBox(AnnotationWrapper wrapper) {
		setBleedBox(wrapper);
	}

	void setFourthBox(AnnotationWrapper wrapper) {
		setTrimBox(wrapper);
	}

	void setFifthBox(AnnotationWrapper wrapper) {
		setArtBox(wrapper);
	}

	void setSixthBox(AnnotationWrapper wrapper) {
		setExtraBox(wrapper);
	}
}

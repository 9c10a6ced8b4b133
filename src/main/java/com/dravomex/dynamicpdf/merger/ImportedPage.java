/*
 * Reproduces a page of an existing PDF as a page of the output document, with its own switches for
 * importing annotations, form fields, other page entries and logical structure. draw first imports
 * the source page's structure when that switch is on. It then either copies the source content and
 * resources unchanged (drawContents), or, when there are added elements, a watermark or form
 * flattening, wraps the source content between new prepend and append streams and merges resources
 * (drawMerged). Annotations are drawn from getPageFonts() using the current switches, so setters
 * must be called before draw.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Group;

public class ImportedPage extends Page
{
	private PdfPage sourcePage;
	/**
	 * Every switch defaults to true and is read only while draw runs.
	 */
	private boolean importAnnotations = true;
	private boolean importFormFields = true;
	private boolean importAllOtherData = true;
	/**
	 * Passed to getRootField whenever imported annotations are drawn or flattened.
	 */
	private java.lang.String password = "";
	private boolean logicalStructure = true;
	
	/**
	 * Set on every draw call and returned by isTagged, so isTagged reflects the most recent draw.
	 */
	private boolean visible = true;

	public ImportedPage(PdfPage sourcePage)
	{
		super(sourcePage.getPageBoxes().getDimensions());
		this.sourcePage = sourcePage;

		super.setRotate(sourcePage.getRotate());
	}
	
	/**
	 * Same as the single-argument constructor, then applies the given margin to the page
	 * dimensions.
	 */
	public ImportedPage(PdfPage sourcePage,float margin)
	{
		super(sourcePage.getPageBoxes().getDimensions());
		this.sourcePage = sourcePage;
		super.setRotate(sourcePage.getRotate());
		super.getDimensions().setMargins(margin);
		this.importAnnotations = true;
		this.importFormFields = true;
		this.importAllOtherData = true;
		this.logicalStructure = true;
	}

	/**
	 * Constructor for the ImportedPage class.
	 * @param sourceFile The source PDF file.
	 * @param pageNumber The page number to import.
	 */
	public ImportedPage(String sourceFile,int pageNumber)
	{
	   // Opens the file as a new PdfDocument and takes the given page from it.
	   this(new PdfDocument(sourceFile).getPage(pageNumber));
	}

	/**
	 * Constructor for the ImportedPage class.
	 * @param sourceFile The source PDF file.
	 * @param pageNumber The page number to import.
	 * @param margin The margins of the page.
	 */
	public ImportedPage(String sourceFile,int pageNumber,float margin)
	{
	   this(new PdfDocument(sourceFile).getPage(pageNumber),margin);
	}

	/**
	 * 
	 * @return PdfPage
	 */
	@Override
	public PdfPage getPdfPage()
	{
		return this.sourcePage;
	}
	
	/**
	 * Contents and resources go out exactly as in the source; addResObjNo is forwarded to
	 * drawAnnotations.
	 */
	private void drawContents(DocumentWriter docWriter, int addResObjNo)
	{
		if (this.sourcePage.getContentData() != null)
		{
			docWriter.writeName(Page.text_Contents);
			this.sourcePage.getContentData().draw(docWriter);
		}

		this.drawResources(docWriter, null);

		if (this.hasImportedAnnotations())
		{
			docWriter.writeName(Page.text_Annots);
			docWriter.writeArrayOpen();

			this.sourcePage.getPageFonts().drawAnnotations(docWriter, docWriter.getDocument().getRootField(this.password), this.importFormFields, this.importAnnotations, addResObjNo, this.logicalStructure);

			docWriter.writeArrayClose();
		}
	}
	
	/**
	 * With no new resources, the source resources are written as they are, or nothing is written
	 * if there are none. With no source resources, only the new ones are written. With both, the
	 * source resources merge in the new ones.
	 */
	private void drawResources(DocumentWriter docWriter, PageResources newPageRes)
	{
		if(newPageRes == null)
		{
			if(this.sourcePage.getResources() == null)
			{
				return;
			}

			this.sourcePage.getResources().draw(docWriter);
			return;
		}
	   
		if (this.sourcePage.getResources() == null)
		{
			newPageRes.draw(docWriter);
			return;
		}

		this.sourcePage.getResources().merge(docWriter, newPageRes);
	}
	
	private void drawMerged(DocumentWriter docWriter, int addResObjNo, int mergeCount)
	{
		PageResources pageResources = new PageResources();
		// The prepend stream ends with q and the append stream starts with Q, so the source
		// content between them runs in its own saved graphics state. Both writers share
		// pageResources.
		PageWriter prepWriter = new PageWriter(this, pageResources, docWriter, docWriter.getPrependStream(), addResObjNo, mergeCount);
		this.drawPrepend(prepWriter);

		prepWriter.write_q_(false);

		PageWriter appWriter = new PageWriter(this, pageResources, docWriter, docWriter.getAppendStream(), addResObjNo, mergeCount);
		appWriter.write_Q(false);
		this.drawAppend(appWriter);

		if (docWriter.getDocument().getFormFlattening() != null)
		{
			// Flattened annotations are drawn into the append stream, so they sit above the source
			// content.
			if (this.hasImportedAnnotations())
				this.sourcePage.getPageFonts().flattenAnnotations(appWriter, docWriter.getDocument().getRootField(this.password), this.importFormFields, this.importAnnotations, addResObjNo, this.logicalStructure);
		}

		docWriter.getDocument().requireLicense(appWriter.getRequiredLicense());
		docWriter.getDocument().requireLicense(prepWriter.getRequiredLicense());

		// The watermark must be drawn into both writers before finish is called on them.
		if (docWriter.getDocument().hasWatermark())
		{
			prepWriter.drawWatermarkPrepend();
			appWriter.drawWatermarkAppend();
		}

		prepWriter.finish();
		appWriter.finish();

		// Contents lists the prepend stream, then the source items (an array inlined, or a single
		// reference), then the append stream.
		docWriter.writeName(Page.text_Contents);
		docWriter.writeArrayOpen();
		docWriter.writeReferenceUnique(prepWriter);

		if(this.sourcePage.getContentData() != null)
		{
			if (this.sourcePage.getContentData() instanceof PdfArray)
			{                    
				((PdfArray)this.sourcePage.getContentData()).drawItems(docWriter);
			}
			if(this.sourcePage.getContentData() instanceof IndirectReference)
			{
				this.sourcePage.getContentData().draw(docWriter);
			}
		}

		docWriter.writeReferenceUnique(appWriter);
		docWriter.writeArrayClose();

		this.drawResources(docWriter, pageResources);

		// When neither the source nor either writer has annotations, no Annots entry is written at
		// all.
		if(!this.hasImportedAnnotations() &&
	  		   (prepWriter.getAnnotations().count() <= 0) &&
	  		   (appWriter.getAnnotations().count() <= 0))
		{
			return;
		}

		docWriter.writeName(Page.text_Annots);
		docWriter.writeArrayOpen();

		prepWriter.getAnnotations().draw(docWriter);
		if (this.hasImportedAnnotations())
			this.sourcePage.getPageFonts().drawAnnotations(docWriter, docWriter.getDocument().getRootField(this.password), this.importFormFields, this.importAnnotations, addResObjNo, this.logicalStructure);

		appWriter.getAnnotations().draw(docWriter);
		docWriter.writeArrayClose();
	}
	
	/**
	 * Returns false instead of failing when the page has no getPageFonts() object.
	 */
	private boolean hasImportedAnnotations()
	{
		return ((this.sourcePage.getPageFonts() != null) && this.sourcePage.getPageFonts().hasFields(this.importFormFields, this.importAnnotations));
	}

	@Override
	public void draw(DocumentWriter docWriter, int addResObjNo, int mergeCount)
	{
		// Structure import runs before the tagging test, which needs the document's
		// StructTreeRoot.
		if(this.logicalStructure)
		{
			this.sourcePage.getPdfDocument().getParser().getStructureImporter().importPage(docWriter.getDocument(), this.sourcePage.getContext(), this.sourcePage.getObjectNumber() + 1, 1);
		}
		
		this.visible = (this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, addResObjNo)) && this.logicalStructure && (docWriter.getDocument().getStructTreeRoot() != null);

		docWriter.getDocument().requireLicense(this.sourcePage.resolveFlags());
		
		// The same condition sets visible, registers StructParents here and writes the Tabs and
		// StructParents entries below, where the document counter moves one past the number taken
		// here.
		if ((this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, addResObjNo)) && this.logicalStructure && (docWriter.getDocument().getStructTreeRoot() != null))
		{ 
			docWriter.getDocument().requireLicense(4);
			super.setStructParents(docWriter.getDocument().getNextStructParents());
			docWriter.getDocument().getStructTreeRoot().addPage(this.getStructParents(), docWriter.getObjectNumber());
		}

		// The merged path is used when there are added elements, a watermark or form flattening.
		// When PdfDocument.compatibilityMode is nonzero, drawContents also runs after it.
		if(this.hasPageElements(docWriter, addResObjNo) || docWriter.getDocument().hasWatermark() || docWriter.getDocument().getFormFlattening() != null)
		{
			this.drawMerged(docWriter, addResObjNo, mergeCount);
			if(PdfDocument.compatibilityMode != 0) this.drawContents(docWriter, addResObjNo);
		}
		else
		{
			this.drawContents(docWriter, addResObjNo);
		}
		
		if(this.importAllOtherData)
		{
			this.sourcePage.getPdfObject().drawEntries(docWriter);
		}

		if ((this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, addResObjNo)) && this.logicalStructure && (docWriter.getDocument().getStructTreeRoot() != null))
		{
			docWriter.writeName(Page.text_Tabs);
			docWriter.writeName((byte)'S');
			docWriter.getDocument().setNextStructParents(this.getStructParents() + 1);

			docWriter.writeName(Page.text_StructParents);
			docWriter.writeNumber(this.getStructParents());
		}
	}

	@Override
	public boolean isTagged()
	{
		return this.visible;
	}


	@Override
	protected void drawPrepend(PageWriter writer)
	{
		// New resource names start at the source resources' name count, so they are numbered after
		// the source's own names.
		if(this.sourcePage.getResources() != null)
		{
			writer.getResources().setStartingNameNumber(this.sourcePage.getResources().getNameCount());
		}
		super.drawPrepend(writer);

		// Background elements are drawn inside their own q/Q pair, after the base class prepend
		// content.
		if(this.backgroundElements.size() > 0)
		{
			writer.write_q_(true);
			this.backgroundElements.draw(writer);
			writer.write_Q(true);
		}
	}
	
	private Group backgroundElements = new Group();
	
	public Group getBackgroundElements()
	{
		return this.backgroundElements;
	}
	
	public boolean getImportAllOtherData()
	{
		return this.importAllOtherData;
	}
	
	public boolean getImportAnnotations()
	{
		return this.importAnnotations;
	}
	
	public boolean getImportFormFields()
	{
		return this.importFormFields;
	}
	
	public boolean getLogicalStructure()
	{
		return this.logicalStructure;
	}
	
	/**
	 * Background elements count as page elements, so adding any of them forces the merged path in
	 * draw.
	 */
	@Override
	protected boolean hasPageElements(DocumentWriter docWriter, int addResObjNo)
	{
		boolean has =  super.hasPageElements(docWriter, addResObjNo);
		return has | this.backgroundElements.size() > 0;
	}
	
	/**
	 * These setters affect only draw calls made after them.
	 */
	public void setImportAllOtherData(boolean value)
	{
		this.importAllOtherData = value;
	}
	
	public void setImportAnnotations(boolean value)
	{
		this.importAnnotations  = value;
	}
	
	public void setImportFormFields(boolean value)
	{
		this.importFormFields = value;
	}
	
	/**
	 * Sets if logical structure should be imported for the document.
	 */
	public void setLogicalStructure(boolean value)
	{
		this.logicalStructure  = value;
	}
}

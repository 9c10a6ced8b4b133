/*
 * Reproduces a page of a source PDF inside the output document, using the ImportOptions given at
 * construction. The constructor copies the source dimensions and rotation and, when the options
 * ask for fields or annotations the page has, builds the annotation resources once. draw registers
 * widget fields and sets up tagging. It then either writes the source Contents and resources
 * unchanged (drawContents), or wraps the source content between new prepend and append streams
 * with merged resources and optional form flattening (drawMerged). It ends with extra page entries
 * and the source annotations.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.pageelements.Group;

public class AppendedPage extends Page
{
	private PdfPage sourcePage;
	private com.dravomex.dynamicpdf.merger.ImportOptions importOptions;
	/**
	 * Null when the constructor found nothing to import; drawContents, drawMerged and draw each
	 * check for null before using it.
	 */
	private Resource[] annotations;

	/**
	 * Overwritten on every draw call and returned by isTagged.
	 */
	private boolean visible = true;

	AppendedPage(PdfPage sourcePage, com.dravomex.dynamicpdf.merger.ImportOptions importOptions)
	{
		super(sourcePage.getPageBoxes().getDimensions());
		this.sourcePage = sourcePage;

		super.setRotate(sourcePage.getRotate());
		
		this.importOptions = importOptions;
		// Annotations are built only if getPageFonts() exists and hasFields reports something for
		// the form-field and annotation switches of the options.
		if(sourcePage.getPageFonts() != null && sourcePage.getPageFonts().hasFields(importOptions.getImportFormFields(),importOptions.getImportAnnotations()))
		{
			this.annotations = sourcePage.getPageFonts().createAnnotations(importOptions, importOptions.getImportFormFields(), importOptions.getImportAnnotations(),importOptions.getRootFieldName());
		}
		else
		{
			this.annotations = null;
		}
	}

	/**
	 * 
	 * @return PdfPage
	 */
	@Override
	public com.dravomex.dynamicpdf.merger.PdfPage getPdfPage()
	{
		return this.sourcePage;
	}


	private void drawContents(DocumentWriter docWriter)
	{
		// Contents and resources go out exactly as in the source, and only non-null annotation
		// entries are referenced in Annots.
		if (this.sourcePage.getContentData() != null)
		{
			docWriter.writeName(Page.text_Contents);
			this.sourcePage.getContentData().draw(docWriter);
		}

		this.drawResources(docWriter, null);

		if (this.annotations != null)
		{
			docWriter.writeName(Page.text_Annots);
			docWriter.writeArrayOpen();

			for(int i = 0; this.annotations.length > i; i++)
			{
				if (this.annotations[i] != null)
				{
					docWriter.writeReference(this.annotations[i]);
				}
			}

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

	private void drawMerged(DocumentWriter docWriter, int objNoMerge, int mergeCount)
	{
		PageResources pageResources = new PageResources();
		// The prepend stream ends with q and the append stream starts with Q, so the source
		// content placed between them in Contents runs in its own saved graphics state. Both
		// writers share pageResources, so they draw names from one resource set.
		PageWriter prepWriter = new PageWriter(this, pageResources, docWriter, docWriter.getPrependStream(), objNoMerge, mergeCount);
		this.drawPrepend(prepWriter);

		prepWriter.write_q_(false);

		PageWriter appWriter = new PageWriter(this, pageResources, docWriter, docWriter.getAppendStream(), objNoMerge, mergeCount);
		appWriter.write_Q(false);
		this.drawAppend(appWriter);

		// FormField annotations are flattened into the append stream first, then every non-null
		// PdfFormField from getPageFonts() is flattened for objNoMerge. Both steps run only when
		// the annotations array is non-empty.
		if (docWriter.getDocument().getFormFlattening() != null)
		{
		    if(this.annotations != null && this.annotations.length > 0)
		    {
		    	for(int i = 0; this.annotations.length > i; ++i)
		    	{
		    		Resource att = this.annotations[i];

		    		if ((att != null) && (att instanceof FormField))
	    			{
		    			FormField field = (FormField) att;
		    			field.flatten(appWriter, objNoMerge);
	    			}
		    	}
		    	for (int j = 0; j < this.sourcePage.getPageFonts().getFormFields().size(); j++)
		    	{
					PdfFormField form = (PdfFormField) this.sourcePage.getPageFonts().getFormFields().get(j);
					if (form != null)
						form.getField(objNoMerge).flatten(appWriter, objNoMerge);
				}
		    }
		}

		// License needs of both writers are added to the document before the streams are finished.
		docWriter.getDocument().requireLicense(appWriter.getRequiredLicense());
		docWriter.getDocument().requireLicense(prepWriter.getRequiredLicense());

		// The watermark is drawn into both writers before finish is called on them.
		if (docWriter.getDocument().hasWatermark() == true)
		{
			prepWriter.drawWatermarkPrepend();
			appWriter.drawWatermarkAppend();
		}

		prepWriter.finish();
		appWriter.finish();

		// Contents lists the prepend stream, then the source content (array items inline, or a
		// single reference), then the append stream. Source content of any other type is not
		// added.
		docWriter.writeName(Page.text_Contents);
		docWriter.writeArrayOpen();
		docWriter.writeReferenceUnique(prepWriter);

		if(this.sourcePage.getContentData() != null)
		{
			if(this.sourcePage.getContentData() instanceof PdfArray)
			{
				PdfArray pdfArr = (PdfArray)(this.sourcePage.getContentData());

				pdfArr.drawItems(docWriter);
			}
			if(this.sourcePage.getContentData() instanceof IndirectReference)
			{
				this.sourcePage.getContentData().draw(docWriter);
			}
		}

		docWriter.writeReferenceUnique(appWriter);
		docWriter.writeArrayClose();

		this.drawResources(docWriter, pageResources);

		// Under form flattening, FormField annotations are left out of Annots, except a
		// SignatureField when digital signatures are set to RETAIN. Other annotations are kept
		// only if not already flattened.
		if(docWriter.getDocument().getFormFlattening() != null)
		{
			if(this.annotations != null || prepWriter.getAnnotations().count() > 0
					|| appWriter.getAnnotations().count() > 0)
			{
				docWriter.writeName(Page.text_Annots);
				docWriter.writeArrayOpen();

				prepWriter.getAnnotations().draw(docWriter);
				if(this.annotations != null)
				{
					for(int i = 0; this.annotations.length > i; i++)
					{
						if(this.annotations[i] != null)
						{
						   if(this.annotations[i] instanceof FormField)
						   {
							   if (this.annotations[i] instanceof SignatureField)
							   {
								  if(docWriter.getDocument().getFormFlattening().getDigitalSignatures() == SignatureFieldFlatteningOptions.RETAIN)
								  {
									 docWriter.writeReference(this.annotations[i]);
								  }
							   }
						   }
						   else if (!this.annotations[i].isFlattened())
						   {
							   docWriter.writeReference(this.annotations[i]);
						   }                            
						}
					}
				}

				appWriter.getAnnotations().draw(docWriter);
				docWriter.writeArrayClose();
			}
		}
		else
		{
			// Without flattening, every entry of annotations is referenced, placed between the
			// annotations of the prepend and append writers.
			if(this.annotations != null || prepWriter.getAnnotations().count() > 0
					|| appWriter.getAnnotations().count() > 0)
			{
				docWriter.writeName(Page.text_Annots);
				docWriter.writeArrayOpen();

				prepWriter.getAnnotations().draw(docWriter);
				if(this.annotations != null)
				{
					for(int i = 0; this.annotations.length > i; i++)
					{
						   docWriter.writeReference(this.annotations[i]);
					}
				}

				appWriter.getAnnotations().draw(docWriter);
				docWriter.writeArrayClose();
			}
		}
	}
	
	@Override
	public void draw(DocumentWriter docWriter, int objNoMerge, int mergeCount)
	{
		// Widget annotations have their fields added under the root field named by the import
		// options before any page output is written.
		docWriter.getDocument().requireLicense(this.sourcePage.resolveFlags());
		for (int i = 0; this.annotations != null && i < this.annotations.length; i++)
		{
			if (this.annotations[i] instanceof WidgetResource)
				((WidgetResource) this.annotations[i]).getAnnotation().addField(docWriter.getDocument().getRootField(this.importOptions.getRootFieldName()), docWriter.getDocument());
		}

		// The tagging condition requires the logical-structure option, annotations or added page
		// elements, and a document StructTreeRoot. The same test sets visible, registers
		// StructParents below and later writes the Tabs and StructParents entries.
		this.visible = this.importOptions.getLogicalStructure()
				&& (this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, objNoMerge))
				&& (docWriter.getDocument().getStructTreeRoot() != null);
		
		if (this.importOptions.getLogicalStructure()
				&& (this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, objNoMerge))
				&& (docWriter.getDocument().getStructTreeRoot() != null))
		{ 
			docWriter.getDocument().requireLicense(4);

			super.setStructParents(docWriter.getDocument().getNextStructParents());
			// The StructParents number taken here is the one the document counter is advanced past
			// further down.
			docWriter.getDocument().getStructTreeRoot().addPage(this.getStructParents(), docWriter.getObjectNumber());
		}

		// The merged path is used when there are added elements, a watermark or form flattening.
		// When PdfDocument.compatibilityMode is nonzero, drawContents also runs after it.
		if(this.hasPageElements(docWriter, objNoMerge) || docWriter.getDocument().hasWatermark() || docWriter.getDocument().getFormFlattening() != null)
		{
			this.drawMerged(docWriter, objNoMerge, mergeCount);
			if(PdfDocument.compatibilityMode != 0) this.drawContents(docWriter);
		}
		else
		{
			this.drawContents(docWriter);
		}

		// An invisible signature is added only when objNoMerge equals the document's page count
		// and signature fields exist. It is skipped when form flattening is set with a
		// digital-signature option other than RETAIN.
		if((docWriter.getDocument().getPages().size() == objNoMerge) && (docWriter.getDocument().getSignatureFields() != null)&&
				(docWriter.getDocument().getSignatureFields().size() > 0))
		{
			if((docWriter.getDocument().getFormFlattening() == null) ||
					(docWriter.getDocument().getFormFlattening().getDigitalSignatures() == SignatureFieldFlatteningOptions.RETAIN))
			{
				
			PageResources pageRes = new PageResources();
			PageWriter pageWriter = new PageWriter(this, pageRes, docWriter, docWriter.getPrependStream(), objNoMerge, mergeCount);
			this.addInvisibleSignature(pageWriter);
			}
		}

		// Entries of the source page object are written when the AllOtherData option is on.
		if(this.importOptions.getAllOtherData() == true)
		{
			this.sourcePage.getPdfObject().drawEntries(docWriter);
		}

		if (this.importOptions.getLogicalStructure()
				&& (this.sourcePage.hasAnnotations() || this.hasPageElements(docWriter, objNoMerge))
				&& (docWriter.getDocument().getStructTreeRoot() != null))
		{
			docWriter.writeName(Page.text_Tabs);
			docWriter.writeName((byte)'S');
			// Advances the document counter so the next tagged page gets the following
			// StructParents number.
			docWriter.getDocument().setNextStructParents(this.getStructParents() + 1);

			docWriter.writeName(Page.text_StructParents);
			docWriter.writeNumber(this.getStructParents());
		}

		if(this.sourcePage.getAnnotations() != null)
		{
			this.sourcePage.getAnnotations().draw(docWriter);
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
		// the names the source already uses.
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

	/**
	 * Background elements count as page elements, so adding any of them forces the merged path in
	 * draw.
	 */
	@Override
	protected boolean hasPageElements(DocumentWriter docWriter, int objNoMerge)
	{
		boolean has = super.hasPageElements(docWriter, objNoMerge);
		return has || this.backgroundElements.size() > 0;
	}
}

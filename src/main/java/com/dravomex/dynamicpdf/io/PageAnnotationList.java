/*
 * Collects a page's annotation resources in insertion order and writes a reference to each through
 * a DocumentWriter. The backing list is only created by the first add, so count, getCount, draw
 * and writeFlattened all treat a list that was never added to as empty. draw writes every
 * annotation and follows each form field with its child annotations. writeFlattened does the same
 * when the document has no form flattening options; otherwise it drops form fields, keeping only
 * signature fields whose digital-signature option is RETAIN.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.SignatureField;
import com.dravomex.dynamicpdf.merger.FormFlatteningOptions;
import com.dravomex.dynamicpdf.merger.SignatureFieldFlatteningOptions;

import java.util.ArrayList;

public class PageAnnotationList 
{
	/**
	 * Stays null until the first add; every reader checks for null before touching it.
	 */
	private ArrayList annotations = null;
	
	PageAnnotationList()
    {
    }
	
	/**
	 * Delegates to getCount, so both return 0 before any annotation is added.
	 */
	public int count()
	{
		return getCount();
	}

	public int getCount()
	{
		if (annotations == null) return 0;
		return annotations.size();
	}
	
	void writeFlattened(DocumentWriter writer)
	{
        int flag = DocumentWriter.controlFlag;
        if (annotations == null || annotations.size() <= 0) return;
        // A null options object means no flattening was requested, and the else branch then writes
        // everything the same way draw does.
        FormFlatteningOptions options = writer.getDocument().getFormFlattening();
        if (options != null)
        {
	        for (int i = 0; i < annotations.size(); i++)
	        {
	            Resource annotation = (Resource)annotations.get(i);
	            if (annotation instanceof FormField)
	            {
	            	// Form fields are left out, except signature fields that are retained.
	            	if (!(annotation instanceof SignatureField) || writer.getDocument().getFormFlattening().getDigitalSignatures() != SignatureFieldFlatteningOptions.RETAIN) continue;
	            	writer.writeReference(annotation);
	            	((FormField)annotation).drawChildAnnotations(writer);
	            	if (flag == 0) continue;
	            }
	            // Every annotation that is not a form field reaches this write.
	            writer.writeReference(annotation);
	        } 
        }
        else
        {
            for (int i = 0; i < annotations.size(); i++)
            {
                Resource annotation = (Resource)annotations.get(i);
                writer.writeReference(annotation);
                if (annotation instanceof FormField)
                {
                    ((FormField)annotation).drawChildAnnotations(writer);
                }
            } 
        }
	}

	public void add(Resource resource)
	{
		// Lazy creation keeps pages without annotations from allocating a list.
		if (annotations == null) annotations = new ArrayList();
		annotations.add(resource);
	}

    public void draw(DocumentWriter writer)
    {
        if (annotations == null || annotations.size() <= 0) return;
	       for (int i = 0; i < annotations.size(); i++)
	       {
	            Resource annotation = (Resource)annotations.get(i);
	            writer.writeReference(annotation);
	            if (annotation instanceof FormField)
	            {
	                ((FormField)annotation).drawChildAnnotations(writer);
	            }
	       } 
    }
}

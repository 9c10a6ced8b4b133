/*
 * Wraps a parsed PdfObject as a document Resource that takes exactly one PDF object number. It
 * writes the wrapped object between the writer's begin-object and end-object markers. The resource
 * type is DEFAULT unless the second constructor supplies one.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ObjectResource extends Resource {
	
	private PdfObject object;
	private ResourceType resourceType = ResourceType.DEFAULT;
	
	public ObjectResource(PdfObject object) {
	    this(object, ResourceType.DEFAULT);
	}
	
	public ObjectResource(PdfObject object, ResourceType resourceType)
	{
		this.object = object;
		this.resourceType = resourceType;
	}
	
	@Override
	public int getRequiredPdfObjects() {
		return 1;
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		this.object.draw(writer);
		writer.writeEndObject();
	}
	
	@Override
	public ResourceType getResourceType() {
	    return this.resourceType;
	}
	
	public PdfObject getObject() {
	    return this.object;
	}
}

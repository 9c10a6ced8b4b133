package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.ArtifactType;
import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents page numbering.
 */

public class PageNumberingLabel extends RotatingPageElement implements IArea,ICoordinate  
{
	/**
	 * Public Constructors
	 */

	/**
	 * Constructs the PageNumberingLabel.
	 * @param text The text of PageNumberingLabel. 
	 * @param x The x coordinate of PageNumberingLabel. 
	 * @param y The y coordinate of PageNumberingLabel. 
	 * @param width The width of PageNumberingLabel. 
	 * @param height The height of PageNumberingLabel. 
	 */

	public PageNumberingLabel(String text,float x, float y, float width, float height)
	{
		this(text,x,y,width,height,DEFAULT_FONT,DEFAULT_FONTSIZE,DEFAULT_ALIGN,DEFAULT_COLOR);
	}

	public PageNumberingLabel(String text,float x, float y, float width, float height, Font font)
	{
		this(text,x,y,width,height,font,DEFAULT_FONTSIZE,DEFAULT_ALIGN,DEFAULT_COLOR);
	}   

	/**
	 * Constructs the PageNumberingLabel.
	 * @param x The x coordinate of PageNumberingLabel. 
	 * @param y The y coordinate of PageNumberingLabel. 
	 * @param width The width of PageNumberingLabel. 
	 * @param height The height of PageNumberingLabel. 
	 * @param font The label's font. 
	 * @param fontSize The label's font size. 
	 */

	public PageNumberingLabel(String text,float x, float y, float width, float height, Font font, float fontSize)
	{
		this(text,x,y,width,height,font,fontSize,DEFAULT_ALIGN,DEFAULT_COLOR);
	}

	public PageNumberingLabel(String text,float x, float y, float width, float height, Font font, float fontSize, com.dravomex.dynamicpdf.Color textColor)
	{
		this(text,x,y,width,height,font,fontSize,DEFAULT_ALIGN,textColor);
	}

	/**
	 * Constructs the PageNumberingLabel.
	 * @param x The x coordinate of PageNumberingLabel. 
	 * @param y The y coordinate of PageNumberingLabel. 
	 * @param width The width of PageNumberingLabel. 
	 * @param height The height of PageNumberingLabel. 
	 * @param font The label's font. 
	 * @param fontSize The label's font size. 
	 * @param align The label's text align. 
	 */

	public PageNumberingLabel(String text,float x, float y, float width, float height, Font font, float fontSize, TextAlign align)
	{
		this(text,x,y,width,height,font,fontSize,align,DEFAULT_COLOR);
	}

	public PageNumberingLabel(String text,float x, float y, float width, float height, Font font, float fontSize, TextAlign align, com.dravomex.dynamicpdf.Color textColor)
	{
		// The base class takes only x, y and height. Width is held here, which is why getWidth and
		// setWidth are overridden.
		super(x, y, height);
		this.text = text;
		this.width = width;
		this.font = font;
		this.fontSize = fontSize;
		this.align = align;
		this.textColor = textColor;
		// setUniqueId is overridden below with an empty body, so this call has no effect.
		super.setUniqueId(serialVersionUID);
	}


	/**
	 * Gets the width of PageNumberingLabel.
	 * @return The width of PageNumberingLabel.
	 */

	@Override
	public float getWidth()
	{
		return this.width;
	}

	/**
	 * Gets the PageNumberingLabel's text align.
	 * @return The PageNumberingLabel's text align.
	 */

	public TextAlign getAlign()
	{
		return this.align;
	}

	/**
	 * Gets the PageNumberingLabel's font.
	 * @return The PageNumberingLabel's font.
	 */

	public Font getFont()
	{
		return this.font;
	}

	/**
	 * Gets the PageNumberingLabel's font size.
	 * @return The PageNumberingLabel's font size.
	 */

	public float getFontSize()
	{
		return this.fontSize;
	}

	/**
	 * Gets the PageNumberingLabel's page offset.
	 * @return The PageNumberingLabel's page offset.
	 */

	public int getPageOffset()
	{
		return this.pageOffset;
	}

	/**
	 * Gets the PageNumberingLabel's page total offset.
	 * @return The PageNumberingLabel's page total offset.
	 */

	public int getPageTotalOffset()
	{
		return this.pageTotalOffset;
	}

	/**
	 * Gets the PageNumberingLabel text. 
	 * @return The PageNumberingLabel text. 
	 */

	public String getText()
	{
		return this.text;
	}

	/**
	 * Gets the text color of the label.
	 * @return The text color of the label.
	 */

	public Color getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Gets the PageNumberingLabel's underline flag.
	 * @return The PageNumberingLabel's underline flag.
	 */

	public boolean getUnderline()
	{
		return this.underline;
	}

	/**
	 * Gets the PageNumberingLabel's vertical align. 
	 * @return The PageNumberingLabel's vertical align. 
	 */
	public VAlign getVAlign()
	{
		return this.vAlign;
	}

	/**
	 * Sets the PageNumberingLabel's text align. 
	 * @param value The PageNumberingLabel's text align. 
	 */

	public void setAlign(TextAlign value)
	{
		this.align = value;
	}

	/**
	 * Sets the PageNumberingLabel's font. 
	 * @param value The PageNumberingLabel's font. 
	 */

	public void setFont(Font value)
	{
		this.font = value;
	}

	/**
	 * Sets the PageNumberingLabel's font size. 
	 * @param value The PageNumberingLabel's font size. 
	 */

	public void setFontSize(float value)
	{
		this.fontSize = value;
	}

	/**
	 * Sets the PageNumberingLabel's page offset. 
	 * @param value The PageNumberingLabel's page offset. 
	 */

	public void setPageOffset(int value)
	{
		this.pageOffset = value;
	}

	/**
	 * Sets the PageNumberingLabel's page total offset. 
	 * @param value The PageNumberingLabel's page total offset. 
	 */

	public void setPageTotalOffset(int value)
	{
		this.pageTotalOffset = value;
	}

	/**
	 * Sets the PageNumberingLabel text. 
	 * @param value The PageNumberingLabel text. 
	 */

	public void setText(String value)
	{
		this.text = value;
		// Clearing the cached template forces it to be rebuilt from the new text on the next draw.
		// Without this, the old text would keep rendering.
		this.textGenerator = null;
	}

	/**
	 * Sets the PageNumberingLabel's text color. 
	 * @param value The PageNumberingLabel's text color. 
	 */

	public void setTextColor(Color value)
	{
		this.textColor = value;
	}
	/**
	 * Sets the PageNumberingLabel's underline flag. 
	 * @param value The PageNumberingLabel's underline flag. 
	 */

	public void setUnderline(boolean value)
	{
		this.underline = value;
	}

	/**
	 * Sets the PageNumberingLabel's vertical align. 
	 * @param value The PageNumberingLabel's vertical align. 
	 */


	public void setVAlign(VAlign value)
	{
		this.vAlign = value;
	}

	/**
	 * Sets the width of PageNumberingLabel. 
	 * @param value the PageNumberingLabel's width. 
	 */

	@Override
	public void setWidth(float value)
	{
		this.width = value;
	}

	@Override
	protected void drawRotated(PageWriter writer) 
	{
		boolean condition = TaggablePageElement.controlFlag;	
		char[] temptext;
		//draw tag if tagged PDF is enable
		if(writer.getDocument().getTag()!=null)
		{
			//tag will create a BT
			writer.setTextMode();
			// A label with no tag gets a pagination artifact, so page numbers are marked as
			// artifacts in tagged output.
			if(this.getTag()==null)
			{
				Artifact artifact = new Artifact();
				artifact.setType(ArtifactType.PAGINATION);
				this.setTag(artifact);
			}
			this.getTag().beginTag(writer,this);
		}
		CharStringCursor x;

		// The template is built once from the text and reused on every page.
		if (this.textGenerator == null)
		{
			this.textGenerator=new PageNumberTemplate(this,this.getTextChars());
		}
		// x receives the number of characters rendered. Line breaking uses x.value as the length,
		// not the array length.
		x= new CharStringCursor(0);
		// Templates that use section totals need the section page count, which only renderAll
		// receives.
		if(PageNumberTemplate.sectionUsedOf(this.textGenerator))
		{
			int sectionPage = writer.getDocumentWriter().getSectionPageTotal();
			// pageOffset shifts both the current page and the total, and pageTotalOffset shifts
			// only the total. On page 3 of 10 with offsets 2 and 1, the values are 5 and 13.
			temptext = this.textGenerator.renderAll(
				writer.getDocumentWriter().getCurrentSection(),x,
				writer.getPageNumber()+this.pageOffset,
				writer.getDocument().getPages().size()+this.pageOffset+this.pageTotalOffset,
				writer.getSectionPageNumber(), sectionPage);  
			
			if (condition){
				temptext = this.textGenerator.render(
					writer.getDocumentWriter().getCurrentSection(),x,
					writer.getPageNumber()+this.pageOffset,
					writer.getDocument().getPages().size()+this.pageOffset+this.pageTotalOffset,
					writer.getSectionPageNumber());
			}			
		}
		else
			temptext = this.textGenerator.render(
					writer.getDocumentWriter().getCurrentSection(),x,
					writer.getPageNumber()+this.pageOffset,
					writer.getDocument().getPages().size()+this.pageOffset+this.pageTotalOffset,
					writer.getSectionPageNumber());

		// The rendered characters are broken into lines that fit within this label's width and
		// height.
		TextLineList textArray = LineBreaker.getDefault().getLines(temptext,0,x.value,
			this.width,super.getHeight(),this.font,this.fontSize);    
		float y;

		switch(this.vAlign.getValue())
		{
			// Value 1 draws at the label's own y.
			case 1:
				textArray.draw(writer, super.getX(),super.getY(),this.align,this.textColor, 
					this.underline, false);
				if (condition){
					y = super.getY()+(super.getHeight()/2)-(textArray.getTextHeight()/2);
					textArray.draw(writer, super.getX(),y,this.align,this.textColor, 
							this.underline, false);	
					y = super.getY()+super.getHeight()-textArray.getTextHeight();
					textArray.draw(writer, super.getX(),y,this.align,this.textColor, 
							this.underline, false);
				}
			break;
			// This centers the text vertically. With height 40 and text height 12, y = top + 20 -
			// 6 = top + 14.
			case 2:
				y = super.getY()+(super.getHeight()/2)-(textArray.getTextHeight()/2);
				textArray.draw(writer, super.getX(),y,this.align,this.textColor, 
					this.underline, false);
				if (condition){
					y = super.getY()+super.getHeight()-textArray.getTextHeight();
					textArray.draw(writer, super.getX(),y,this.align,this.textColor, 
							this.underline, false);	
				}			
			break;
			case 3:
				// This places the text at the bottom. With height 40 and text height 12, y = top +
				// 28.
				y = super.getY()+super.getHeight()-textArray.getTextHeight();
				textArray.draw(writer, super.getX(),y,this.align,this.textColor, 
					this.underline, false);
			default:
		}
		// Closes the marked content opened by beginTag above.
		if(writer.getDocument().getTag()!=null)
			writer.endMarkedContent();					
	}

	@Override
	protected void setUniqueId(long value)
	{
	}

	/**
	 * text must be non-null by the first draw, or toCharArray throws NullPointerException.
	 */
	private char[] getTextChars()
	{
		char[] chars = text.toCharArray();

		return chars;
	}


	private static final float DEFAULT_FONTSIZE= 12F;
	/**
	 * These defaults are static, so every label built without a font or color shares the same
	 * objects.
	 */
	private static Font DEFAULT_FONT = Font.getHelvetica();
	private static final TextAlign DEFAULT_ALIGN = TextAlign.LEFT;

	private static Color DEFAULT_COLOR = Grayscale.getBlack();

	private float width;

	private TextAlign align;
	private Font font;
	private float fontSize;
	private com.dravomex.dynamicpdf.Color textColor;

	private VAlign vAlign = VAlign.TOP;

	private String text;
	private boolean underline = false;
	private int pageOffset = 0;
	private int pageTotalOffset = 0;

	private PageNumberTemplate textGenerator = null;
	private long serialVersionUID = 1979032355532309791L;

}

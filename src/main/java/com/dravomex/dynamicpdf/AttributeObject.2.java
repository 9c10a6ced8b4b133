package com.dravomex.dynamicpdf;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.Link;
import com.dravomex.dynamicpdf.pageelements.List;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Note;
import com.dravomex.dynamicpdf.pageelements.PageNumberingLabel;
import com.dravomex.dynamicpdf.pageelements.Path;
import com.dravomex.dynamicpdf.pageelements.Rectangle;

/**
 * Maps an attribute code from Attribute.getValue() to a value built from one page element's own
 * properties. Each resolver handles only the codes its element supports and hands every other code
 * to resolveDefault. Results are returned as Object because some branches return a bare String or
 * null instead of an attribute wrapper.
 */
public class AttributeObject extends AttributeType
{
	private static byte[] layoutBytes = new byte[]{
	76, 97, 121, 111, 117, 116 //Layout
	};
			
	private static byte[] tableBytes = new byte[]{
	84, 97, 98, 108, 101 //Table
	};
			
	private static byte[] xmlVersionBytes = new byte[]{
	88, 77, 76, 45, 49, 46, 48, 48 //XML-1.00
	};
	
	private static byte[] rtfVersionBytes = new byte[]{
	82, 84, 70, 45, 49, 46, 48, 53 //RTF-1.05
	};
			
	private static byte[] cssVersionBytes = new byte[]{
	67, 83, 83, 45, 50, 46, 48, 48 //CSS-2.00
	};
	
	/**
	 * Position and size come from the text area itself. resolveFormattedTextAreaStyle covers the
	 * case where the caller supplies them.
	 */
	private Object resolveFormattedTextArea(FormattedTextArea e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;

		if (_attrValue != 113)
		{
			if (_attrValue != 114)
			{
				if (_attrValue != 211)
				{
					switch (_attrValue)
					{
						case 104:
						{
							color = e.getStyle().font.color.toRgbColor();
							return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
						}
						case 105:
							// Left offset is the page edge plus the left margin plus the
							// translated X. Example: edge 0, margin 50, translated X 100 gives
							// 150.
							return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
									w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) );
						case 106:
							// Right offset is the page width minus the element's right end.
							// Example: width 612, edge 0, margin 50, translated X 100 and element
							// width 200 give 612 - 350 = 262.
							return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - 
									(w.getPage().getDimensions().getEdge().getLeft() + 
									w.getPage().getDimensions().getLeftMargin() + 
									w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + 
									e.getWidth()) );
						case 107:
							return new FloatAttribute(this, e.getStyle().paragraph.indent);
						case 108:
						{
							int align_direction;
							// Alignment values 1 to 5 map to START, CENTER, END, JUSTIFY and
							// JUSTIFY, so 4 and 5 give the same result.
							align_direction = e.getStyle().paragraph.align.getValue();

							if (align_direction != 1)
							{
								if (align_direction != 2)
								{
									switch (align_direction)
									{
										case 3:
											return new EnumAttribute(this, TextAlignAttribute.END);
										case 4:
											return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
										case 5:
											return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
										default:
											if (Enums.controlFlag == 0)
												return new StringAttribute(this, "");
									}

									break;
								}

								return new EnumAttribute(this, TextAlignAttribute.CENTER);
							}

							return new EnumAttribute(this, TextAlignAttribute.START);
						}

						default:
							switch (_attrValue)
							{
								case 205:
									return new FloatAttribute(this, e.getStyle().paragraph.spacingBefore);
								case 206:
									return new FloatAttribute(this, e.getStyle().paragraph.spacingAfter);
								case 207:
									// This break leaves both switches and reaches the bounding-box
									// return below them.
									break;
								case 208:
									return new FloatAttribute(this, e.getWidth());
								case 209:
									return new FloatAttribute(this, e.getHeight());
								default:
									return resolveDefault(a, w);
							}
							break;
					}

					// The box is built from the translated origin, the element's width and height,
					// and its rotation angle.
					return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
							w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
							e.getHeight(), e.getAngle()).toArray());
				}

				// Only underline is checked here. Strike-through is not reported for this element.
				return new EnumAttribute(this, e.getStyle().underline ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);
			}

			color = e.getStyle().font.color.toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		// Leading comes from the text area itself, not from its style.
		return new FloatAttribute(this, e.getTextLeading());
	}
	
	/**
	 * Same code-to-value mapping as resolveFormattedTextArea, but the position, width and height
	 * are the explicit parameters. e1 is used only for its angle.
	 */
	private Object resolveFormattedTextAreaStyle(FormattedTextAreaStyle e, FormattedTextArea e1, PageWriter w, float textAreaHeight,
			 float textX, float textY, Attribute a, float width)
	{
		int alignDirection;
		RgbColor color;
		int attributeValue = a.getValue();
		if (attributeValue != 113)
		{
			if (attributeValue != 114)
			{
				switch (attributeValue)
				{
					case 104:
					{
						color = e.font.color.toRgbColor();
						return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
					}

					case 105:
						return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
								w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY));

					case 106:
						return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY) + 
								width) );

					case 107:
						return new FloatAttribute(this, e.paragraph.indent);

					case 108:
					{
						alignDirection = e.paragraph.align.getValue();

						if (alignDirection != 1)
						{
							if (alignDirection != 2)
							{
								switch (alignDirection)
								{
									case 3:
										return new EnumAttribute(this, TextAlignAttribute.END);

									case 4:
										return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

									case 5:
										return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

									default:
										if (Enums.controlFlag == 0)
											return "";
								}

								break;
							}

							return new EnumAttribute(this, TextAlignAttribute.CENTER);
						}

						return new EnumAttribute(this, TextAlignAttribute.START);
					}
					
					default:
						switch (attributeValue)
						{
							case 205:
								return new FloatAttribute(this, e.paragraph.spacingBefore);

							case 206:
								return new FloatAttribute(this, e.paragraph.spacingAfter);

							case 207:
								break;

							case 208:
								return new FloatAttribute(this, width);

							case 209:
								return new FloatAttribute(this, textAreaHeight);

							default:
								return resolveDefault(a, w);
						}
						break;
				}

				// Size comes from the width and textAreaHeight parameters. Rotation comes from e1,
				// not from the style.
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), textX, textY),
						w.getDimensions().translateY(w.getPage().getDimensions(), textX, textY), width, textAreaHeight, e1.getAngle()).toArray());
			}

			color = e.font.color.toRgbColor();

			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		// Leading comes from the style's line settings.
		return new FloatAttribute(this, e.line.leading);
	}
	
	/**
	 * Image reports only its bounding box, width and height. All other codes fall back to
	 * resolveDefault.
	 */
	private Object resolveImage(Image e, PageWriter w, Attribute a)
	{
		switch (a.getValue())
		{
			case 207:
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()),
						w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
						e.getHeight(), e.getAngle()).toArray());

			case 208:
				return new FloatAttribute(this, e.getWidth());

			case 209:
				return new FloatAttribute(this, e.getHeight());

			default:
				return resolveDefault(a, w);
		}
	}
	
	/**
	 * The codes are tested one by one, and the alignment code takes its own branch. Both the
	 * alignment branch and the 207 break can end at the bounding-box return after the else.
	 */
	private Object resolveLabel(Label e, PageWriter w, Attribute a)
	{
		int alignDirection;
		int attributeValue = a.getValue();

		if (attributeValue != 101)
		{
			if (attributeValue != 108)
			{
				if (attributeValue == 211)
					return new EnumAttribute(this, e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);

				if (attributeValue == 113)
					return new FloatAttribute(this, e.getTextLines().getLeading());

				if (attributeValue == 114)
				{
					RgbColor color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				switch (attributeValue)
				{
					case 104:
					{
						RgbColor color = e.getTextColor().toRgbColor();
						return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
					}

					case 105:
						return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + w.getPage().getDimensions().getLeftMargin() +
								w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) );

					case 106:
						return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + 
								e.getWidth()) );

					default:
						switch (attributeValue)
						{
							case 207:
								break;

							case 208:
								return new FloatAttribute(this, e.getWidth());

							case 209:
								// Height is derived as line count times leading. Example: 3 lines
								// at leading 12 give 36.
								return new FloatAttribute(this, e.getTextLines().size() * e.getTextLines().getLeading());

							default:
								return resolveDefault(a, w);
						}
						break;
				}
			}
			else
			{
				alignDirection = e.getAlign().getValue();
				if (alignDirection == 1)
				{
					return new EnumAttribute(this, TextAlignAttribute.START);
				}
				if (alignDirection == 2)
				{
					return new EnumAttribute(this, TextAlignAttribute.CENTER);
				}
				if (alignDirection == 3)
				{
					return new EnumAttribute(this, TextAlignAttribute.END);
				}
				if (alignDirection == 4)
				{
					return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
				}
				if (alignDirection == 5)
				{
					return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
				}
				if (Enums.controlFlag == 0)
				{
					return new StringAttribute(this, "");
				}
			}

			// Box height uses the same lines-times-leading product as the 209 branch, so the two
			// agree.
			return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
					w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getTextLines().size() * e.getTextLines().getLeading(), 
					e.getAngle()).toArray());
		}

		// Writing mode follows getRightToLeft: RLTB when true, LRTB otherwise.
		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	/**
	 * Codes 102, 104 and 202 all return the line's single color.
	 */
	private Object resolveLine(Line e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;

		if (_attrValue != 102)
		{
			if (_attrValue != 104)
			{
				if (_attrValue != 202)
				{
					if (_attrValue != 203)
					{
						switch (_attrValue)
						{
							case 207:
								// Four values: the first X, then a flipped Y from the second
								// point, then the second X, then a flipped Y from the first point.
								// Each Y is page height minus top margin minus the translated Y.
								// Example: height 792, top margin 36, translated Y 100 give 656.
								return new FloatArrayAttribute(this, new float[] {w.getPage().getDimensions().getLeftMargin() + 
										w.getDimensions().translateX(w.getPage().getDimensions(), e.getX1(), e.getY1()), 
										w.getPage().getDimensions().getHeight() - 
										w.getPage().getDimensions().getTopMargin() - 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX2(), e.getY2()), 
										w.getPage().getDimensions().getLeftMargin() + w.getDimensions().translateX(w.getPage().getDimensions(), e.getX2(), e.getY2()), w.getPage().getDimensions().getHeight() - 
										w.getPage().getDimensions().getTopMargin() - 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX1(), e.getY1())} );

							case 208:
								// Signed result: negative when X2 is left of X1. The same applies
								// to the height below with Y2 and Y1.
								return new FloatAttribute(this, e.getX2() - e.getX1());

							case 209:
								return new FloatAttribute(this, e.getY2() - e.getY1());

							default:
								return resolveDefault(a, w);
						}
					}

					// Styles are compared by reference with ==. Any instance other than the
					// getSolid() or getDots() object maps to DASHED, even one with equal settings.
					if (e.getStyle() == LineStyle.getSolid())
					{
						return new EnumAttribute(this, BorderStyleAttribute.SOLID);
					}
					if (e.getStyle() == LineStyle.getDots())
					{
						return new EnumAttribute(this, BorderStyleAttribute.DOTTED);
					}
					return new EnumAttribute(this, BorderStyleAttribute.DASHED);
				}

				color = e.getColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}

			color = e.getColor().toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		color = e.getColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}
	
	private Object resolveLink(Link e, PageWriter w, Attribute a)
	{
		switch (a.getValue())
		{
			case 207:
				// The angle is fixed at 0 for links.
				return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
						w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), 0.0F).toArray());

			case 208:
				return new FloatAttribute(this, e.getWidth());

			case 209:
				return new FloatAttribute(this, e.getHeight());

			default:
				return resolveDefault(a, w);
		}
	}

	/**
	 * List reports writing mode, strike-through, bounding box, width and height. It has no color
	 * or alignment codes here.
	 */
	private Object resolveList(List e, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();

		if (_attrValue != 101)
		{
			if (_attrValue != 211)
			{
				switch (_attrValue)
				{
					case 207:
						return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), 
								e.getHeight(), e.getAngle()).toArray());

					case 208:
						return new FloatAttribute(this, e.getWidth());

					case 209:
						return new FloatAttribute(this, e.getHeight());

					default:
						return resolveDefault(a, w);
				}
			}

			return new EnumAttribute(this, e.getStrikeThrough() ? TextDecorationType.LINETHROUGH : TextDecorationType.NONE);
		}

		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	/**
	 * Position comes from the x and y parameters, not from the item, so one item can be resolved
	 * at whatever place the caller laid it out.
	 */
	private Object resolveListItem(ListItem e, float x, float y, PageWriter w, Attribute a)
	{
		int _attrValue = a.getValue();
		RgbColor color;
		int alignDirection;

		if (_attrValue != 101)
		{
			if (_attrValue != 211)
			{
				if (_attrValue != 113)
				{
					if (_attrValue != 114)
					{
						switch (_attrValue)
						{
							case 104:
								color = e.getTextColor().toRgbColor();
								return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );

							case 105:
								// Left offset here is the left margin plus the translated X,
								// without the edge term. Example: margin 50 and translated X 100
								// give 150.
								return new FloatAttribute(this, w.getPage().getDimensions().getLeftMargin() + w.getDimensions().translateX(w.getPage().getDimensions(), x, y));

							case 106:
								break;

							case 107:
								return new FloatAttribute(this, e.getParagraphIndent());

							case 108:
							{
								alignDirection = e.getTextAlign().getValue();

								if (alignDirection != 1)
								{
									if (alignDirection != 2)
									{
										switch (alignDirection)
										{
											case 3:
												return new EnumAttribute(this, TextAlignAttribute.END);
											case 4:
												return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
											case 5:
												return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);

											default:
												if (Enums.controlFlag == 0)
													return null;
										}

										break;
									}

									return new EnumAttribute(this, TextAlignAttribute.CENTER);
								}

								return new EnumAttribute(this, TextAlignAttribute.START);
							}

							default:
								switch (_attrValue)
								{
									case 206:
										// Reports the sum of the item's bottom and top margins.
										return new FloatAttribute(this, e.getListItemBottomMargine() + e.getListItemTopMargine());

									case 207:
										// Box height is line count times leading, and the angle is
										// fixed at 0.
										return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions()
												.translateX(w.getPage().getDimensions(), x, y), w.getDimensions().translateY(w.getPage().getDimensions(), x, y), 
												e.getWidth(), e.getTextLines().size() * e.getLeading(), 0.0F).toArray());

									case 208:
										return new FloatAttribute(this, e.getWidth());

									case 209:
										// Height comes from getRequiredHeight, not from the
										// lines-times-leading product used in the box above.
										return new FloatAttribute(this, e.getRequiredHeight());

									default:
										return resolveDefault(a, w);
								}
						}

						// Reached only through the 106 break. The result is page width minus edge,
						// margin, translated X and item width.
						return new FloatAttribute(this, 
								w.getPage().getDimensions().getWidth() - (w.getPage().getDimensions().getEdge().getLeft() + 
								w.getPage().getDimensions().getLeftMargin() + 
								w.getDimensions().translateX(w.getPage().getDimensions(), x, y) + 
								e.getWidth()) );
					}

					color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				return new FloatAttribute(this, e.getLeading());
			}

			// Strike-through is checked first, so an item with both flags reports LINETHROUGH.
			return new EnumAttribute(this, e.getStrikeThrough() ? TextDecorationType.LINETHROUGH : 
				e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);
		}

		return new EnumAttribute(this, e.getRightToLeft() ? WritingMode.RLTB : WritingMode.LRTB);
	}
	
	/**
	 * Note reports its color, bounding box, width and height. The box angle is fixed at 0.
	 */
	private Object resolveNote(Note e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int _attrValue = a.getValue();
		if (_attrValue != 104)
		{
			switch (_attrValue)
			{
				case 207:
					return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
							w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), 0.0F).toArray());

				case 208:
					return new FloatAttribute(this, e.getWidth());

				case 209:
					return new FloatAttribute(this, e.getHeight());

				default:
					return resolveDefault(a, w);
			}
		}

		color = e.getColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()});
	}
	
	/**
	 * Alignment is handled in its own branch. The 207 break and unmatched alignment values
	 * continue to the bounding-box return at the end.
	 */
	private Object resolvePageNumberingLabel(PageNumberingLabel e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int attributeValue = a.getValue();
		int alignDirection;
		
		if (attributeValue != 108)
		{
			if (attributeValue == 114)
			{
				color = e.getTextColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}
			if (attributeValue == 211)
				return new EnumAttribute(this, e.getUnderline() ? TextDecorationType.UNDERLINE : TextDecorationType.NONE);

			switch (attributeValue)
			{
				case 104:
				{
					color = e.getTextColor().toRgbColor();
					return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
				}

				case 105:
					return new FloatAttribute(this, w.getPage().getDimensions().getEdge().getLeft() + 
							w.getPage().getDimensions().getLeftMargin() +
							w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()));

				case 106:
					return new FloatAttribute(this, w.getPage().getDimensions().getWidth() - 
							(w.getPage().getDimensions().getEdge().getLeft() + 
							w.getPage().getDimensions().getLeftMargin() +
							w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()) + e.getWidth()));

				default:
					switch (attributeValue)
					{
						case 207:
							break;

						case 208:
							return new FloatAttribute(this, e.getWidth());

						case 209:
							return new FloatAttribute(this, e.getHeight());

						default:
							return resolveDefault(a, w);
					}
					break;
			}
		}
		else
		{
			alignDirection = e.getAlign().getValue();
			if (alignDirection == 1)
			{
				return new EnumAttribute(this, TextAlignAttribute.START);
			}
			if (alignDirection == 2)
			{
				return new EnumAttribute(this, TextAlignAttribute.CENTER);
			}
			if (alignDirection == 3)
			{
				return new EnumAttribute(this, TextAlignAttribute.END);
			}
			if (alignDirection == 4)
			{
				return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
			}
			if (alignDirection == 5)
			{
				return new EnumAttribute(this, TextAlignAttribute.JUSTIFY);
			}
			if (Enums.controlFlag == 0)
			{
				return "";
			}
		}
		
		return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
				w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), e.getAngle()).toArray());
	}
	
	/**
	 * Codes 102 and 202 both return the fill color. The bounds come from getBounds at the
	 * translated origin.
	 */
	private Object resolvePath(Path e, PageWriter w, Attribute a)
	{
		float[] points;
		RgbColor color;
		int _getAttribute = a.getValue();
		
		if (_getAttribute != 102)
		{
			if (_getAttribute != 202)
			{
				switch (_getAttribute)
				{
					case 207:
						return new FloatArrayAttribute(this, e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY())));
					case 208:
						points = e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()));
						// getBounds is called again for each code. Index 2 minus index 0 gives the
						// width, and index 3 minus index 1 gives the height.
						return new FloatAttribute(this, points[2] - points[0]);
					case 209:
						points = e.getBounds(w, w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
								w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()));
						return new FloatAttribute(this, points[3] - points[1]);
					default:
						return resolveDefault(a, w);
				}
			}
			color = e.getFillColor().toRgbColor();
			return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
		}

		color = e.getFillColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}
	
	/**
	 * Code 102 returns the border color, 103 the border width, 202 the fill color and 203 the
	 * border style. Other codes report the box and size or fall back.
	 */
	private Object resolveRectangle(Rectangle e, PageWriter w, Attribute a)
	{
		RgbColor color;
		int _attrValue = a.getValue();
	 
		if (_attrValue != 102)
		{
			if (_attrValue != 103)
			{
				if (_attrValue != 202)
				{
					if (_attrValue != 203)
					{
						switch (_attrValue)
						{
							case 207:
								return new FloatArrayAttribute(this, new BoundingBox(w.getPage(), w.getDimensions().translateX(w.getPage().getDimensions(), e.getX(), e.getY()), 
										w.getDimensions().translateY(w.getPage().getDimensions(), e.getX(), e.getY()), e.getWidth(), e.getHeight(), e.getAngle()).toArray());

							case 208:
								return new FloatAttribute(this, e.getWidth());

							case 209:
								return new FloatAttribute(this, e.getHeight());

							default:
								return resolveDefault(a, w);
						}
					}

					// Reference comparison as in resolveLine: only the exact getSolid() and
					// getDots() instances avoid DASHED.
					if (e.getBorderStyle() == LineStyle.getSolid())
					{
						return new EnumAttribute(this, BorderStyleAttribute.SOLID);
					}
					if (e.getBorderStyle() == LineStyle.getDots())
					{
						return new EnumAttribute(this, BorderStyleAttribute.DOTTED);
					}
					return new EnumAttribute(this, BorderStyleAttribute.DASHED);
				}

				color = e.getFillColor().toRgbColor();
				return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
			}

			return new FloatAttribute(this, e.getBorderWidth());
		}

		color = e.getBorderColor().toRgbColor();
		return new FloatArrayAttribute(this, new float[] {color.getR(), color.getG(), color.getB()} );
	}

}

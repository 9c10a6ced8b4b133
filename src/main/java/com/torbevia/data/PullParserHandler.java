/*
 * Reads an XML layout description with XmlPull and turns it into PDF page objects and per-page
 * lists of text labels, logos, checkboxes and lines. Every parse method builds its own
 * namespace-aware parser over the given stream and walks its events to the end of the document.
 * The four element methods match tag names built from the page number and a running entry index,
 * so page 2 is read from tags such as p2label0, p2label_posX0 and then p2label1. Positions and
 * sizes are scaled from a half-A4 reference grid to the target page, and colours, style and
 * alignment codes are converted into library values. Each result stays in a field, returned by its
 * getter until the same parse method runs again, and XML or I/O errors are printed rather than
 * thrown.
 */
package com.torbevia.data;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.WebColor;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The working fields below (text and the entry being filled) are shared by all parse methods, so
 * two parses running on one instance at the same time would overwrite each other's state.
 */
public class PullParserHandler {

    /**
     * Result of the last parseLabelsForPage call. The method assigns a fresh list instead of
     * clearing this one, so a list obtained earlier keeps its old entries.
     */
    List<KimoLabel> lesLabels = new ArrayList<KimoLabel>();
    /**
     * Result of the last parseLogosForPage call, replaced the same way.
     */
    List<KimoLogo> lesLogos = new ArrayList<KimoLogo>();
    /**
     * Result of the last parseCochesForPage call, replaced the same way.
     */
    List<KimoCoche> lesCoches = new ArrayList<KimoCoche>();
    /**
     * Result of the last parsePages call; it starts as an empty list.
     */
    List<Page> lesPages = new ArrayList<Page>();
    /**
     * Result of the last parseTraitsForPage call, replaced the same way.
     */
    List<KimoTrait> lesTraits = new ArrayList<KimoTrait>();

    /**
     * Label being filled. It is created at the pNlabelK opening tag and only reaches lesLabels
     * when its entry is closed.
     */
    private KimoLabel unLabel;
    /**
     * Logo being filled, created at the pNlogoK opening tag.
     */
    private KimoLogo unLogo;
    /**
     * Checkbox being filled, created at the pNcaseACocherK opening tag.
     */
    private KimoCoche uneCoche;
    /**
     * Line being filled, created at the pNtraitK opening tag.
     */
    private KimoTrait unTrait;
    /**
     * Page created at the opening nbrPage tag. Every entry parsePages adds for that tag refers to
     * this one object.
     */
    private Page unePage;
    /**
     * Page count read from the nbrPage text. Because it is a field, text that is not a valid
     * integer leaves the count from an earlier tag or call in place when the end tag arrives.
     */
    private int nbrPage;
    /**
     * Text of the latest TEXT event. Every parse method overwrites it and reads it back within the
     * same event.
     */
    private String text;


    /**
     * Returns the stored list without parsing anything; before any parsePages call it is empty.
     */
    public List<Page> getPages() {
        return lesPages;
    }

    /**
     * Builds the page list from the nbrPage element, whose text says how many entries to add. A
     * count of zero or below adds nothing. A document without an nbrPage element gives an empty
     * list.
     */
    public List<Page> parsePages(InputStream is) {
        // Replaces rather than clears the previous list, so lists returned by earlier calls stay
        // as they were.
        lesPages = new ArrayList<Page>();
        int eventType;

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            // With namespaces on, getName gives the local name without any prefix, and that local
            // name is what the comparisons below match.
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            xpp.setInput(is, null);
            eventType = xpp.getEventType();
            // Holds the name of the most recent start tag. It is not reset at end tags, so text
            // arriving after an element closes still counts as belonging to it.
            String tagName = "";

            // The loop advances with next() at the bottom of each pass, so event types that no
            // case handles are passed over.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName.equalsIgnoreCase("nbrPage")) {
                            // A new Page is made for each nbrPage element, before its count is
                            // known.
                            unePage = new Page();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        // Text reported after the closing nbrPage tag, such as whitespace before
                        // the next element, also lands here because tagName still holds nbrPage.
                        // Non-numeric text fails the parse and leaves the count untouched.
                        if ((tagName != null) && tagName.equalsIgnoreCase("nbrPage")) {
                            try {
                                nbrPage = Integer.parseInt(text);
                            } catch (NumberFormatException e) {

                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The name of the closing tag is checked, so this runs only on the
                        // nbrPage end tag.
                        if (xpp.getName().equalsIgnoreCase("nbrPage")) {
                            if (nbrPage > 0) {
                                for (int i = 0; i < nbrPage; i++) {
                                    // The same Page reference is added once per counted page: with
                                    // <nbrPage>3</nbrPage> the list gains three entries that are
                                    // one object.
                                    lesPages.add(unePage);
                                }
                            }
                        }
                        break;
                }
                eventType = xpp.next();
            }


        } catch (XmlPullParserException e) {
            // An XML or I/O failure ends the walk, and pages added before it are still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lesPages;
    }

    /**
     * Returns the labels from the last parseLabelsForPage call without reparsing.
     */
    public List<KimoLabel> getLabels() {
        return lesLabels;
    }

    /**
     * Collects the labels of page numberPage in index order. The opening pNlabelK tag starts label
     * K and the pNlabel_...K tags fill it. The closing pNlabel_transparenceK tag finishes it and
     * moves on to K+1, so on page 1 the second label uses tags ending in 1. The opening tag must
     * come before its fields, because the setters act on the object it created. Transparency must
     * be the last field, since a field of label K met after it no longer matches once the index is
     * K+1.
     */
    public List<KimoLabel> parseLabelsForPage(InputStream is, int numberPage, PageDimensions dimensionsPage) {
        lesLabels = new ArrayList<KimoLabel>();
        int eventType;

        // Ratios between the page size and the half-A4 reference layout
        float hauteurA5 = 297 / 2.0f;
        // 210 / 2 is integer division, but it is exact and gives 105. With the 148.5 height, a 420
        // by 594 page gets both ratios equal to 4.0.
        float largeurA5 = 210 / 2;
        // The ratio is cast to int wherever it is applied. A 300-wide page gives ratioX of about
        // 2.857, used as 2, and a page narrower than 105 gives 0, which collapses all x positions
        // to -10 and all widths to 0.
        float ratioX = (float) dimensionsPage.getWidth() / largeurA5;

        float ratioY;
        float heightPage = (float) dimensionsPage.getHeight();
        // The height ratio works the same way from the page height.
        ratioY = heightPage / hauteurA5;

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, null);
            eventType = xpp.getEventType();
            String tagName = "";
            // True from any start tag to the next end tag. Text arriving between elements, such as
            // indentation, is therefore ignored instead of being applied to the last tag name.
            // Without this flag, that whitespace would overwrite the label text just read.
            Boolean isBalisePrincipaleOuverte = false;

            // Index of the label being read. It ends every field tag name and only rises when a
            // label is closed.
            int numeroVar = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        // For numberPage 2 and index 0 this matches p2label0, in any letter case.
                        if (tagName.equalsIgnoreCase("p" + numberPage + "label" + numeroVar)) {
                            unLabel = new KimoLabel();
                        }
                        // Set for any start tag, so the text of a field element is read no matter
                        // which element encloses it.
                        isBalisePrincipaleOuverte = true;
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        if (tagName != null && isBalisePrincipaleOuverte) {
                            if (tagName.equalsIgnoreCase("p" + numberPage + "nbLabel")) {
                                try {
                                    Integer.parseInt(text);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_text" + numeroVar)) {
                                // Label text is stored exactly as reported, with no trimming and
                                // no try block.
                                unLabel.setLabelText(xpp.getText());
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_posX" + numeroVar)) {
                                try {
                                    // Scales by the truncated ratio and then subtracts 10. Text 50
                                    // gives 50 * 2 - 10 = 90 when ratioX is about 2.857, and 190
                                    // when it is 4.0.
                                    unLabel.setPosX((Integer.parseInt(text) * (int) ratioX) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_posY" + numeroVar)) {
                                try {
                                    // Uses the truncated ratioY the same way: text 30 on a
                                    // 594-high page gives 30 * 4 - 10 = 110.
                                    unLabel.setPosY((Integer.parseInt(text) * (int) ratioY) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_posZ" + numeroVar)) {
                                try {
                                    // posZ is stored as read, with no scaling and no offset.
                                    unLabel.setPosZ(Integer.parseInt(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_tailleW" + numeroVar)) {
                                try {
                                    // Width is scaled without the 10 offset, so text 40 with
                                    // ratioX 4.0 gives 160.
                                    unLabel.setTailleW(Integer.parseInt(text) * (int) ratioX);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_tailleH" + numeroVar)) {
                                try {
                                    // Height follows the same rule with ratioY.
                                    unLabel.setTailleH(Integer.parseInt(text) * (int) ratioY);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_hauteurPolice" + numeroVar)) {
                                try {
                                    // Float.valueOf accepts dot-decimal text such as 10.5. Other
                                    // text goes to the fallback below, and if that also fails the
                                    // height keeps its earlier value.
                                    unLabel.setHauteurPolice(Float.valueOf(text));
                                } catch (NumberFormatException e) {
                                    // The fallback uses the default locale's number format. parse
                                    // reads the number at the start of the text and may stop
                                    // before the end.
                                    DecimalFormat df = new DecimalFormat();
                                    Number number = null;
                                    try {
                                        number = df.parse(text);
                                    } catch (ParseException e1) {

                                    }
                                    if (number != null) {
                                        unLabel.setHauteurPolice(number.floatValue());
                                    }

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_alignTextH" + numeroVar)) {
                                try {
                                    // Codes 0 to 3 become left, center, right and justify, and any
                                    // other code becomes left.
                                    unLabel.setLabelAlignH(ConvertAlignFromNetToJava(Integer.parseInt(text)));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_alignTextV" + numeroVar)) {
                                try {
                                    // Codes 0 to 2 become top, center and bottom, and any other
                                    // code becomes top.
                                    unLabel.setLabelAlignV(ConvertVAlignFromNetToJava(Integer.parseInt(text)));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_couleurPolice" + numeroVar)) {
                                try {
                                    // The mask keeps the low 24 bits and prints them as six
                                    // upper-case hex digits. 255 gives #0000FF, 16711680 gives
                                    // #FF0000, and -1 gives #FFFFFF because its upper byte is
                                    // dropped.
                                    String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                    unLabel.setCouleurLabel(new WebColor(hex));
                                } catch (NumberFormatException e) {
                                }

                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_couleurFond" + numeroVar)) {
                                try {
                                    // Zero is mapped to the fixed string FFFFFF instead of being
                                    // formatted, which would give #000000. Only a nonzero
                                    // background colour sets decalageX to 2.
                                    if (Integer.parseInt(text) == 0) {
                                        unLabel.setCouleurFond(new WebColor("FFFFFF"));
                                    } else {
                                        String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                        unLabel.setCouleurFond(new WebColor(hex));
                                        unLabel.setDecalageX(2);
                                    }
                                } catch (NumberFormatException e) {
                                }

                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_bordure" + numeroVar)) {
                                try {
                                    // parseBoolean returns true only for the text true in any
                                    // letter case; anything else, whitespace included, gives
                                    // false.
                                    unLabel.setHasBordure(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_transparence" + numeroVar)) {
                                try {
                                    unLabel.setHasTranparence(Boolean.parseBoolean(text));

                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_style" + numeroVar)) {
                                try {
                                    // Codes 0 to 3 choose plain, bold, oblique or bold oblique
                                    // Helvetica, and any other code gives plain.
                                    unLabel.setLabelFont(ConvertFontStyleFromNetToJava(Integer.parseInt(text)));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_typeData" + numeroVar)) {
                                try {
                                    // typeData and dataLink below are stored as the raw integers
                                    // from the document.
                                    unLabel.setTypeData(Integer.parseInt(text));

                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "label_dataLink" + numeroVar)) {
                                try {
                                    unLabel.setDataLink(Integer.parseInt(text));

                                } catch (NumberFormatException e) {

                                }
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The transparency tag closes a label entry
                        if (tagName != null && tagName.equalsIgnoreCase("p" + numberPage + "label_transparence" + numeroVar)) {
                            // Each label's font height is cut to 60 percent exactly once, when the
                            // label is closed, so 10 becomes 6.
                            unLabel.setHauteurPolice(unLabel.getHauteurPolice() * 0.6f);
                            lesLabels.add(unLabel);
                            // After the index moves on, further tags carrying the finished label's
                            // index no longer match anything.
                            numeroVar++;
                        }
                        isBalisePrincipaleOuverte = false;
                        break;
                }
                eventType = xpp.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds each label closed before the document ended or an error stopped the walk. A label
        // whose transparency element never closed is left out.
        return lesLabels;
    }

    /**
     * Returns the logos from the last parseLogosForPage call without reparsing.
     */
    public List<KimoLogo> getLogos() {
        return lesLogos;
    }

    /**
     * Collects the logos of page numberPage with the same index scheme as labels. An entry starts
     * at pNlogoK and finishes at the closing pNlogo_logoK tag, so logo_logo must be the last field
     * of each logo. Logos have no font or colour fields and get no adjustment when closed.
     */
    public List<KimoLogo> parseLogosForPage(InputStream is, int numberPage, PageDimensions dimensionsPage) {
        lesLogos = new ArrayList<KimoLogo>();
        int eventType;

        // Ratios between the page size and the half-A4 reference layout
        float hauteurA5 = 297 / 2.0f;
        float largeurA5 = 210 / 2;
        float ratioX;
        // Same truncated-ratio scaling as for labels; see the label method for worked values.
        ratioX = (float) dimensionsPage.getWidth() / largeurA5;

        float ratioY;
        float heightPage = (float) dimensionsPage.getHeight();
        ratioY = heightPage / hauteurA5;

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, null);
            eventType = xpp.getEventType();
            String tagName = "";
            // Filters out whitespace between elements, as in the label method.
            Boolean isBalisePrincipaleOuverte = false;

            int numeroVar = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        // For numberPage 1 and index 2 this matches p1logo2.
                        if (tagName.equalsIgnoreCase("p" + numberPage + "logo" + numeroVar)) {
                            unLogo = new KimoLogo();
                        }
                        isBalisePrincipaleOuverte = true;
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        if (tagName != null && isBalisePrincipaleOuverte) {
                            if (tagName.equalsIgnoreCase("p" + numberPage + "nbLogo")) {
                                try {
                                    Integer.parseInt(text);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_chemin" + numeroVar)) {
                                // The path text is stored unchanged; no file is read here.
                                unLogo.setChemin(xpp.getText());
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_posX" + numeroVar)) {
                                try {
                                    // Text 20 with ratioX of about 2.857 gives 20 * 2 - 10 = 30.
                                    unLogo.setPosX((Integer.parseInt(text) * (int) ratioX) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_posY" + numeroVar)) {
                                try {
                                    unLogo.setPosY((Integer.parseInt(text) * (int) ratioY) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_posZ" + numeroVar)) {
                                try {
                                    unLogo.setPosZ(Integer.parseInt(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_tailleW" + numeroVar)) {
                                try {
                                    // Sizes are scaled without the 10 offset.
                                    unLogo.setTailleW(Integer.parseInt(text) * (int) ratioX);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_tailleH" + numeroVar)) {
                                try {
                                    unLogo.setTailleH(Integer.parseInt(text) * (int) ratioY);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_bordure" + numeroVar)) {
                                try {
                                    unLogo.setHasBordure(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_transparence" + numeroVar)) {
                                try {
                                    unLogo.setHasTranparence(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_zoom" + numeroVar)) {
                                try {
                                    // Zoom is stored as an unscaled integer.
                                    unLogo.setZoom(Integer.parseInt(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "logo_logo" + numeroVar)) {
                                try {
                                    // True only for the text true in any case. This same field
                                    // also closes the entry at its end tag.
                                    unLogo.setHasTypeLogo(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The logo type tag closes a logo entry
                        if (tagName != null && tagName.equalsIgnoreCase("p" + numberPage + "logo_logo" + numeroVar)) {
                            // A logo is added only here, so a logo without a logo_logo element
                            // never reaches the list and the index stays on it.
                            lesLogos.add(unLogo);
                            numeroVar++;
                        }
                        isBalisePrincipaleOuverte = false;

                        break;
                }
                eventType = xpp.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds each logo closed before the document ended or an error stopped the walk.
        return lesLogos;
    }

    /**
     * Returns the checkboxes from the last parseCochesForPage call without reparsing.
     */
    public List<KimoCoche> getCoches() {
        return lesCoches;
    }

    /**
     * Collects the checkboxes of page numberPage with the same scheme. An entry starts at
     * pNcaseACocherK and finishes at the closing pNcaseACocher_affichetexteK tag. Because the
     * index rises there, a checkbox's invert, style, typeData and dataLink fields are only read if
     * they come before its affichetexte field.
     */
    public List<KimoCoche> parseCochesForPage(InputStream is, int numberPage, PageDimensions dimensionsPage) {
        lesCoches = new ArrayList<KimoCoche>();
        int eventType;

        // Ratios between the page size and the half-A4 reference layout
        float hauteurA5 = 297 / 2.0f;
        float largeurA5 = 210 / 2;
        float ratioX;
        ratioX = (float) dimensionsPage.getWidth() / largeurA5;

        float ratioY;
        float heightPage = (float) dimensionsPage.getHeight();
        ratioY = heightPage / hauteurA5;

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, null);
            eventType = xpp.getEventType();
            String tagName = "";
            Boolean isBalisePrincipaleOuverte = false;

            int numeroVar = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher" + numeroVar)) {
                            // A new object per entry, so fields left out of an entry keep the
                            // defaults of a fresh KimoCoche.
                            uneCoche = new KimoCoche();
                        }
                        isBalisePrincipaleOuverte = true;
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        if (tagName != null && isBalisePrincipaleOuverte) {
                            if (tagName.equalsIgnoreCase("p" + numberPage + "nbCaseACocher")) {
                                try {
                                    Integer.parseInt(text);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_text" + numeroVar)) {
                                // Checkbox text is stored exactly as reported, without trimming.
                                uneCoche.setText(xpp.getText());
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_posX" + numeroVar)) {
                                try {
                                    // Same position scaling as labels: truncated ratio times the
                                    // value, minus 10.
                                    uneCoche.setPosX((Integer.parseInt(text) * (int) ratioX) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_posY" + numeroVar)) {
                                try {
                                    uneCoche.setPosY((Integer.parseInt(text) * (int) ratioY) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_posZ" + numeroVar)) {
                                try {
                                    uneCoche.setPosZ(Integer.parseInt(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_tailleW" + numeroVar)) {
                                try {
                                    uneCoche.setTailleW(Integer.parseInt(text) * (int) ratioX);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_tailleH" + numeroVar)) {
                                try {
                                    uneCoche.setTailleH(Integer.parseInt(text) * (int) ratioY);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_hauteurPolice" + numeroVar)) {
                                try {
                                    // Same two-step number reading as the label font height, with
                                    // the locale-based fallback.
                                    uneCoche.setHauteurPolice(Float.valueOf(text));
                                } catch (NumberFormatException e) {
                                    DecimalFormat df = new DecimalFormat();
                                    Number number = null;
                                    try {
                                        number = df.parse(text);
                                    } catch (ParseException e1) {

                                    }
                                    if (number != null) {
                                        uneCoche.setHauteurPolice(number.floatValue());
                                    }

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_couleurPolice" + numeroVar)) {
                                try {
                                    // Same 24-bit masking as labels, so 65280 gives #00FF00.
                                    String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                    uneCoche.setCouleurLabel(new WebColor(hex));
                                } catch (NumberFormatException e) {
                                }

                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_couleurFond" + numeroVar)) {
                                try {
                                    // Zero again maps to FFFFFF, but unlike labels a nonzero
                                    // background does not change any offset.
                                    if (Integer.parseInt(text) == 0) {
                                        uneCoche.setCouleurFond(new WebColor("FFFFFF"));
                                    } else {
                                        String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                        uneCoche.setCouleurFond(new WebColor(hex));
                                    }
                                } catch (NumberFormatException e) {
                                }

                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_bordure" + numeroVar)) {
                                try {
                                    uneCoche.setHasBordure(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_affichetexte" + numeroVar)) {
                                try {
                                    // Any text other than true in some letter case turns the
                                    // display flag off.
                                    uneCoche.setAfficherTexte(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_invert" + numeroVar)) {
                                try {
                                    uneCoche.setInverse(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {
                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_style" + numeroVar)) {
                                try {
                                    // Uses the same style-code table as labels.
                                    uneCoche.setLabelFont(ConvertFontStyleFromNetToJava(Integer.parseInt(text)));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_typeData" + numeroVar)) {
                                try {
                                    uneCoche.setTypeData(Integer.parseInt(text));

                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_dataLink" + numeroVar)) {
                                try {
                                    uneCoche.setDataLink(Integer.parseInt(text));

                                } catch (NumberFormatException e) {

                                }
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The show-text tag closes a checkbox entry
                        if (tagName != null && tagName.equalsIgnoreCase("p" + numberPage + "caseACocher_affichetexte" + numeroVar)) {
                            // Font height is cut to 60 percent on closing, as for labels, so 12
                            // becomes 7.2.
                            uneCoche.setHauteurPolice(uneCoche.getHauteurPolice() * 0.6f);
                            lesCoches.add(uneCoche);
                            numeroVar++;
                        }
                        isBalisePrincipaleOuverte = false;
                        break;
                }
                eventType = xpp.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds each checkbox closed before the document ended or an error stopped the walk.
        return lesCoches;
    }

    /**
     * Returns the lines from the last parseTraitsForPage call without reparsing.
     */
    public List<KimoTrait> getTraits() {
        return lesTraits;
    }

    /**
     * Collects the lines of page numberPage. An entry starts at pNtraitK and finishes at the
     * closing pNtrait_epaisK tag, so any field placed after epais in an entry is not read. Lines
     * carry position, size, flags and two colours but no text or font.
     */
    public List<KimoTrait> parseTraitsForPage(InputStream is, int numberPage, PageDimensions dimensionsPage) {
        lesTraits = new ArrayList<KimoTrait>();
        int eventType;

        // Ratios between the page size and the half-A4 reference layout
        float hauteurA5 = 297 / 2.0f;
        float largeurA5 = 210 / 2;
        float ratioX;
        ratioX = (float) dimensionsPage.getWidth() / largeurA5;

        float ratioY;
        float heightPage = (float) dimensionsPage.getHeight();
        ratioY = heightPage / hauteurA5;

        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(is, null);
            eventType = xpp.getEventType();
            String tagName = "";
            Boolean isBalisePrincipaleOuverte = false;

            int numeroVar = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = xpp.getName();
                        if (tagName.equalsIgnoreCase("p" + numberPage + "trait" + numeroVar)) {
                            unTrait = new KimoTrait();
                        }
                        isBalisePrincipaleOuverte = true;
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        if (tagName != null && isBalisePrincipaleOuverte) {
                            if (tagName.equalsIgnoreCase("p" + numberPage + "nbTrait")) {
                                try {
                                    Integer.parseInt(text);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_posX" + numeroVar)) {
                                try {
                                    // Same position scaling as the other elements: text 25 with
                                    // ratioX 4.0 gives 25 * 4 - 10 = 90.
                                    unTrait.setPosX((Integer.parseInt(text) * (int) ratioX) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_posY" + numeroVar)) {
                                try {
                                    unTrait.setPosY((Integer.parseInt(text) * (int) ratioY) - 10);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_posZ" + numeroVar)) {
                                try {
                                    unTrait.setPosZ(Integer.parseInt(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_tailleW" + numeroVar)) {
                                try {
                                    // Width keeps its scaled value in the finished line.
                                    unTrait.setTailleW((Integer.parseInt(text) * (int) ratioX));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_tailleH" + numeroVar)) {
                                try {
                                    // This scaled height is replaced when the entry closes, so the
                                    // value read here never reaches the list.
                                    unTrait.setTailleH(Integer.parseInt(text) * (int) ratioY);
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_bordure" + numeroVar)) {
                                try {
                                    unTrait.setHasBordure(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_transparence" + numeroVar)) {
                                try {
                                    unTrait.setHasTransparence(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_horizontal" + numeroVar)) {
                                try {
                                    unTrait.setHorizontal(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_epais" + numeroVar)) {
                                try {
                                    // Stored here and read back when the entry closes to choose
                                    // the final height.
                                    unTrait.setEpais(Boolean.parseBoolean(text));
                                } catch (NumberFormatException e) {

                                }
                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_couleurFond" + numeroVar)) {
                                try {
                                    if (Integer.parseInt(text) == 0) {
                                        // Zero maps to FFFFFF; other values are masked to 24 bits
                                        // as for labels.
                                        unTrait.setCouleurFond(new WebColor("FFFFFF"));
                                    } else {
                                        String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                        unTrait.setCouleurFond(new WebColor(hex));
                                    }
                                } catch (NumberFormatException e) {
                                }

                            }
                            if (tagName.equalsIgnoreCase("p" + numberPage + "trait_couleurTrait" + numeroVar)) {
                                try {
                                    if (Integer.parseInt(text) == 0) {
                                        // The line colour uses the same rule, so a zero colour
                                        // gives FFFFFF rather than black.
                                        unTrait.setCouleurTrait(new WebColor("FFFFFF"));
                                    } else {
                                        String hex = String.format("#%06X", (0xFFFFFF & Integer.parseInt(text)));
                                        unTrait.setCouleurTrait(new WebColor(hex));
                                    }
                                } catch (NumberFormatException e) {
                                }

                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The thickness tag closes a line entry
                        if (tagName != null && tagName.equalsIgnoreCase("p" + numberPage + "trait_epais" + numeroVar)) {
                            // Height depends only on the thickness flag: 3 when epais is true,
                            // otherwise 1, whatever tailleH the document gave.
                            if (unTrait.isEpais()) {
                                unTrait.setTailleH(1 * 3);
                            } else {
                                unTrait.setTailleH(1);
                            }
                            lesTraits.add(unTrait);
                            numeroVar++;
                        }
                        isBalisePrincipaleOuverte = false;

                        break;
                }
                eventType = xpp.next();
            }


        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds each line closed before the document ended or an error stopped the walk.
        return lesTraits;
    }


    /**
     * Maps a style code to a Helvetica variant: 0 regular, 1 bold, 2 oblique, 3 bold oblique. Any
     * other code, negatives included, gives regular, so the method never fails on unknown codes.
     */
    private Font ConvertFontStyleFromNetToJava(int style) {
        switch (style) {
            case 0: {
                return Font.getHelvetica();
            }
            case 1: {
                return Font.getHelveticaBold();
            }
            case 2: {
                return Font.getHelveticaOblique();
            }
            case 3: {
                return Font.getHelveticaBoldOblique();
            }
            default: {
                return Font.getHelvetica();
            }
        }
    }

    /**
     * Maps a horizontal alignment code: 0 left, 1 center, 2 right, 3 justify. Every other value
     * falls back to left.
     */
    private TextAlign ConvertAlignFromNetToJava(int align) {
        switch (align) {
            case 0: {
                return TextAlign.LEFT;
            }
            case 1: {
                return TextAlign.CENTER;
            }
            case 2: {
                return TextAlign.RIGHT;
            }
            case 3: {
                return TextAlign.JUSTIFY;
            }
            default: {
                return TextAlign.LEFT;
            }

        }
    }

    /**
     * Maps a vertical alignment code: 0 top, 1 center, 2 bottom. Every other value, 3 included,
     * falls back to top.
     */
    private VAlign ConvertVAlignFromNetToJava(int align) {
        switch (align) {
            case 0: {
                return VAlign.TOP;
            }
            case 1: {
                return VAlign.CENTER;
            }
            case 2: {
                return VAlign.BOTTOM;
            }
            default: {
                return VAlign.TOP;
            }

        }
    }


}

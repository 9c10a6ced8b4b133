/*
 * Builds a PDF report for a recording campaign by reading XML page templates from the app assets
 * and turning their items into drawing elements on A4 pages. CreateDynamicPdf drives the export:
 * it builds one page from the first template, then one page per channel (or a single page) from
 * the second template, and writes the file once at the end. For each page, ParseTemplateXML resets
 * and refills the shared lists of labels, lines and images, applying panel offsets and the
 * visibility flags, and CreatePagePDF then draws those lists onto a new page. Label text is
 * resolved at draw time by getFinalText, which either translates keys through string resources or
 * maps numeric codes to campaign, device and per-channel statistic values. Parse must come before
 * draw for every page, because the item lists, page number and channel page counter are instance
 * state shared between the two steps.
 */
package com.torbevia.global;

import android.content.Context;
import android.widget.Toast;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.WebColor;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.torbevia.data.KimoCoche;
import com.torbevia.data.KimoLabel;
import com.torbevia.data.KimoLogo;
import com.torbevia.data.KimoTrait;
import com.torbevia.product.Campaign;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * One instance serves one export: CreateDynamicPdf resets the page and channel counters, but the
 * flag fields set by the caller are left as they are, so exportClient, exportOperateur and
 * exportGraphiques must be set before the call.
 */
public class ExportPDF {
    /**
     * Set at the start of CreateDynamicPdf; every asset, file and string resource lookup goes
     * through it, so the other methods depend on that call having run first.
     */
    Context pdfContext;
    /**
     * Side of the square tick box, in page units; it also shifts each tick box caption to the
     * right by this width plus 2.
     */
    float largeurCoche = 6.5f;
    float hauteurCoche = 6.5f;
    /**
     * Receives each page as it is created; the document gets the same page at the end of
     * CreatePagePDF.
     */
    List<Page> lesPages = null;
    /**
     * Items of the most recently parsed template; ParseTemplateXML replaces them with fresh lists,
     * so they describe only the page about to be drawn.
     */
    List<KimoLabel> lesLabels = null;
    List<KimoLogo> lesLogos = null;
    List<KimoCoche> lesCoches = null;
    List<KimoTrait> lesTraits = null;
    /**
     * Channel count taken from the campaign; with graphics it bounds the per-channel page loop,
     * and without graphics it hides channel panels whose index reaches it.
     */
    public int nbVoiesExportees = 0;
    /**
     * When false, items in panels whose name contains "customer" (any case) are left out;
     * exportOperateur does the same for "operator".
     */
    public boolean exportClient = false;
    public boolean exportOperateur = false;
    /**
     * When true, one page is built per channel, chart images are kept, and each channel panel is
     * moved to the location of the "channel0" panel.
     */
    public boolean exportGraphiques = false;
    /**
     * Which template is loaded, 1 or 2; getLabelVariable reads it to choose which code table a
     * numeric label text belongs to.
     */
    private int idTemplateXML = 0;
    /**
     * Name of the last Panel start tag seen while parsing; it stays in effect for every following
     * item until the next Panel tag, and IsItemVisible reads it.
     */
    private String panelName = "";
    /**
     * Index of the last channel panel met in sequence; -1 until a "channel0" panel is seen.
     */
    private int channelIdx = -1;
    /**
     * 1-based number of the page being built, shown by NumeroPage labels.
     */
    private int numPagePDF = 0;
    /**
     * Channel whose page is being built; 0 while the first template page is built.
     */
    private int channelPage = -1;
    private Campaign campagneExportee;

    /**
     * The channel count is read once here; nbVoiesExportees is public and can be lowered
     * afterwards to export pages for fewer channels.
     */
    public ExportPDF(Campaign campagne) {
        this.campagneExportee = campagne;
        this.nbVoiesExportees = campagne.getChannelsCount();
        this.exportGraphiques = true;
    }

    /**
     * Example: with three channels and graphics on, page 1 comes from rapport1 and pages 2 to 4
     * from rapport2 for channels 0, 1 and 2; the page counter is raised after each page, so
     * NumeroPage labels read 1 to 4.
     */
    public void CreateDynamicPdf(Context context, String filePath) {
        this.pdfContext = context;
        Document document = new Document();
        document.setCreator("KIMO Instruments");
        document.setAuthor("KIMO Instruments");
        document.setTitle("Kistock Mobile");
        this.lesPages = new ArrayList();
        // Counters are reset here so a second call on the same instance starts again from page 1
        // and channel 0.
        this.channelPage = 0;
        this.numPagePDF = 1;
        this.idTemplateXML = 1;
        // Parsing must precede CreatePagePDF, because it fills the lists the page is drawn from.
        ParseTemplateXML("templates/rapport1.xml");
        CreatePagePDF(document, PageOrientation.PORTRAIT);
        this.numPagePDF++;
        if (this.exportGraphiques) {
            // One page per exported channel
            do {
                // The do-while tests after the body, so at least one channel page is built even
                // with zero channels; with two channels channelPage goes 0, then 1, and the loop
                // stops when it reaches 2.
                this.idTemplateXML = 2;
                ParseTemplateXML("templates/rapport2.xml");
                CreatePagePDF(document, PageOrientation.PORTRAIT);
                this.numPagePDF++;
            } while (++this.channelPage < this.nbVoiesExportees);
        } else {
            // Without graphics a single page is built from the second template, holding each
            // visible channel panel at its own location.
            this.idTemplateXML = 2;
            ParseTemplateXML("templates/rapport2.xml");
            CreatePagePDF(document, PageOrientation.PORTRAIT);
            this.numPagePDF++;
        }
        try {
            // The file is only written here; a failure is shown as a long Toast (duration 1 is
            // LENGTH_LONG) with the exception message and is not passed back to the caller.
            document.draw(filePath);
        } catch (Exception e) {
            Toast.makeText(this.pdfContext, "Error, unable to write to file\n" + e.getMessage(), 1).show();
        }
    }

    /**
     * Elements are added in a fixed order: label backgrounds, label text, images, tick boxes, then
     * lines, so later elements lie on top of earlier ones; the page joins the document only after
     * all of them are added.
     */
    private void CreatePagePDF(Document document, PageOrientation pageOrientation) {
        Page page = new Page(PageSize.A4, pageOrientation, 10.0f);
        this.lesPages.add(page);
        // All label backgrounds are drawn before any label text, so no label's box can cover the
        // text of another label.
        if (this.lesLabels != null && this.lesLabels.size() > 0) {
            for (int i = 0; i < this.lesLabels.size(); i++) {
                KimoLabel kimoLabel = this.lesLabels.get(i);
                // A bordered item gets a black border of width 1; otherwise a white border of
                // width 0 is given, so only the fill shows.
                if (kimoLabel.isHasBordure()) {
                    page.getElements().add(new Rectangle(kimoLabel.getPosX(), kimoLabel.getPosY(), kimoLabel.getTailleW(), kimoLabel.getTailleH(), new WebColor("000000"), kimoLabel.getCouleurFond(), 1.0f));
                } else {
                    page.getElements().add(new Rectangle(kimoLabel.getPosX(), kimoLabel.getPosY(), kimoLabel.getTailleW(), kimoLabel.getTailleH(), new WebColor("FFFFFF"), kimoLabel.getCouleurFond(), 0.0f));
                }
            }
        }
        if (this.lesLabels != null && this.lesLabels.size() > 0) {
            for (int i = 0; i < this.lesLabels.size(); i++) {
                KimoLabel kimoLabel2 = this.lesLabels.get(i);
                // Text is resolved now rather than while parsing, so page numbers and channel
                // values reflect the page being drawn.
                CreatePdfLabel(getFinalText(kimoLabel2), page, kimoLabel2, 0);
            }
        }
        if (this.lesLogos != null && this.lesLogos.size() > 0) {
            for (int i = 0; i < this.lesLogos.size(); i++) {
                KimoLogo kimoLogo = this.lesLogos.get(i);
                // A missing or unreadable image is skipped by the empty catch, and the remaining
                // images are still drawn.
                try {
                    InputStream open;
                    // The name "LogoImpression" (any case) loads the bundled GIF from assets; any
                    // other name is read as that name plus ".gif" from the app's external files
                    // directory.
                    if (kimoLogo.getChemin().equalsIgnoreCase("LogoImpression")) {
                        open = this.pdfContext.getAssets().open("logo_kimo_fond_blanc.gif");
                    } else {
                        File file = new File(this.pdfContext.getExternalFilesDir((String) null) + "/" + kimoLogo.getChemin() + ".gif");
                        open = new FileInputStream(file);
                    }
                    byte[] bArr = new byte[open.available()];
                    open.read(bArr);
                    open.close();
                    Image image = new Image(bArr, kimoLogo.getPosX(), kimoLogo.getPosY());
                    image.setBounds(kimoLogo.getTailleW(), kimoLogo.getTailleH());
                    page.getElements().add(image);
                } catch (Exception e) {
                }
            }
        }
        if (this.lesCoches != null && this.lesCoches.size() > 0) {
            for (int i = 0; i < this.lesCoches.size(); i++) {
                KimoCoche kimoCoche = this.lesCoches.get(i);
                if (kimoCoche.isHasBordure()) {
                    page.getElements().add(new Rectangle(kimoCoche.getPosX(), kimoCoche.getPosY(), kimoCoche.getTailleW(), kimoCoche.getTailleH(), new WebColor("000000"), kimoCoche.getCouleurFond(), 1.0f));
                } else {
                    page.getElements().add(new Rectangle(kimoCoche.getPosX(), kimoCoche.getPosY(), kimoCoche.getTailleW(), kimoCoche.getTailleH(), new WebColor("FFFFFF"), kimoCoche.getCouleurFond(), 0.0f));
                }
                // The caption starts largeurCoche + 2 to the right of the item's left edge; for an
                // item at x = 100 it starts at 108.5.
                Label label = new Label(kimoCoche.getText(), kimoCoche.getPosX() + this.largeurCoche + 2.0f, kimoCoche.getPosY(), kimoCoche.getTailleW(), kimoCoche.getTailleH(), kimoCoche.getLabelFont(), kimoCoche.getHauteurPolice(), TextAlign.LEFT);
                label.setTextColor(kimoCoche.getCouleurLabel());
                label.setVAlign(VAlign.TOP);
                // With the caption hidden the label is still added, but with empty text.
                if (!kimoCoche.isAfficherTexte()) {
                    label.setText("");
                }
                page.getElements().add(label);
                // The tick box is drawn at the item's origin, 6.5 by 6.5 with a black 0.5 border
                // and white fill, on top of the item's own background.
                page.getElements().add(new Rectangle(kimoCoche.getPosX(), kimoCoche.getPosY(), this.largeurCoche, this.hauteurCoche, new WebColor("000000"), new WebColor("FFFFFF"), 0.5f));
                // The tick is shown when etat and inverse differ: etat true with inverse false
                // shows it, and both true hides it.
                if ((kimoCoche.isEtat() && !kimoCoche.isInverse()) || (kimoCoche.isInverse() && !kimoCoche.isEtat())) {
                    try {
                        InputStream open2 = this.pdfContext.getAssets().open("check_fond_blanc.gif");
                        byte[] bArr2 = new byte[open2.available()];
                        open2.read(bArr2);
                        open2.close();
                        // The tick image is inset by 1 and shrunk by 1.5 so it sits inside the
                        // border: 5 by 5 at (x + 1, y + 1).
                        Image image2 = new Image(bArr2, kimoCoche.getPosX() + 1, kimoCoche.getPosY() + 1);
                        image2.setBounds(this.largeurCoche - 1.5f, this.hauteurCoche - 1.5f);
                        page.getElements().add(image2);
                    } catch (Exception e) {
                    }
                }
            }
        }
        if (this.lesTraits != null && this.lesTraits.size() > 0) {
            for (int i = 0; i < this.lesTraits.size(); i++) {
                KimoTrait kimoTrait = this.lesTraits.get(i);
                if (kimoTrait.isHasBordure()) {
                    if (kimoTrait.isHorizontal()) {
                        page.getElements().add(new Rectangle(kimoTrait.getPosX(), kimoTrait.getPosY(), kimoTrait.getTailleW(), kimoTrait.getTailleH(), new WebColor("000000"), kimoTrait.getCouleurTrait(), 1.0f));
                    } else {
                        // Vertical lines swap width and height, so the length runs along y and the
                        // thickness along x.
                        page.getElements().add(new Rectangle(kimoTrait.getPosX(), kimoTrait.getPosY(), kimoTrait.getTailleH(), kimoTrait.getTailleW(), new WebColor("000000"), kimoTrait.getCouleurTrait(), 1.0f));
                    }
                } else if (kimoTrait.isHorizontal()) {
                    page.getElements().add(new Rectangle(kimoTrait.getPosX(), kimoTrait.getPosY(), kimoTrait.getTailleW(), kimoTrait.getTailleH(), new WebColor("FFFFFF"), kimoTrait.getCouleurTrait(), 0.0f));
                } else {
                    page.getElements().add(new Rectangle(kimoTrait.getPosX(), kimoTrait.getPosY(), kimoTrait.getTailleH(), kimoTrait.getTailleW(), new WebColor("FFFFFF"), kimoTrait.getCouleurTrait(), 0.0f));
                }
            }
        }
        document.getPages().add(page);
    }

    /**
     * The asset is read with an XML pull parser, and coordinates come as "x;y" strings. Panel
     * start tags set the current offset, while Label, Line and Image start tags add items whose
     * Location gets the panel offset and whose Size does not. Any exception, such as a missing
     * attribute (null) or a non-integer coordinate, ends parsing with a printed stack trace. Items
     * gathered so far are kept, and the page is still drawn from them.
     */
    private void ParseTemplateXML(String str) {
        // Parse state is reset so the previous template's panel does not apply here; items before
        // any Panel tag keep absolute positions and an empty panel name.
        this.panelName = "";
        this.channelIdx = -1;
        this.lesLabels = new ArrayList();
        this.lesLogos = new ArrayList();
        this.lesCoches = new ArrayList();
        this.lesTraits = new ArrayList();
        try (InputStream templateStream = this.pdfContext.getAssets().open(str)) {
            XmlPullParser newPullParser = XmlPullParserFactory.newInstance().newPullParser();
            newPullParser.setInput(templateStream, (String) null);
            int eventType = newPullParser.getEventType();
            // Location of the "channel0" panel, reused for every channel when charts are exported
            int channel0X = 0;
            int channel0Y = 0;
            // Location of the current panel, added to the location of each item
            int panelX = 0;
            int panelY = 0;
            // Event codes are XmlPullParser constants: 1 is END_DOCUMENT, 2 is START_TAG and 3 is
            // END_TAG; only start tags create items.
            for (; eventType != 1; eventType = newPullParser.next()) {
                String name = newPullParser.getName();
                // End tags and text are skipped, so a panel's offset and name stay in effect after
                // its closing tag until the next Panel start tag.
                if (eventType != 2) {
                    if (eventType == 3) {
                        name.equals("Panel");
                    }
                    continue;
                }
                if (name.equalsIgnoreCase("Panel")) {
                    this.panelName = newPullParser.getAttributeValue((String) null, "Name");
                    String[] split = newPullParser.getAttributeValue((String) null, "Location").split(";");
                    panelX = Integer.parseInt(split[0]);
                    panelY = Integer.parseInt(split[1]);
                    // The "channel0" location is saved so that later channel panels can be drawn
                    // there when graphics are exported.
                    if (this.panelName.equalsIgnoreCase("channel0")) {
                        channel0X = panelX;
                        channel0Y = panelY;
                    }
                    // Channel panels advance channelIdx only when they appear in order: from -1,
                    // "channel0" gives 0 and then "channel1" gives 1, but "channel2" right after
                    // "channel0" leaves it at 0.
                    if (this.panelName.equalsIgnoreCase("channel" + String.valueOf(this.channelIdx + 1))) {
                        this.channelIdx++;
                        // Example: with "channel0" at 20;300 and "channel1" at 20;450, the items
                        // of channel1 are offset by 20;300, so every channel page shares one
                        // layout.
                        if (this.exportGraphiques) {
                            panelX = channel0X;
                            panelY = channel0Y;
                        }
                    }
                }
                // Visibility is judged with the panel name and channel index current at this tag.
                if (name.equalsIgnoreCase("Label") && IsItemVisible()) {
                    KimoLabel kimoLabel = new KimoLabel();
                    String[] split2 = newPullParser.getAttributeValue((String) null, "Location").split(";");
                    kimoLabel.setPosX(Integer.parseInt(split2[0]) + panelX);
                    kimoLabel.setPosY(Integer.parseInt(split2[1]) + panelY);
                    split2 = newPullParser.getAttributeValue((String) null, "Size").split(";");
                    kimoLabel.setTailleW(Integer.parseInt(split2[0]));
                    kimoLabel.setTailleH(Integer.parseInt(split2[1]));
                    String value = newPullParser.getAttributeValue((String) null, "Value");
                    kimoLabel.setLabelText(value);
                    // Labels starting with "#Mes" or "#Sonde" record the enclosing channel index,
                    // so getFinalText can later fetch that channel's measure or probe value.
                    if (value.indexOf("#Mes") == 0 || value.indexOf("#Sonde") == 0) {
                        kimoLabel.setNbrLabel(this.channelIdx);
                    }
                    kimoLabel.setLabelAlignH(ConvertHAlignFromNetToJava(newPullParser.getAttributeValue((String) null, "HorizontalAlignment")));
                    kimoLabel.setLabelAlignV(ConvertVAlignFromNetToJava(newPullParser.getAttributeValue((String) null, "VerticalAlignment")));
                    String foreColor = newPullParser.getAttributeValue((String) null, "ForeColor");
                    // The foreground color passes through ConvertTitleColor before it becomes a
                    // WebColor.
                    kimoLabel.setCouleurLabel(new WebColor(ConvertTitleColor(foreColor)));
                    kimoLabel.setHauteurPolice(Float.parseFloat(newPullParser.getAttributeValue((String) null, "FontSize")));
                    kimoLabel.setLabelFont(ConvertFontStyleFromNetToJava(newPullParser.getAttributeValue((String) null, "FontStyle")));
                    this.lesLabels.add(kimoLabel);
                }
                if (name.equalsIgnoreCase("Line") && IsItemVisible()) {
                    KimoTrait kimoTrait = new KimoTrait();
                    // The line runs from Location to Location2, and its width is the x difference:
                    // 10;50 to 190;50 gives width 180 starting at 10 plus the panel x; Thickness
                    // becomes the height.
                    String[] split3 = newPullParser.getAttributeValue((String) null, "Location").split(";");
                    kimoTrait.setPosX(Integer.parseInt(split3[0]) + panelX);
                    kimoTrait.setPosY(panelY + Integer.parseInt(split3[1]));
                    String[] split4 = newPullParser.getAttributeValue((String) null, "Location2").split(";");
                    int endX = Integer.parseInt(split4[0]);
                    Integer.parseInt(split4[1]);
                    kimoTrait.setTailleW(endX - Integer.parseInt(split3[0]));
                    kimoTrait.setHorizontal(true);
                    kimoTrait.setTailleH(Integer.parseInt(newPullParser.getAttributeValue((String) null, "Thickness")));
                    String color = newPullParser.getAttributeValue((String) null, "Color");
                    kimoTrait.setCouleurTrait(new WebColor(color));
                    kimoTrait.setCouleurFond(new WebColor(color));
                    this.lesTraits.add(kimoTrait);
                }
                if (name.equalsIgnoreCase("Image") && IsItemVisible()) {
                    KimoLogo kimoLogo = new KimoLogo();
                    String[] split = newPullParser.getAttributeValue((String) null, "Location").split(";");
                    kimoLogo.setPosX(Integer.parseInt(split[0]) + panelX);
                    kimoLogo.setPosY(Integer.parseInt(split[1]) + panelY);
                    split = newPullParser.getAttributeValue((String) null, "Size").split(";");
                    kimoLogo.setTailleW(Integer.parseInt(split[0]));
                    kimoLogo.setTailleH(Integer.parseInt(split[1]));
                    String attributeValue = newPullParser.getAttributeValue((String) null, "Name");
                    kimoLogo.setChemin(attributeValue);
                    // Images whose name contains "chart" (any case) are kept only when graphics
                    // are exported; all other images are kept whenever visible.
                    if (attributeValue.toLowerCase().contains("chart")) {
                        if (this.exportGraphiques) {
                            this.lesLogos.add(kimoLogo);
                        }
                    } else {
                        this.lesLogos.add(kimoLogo);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * An item is hidden if its panel name contains "customer" and exportClient is false, or
     * contains "operator" and exportOperateur is false. The channel rules can only add hiding,
     * never undo it. Example with graphics on and channelPage 1: "channel1" keeps its visibility,
     * "channel0" is hidden, and "ChannelTitle" is exempt from the channel rule.
     */
    private boolean IsItemVisible() {
        boolean visible = this.exportClient || !this.panelName.toLowerCase().contains("customer");
        if (!this.exportOperateur && this.panelName.toLowerCase().contains("operator")) {
            visible = false;
        }
        if (this.panelName.toLowerCase().contains("channel") && !this.panelName.equalsIgnoreCase("ChannelTitle")) {
            String.valueOf(this.channelPage);
            if (this.exportGraphiques) {
                // With graphics, among panels named with "channel", only the one matching the
                // page's channel is shown.
                if (!this.panelName.equalsIgnoreCase("channel" + String.valueOf(this.channelPage))) {
                    return false;
                }
            } else if (this.panelName.equalsIgnoreCase("channel" + String.valueOf(this.channelIdx)) && this.channelIdx >= this.nbVoiesExportees) {
                return false;
            }
        }
        return visible;
    }

    // Text after a "`" is drawn as a subscript character, the rest continues on the baseline
    private void CreatePdfLabel(String text, Page page, KimoLabel kimoLabel, int offset) {
        // Text with no backtick falls through to the single-label branch at the end.
        if (text.contains("`")) {
            int indexOf = text.indexOf("`");
            // Pieces start at posX + decalageX + offset, where offset is 0 from CreatePagePDF and
            // the accumulated piece widths on recursion.
            float x = kimoLabel.getPosX() + kimoLabel.getDecalageX() + offset;
            Font labelFont = kimoLabel.getLabelFont();
            String before = text.substring(0, indexOf);
            // The width is measured with the label's own font and size, so the next piece starts
            // where this one ends.
            float beforeWidth = labelFont.getTextWidth(before, kimoLabel.getHauteurPolice());
            Label beforeLabel = new Label(before, x, kimoLabel.getPosY(), kimoLabel.getTailleW(), kimoLabel.getTailleH(), kimoLabel.getLabelFont(), kimoLabel.getHauteurPolice(), kimoLabel.getLabelAlignH());
            beforeLabel.setTextColor(kimoLabel.getCouleurLabel());
            beforeLabel.setVAlign(kimoLabel.getLabelAlignV());
            page.getElements().add(beforeLabel);
            int subscriptOffset = (int) (offset + beforeWidth);
            float subscriptX = x + beforeWidth;
            // The subscript is the one character after the backtick, so each backtick needs a
            // following character, or substring throws and the export stops. Example: "CO`2 ppm"
            // gives "CO", subscript "2", and then " ppm".
            int afterIndex = indexOf + 2;
            String subscript = text.substring(indexOf + 1, afterIndex);
            float subscriptWidth = labelFont.getTextWidth(subscript, kimoLabel.getHauteurPolice());
            // The subscript drops by a fifth of the box height and uses a font 1.5 smaller: with
            // height 10 and size 9 it is drawn at y + 2 with size 7.5.
            Label subscriptLabel = new Label(subscript, subscriptX, kimoLabel.getPosY() + kimoLabel.getTailleH() / 5.0f, kimoLabel.getTailleW(), kimoLabel.getTailleH(), kimoLabel.getLabelFont(), kimoLabel.getHauteurPolice() - 1.5f, kimoLabel.getLabelAlignH());
            subscriptLabel.setTextColor(kimoLabel.getCouleurLabel());
            subscriptLabel.setVAlign(kimoLabel.getLabelAlignV());
            page.getElements().add(subscriptLabel);
            // When the backtick and its character end the text, nothing more is drawn.
            if (afterIndex < text.length()) {
                int afterOffset = (int) (subscriptOffset + subscriptWidth);
                float afterX = subscriptX + subscriptWidth;
                String after = text.substring(afterIndex);
                if (after.contains("`")) {
                    // Further backticks are handled by recursion, passing the widths so far
                    // (truncated to int) so the remaining text continues from there.
                    CreatePdfLabel(after, page, kimoLabel, afterOffset);
                } else {
                    Label afterLabel = new Label(after, afterX, kimoLabel.getPosY(), kimoLabel.getTailleW(), kimoLabel.getTailleH(), kimoLabel.getLabelFont(), kimoLabel.getHauteurPolice(), kimoLabel.getLabelAlignH());
                    afterLabel.setTextColor(kimoLabel.getCouleurLabel());
                    afterLabel.setVAlign(kimoLabel.getLabelAlignV());
                    page.getElements().add(afterLabel);
                }
            }
        } else {
            // Without a backtick the whole text is one label, shifted only by decalageX.
            Label label = new Label(text, kimoLabel.getPosX() + kimoLabel.getDecalageX(), kimoLabel.getPosY(), kimoLabel.getTailleW(), kimoLabel.getTailleH(), kimoLabel.getLabelFont(), kimoLabel.getHauteurPolice(), kimoLabel.getLabelAlignH());
            label.setTextColor(kimoLabel.getCouleurLabel());
            label.setVAlign(kimoLabel.getLabelAlignV());
            page.getElements().add(label);
        }
    }

    private String ConvertTitleColor(String str) {
        // Only the exact string "#FF0000" is replaced by "#0086C8"; any other string, including
        // lowercase spellings, passes through unchanged.
        return str.compareTo("#FF0000") == 0 ? "#0086C8" : str;
    }

    /**
     * The result comes from two passes. The first pass works from typeData. The second works from
     * the text's prefix and can override the first. A text not starting with '#' is always
     * replaced by the numeric-code value from getLabelVariable.
     */
    private String getFinalText(KimoLabel kimoLabel) {
        String labelText = kimoLabel.getLabelText();
        String finalText = kimoLabel.getLabelText();
        int typeData = kimoLabel.getTypeData();
        // typeData 2 translates the text and 3 strips its '#' characters; any other value keeps
        // the raw text unless the prefix rules below change it.
        if (typeData != 2) {
            if (typeData == 3) {
                finalText = getFieldValue(kimoLabel);
            }
        } else {
            finalText = getLabelTrad(kimoLabel);
        }
        // Texts starting with '#' but not with "#Trad", "#Mes" or "#Sonde" keep the first-pass
        // result.
        if (labelText.indexOf("#") == 0) {
            if (labelText.indexOf("#Trad") == 0) {
                finalText = getLabelTrad(kimoLabel);
            }
            if (labelText.indexOf("#Mes") == 0) {
                int nbrLabel = kimoLabel.getNbrLabel();
                // Example: "#Mes_XX" with a measure value of 4 becomes "#Mes_4" and is looked up
                // as resource "Mes_4"; changing the label's text is harmless because the lists are
                // rebuilt on each parse.
                kimoLabel.setLabelText(labelText.replace("XX", String.valueOf(this.campagneExportee.getChannel(nbrLabel).getMeasure().getValue())));
                finalText = getLabelTrad(kimoLabel);
            }
            if (labelText.indexOf("#Sonde") == 0) {
                int nbrLabel = kimoLabel.getNbrLabel();
                kimoLabel.setLabelText(labelText.replace("XX", String.valueOf(this.campagneExportee.getChannel(nbrLabel).getProbe().getValue())));
                finalText = getLabelTrad(kimoLabel);
            }
        } else {
            finalText = getLabelVariable(kimoLabel);
        }
        return finalText;
    }

    /**
     * Every '#' is removed and the rest is used as a string resource name; when no such resource
     * exists, getIdentifier yields 0, getString throws, and the label text is returned unchanged,
     * '#' included.
     */
    private String getLabelTrad(KimoLabel kimoLabel) {
        String labelText = kimoLabel.getLabelText();
        try {
            return getStringResourceByName(labelText.replace("#", ""));
        } catch (Exception e) {
            return kimoLabel.getLabelText();
        }
    }

    /**
     * The text must be an integer code, or parseInt throws and the exception leaves the export
     * uncaught. Template 1 codes give campaign and device fields, and unknown ones give "".
     * Template 2 codes give per-channel values, and codes with no case return the numeric text
     * itself.
     */
    private String getLabelVariable(KimoLabel kimoLabel) {
        String labelText = kimoLabel.getLabelText();
        if (this.idTemplateXML == 1) {
            Rapport1 rapport1 = Rapport1.FindValue(Integer.parseInt(labelText));
            switch (rapport1) {
                case TitreGeneral:
                    labelText = this.campagneExportee.getName();
                    break;
                case CommentaireCampagne:
                    labelText = this.campagneExportee.getComment();
                    break;
                case DateDeDepartCampagne:
                    labelText = this.campagneExportee.getFormattedStartDate();
                    break;
                case DateDeFinCampagne:
                    labelText = this.campagneExportee.getFormattedStopDate();
                    break;
                case DateEtHeureImpression:
                    // The printing date and time are taken when the page is drawn, not when the
                    // export starts.
                    labelText = ConvertDateToString(new Date(), true, true);
                    break;
                case IntervalleEnregistrementCampagne:
                    labelText = this.campagneExportee.getFormattedRecordInterval();
                    break;
                case NomAppareil:
                    labelText = this.campagneExportee.getDevice().getDesignation();
                    break;
                case NomCampagne:
                    labelText = this.campagneExportee.getName();
                    break;
                case NombreDePointsCampagne:
                    labelText = String.valueOf(this.campagneExportee.getPointsNumber());
                    break;
                case NumeroDeSerieAppareil:
                    labelText = this.campagneExportee.getDevice().getSerialNumber();
                    break;
                case NumeroPage:
                    labelText = String.valueOf(this.numPagePDF);
                    break;
                case TypeCampagne:
                    // The campaign type is translated through resource "Trad_modEnre" followed by
                    // the record mode value, for example "Trad_modEnre1" for value 1.
                    labelText = getStringResourceByName("Trad_modEnre" + String.valueOf(this.campagneExportee.getRecordMode().getValue()));
                    break;
                case VersionAppareil:
                    labelText = this.campagneExportee.getDevice().getFullVersionString();
                    break;
                default:
                    labelText = "";
                    break;
            }
        }
        if (this.idTemplateXML == 2) {
            Rapport2 rapport2 = Rapport2.FindValue(Integer.parseInt(labelText));
            // Voie1 to Voie5 codes read channels 0 to 4 directly, whichever channel page is being
            // drawn.
            switch (rapport2) {
                case CheminFichier:
                case NonUtilise:
                    return "";
                case DateEtHeureImpression:
                    return ConvertDateToString(new Date(), true, true);
                case EcartTypeVoie1:
                    // Standard deviation, MKT and average are formatted with one digit more than
                    // findDigitsNumber gives; minimum, maximum and thresholds use the channel's
                    // default formatting.
                    return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getStatistics().getStandardDeviation(), this.campagneExportee.getChannel(0).findDigitsNumber() + 1);
                case EcartTypeVoie2:
                    return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getStatistics().getStandardDeviation(), this.campagneExportee.getChannel(1).findDigitsNumber() + 1);
                case EcartTypeVoie3:
                    return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getStatistics().getStandardDeviation(), this.campagneExportee.getChannel(2).findDigitsNumber() + 1);
                case EcartTypeVoie4:
                    return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getStatistics().getStandardDeviation(), this.campagneExportee.getChannel(3).findDigitsNumber() + 1);
                case EcartTypeVoie5:
                    return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getStatistics().getStandardDeviation(), this.campagneExportee.getChannel(4).findDigitsNumber() + 1);
                case MKTVoie1:
                    return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getStatistics().getMKT(), this.campagneExportee.getChannel(0).findDigitsNumber() + 1);
                case MKTVoie2:
                    return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getStatistics().getMKT(), this.campagneExportee.getChannel(1).findDigitsNumber() + 1);
                case MKTVoie3:
                    return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getStatistics().getMKT(), this.campagneExportee.getChannel(2).findDigitsNumber() + 1);
                case MKTVoie4:
                    return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getStatistics().getMKT(), this.campagneExportee.getChannel(3).findDigitsNumber() + 1);
                case MKTVoie5:
                    return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getStatistics().getMKT(), this.campagneExportee.getChannel(4).findDigitsNumber() + 1);
                case MaximumVoie1:
                    return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getStatistics().getMaximum());
                case MaximumVoie2:
                    return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getStatistics().getMaximum());
                case MaximumVoie3:
                    return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getStatistics().getMaximum());
                case MaximumVoie4:
                    return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getStatistics().getMaximum());
                case MaximumVoie5:
                    return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getStatistics().getMaximum());
                case MinimumVoie1:
                    return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getStatistics().getMinimum());
                case MinimumVoie2:
                    return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getStatistics().getMinimum());
                case MinimumVoie3:
                    return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getStatistics().getMinimum());
                case MinimumVoie4:
                    return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getStatistics().getMinimum());
                case MinimumVoie5:
                    return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getStatistics().getMinimum());
                case MoyenneVoie1:
                    return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getStatistics().getAverage(), this.campagneExportee.getChannel(0).findDigitsNumber() + 1);
                case MoyenneVoie2:
                    return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getStatistics().getAverage(), this.campagneExportee.getChannel(1).findDigitsNumber() + 1);
                case MoyenneVoie3:
                    return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getStatistics().getAverage(), this.campagneExportee.getChannel(2).findDigitsNumber() + 1);
                case MoyenneVoie4:
                    return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getStatistics().getAverage(), this.campagneExportee.getChannel(3).findDigitsNumber() + 1);
                case MoyenneVoie5:
                    return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getStatistics().getAverage(), this.campagneExportee.getChannel(4).findDigitsNumber() + 1);
                case NomVoie1:
                    return this.campagneExportee.getChannel(0).getFullName();
                case NomVoie2:
                    return this.campagneExportee.getChannel(1).getFullName();
                case NomVoie3:
                    return this.campagneExportee.getChannel(2).getFullName();
                case NomVoie4:
                    return this.campagneExportee.getChannel(3).getFullName();
                case NomVoie5:
                    return this.campagneExportee.getChannel(4).getFullName();
                case NumeroPage:
                    return String.valueOf(this.numPagePDF);
                case SeuilBasVoie1:
                    // Thresholds are printed only when enabled on that channel; otherwise "---" is
                    // shown.
                    if (this.campagneExportee.getChannel(0).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getLowThreshold());
                    }
                    return "---";
                case SeuilBasVoie2:
                    if (this.campagneExportee.getChannel(1).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getLowThreshold());
                    }
                    return "---";
                case SeuilBasVoie3:
                    if (this.campagneExportee.getChannel(2).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getLowThreshold());
                    }
                    return "---";
                case SeuilBasVoie4:
                    if (this.campagneExportee.getChannel(3).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getLowThreshold());
                    }
                    return "---";
                case SeuilBasVoie5:
                    if (this.campagneExportee.getChannel(4).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getLowThreshold());
                    }
                    return "---";
                case SeuilHautVoie1:
                    if (this.campagneExportee.getChannel(0).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(0).getFormattedValue(this.campagneExportee.getChannel(0).getHighThreshold());
                    }
                    return "---";
                case SeuilHautVoie2:
                    if (this.campagneExportee.getChannel(1).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(1).getFormattedValue(this.campagneExportee.getChannel(1).getHighThreshold());
                    }
                    return "---";
                case SeuilHautVoie3:
                    if (this.campagneExportee.getChannel(2).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(2).getFormattedValue(this.campagneExportee.getChannel(2).getHighThreshold());
                    }
                    return "---";
                case SeuilHautVoie4:
                    if (this.campagneExportee.getChannel(3).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(3).getFormattedValue(this.campagneExportee.getChannel(3).getHighThreshold());
                    }
                    return "---";
                case SeuilHautVoie5:
                    if (this.campagneExportee.getChannel(4).getThresholdEnabled()) {
                        return this.campagneExportee.getChannel(4).getFormattedValue(this.campagneExportee.getChannel(4).getHighThreshold());
                    }
                    return "---";
                case TitreGeneral:
                    return this.campagneExportee.getName();
                default:
                    // Codes with no case fall through and return the original numeric text.
                    break;
            }
        }
        return labelText;
    }

    /**
     * Date and time are joined by one space when both are asked for; one flag alone gives just
     * that part, and neither gives "", using the formats RegionalOptions supplies.
     */
    private String ConvertDateToString(Date date, boolean withDate, boolean withTime) {
        String format;
        String str = "";
        StringBuilder stringBuilder;
        if (withDate) {
            format = RegionalOptions.getDateFormat().format(date);
            if (withTime) {
                stringBuilder = new StringBuilder();
                stringBuilder.append(format);
                stringBuilder.append(" ");
                format = stringBuilder.toString();
            }
        } else {
            format = str;
        }
        if (!withTime) {
            return format;
        }
        stringBuilder = new StringBuilder();
        stringBuilder.append(format);
        stringBuilder.append(RegionalOptions.getTimeFormat().format(date));
        return stringBuilder.toString();
    }

    private String getStringResourceByName(String str) {
        String packageName = this.pdfContext.getPackageName();
        // The name is looked up among the app package's string resources.
        return this.pdfContext.getString(this.pdfContext.getResources().getIdentifier(str, "string", packageName));
    }

    private String getFieldValue(KimoLabel kimoLabel) {
        // Every '#' in the text is removed, not just a leading one.
        return kimoLabel.getLabelText().replace("#", "");
    }

    private Font ConvertFontStyleFromNetToJava(String str) {
        // Matching ignores case; "bold" gives Helvetica bold, "italic" gives Helvetica oblique,
        // and any other value gives plain Helvetica.
        if (str.toLowerCase().equals("bold")) {
            return Font.getHelveticaBold();
        }
        return str.toLowerCase().equals("italic") ? Font.getHelveticaOblique() : Font.getHelvetica();
    }

    private TextAlign ConvertHAlignFromNetToJava(String str) {
        // Matching ignores case; "CENTER" centers, "FAR" aligns right, and anything else aligns
        // left.
        return str.toUpperCase().equals("CENTER") ? TextAlign.CENTER : str.toUpperCase().equals("FAR") ? TextAlign.RIGHT : TextAlign.LEFT;
    }

    private VAlign ConvertVAlignFromNetToJava(String str) {
        // Same mapping as the horizontal one, with "FAR" giving bottom and anything else giving
        // top.
        return str.toUpperCase().equals("CENTER") ? VAlign.CENTER : str.toUpperCase().equals("FAR") ? VAlign.BOTTOM : VAlign.TOP;
    }
}

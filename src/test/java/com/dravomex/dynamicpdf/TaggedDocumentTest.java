/*
 * Builds tagged pages of labels, shapes, an image, a table and a formatted text area, and draws
 * each document to one file through draw, which also runs qpdf --check. objects turns qpdf's JSON
 * into a map from object number to that object's compacted JSON text. find picks an object by a
 * substring, and refs follows a reference array to the objects it names, so the assertions can
 * walk from the StructTreeRoot down through each /K. Attribute dictionaries are compared as exact
 * compacted substrings, so key order and number formatting matter. Marked content and artifacts
 * are checked in qpdf's QDF rewrite.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.FormattedTextArea;
import com.dravomex.dynamicpdf.pageelements.Image;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Line;
import com.dravomex.dynamicpdf.pageelements.PageElement;
import com.dravomex.dynamicpdf.pageelements.Rectangle;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Table;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws tagged documents and reads their structure tree back with qpdf's JSON.
 */
public class TaggedDocumentTest {
    /**
     * Every test draws to the same name, tagged.pdf, so each one needs its own folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A 20 by 10 indexed picture with all pixels left at zero, encoded as GIF bytes for an Image
     * element.
     */
    private static byte[] gif() throws Exception {
        BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_BYTE_INDEXED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }

    private File draw(Document document) throws Exception {
        File file = new File(this.folder.getRoot(), "tagged.pdf");
        document.draw(file.getPath());
        run("qpdf", "--check", file.getPath());
        return file;
    }

    // The objects of a file as qpdf writes them in JSON, by object number, compacted.
    private static Map<Integer, String> objects(File file) throws Exception {
        // --json-key=qpdf keeps the section that holds the objects. Removing all whitespace also
        // removes the spaces inside reference strings, so "obj:12 0 R" becomes "obj:120R"; that is
        // why the patterns here and in refs read (\d+)0R, where backtracking leaves 12 in the
        // group, or 10 for "obj:100R".
        String json = run("qpdf", "--json=2", "--json-key=qpdf", file.getPath()).replaceAll("\\s+", "");
        Map<Integer, String> objects = new HashMap<Integer, String>();
        // Only generation-0 objects match, and m.end() is where each object's value starts.
        Matcher m = Pattern.compile("\"obj:(\\d+)0R\":\\{\"value\":").matcher(json);
        List<int[]> starts = new ArrayList<int[]>();
        while (m.find()) {
            starts.add(new int[] {Integer.parseInt(m.group(1)), m.end()});
        }
        for (int i = 0; i < starts.size(); i++) {
            // Each slice runs from one value's start to the next value's start, so it also ends
            // with the next object's key; the last slice runs to the end of the JSON.
            int end = i + 1 < starts.size() ? starts.get(i + 1)[1] : json.length();
            objects.put(starts.get(i)[0], json.substring(starts.get(i)[1], end));
        }
        return objects;
    }

    /**
     * Returns the first match in HashMap order, so the text must pick out a single object; the
     * closing quote in "/Page\"" keeps /Pages from matching.
     */
    private static String find(Map<Integer, String> objects, String text) {
        for (String object : objects.values()) {
            if (object.contains(text)) {
                return object;
            }
        }
        throw new AssertionError("no object with " + text);
    }

    // The objects an array entry of an object refers to, in order.
    private static List<String> refs(Map<Integer, String> objects, String object, String key) {
        // Takes the first occurrence of the key and stops at the first ']', so for
        // "/Nums":[0,[...]] it yields the references in the inner array. Bare integers such as
        // marked-content ids are skipped, because only quoted references match.
        Matcher array = Pattern.compile("\"" + key + "\":\\[([^\\]]*)\\]").matcher(object);
        assertTrue(object, array.find());
        List<String> result = new ArrayList<String>();
        Matcher ref = Pattern.compile("\"(\\d+)0R\"").matcher(array.group(1));
        while (ref.find()) {
            // A reference to an object that is not in the map adds null.
            result.add(objects.get(Integer.parseInt(ref.group(1))));
        }
        return result;
    }

    /**
     * Makes an element whose layout attribute object asks for BBox, Width and Height without
     * giving values, leaving the generator to work them out. It tags every given page element with
     * that same element, and a page element that is not a TaggablePageElement throws
     * ClassCastException.
     */
    private static StructureElement element(StandardTagType type, PageElement... marked) {
        StructureElement element = new StructureElement(type, false);
        AttributeObject layout = new AttributeObject(AttributeOwner.LAYOUT);
        layout.setBoundingBox();
        layout.setWidth();
        layout.setHeight();
        element.getAttributeLists().add(layout);
        for (PageElement e : marked) {
            ((com.dravomex.dynamicpdf.pageelements.TaggablePageElement) e).setTag(element);
        }
        return element;
    }

    @Test
    public void drawsTaggedDocument() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        // With a 50 point margin on A4, which is 842 high, a top of 0 lands at y 792 and a left of
        // 0 at x 50; the box numbers below use this.
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        Label label = new Label("Tagged text", 0, 0, 200, 20, Font.getHelvetica(), 12, TextAlign.CENTER);
        StructureElement paragraph = new StructureElement(TagType.getParagraph(), true);
        AttributeObject spacing = new AttributeObject(AttributeOwner.LAYOUT);
        spacing.setSpaceAfter(6);
        spacing.setWidth();
        paragraph.getAttributeLists().add(spacing);
        label.setTag(paragraph);
        page.getElements().add(label);
        // The fill FFEE00 is expected as [1,0.93,0]: EE is 238, and 238/255 rounds to 0.93.
        Rectangle rectangle = new Rectangle(0, 30, 100, 50, new WebColor("000000"), new WebColor("FFEE00"), 1f);
        StructureElement figure = new StructureElement(TagType.getFigure(), false);
        AttributeObject colours = new AttributeObject(AttributeOwner.LAYOUT);
        colours.setBackgroundColor();
        colours.setBorderThickness();
        figure.getAttributeLists().add(colours);
        rectangle.setTag(figure);
        page.getElements().add(rectangle);
        // This bar has no tag; it becomes the artifact checked at the end and must not appear
        // among the root's kids.
        page.getElements().add(new Rectangle(0, 90, 100, 5, null, new WebColor("000000"), 0f));
        // Not tagged here, yet expected as the second /Figure. Its 20 by 10 pixels come out as a
        // 15 by 7.5 point box, [50,684.5,65,692], whose top is 842-50-100=692.
        page.getElements().add(new Image(gif(), 0, 100));
        Table table = new Table(0, 150, 300);
        table.getColumns().add(100);
        table.getColumns().add(100);
        Row row = table.getRows().add(20);
        row.getCellList().add("Probe");
        row.getCellList().add("21.5");
        page.getElements().add(table);
        document.getPages().add(page);
        File file = this.draw(document);

        Map<Integer, String> objects = objects(file);
        String catalog = find(objects, "\"/Type\":\"/Catalog\"");
        assertTrue(catalog, catalog.contains("\"/MarkInfo\":{\"/Marked\":true}"));
        String root = find(objects, "\"/Type\":\"/StructTreeRoot\"");
        List<String> kids = refs(objects, root, "/K");
        // Paragraph, rectangle, image and table, in drawing order, with the bar absent.
        assertEquals(4, kids.size());
        String[] types = {"/P", "/Figure", "/Figure", "/Table"};
        for (int i = 0; i < 4; i++) {
            assertTrue(kids.get(i), kids.get(i).contains("\"/S\":\"" + types[i] + "\""));
        }
        // The paragraph: its default layout attributes, then its own, the width worked out.
        assertTrue(kids.get(0), kids.get(0).contains("\"/TextAlign\":\"/Center\"") && kids.get(0).contains("\"/LineHeight\":14.4"));
        assertTrue(kids.get(0), kids.get(0).contains("\"/SpaceAfter\":6,\"/Width\":200}"));
        assertTrue(kids.get(1), kids.get(1).contains("\"/BackgroundColor\":[1,0.93,0],\"/BorderThickness\":1"));
        assertTrue(kids.get(2), kids.get(2).contains("\"/BBox\":[50,684.5,65,692]"));
        // The table holds a row of two data cells, whose text is their marked content.
        List<String> rows = refs(objects, kids.get(3), "/K");
        assertEquals(1, rows.size());
        List<String> cells = refs(objects, rows.get(0), "/K");
        assertEquals(2, cells.size());
        // Marked-content ids run in drawing order: 0 the label, 1 the rectangle, 2 the image, 3
        // "Probe" and 4 "21.5". That gives [4] for the second cell and five references in the
        // parent tree.
        assertTrue(cells.get(1), cells.get(1).contains("\"/K\":[4]") && cells.get(1).contains("\"/S\":\"/TD\""));
        // The parent tree gives, for the page's key, the element of each marked-content id.
        String pageObject = find(objects, "\"/Type\":\"/Page\"");
        // StructParents 0 is the page's key, matched by the 0 at the head of /Nums.
        assertTrue(pageObject, pageObject.contains("\"/StructParents\":0"));
        Matcher parentTree = Pattern.compile("\"/ParentTree\":\"(\\d+)0R\"").matcher(root);
        assertTrue(parentTree.find());
        String nums = objects.get(Integer.parseInt(parentTree.group(1)));
        assertTrue(nums, nums.startsWith("{\"/Nums\":[0,["));
        assertEquals(5, refs(objects, nums, "/Nums").size());
        // The untagged bar drawn under the figure is an artifact.
        String content = run("qpdf", "--qdf", "--object-streams=disable", file.getPath(), "-");
        // The bar's rectangle is at x 50 and y 842-50-90-5=697, 100 by 5 and filled black, inside
        // an /Artifact BMC.
        assertTrue(content.contains("/Artifact BMC\nq\n0 0 0 rg\n50 697 100 5 re"));
        assertTrue(run("pdftotext", file.getPath(), "-").contains("Tagged text"));
    }

    @Test
    public void resolvesAnAttributePerElementType() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions(false));
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        Label label = new Label("One line", 0, 0, 200, 60, Font.getHelvetica(), 10, TextAlign.LEFT);
        Circle circle = new Circle(100, 150, 40, 25, Grayscale.getBlack(), null, 1f, LineStyle.getSolid());
        Line line = new Line(0, 250, 120, 290, 1f, Grayscale.getBlack(), LineStyle.getSolid());
        // element is called only to tag the page element; the returned element is not kept.
        element(TagType.getParagraph(), label);
        element(TagType.getFigure(), circle);
        element(TagType.getFigure(), line);
        page.getElements().add(label);
        page.getElements().add(circle);
        page.getElements().add(line);
        document.getPages().add(page);
        Map<Integer, String> objects = objects(this.draw(document));

        List<String> kids = refs(objects, find(objects, "\"/Type\":\"/StructTreeRoot\""), "/K");
        // A label's height is its lines at the font's leading, not its box; a circle's size is
        // its diameters and its box is around its centre; a line's size is from its end points.
        assertTrue(kids.get(0), kids.get(0).contains("\"/BBox\":[50,780,250,792],\"/Height\":12,\"/O\":\"/Layout\",\"/Width\":200"));
        // The circle is centred at (100,150) with radii 40 and 25, so x runs from 50+100-40=110 to
        // 190, the top is 842-50-150+25=667 and the bottom 617, for 80 by 50.
        assertTrue(kids.get(1), kids.get(1).contains("\"/BBox\":[110,617,190,667],\"/Height\":50,\"/O\":\"/Layout\",\"/Width\":80"));
        // The line runs from (0,250) to (120,290), so it is 120 wide and 40 high.
        assertTrue(kids.get(2), kids.get(2).contains("\"/Height\":40,\"/O\":\"/Layout\",\"/Width\":120"));
    }

    @Test
    public void gathersTheBoxOfAnElementUsedTwice() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        Label first = new Label("First part", 0, 0, 100, 20, Font.getHelvetica(), 10, TextAlign.LEFT);
        Label second = new Label("Second part", 200, 100, 150, 20, Font.getHelvetica(), 10, TextAlign.LEFT);
        // The same element tags both labels.
        element(TagType.getParagraph(), first, second);
        page.getElements().add(first);
        page.getElements().add(second);
        document.getPages().add(page);
        Map<Integer, String> objects = objects(this.draw(document));

        // One element holds both marked contents, its box covers both labels and its size is
        // the size of that box.
        List<String> kids = refs(objects, find(objects, "\"/Type\":\"/StructTreeRoot\""), "/K");
        assertEquals(1, kids.size());
        assertTrue(kids.get(0), kids.get(0).contains("\"/K\":[0,1]"));
        // The first label's box is [50,780,150,792], and the second, at (200,100) and 150 wide, is
        // [250,680,400,692]. Their union is [50,680,400,792], which is 350 by 112.
        assertTrue(kids.get(0), kids.get(0).contains("\"/BBox\":[50,680,400,792],\"/Height\":112,\"/O\":\"/Layout\",\"/Width\":350"));
        String nums = find(objects, "\"/Nums\"");
        // Both marked-content ids under key 0 must point to one object.
        Matcher both = Pattern.compile("\"/Nums\":\\[0,\\[\"(\\d+)0R\",\"(\\d+)0R\"\\]\\]").matcher(nums);
        assertTrue(nums, both.find());
        assertEquals(both.group(1), both.group(2));
    }

    @Test
    public void copiesTheAttributesOfAnElementToTheParagraphsItIsSplitInto() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions(false));
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 50f);
        // Two <p> blocks, so the area's single element is expected to split into two paragraphs.
        FormattedTextArea area = new FormattedTextArea("<p>First paragraph</p><p>Second paragraph</p>", 0, 0, 300, 200, FontFamily.getHelvetica(), 10, false);
        StructureElement element = new StructureElement(TagType.getParagraph(), false);
        AttributeObject spacing = new AttributeObject(AttributeOwner.LAYOUT);
        spacing.setSpaceAfter(6);
        element.getAttributeLists().add(spacing);
        area.setTag(element);
        page.getElements().add(area);
        document.getPages().add(page);
        File file = this.draw(document);
        Map<Integer, String> objects = objects(file);

        // The paragraphs carry the marked content, each closed; the area's element only holds them.
        String content = run("qpdf", "--qdf", "--object-streams=disable", file.getPath(), "-");
        // Counts by splitting: "a BDC b BDC c" splits into three pieces, meaning two occurrences.
        // This holds while the text does not end with the separator, because trailing empty pieces
        // are dropped.
        assertEquals(2, content.split(" BDC").length - 1);
        assertEquals(2, content.split("\nEMC").length - 1);
        // The area's element holds an element for each paragraph, each with a copy of its attributes.
        List<String> kids = refs(objects, find(objects, "\"/Type\":\"/StructTreeRoot\""), "/K");
        // The first kid is the area's element, and its /K names the paragraph elements.
        List<String> paragraphs = refs(objects, kids.get(0), "/K");
        assertEquals(2, paragraphs.size());
        for (String paragraph : paragraphs) {
            // The exact match means each copy holds only the owner and the SpaceAfter given, with
            // no worked-out keys added.
            assertTrue(paragraph, paragraph.contains("\"/A\":[{\"/O\":\"/Layout\",\"/SpaceAfter\":6}]"));
        }
    }
}

/*
 * Builds charts of stacked column, bar, line and area series and a pie, and draws them to PDFs.
 * Each PDF is checked three ways: qpdf --check on the file, words and word boxes from pdftotext,
 * and pixel counts in pages rendered by pdftoppm at 72 dpi, where one pixel is one point. chart()
 * and shares() build the inputs, and render() and page() produce the file and the image. heights()
 * and column() then measure the coloured columns in the image. The range tests skip drawing and
 * call Chart.layout() before reading the values it sets on the axes.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisLabelPosition;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTime100PercentStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedBarSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.DateTimeStackedColumnSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStacked100PercentAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStacked100PercentLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedAreaSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.IndexedStackedLineSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.PieSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedAreaSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws a chart of each kind of series as a caller would, and checks the PDF with qpdf and
 * poppler: its titles, legends and axis labels as text, and the bars as rendered.
 */
public class ChartTest {
    /**
     * Pure red and blue, so columns can be picked out of the rendering by exact pixel value,
     * 0xFF0000 and 0x0000FF.
     */
    private static final RgbColor RED = new RgbColor(1, 0, 0);
    private static final RgbColor BLUE = new RgbColor(0, 0, 1);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Midnight on a day of one month; the axis tests read such dates back as day numbers, such as
     * 1 to 6.
     */
    private static Calendar day(int day) {
        return new GregorianCalendar(2026, Calendar.MARCH, day);
    }

    /** Makes a chart with a title and adds a series to it with axis titles. */
    private static Chart chart(float y, String title, StackedSeries series, String xTitle, String yTitle) {
        // Each chart is 555 by 250, so three fit down a page at y 0, 270 and 540, with 20 between
        // them.
        Chart chart = new Chart(0, y, 555, 250);
        chart.getHeaderTitles().add(new Title(title));
        chart.getPrimaryPlotArea().getSeries().add(series);
        series.getXAxis().getTitles().add(new Title(xTitle));
        series.getYAxis().getTitles().add(new Title(yTitle));
        return chart;
    }

    private File render(Document document, String name) throws Exception {
        // Each test passes its own name, so files in the one folder stay apart, and qpdf --check
        // runs on every PDF before it is read.
        File file = new File(this.folder.getRoot(), name + ".pdf");
        document.draw(file.getPath());
        run("qpdf", "--check", file.getPath());
        return file;
    }

    private BufferedImage page(File file, int number) throws Exception {
        File png = new File(this.folder.getRoot(), "page" + number);
        // -f and -l render only the page asked for, and -singlefile writes the name plus .png with
        // no page suffix, which is why .png is added when reading it. At 72 dpi one pixel matches
        // one point of the page, so pixel counts compare with point positions.
        run("pdftoppm", "-r", "72", "-png", "-singlefile", "-f", String.valueOf(number), "-l", String.valueOf(number), file.getPath(), png.getPath());
        return ImageIO.read(new File(png.getPath() + ".png"));
    }

    /** Gets, for each run of columns holding a colour, the number of its pixels in the run's middle column. */
    private static int[] heights(BufferedImage image, int colour, int top, int bottom) {
        // Runs of pixel columns that hold the colour somewhere between top and bottom are found
        // from left to right. Only runs wider than 12 pixels count, and for each the matching
        // pixels in its middle column are counted. At most 10 runs are kept, and the result is
        // trimmed to those found, so an image with no wide run gives an empty array.
        int[] found = new int[10];
        int count = 0;
        int x = 0;
        while (x < image.getWidth() && count < found.length) {
            int start = x;
            while (x < image.getWidth() && has(image, x, colour, top, bottom)) {
                x++;
            }
            if (x - start > 12) {
                int middle = (start + x) / 2;
                for (int y = top; y < bottom; y++) {
                    // getRGB packs alpha into the top byte; masking with 0xFFFFFF compares the
                    // colour alone.
                    found[count] += (image.getRGB(middle, y) & 0xFFFFFF) == colour ? 1 : 0;
                }
                count++;
            }
            // Steps past the column that ended the run, or past a column without the colour when
            // no run began there.
            x++;
        }
        return Arrays.copyOf(found, count);
    }

    private static boolean has(BufferedImage image, int x, int colour, int top, int bottom) {
        for (int y = top; y < bottom; y++) {
            if ((image.getRGB(x, y) & 0xFFFFFF) == colour) {
                return true;
            }
        }
        return false;
    }

    /** Makes a 100 % stacked column series of red shares 1 and 3 under blue shares 3 and 1. */
    private static DateTime100PercentStackedColumnSeries shares() {
        DateTime100PercentStackedColumnSeries shares = new DateTime100PercentStackedColumnSeries();
        // Shares of 1 and 3 on the first day and 3 and 1 on the second total 4 each, so red fills
        // a quarter of the first stack and three quarters of the second.
        Stacked100PercentColumnSeriesElement day = shares.add("Day share", RED);
        day.getValueList().add(1, day(2));
        day.getValueList().add(3, day(3));
        Stacked100PercentColumnSeriesElement night = shares.add("Night share", BLUE);
        night.getValueList().add(3, day(2));
        night.getValueList().add(1, day(3));
        return shares;
    }

    @Test
    public void drawsEachKindOfStackedChartAndAPie() throws Exception {
        Document document = new Document();
        Page first = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        Page second = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        Page third = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);

        DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
        float[][] values = {{10, 20, 30}, {30, 20, 10}};
        String[] names = {"Heating", "Cooling"};
        RgbColor[] colours = {RED, BLUE};
        // Each element gets one value on each of days 2 to 4, so each day has one column holding
        // both elements.
        for (int e = 0; e < 2; e++) {
            StackedColumnSeriesElement element = columns.add(names[e], colours[e]);
            for (int d = 0; d < 3; d++) {
                element.getValueList().add(values[e][d], day(2 + d));
            }
        }
        first.getElements().add(chart(0, "Stacked columns by day", columns, "Day of March", "Energy kWh"));

        first.getElements().add(chart(270, "Shares by day", shares(), "Day", "Share"));

        DateTimeStackedBarSeries bars = new DateTimeStackedBarSeries();
        StackedBarSeriesElement probe = bars.add("Probe one");
        probe.getValueList().add(4, day(5));
        probe.getValueList().add(2, day(6));
        probe = bars.add("Probe two");
        probe.getValueList().add(6, day(5));
        probe.getValueList().add(3, day(6));
        first.getElements().add(chart(540, "Stacked bars", bars, "Readings", "Date"));

        DateTime100PercentStackedBarSeries barShares = new DateTime100PercentStackedBarSeries();
        Stacked100PercentBarSeriesElement side = barShares.add("Inside");
        side.getValues().add(2, day(7));
        side.getValues().add(5, day(8));
        side = barShares.add("Outside");
        side.getValues().add(6, day(7));
        side.getValues().add(5, day(8));
        second.getElements().add(chart(0, "Bar shares", barShares, "Percent", "When"));

        IndexedStackedLineSeries lines = new IndexedStackedLineSeries();
        IndexedStackedAreaSeries areas = new IndexedStackedAreaSeries();
        IndexedStacked100PercentLineSeries lineShares = new IndexedStacked100PercentLineSeries();
        IndexedStacked100PercentAreaSeries areaShares = new IndexedStacked100PercentAreaSeries();
        // Lines get i + p + 1, areas get i × p + 2 (all 2 for element 0), line shares get i + 3p +
        // 1, and area shares get 6 where p equals i and 2 elsewhere. So at samples 0 to 2 one area
        // share outweighs the others.
        for (int i = 0; i < 3; i++) {
            StackedLineSeriesElement line = lines.add("Line " + i);
            StackedAreaSeriesElement area = areas.add("Area " + i);
            Stacked100PercentLineSeriesElement lineShare = lineShares.add("Line share " + i);
            Stacked100PercentAreaSeriesElement areaShare = areaShares.add("Area share " + i);
            for (int p = 0; p < 4; p++) {
                line.getValues().add(i + p + 1);
                area.getValueList().add(i * p + 2);
                lineShare.getValueList().add(i + 3 * p + 1);
                areaShare.getValues().add(p == i ? 6 : 2);
            }
        }
        second.getElements().add(chart(270, "Stacked lines", lines, "Sample", "Level"));
        second.getElements().add(chart(540, "Stacked areas", areas, "Sample", "Volume"));
        third.getElements().add(chart(0, "Line shares", lineShares, "Sample", "Part"));
        third.getElements().add(chart(270, "Area shares", areaShares, "Sample", "Portion"));

        // The pie is built without chart(), since chart() takes a StackedSeries; its two slices
        // are 3 and 1.
        Chart pie = new Chart(0, 540, 555, 250);
        pie.getHeaderTitles().add(new Title("Time per channel"));
        PieSeries slices = new PieSeries();
        slices.getElements().add(3, "Channel A");
        slices.getElements().add(1, "Channel B");
        pie.getPrimaryPlotArea().getSeries().add(slices);
        third.getElements().add(pie);

        document.getPages().add(first);
        document.getPages().add(second);
        document.getPages().add(third);
        File file = this.render(document, "charts");

        // -raw keeps the content order, and collapsing all whitespace lets titles of several words
        // match even if a line break splits them.
        String text = run("pdftotext", "-raw", file.getPath(), "-").replaceAll("\\s+", " ");
        // Besides the titles and legend names, 100% and 40 must appear among the labels drawn, and
        // Unlicensed somewhere in the text.
        String[] expected = {"Stacked columns by day", "Heating", "Cooling", "Day of March", "Energy kWh", "Shares by day", "Day share",
            "Night share", "Stacked bars", "Probe one", "Probe two", "Readings", "Bar shares", "Inside", "Outside", "Percent",
            "Stacked lines", "Line 2", "Stacked areas", "Area 2", "Line shares", "Line share 2", "Area shares", "Area share 2",
            "Time per channel", "Channel A", "Channel B", "100%", "40", "Unlicensed"};
        for (String word : expected) {
            assertTrue(word + " in " + text, text.contains(word));
        }

        // The first chart's columns: red 10, 20, 30 under blue 30, 20, 10, each stack 40 high.
        BufferedImage image = this.page(file, 1);
        // Rows 20 to 270 cover the first chart, drawn at y 0 under the 20-point margin, so the
        // columns of later charts are left out.
        int[] red = heights(image, 0xFF0000, 20, 270);
        int[] blue = heights(image, 0x0000FF, 20, 270);
        assertEquals(3, red.length);
        assertEquals(3, blue.length);
        // Within 2 pixels, the red heights run 1 : 2 : 3, and blue's first is three times its
        // last. The first and last stacks must total the same, and the middle day's 20 and 20 give
        // red and blue within 1 of each other.
        assertEquals(red[0] * 2, red[1], 2);
        assertEquals(red[0] * 3, red[2], 2);
        assertEquals(blue[2] * 3, blue[0], 2);
        assertEquals(red[0] + blue[0], red[2] + blue[2], 2);
        assertEquals(red[1], blue[1], 1);
    }

    @Test
    public void worksOutTheValueAxisRangeAndTickSpacingFromTheStackedData() {
        IndexedStackedLineSeries series = new IndexedStackedLineSeries();
        StackedLineSeriesElement up = series.add("Up");
        StackedLineSeriesElement down = series.add("Down");
        float[][] values = {{12, 30, 7}, {-12, 7, -3}};
        for (int i = 0; i < 3; i++) {
            up.getValues().add(values[0][i]);
            down.getValues().add(values[1][i]);
        }
        Chart chart = chart(0, "Range", series, "Sample", "Value");
        // Only layout() is run, with no drawing, and the axis values are read right after. A
        // second layout() after a value is added shows that the range is worked out again from the
        // current data.
        chart.layout();
        // The stacks reach 37 and go down to 0: a tenth of 37 is 3.7, rounded up to a step of 5.
        YAxis axis = series.getYAxis();
        assertEquals(0, axis.getMinimumValue(), 0);
        // 40 is the first multiple of the step 5 at or above 37.
        assertEquals(40, axis.getMaximumValue(), 0);
        assertEquals(5, axis.getIntervalValue(), 0);
        // With -12 at the bottom of a stack, the range takes in -12 and keeps whole intervals.
        down.getValues().add(-40);
        chart.layout();
        assertEquals(-40, axis.getMinimumValue(), 0);
        assertEquals(40, axis.getMaximumValue(), 0);
        // The range -40 to 40 spans 80; a tenth of that is 8, which rounds up to a step of 10,
        // just as 3.7 rounded up to 5 before.
        assertEquals(10, axis.getIntervalValue(), 0);
    }

    @Test
    public void hundredPercentStacksFillThePlotAreaHeight() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        Chart chart = chart(0, "Shares", shares(), "Day", "Share");
        page.getElements().add(chart);
        document.getPages().add(page);
        BufferedImage image = this.page(this.render(document, "shares"), 1);
        PlotArea area = chart.getPrimaryPlotArea();
        // The plot area's y plus the 20-point page margin gives its top row in pixels. The band is
        // widened by 5 each way so that columns at its edges are still counted.
        int top = Math.round(20 + area.getY());
        int bottom = Math.round(20 + area.getY() + area.getHeight());
        int[] red = heights(image, 0xFF0000, top - 5, bottom + 5);
        int[] blue = heights(image, 0x0000FF, top - 5, bottom + 5);
        assertEquals(2, red.length);
        for (int i = 0; i < 2; i++) {
            // Each day's red and blue together span the full plot height, within 2 pixels.
            assertEquals(bottom - top, red[i] + blue[i], 2);
        }
        // 1 of 4, then 3 of 4.
        assertEquals((bottom - top) / 4f, red[0], 2);
        assertEquals((bottom - top) * 3 / 4f, red[1], 2);
    }

    @Test
    public void seriesWithoutValuesDrawsItsAxesOnADefaultRange() throws Exception {
        IndexedStackedAreaSeries series = new IndexedStackedAreaSeries();
        series.add("Nothing yet");
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        Chart chart = chart(0, "Empty", series, "Sample", "Value");
        page.getElements().add(chart);
        document.getPages().add(page);
        String text = run("pdftotext", "-raw", this.render(document, "empty").getPath(), "-");
        // No stack sets a maximum: the axis runs from 0 to 1 in tenths, along one position.
        YAxis axis = series.getYAxis();
        assertEquals(0, axis.getMinimumValue(), 0);
        assertEquals(1, axis.getMaximumValue(), 0);
        assertEquals(0.1f, axis.getIntervalValue(), 0);
        assertEquals(0, series.getXAxis().getMaximumValue(), 0);
        // 0.5, halfway up the range of 0 to 1, must be among the tenths labelled, and the legend
        // shows the element's name even though it has no values.
        assertTrue(text, text.contains("Nothing yet") && text.contains("0.5") && text.contains("Empty"));
    }

    @Test
    public void hundredPercentLinesTakeInTheirNegativeShares() {
        IndexedStacked100PercentLineSeries series = new IndexedStacked100PercentLineSeries();
        series.add("Loss").getValueList().add(-1);
        series.add("Gain").getValueList().add(3);
        // Only layout() is run, and only the lower end is checked, with <= so that any minimum at
        // or below -25 passes.
        chart(0, "Balance", series, "Sample", "Part").layout();
        // The loss line is drawn at -1 of a total of 4, -25 %: the axis reaches down to it.
        assertTrue(series.getYAxis().getMinimumValue() <= -25);
    }

    @Test
    public void hundredPercentAreasTakeInTheirNegativeShares() {
        IndexedStacked100PercentAreaSeries series = new IndexedStacked100PercentAreaSeries();
        series.add("Loss").getValues().add(-1);
        series.add("Gain").getValues().add(3);
        // The same check for areas, whose values are set through getValues instead of
        // getValueList.
        chart(0, "Balance", series, "Sample", "Portion").layout();
        // The loss area reaches -1 of a total of 4, -25 %: the axis reaches down to it.
        assertTrue(series.getYAxis().getMinimumValue() <= -25);
    }

    @Test
    public void drawsADataLabelBelowTheMiddleOfItsColumn() throws Exception {
        DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
        StackedColumnSeriesElement load = columns.add("Load", RED);
        load.getValueList().add(30, day(2));
        load.getValueList().add(30, day(3));
        BarColumnValuePositionDataLabel label = new BarColumnValuePositionDataLabel();
        // BELOW with a label width of 50. Both values are 30, so each column gets a 30.0 label,
        // and the first one pdftotext lists is the one measured.
        label.setPosition(DataLabelPosition.BELOW);
        label.setWidth(50);
        load.setDataLabel(label);
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        page.getElements().add(chart(0, "Load", columns, "Day", "kW"));
        document.getPages().add(page);
        File file = this.render(document, "below");
        // Captures the xMin and yMin of the first word that is exactly 30.0.
        Matcher word = Pattern.compile("xMin=\"([\\d.]+)\" yMin=\"([\\d.]+)\"[^>]*>30.0<").matcher(run("pdftotext", "-bbox", file.getPath(), "-"));
        assertTrue(word.find());
        BufferedImage image = this.page(file, 1);
        // Three points left of the label's left edge, a pixel column taken to lie inside that
        // label's red column.
        int x = Math.round(Float.parseFloat(word.group(1))) - 3;
        int top = 0;
        // Walks down from the top of the page to the first red pixel in that column, then on to
        // the first pixel below the red run; their midpoint is the column's middle in points.
        while ((image.getRGB(x, top) & 0xFFFFFF) != 0xFF0000) {
            top++;
        }
        int bottom = top;
        while ((image.getRGB(x, bottom) & 0xFFFFFF) == 0xFF0000) {
            bottom++;
        }
        // The label's top is its padding, 10, below the middle of the column.
        assertEquals((top + bottom) / 2f + 10, Float.parseFloat(word.group(2)), 3);
    }

    @Test
    public void aMinimumDateAloneStartsTheAxisThereAndKeepsTheLastDate() {
        DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
        StackedColumnSeriesElement load = columns.add("Load");
        load.getValueList().add(5, day(4));
        load.getValueList().add(7, day(6));
        Chart chart = chart(0, "From the first", columns, "Day", "kW");
        DateTimeXAxis axis = (DateTimeXAxis) columns.getXAxis();
        // Only the minimum is set, at day 1, three days before the first value; the maximum is
        // left to the data.
        axis.setMin(day(1));
        chart.layout();
        // Days 1 to 6 of the month, a day apart: from the minimum set to the last date of the values.
        assertEquals(DateTimeType.DAY, axis.getDateTimeType());
        assertEquals(1, axis.getMinimumValue(), 0);
        assertEquals(6, axis.getMaximumValue(), 0);
        assertEquals(1, axis.getIntervalValue(), 0);
    }

    /** Gets the number of the red column, from 0 at the left, that a point of a row of pixels falls in, or -1. */
    private static int column(BufferedImage image, int x, int y) {
        // Counts each start of a red run from the left edge up to x, so a point in the second
        // column from the left sees two starts and gives 1. A point not on red gives -1, even
        // between columns.
        int column = -1;
        boolean red = false;
        for (int i = 0; i <= x; i++) {
            boolean now = (image.getRGB(i, y) & 0xFFFFFF) == 0xFF0000;
            column += now && !red ? 1 : 0;
            red = now;
        }
        return red ? column : -1;
    }

    @Test
    public void placesLabelsSetByHandUnderTheirDates() throws Exception {
        DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
        StackedColumnSeriesElement load = columns.add("Load", RED);
        for (int d = 2; d <= 4; d++) {
            load.getValueList().add(10, day(d));
        }
        Chart chart = chart(0, "Load", columns, "Day", "kW");
        DateTimeXAxis axis = (DateTimeXAxis) columns.getXAxis();
        // Turning automatic labels off leaves only the two labels added here on the axis.
        axis.getLabels().setAutoLabels(false);
        DateTimeXAxisLabel tuesday = new DateTimeXAxisLabel("Tuesday", day(3));
        tuesday.setVisible(true);
        axis.getLabels().add(tuesday);
        axis.getLabels().add(new DateTimeXAxisLabel("Wednesday", day(4)));
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        page.getElements().add(chart);
        document.getPages().add(page);
        File file = this.render(document, "by-hand");
        String words = run("pdftotext", "-bbox", file.getPath(), "-");
        BufferedImage image = this.page(file, 1);
        PlotArea area = chart.getPrimaryPlotArea();
        // 3 points above the plot area's bottom, a row inside every column, since all three
        // columns rise from the axis.
        int y = Math.round(20 + area.getY() + area.getHeight()) - 3;
        // Days 2, 3 and 4: each label under the column of its day.
        String[] labels = {"Tuesday", "Wednesday"};
        for (int i = 0; i < 2; i++) {
            Matcher word = Pattern.compile("xMin=\"([\\d.]+)\"[^>]*xMax=\"([\\d.]+)\"[^>]*>" + labels[i] + "<").matcher(words);
            assertTrue(labels[i] + " in " + words, word.find());
            // The label's centre in points, which at 72 dpi is also a pixel column in the image.
            int centre = Math.round((Float.parseFloat(word.group(1)) + Float.parseFloat(word.group(2))) / 2);
            // Day 3 is the second column from the left and day 4 the third, so their indexes are 1
            // and 2.
            assertEquals(labels[i], i + 1, column(image, centre, y));
        }
    }

    @Test
    public void anHourAxisCountsOnPastNoonAndPastTheEndOfAMonth() {
        // 10:00 to 15:00 on 3 March, then 22:00 on 31 March to 3:00 on 1 April, with a label set by hand
        int[][] spans = {{3, 10, 3, 15}, {31, 22, 32, 3}};
        for (int[] span : spans) {
            DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
            StackedColumnSeriesElement load = columns.add("Load");
            Calendar start = new GregorianCalendar(2026, Calendar.MARCH, span[0], span[1], 0);
            load.getValueList().add(5, start);
            load.getValueList().add(7, new GregorianCalendar(2026, Calendar.MARCH, span[2], span[3], 0));
            Chart chart = chart(0, "Hours", columns, "Hour", "kW");
            DateTimeXAxis axis = (DateTimeXAxis) columns.getXAxis();
            axis.getLabels().setAutoLabels(false);
            axis.getLabels().add(new DateTimeXAxisLabel("Start", start));
            chart.layout();
            // From the hour of the day of the first value to five hours on.
            assertEquals(DateTimeType.HOUR, axis.getDateTimeType());
            // The minimum is the first value's hour, 10 or 22, and the maximum is five hours on,
            // 15 or 27, so the axis keeps counting rather than going back to 3 after midnight.
            assertEquals(span[1], axis.getMinimumValue(), 0);
            assertEquals(span[1] + 5, axis.getMaximumValue(), 0);
        }
    }

    @Test
    public void drawsYAxisLabelsOnTheSideOfTheAxisAskedFor() throws Exception {
        DateTimeStackedColumnSeries columns = new DateTimeStackedColumnSeries();
        StackedColumnSeriesElement load = columns.add("Load", RED);
        load.getValueList().add(10, day(2));
        load.getValueList().add(10, day(3));
        Chart chart = chart(0, "Load", columns, "Day", "kW");
        // Only the side of the y-axis labels changes from what chart() sets up.
        columns.getYAxis().setLabelPosition(YAxisLabelPosition.RIGHT_OF_YAXIS);
        Document document = new Document();
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 20f);
        page.getElements().add(chart);
        document.getPages().add(page);
        String words = run("pdftotext", "-bbox", this.render(document, "right-of-axis").getPath(), "-");
        // The label of 0, right of the axis at the plot area's left edge.
        Matcher word = Pattern.compile("xMin=\"([\\d.]+)\"[^>]*>0<").matcher(words);
        assertTrue(words, word.find());
        // The axis line is at the 20-point margin plus the plot area's x, and the label must start
        // beyond it.
        assertTrue(words, Float.parseFloat(word.group(1)) > 20 + chart.getPrimaryPlotArea().getX());
    }
}

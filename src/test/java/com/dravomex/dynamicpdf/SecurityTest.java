/*
 * Draws one-page documents into a temporary folder and checks the written PDFs with the qpdf,
 * pdftotext and pdfinfo command-line tools, mostly through Commands.run, whose returned output the
 * tests search for expected lines. The three encryption tests each take new RC4 and AES-256
 * Security objects from securities() and attach one to a new Document through drawSecured. draw
 * then adds the same label and title and writes the file. aWrongPasswordIsRefused uses start
 * instead, because it checks the exit status itself, and the PDF/X test calls draw directly.
 */
package com.dravomex.dynamicpdf;

import static com.dravomex.dynamicpdf.Commands.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.Rc4128Security;
import com.dravomex.dynamicpdf.pageelements.Label;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Draws encrypted documents and documents with PDF/X settings and opens them with qpdf and poppler.
 */
public class SecurityTest {
    /**
     * Each test gets its own new root folder, so names such as "secured0", drawn by several tests,
     * never meet.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Merges standard error into standard output and returns without waiting, leaving the caller
     * to read the output and check the exit status.
     */
    private static Process start(String... command) throws Exception {
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    private File draw(Document document, String name) {
        Page page = new Page(PageSize.A4, PageOrientation.PORTRAIT, 10f);
        // The text mixes a comma, parentheses and the non-ASCII degree sign, so the later
        // pdftotext check covers more than plain letters.
        page.getElements().add(new Label("Mesure 21,5 (\u00b0C)", 10, 10, 300, 20, Font.getHelvetica(), 12, TextAlign.LEFT));
        document.getPages().add(page);
        // The title is checked again by pdfinfo on the decrypted copy.
        document.setTitle("Rapport");
        File file = new File(this.folder.getRoot(), name + ".pdf");
        document.draw(file.getPath());
        return file;
    }

    // RC4 128 bit (revision 3) and AES 256 bit (revision 6) security with an owner and a user password.
    private static Security[] securities() {
        // Returns new objects on each call, index-aligned with the revision strings expected
        // below: index 0 gives "R = 3" and index 1 gives "R = 6".
        return new Security[] {new Rc4128Security("proprio", "lecteur"), new Aes256Security("proprio", "lecteur")};
    }

    private File drawSecured(Security security, String name) {
        Document document = new Document();
        document.setSecurity(security);
        return this.draw(document, name);
    }

    @Test
    public void drawsEncryptedDocumentsThatQpdfDecrypts() throws Exception {
        Security[] securities = securities();
        String[] revisions = {"R = 3", "R = 6"};
        for (int i = 0; i < securities.length; i++) {
            // Only copying and editing are turned off; printing keeps its default, which the test
            // expects qpdf to report as allowed at high resolution.
            securities[i].setAllowCopy(false);
            securities[i].setAllowEdit(false);
            File file = this.drawSecured(securities[i], "secured" + i);
            String encryption = run("qpdf", "--password=lecteur", "--show-encryption", file.getPath());
            assertTrue(encryption, encryption.contains(revisions[i]));
            assertTrue(encryption, encryption.contains("extract for any purpose: not allowed"));
            assertTrue(encryption, encryption.contains("modify other: not allowed"));
            assertTrue(encryption, encryption.contains("print high resolution: allowed"));
            File plain = new File(this.folder.getRoot(), "plain" + i + ".pdf");
            // pdftotext and pdfinfo are given no password, so they read a decrypted copy written
            // by qpdf rather than the secured file.
            run("qpdf", "--password=lecteur", "--decrypt", file.getPath(), plain.getPath());
            String text = run("pdftotext", plain.getPath(), "-");
            assertTrue(text, text.contains("Mesure 21,5 (\u00b0C)"));
            // Security needs licence level 3: without a key the pages carry the unlicensed mark.
            assertTrue(text, text.contains("Unlicensed"));
            assertTrue(run("pdfinfo", plain.getPath()).contains("Title:           Rapport"));
        }
        // Aes128Security's digest name is among the blanked strings: it cannot make its keys.
        try {
            // Only GeneratorException is caught; a normal return reaches fail(), whose
            // AssertionError is not caught, and any other exception also ends the test.
            this.drawSecured(new Aes128Security("proprio", "lecteur"), "aes128");
            fail();
        } catch (GeneratorException expected) {
        }
    }

    @Test
    public void eachRevisionOpensWithTheOwnerAndTheUserPassword() throws Exception {
        Security[] securities = securities();
        for (int i = 0; i < securities.length; i++) {
            File file = this.drawSecured(securities[i], "secured" + i);
            // qpdf reports which password matched, so each password must be recognised as its own
            // kind, not merely accepted.
            assertTrue(run("qpdf", "--password=proprio", "--show-encryption", file.getPath()).contains("Supplied password is owner password"));
            assertTrue(run("qpdf", "--password=lecteur", "--show-encryption", file.getPath()).contains("Supplied password is user password"));
            // A full structural check of the file, opened with the owner password.
            run("qpdf", "--password=proprio", "--check", file.getPath());
        }
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Security[] securities = securities();
        for (int i = 0; i < securities.length; i++) {
            File file = this.drawSecured(securities[i], "secured" + i);
            Process qpdf = start("qpdf", "--password=intrus", "--decrypt", file.getPath(), new File(this.folder.getRoot(), "out.pdf").getPath());
            // All output is read before waitFor, so the child cannot stall on a full pipe; the
            // output also serves as the failure message.
            String output = new String(qpdf.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // The test expects qpdf to exit with status 2 for the refused password.
            assertEquals(output, 2, qpdf.waitFor());
            assertTrue(output, output.contains("invalid password"));
        }
    }

    @Test
    public void pdfXSettingsGoToTheCatalogAndTheInformation() throws Exception {
        Document document = new Document();
        document.setPdfXVersion(PdfXVersion.PDF_X_1A_2001);
        document.setTrapped(Trapped.FALSE);
        document.getOutputIntents().add(new OutputIntent("CGATS TR 001", "http://www.color.org", "U.S. Web Coated (SWOP) v2"));
        File file = this.draw(document, "pdfx");
        // QDF mode with object streams disabled writes every object as readable text, so plain
        // contains() checks can find dictionary keys.
        String qdf = run("qpdf", "--qdf", "--object-streams=disable", file.getPath(), "-");
        assertTrue(qdf, qdf.contains("/OutputIntents ["));
        assertTrue(qdf, qdf.contains("/OutputConditionIdentifier (CGATS TR 001)"));
        // The output intent's subtype and the version string set through setPdfXVersion.
        assertTrue(qdf, qdf.contains("/S /GTS_PDFX"));
        assertTrue(qdf, qdf.contains("/GTS_PDFXVersion (PDF/X-1:2001)"));
        assertTrue(qdf, qdf.contains("/Trapped /False"));
    }
}

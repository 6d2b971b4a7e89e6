/*
 * Drives a BalayageLog by hand. A SiteMapBuilder is attached as the file generation listener for a
 * site root, three generated files are reported, and then an output error is reported. After
 * close, the test checks the sitemap written for the root and the log, both as printed and as
 * saved to its file.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.balayages.builders.SiteMapOptionBuilder;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The run log of a balayage: file, errors, and the HTML files it hands to the sitemap.
 */
public class BalayageLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void logAndSiteMap() throws Exception {
        File root = folder.newFolder("site");
        // The test does not create the logs directory; the log file must exist there after close.
        File logFile = new File(folder.getRoot(), "logs/log_balayage_test.txt");
        BalayageLog balayageLog = new BalayageLog("test", logFile);
        SiteMapOptionBuilder optionBuilder = new SiteMapOptionBuilder();
        optionBuilder.setBaseUrl("http://exemple.org/");
        SiteMapBuilder siteMapBuilder = new SiteMapBuilder(optionBuilder.toSiteMapOption());
        balayageLog.setFileGenerationListener(siteMapBuilder, root);
        // Only a.html is both HTML and under root; b.xml is not HTML and c.html lies outside root,
        // so neither one reaches the sitemap.
        balayageLog.addFileGeneration(0, 0, new File(root, "fiches/a.html"), 5);
        balayageLog.addFileGeneration(0, 0, new File(root, "b.xml"), 5);
        balayageLog.addFileGeneration(0, 1, new File(folder.getRoot(), "ailleurs/c.html"), 5);
        Assert.assertFalse(balayageLog.hasError());
        // Error code 11 with a message in angle brackets: printLog escapes it as &lt; and &gt;,
        // while the log file keeps it raw.
        balayageLog.addOutputException(0, 1, (short) 11, "<c.html>", null);
        Assert.assertTrue(balayageLog.hasError());
        balayageLog.close();
        String sitemap = new String(Files.readAllBytes(new File(siteMapBuilder.writeSiteMapFile(root)).toPath()), StandardCharsets.UTF_8);
        Assert.assertTrue(sitemap, sitemap.contains("<loc>http://exemple.org/fiches/a.html</loc>"));
        Assert.assertFalse(sitemap, sitemap.contains("b.xml"));
        Assert.assertFalse(sitemap, sitemap.contains("c.html"));
        StringWriter stringWriter = new StringWriter();
        balayageLog.printLog(new PrintWriter(stringWriter));
        Assert.assertTrue(stringWriter.toString().contains("error 11 [&lt;c.html&gt;]"));
        String logText = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        Assert.assertTrue(logText, logText.contains("error 11 [<c.html>]"));
    }

}

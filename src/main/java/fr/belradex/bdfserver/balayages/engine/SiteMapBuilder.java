/*
 * Collects the paths of generated HTML files as a FileGenerationListener and later writes them out
 * as a sitemap XML file. generateFile is called for each generated file, then writeSiteMapFile
 * once afterwards. The collected list is never cleared, so every write contains all paths recorded
 * so far, in the order they were received.
 */
package fr.belradex.bdfserver.balayages.engine;

import fr.belradex.bdfserver.balayages.FileGenerationListener;
import fr.belradex.bdfserver.balayages.api.SiteMapOption;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.xml.DefaultXMLWriter;

public class SiteMapBuilder implements FileGenerationListener {

    private List<String> urlList = new ArrayList<String>();
    private SiteMapOption siteMapOption;

    public SiteMapBuilder(SiteMapOption siteMapOption) {
        this.siteMapOption = siteMapOption;
    }

    /**
     * Non-HTML names are ignored. The path is joined with slashes, skipping a null base and a null
     * or empty relative part: base "site", relative "", name "index.html" gives "site/index.html".
     */
    public void generateFile(String basePath, String relativePath, String name) {
        if (!name.endsWith(".html")) {
            return;
        }
        StringBuffer buf = new StringBuffer();
        if (basePath != null) {
            buf.append(basePath);
            buf.append('/');
        }
        if ((relativePath != null) && (relativePath.length() > 0)) {
            buf.append(relativePath);
            buf.append('/');
        }
        buf.append(name);
        urlList.add(buf.toString());
    }

    /**
     * The file goes under the option's path when one is set and is written as UTF-8. The writer is
     * closed even if writing fails, and the returned value is the path of the written file.
     */
    public String writeSiteMapFile(File baseDirectory) throws IOException {
        String relativePath = siteMapOption.getPath();
        if (relativePath != null) {
            baseDirectory = new File(baseDirectory, relativePath);
        }
        File siteMapFile = new File(baseDirectory, siteMapOption.getFileName());
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(siteMapFile), "UTF-8"));
        try {
            SiteMapWriter sitemapWriter = new SiteMapWriter(siteMapOption.getBaseUrl());
            sitemapWriter.setAppendable(bw);
            sitemapWriter.appendXMLDeclaration();
            sitemapWriter.setIndentLength(-999); //pas d'indentation
            sitemapWriter.start();
            for (String url : urlList) {
                sitemapWriter.addUrl(url);
            }
            sitemapWriter.end();
        } finally {
            bw.close();
        }
        return siteMapFile.getPath();
    }


    private static class SiteMapWriter extends DefaultXMLWriter {

        /**
         * Prefixed verbatim to every recorded path with no separator added, so any needed trailing
         * slash must be in the configured base URL. A null base URL becomes an empty prefix.
         */
        private String baseUrl;

        SiteMapWriter(String baseUrl) {
            if (baseUrl == null) {
                this.baseUrl = "";
            } else {
                this.baseUrl = baseUrl;
            }
        }

        /**
         * Opens the root urlset element with the sitemap protocol namespace, and end closes it, so
         * start, then the addUrl calls, then end must come in that order.
         */
        public void start() throws IOException {
            startOpenTag("urlset");
            addAttribute("xmlns", "http://www.sitemaps.org/schemas/sitemap/0.9");
            endOpenTag();
        }

        public void addUrl(String pageUrl) throws IOException {
            openTag("url");
            addSimpleElement("loc", baseUrl + pageUrl);
            closeTag("url");
        }

        public void end() throws IOException {
            closeTag("urlset");
        }

    }


}

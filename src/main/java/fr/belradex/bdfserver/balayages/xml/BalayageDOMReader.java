/*
 * Reads a balayage definition from a DOM element and hands every setting to caller-supplied
 * builder callbacks, so the reader keeps no parsed model of its own. readBalayage walks the root's
 * direct children and dispatches on tag name. The first metadata element goes to readMetadata, and
 * global selections go straight to the Builder. Each *-balayage element asks the Builder for a new
 * BalayageUnitBuilder with a fixed type id, then fills it through commonBalayageUnit and its own
 * selection options. Each output child gets an OutputBuilder filled by parseOutput. Bad or empty
 * attributes are mostly skipped without error, which leaves whatever default the builder has.
 */
package fr.belradex.bdfserver.balayages.xml;

import fr.belradex.bdfserver.balayages.BalayageConstants;
import fr.belradex.bdfserver.balayages.BalayageMode;
import fr.belradex.bdfserver.balayages.BalayageUtils;
import fr.belradex.bdfserver.balayages.api.SiteMapOption;
import fr.belradex.bdfserver.balayages.builders.SiteMapOptionBuilder;

import java.text.ParseException;

import net.ixsavex.basedefiches.selection.AlbumSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.MotcleSelectOptions;
import net.ixsavex.basedefiches.xml.extraction.ExtractionDOMReader;
import net.ixsavex.util.langinteger.LangIntegerUtils;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.xml.XMLUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BalayageDOMReader implements BalayageConstants {

    /**
     * Receives every value parsed by this reader; it is set once in the constructor and never
     * replaced.
     */
    private Builder builder;

    public BalayageDOMReader(Builder builder) {
        this.builder = builder;
    }

    /**
     * Only element children are examined, so text and comment nodes are skipped, and unknown tags
     * match no branch and are ignored. Units are created in document order, so two fiche-balayage
     * elements yield two separate unit builders.
     */
    public void readBalayage(Element balayageElement) {
        NodeList nodeList = balayageElement.getChildNodes();
        boolean hasMetadata = false;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                // Only the first metadata element is read; a later one fails this test and matches
                // none of the other tags, so it is dropped.
                if ((!hasMetadata) && (tagName.equals("metadata"))) {
                    hasMetadata = true;
                    readMetadata(element);
                } else if (tagName.equals("global-fiche-select")) {
                    FicheSelectOptions fiches = ExtractionDOMReader.getFicheSelectOptions(element);
                    // An empty selection is not registered; each non-empty global-fiche-select
                    // element makes its own addGlobalFicheSelectOptions call.
                    if (fiches.containsOption()) {
                        builder.addGlobalFicheSelectOptions(fiches);
                    }
                } else if (tagName.equals("corpus-balayage")) {
                    addCorpusBalayageUnit(element);
                } else if (tagName.equals("fiche-balayage")) {
                    addFicheBalayageUnit(element);
                } else if (tagName.equals("thesaurus-balayage")) {
                    addThesaurusBalayageUnit(element);
                } else if (tagName.equals("motcle-balayage")) {
                    addMotcleBalayageUnit(element);
                } else if (tagName.equals("unique-balayage")) {
                    addUniqueBalayageUnit(element);
                } else if (tagName.equals("document-balayage")) {
                    addDocumentBalayageUnit(element);
                } else if (tagName.equals("album-balayage")) {
                    addAlbumBalayageUnit(element);
                } else if (tagName.equals("sitemap")) {
                    // Each sitemap element builds a fresh option and calls setSiteMapOption again.
                    setSiteMapOption(element);
                }
            }
        }
    }

    private void setSiteMapOption(Element sitemapElement) {
        SiteMapOptionBuilder siteMapOptionBuilder = new SiteMapOptionBuilder();
        // DOM getAttribute returns an empty string for an absent attribute, so missing sitemap
        // attributes reach the option builder as empty strings, not null.
        siteMapOptionBuilder.setBaseUrl(sitemapElement.getAttribute("base-url"));
        siteMapOptionBuilder.setPath(sitemapElement.getAttribute("path"));
        siteMapOptionBuilder.setFileName(sitemapElement.getAttribute("file-name"));
        builder.setSiteMapOption(siteMapOptionBuilder.toSiteMapOption());
    }

    private void readMetadata(Element metadataElement) {
        String root = metadataElement.getAttribute("root");
        if (root.length() > 0) {
            builder.setRootName(root);
        }
        String path = metadataElement.getAttribute("path");
        if (path.length() > 0) {
            builder.setPath(path);
        }
        String transform = metadataElement.getAttribute("transform");
        // Only the exact string "false" turns transformation off; an absent attribute, "False" or
        // "no" all turn it on, so setWithTransformation is always called.
        if (transform.equals("false")) {
            builder.setWithTransformation(false);
        } else {
            builder.setWithTransformation(true);
        }
        // Trimming first means a whitespace-only command counts as empty and is not passed on.
        String postCommand = metadataElement.getAttribute("post-command").trim();
        if (postCommand.length() > 0) {
            builder.setPostCommand(postCommand);
        }
        String defaultLangOption = metadataElement.getAttribute("default-lang-option");
        try {
            // A result of 0 is replaced by 1 before it is stored. A value the conversion rejects
            // throws IllegalArgumentException, which is swallowed, and then setDefaultLangOption
            // is not called at all.
            short langOption = BalayageUtils.langOptionToShort(defaultLangOption);
            if (langOption == 0) {
                langOption = 1;
            }
            builder.setDefaultLangOption(langOption);
        } catch (IllegalArgumentException iae) {

        }
        String langs = metadataElement.getAttribute("langs");
        if (langs.length() > 0) {
            // Only a non-empty cleaned array sets localisation lists, so a langs value with no
            // usable entries leaves the builder unchanged.
            int[] tab = LangIntegerUtils.toCleanLangIntegerArray(langs);
            if (tab.length > 0) {
                builder.setLocalisationLists(LocalisationLists.newInstance(tab));
            }
        }
        NodeList nodeList = metadataElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                if (tagName.equals("mode")) {
                    String modeName = element.getAttribute("name");
                    BalayageMode modeBuilder = null;
                    try {
                        // An invalid name throws ParseException, which skips the whole mode,
                        // including its limit attribute.
                        StringUtils.checkTechnicalName(modeName, true);
                        modeBuilder = builder.addBalayageMode(modeName);
                        String limit = element.getAttribute("limit");
                        // Only the exact value "date" enables the current-date limit, and the
                        // limit is applied to the mode object just returned by addBalayageMode.
                        if ((limit.length() > 0) && (limit.equals("date"))) {
                            builder.setWithCurrentDateLimit(modeBuilder, true);
                        }
                    } catch (ParseException pe) {

                    }
                }

            }
        }
    }

    private void addCorpusBalayageUnit(Element corpusBalayageElement) {
        // Each add*Unit method passes its own fixed type id (1 here, 2 for fiche, 3 thesaurus, 4
        // motcle, 0 unique, 7 document, 8 album). The common attributes and outputs are applied
        // before the type-specific selection options.
        BalayageUnitBuilder corpusBalayageBuilder = builder.addBalayageUnitBuilder((short) 1);
        commonBalayageUnit(corpusBalayageBuilder, corpusBalayageElement);
        FicheSelectOptions fiches = ExtractionDOMReader.getFicheSelectOptions(corpusBalayageElement);
        if (fiches.containsOption()) {
            corpusBalayageBuilder.setFicheSelectOptions(fiches);
        }
    }

    private void addFicheBalayageUnit(Element ficheBalayageElement) {
        BalayageUnitBuilder ficheBalayageBuilder = builder.addBalayageUnitBuilder((short) 2);
        commonBalayageUnit(ficheBalayageBuilder, ficheBalayageElement);
        FicheSelectOptions fiches = ExtractionDOMReader.getFicheSelectOptions(ficheBalayageElement);
        if (fiches.containsOption()) {
            ficheBalayageBuilder.setFicheSelectOptions(fiches);
        }
    }

    private void addThesaurusBalayageUnit(Element thesaurusBalayageElement) {
        BalayageUnitBuilder thesaurusBalayageBuilder = builder.addBalayageUnitBuilder((short) 3);
        commonBalayageUnit(thesaurusBalayageBuilder, thesaurusBalayageElement);
        MotcleSelectOptions motcles = ExtractionDOMReader.getMotcleSelectOptions(thesaurusBalayageElement);
        if (motcles.containsOption()) {
            thesaurusBalayageBuilder.setMotcleSelectOptions(motcles);
        }
    }

    private void addMotcleBalayageUnit(Element motcleBalayageElement) {
        BalayageUnitBuilder motcleBalayageBuilder = builder.addBalayageUnitBuilder((short) 4);
        commonBalayageUnit(motcleBalayageBuilder, motcleBalayageElement);
        MotcleSelectOptions motcles = ExtractionDOMReader.getMotcleSelectOptions(motcleBalayageElement);
        if (motcles.containsOption()) {
            motcleBalayageBuilder.setMotcleSelectOptions(motcles);
        }
    }

    private void addUniqueBalayageUnit(Element uniqueBalayageElement) {
        // This unit type takes no selection options, only the common attributes, outputs and
        // modes.
        BalayageUnitBuilder uniqueBalayageBuilder = builder.addBalayageUnitBuilder((short) 0);
        commonBalayageUnit(uniqueBalayageBuilder, uniqueBalayageElement);
    }

    private void addDocumentBalayageUnit(Element documentBalayageElement) {
        BalayageUnitBuilder documentBalayageBuilder = builder.addBalayageUnitBuilder((short) 7);
        commonBalayageUnit(documentBalayageBuilder, documentBalayageElement);
        FicheSelectOptions fiches = ExtractionDOMReader.getFicheSelectOptions(documentBalayageElement);
        if (fiches.containsOption()) {
            documentBalayageBuilder.setFicheSelectOptions(fiches);
        }
        // Each extension child adds its text content as one extension. Empty text is skipped, and
        // repeated values are passed on as they are.
        NodeList nodeList = documentBalayageElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Element.ELEMENT_NODE) {
                Element element = (Element) node;
                if (element.getTagName().equals("extension")) {
                    String extension = XMLUtils.getData(element);
                    if (extension.length() > 0) {
                        documentBalayageBuilder.addExtension(extension);
                    }
                }
            }
        }
    }

    private void addAlbumBalayageUnit(Element corpusBalayageElement) {
        BalayageUnitBuilder albumBalayageBuilder = builder.addBalayageUnitBuilder((short) 8);
        commonBalayageUnit(albumBalayageBuilder, corpusBalayageElement);
        AlbumSelectOptions albums = ExtractionDOMReader.getAlbumSelectOptions(corpusBalayageElement);
        if (albums.containsOption()) {
            albumBalayageBuilder.setAlbumSelectOptions(albums);
        }
    }

    /**
     * Shared by every unit type. The name is set only when it passes the technical-name check, so
     * an invalid name is dropped with no error. setGlobalSelect is called only for the exact value
     * "false"; any other value leaves the unit builder's default.
     */
    private void commonBalayageUnit(BalayageUnitBuilder balayageBuilder, Element balayageElement) {
        String name = balayageElement.getAttribute("name");
        if ((name.length() > 0) && (StringUtils.isTechnicalName(name, true))) {
            balayageBuilder.setName(name);
        }
        String globalSelect = balayageElement.getAttribute("global-select");
        if (globalSelect.equals("false")) {
            balayageBuilder.setGlobalSelect(false);
        }
        String extraction = balayageElement.getAttribute("extraction");
        if (extraction.length() > 0) {
            balayageBuilder.setExtractionPath(extraction);
        }
        NodeList nodeList = balayageElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                // Each output child gets a new OutputBuilder from the unit before it is parsed, so
                // outputs keep document order.
                if (tagName.equals("output")) {
                    OutputBuilder outputBuilder = balayageBuilder.addOutputBuilder();
                    parseOutput(element, outputBuilder);
                }
            }
        }
        // Mode references are added after the outputs, one addMode call per token split from the
        // mode attribute.
        String[] tab = StringUtils.getTechnicalTokens(balayageElement.getAttribute("mode"), true);
        for (int i = 0; i < tab.length; i++) {
            balayageBuilder.addMode(tab[i]);
        }
    }

    /**
     * Fills one OutputBuilder from an output element. Most attributes are optional and left unset
     * when empty or invalid, but cleanBefore is always set.
     */
    private void parseOutput(Element outputElement, OutputBuilder outputBuilder) {
        String name = outputElement.getAttribute("name");
        if ((name.length() > 0) && (StringUtils.isTechnicalName(name, true))) {
            outputBuilder.setName(name);
        }
        String xslt = outputElement.getAttribute("xslt");
        if (xslt.length() > 0) {
            outputBuilder.setXsltPath(xslt);
        }
        String mode = outputElement.getAttribute("mode");
        if (mode.length() > 0) {
            outputBuilder.setMode(mode);
        }
        // Only "1" means true; an absent attribute or "true" gives false, and setCleanBefore is
        // called either way.
        boolean clean = (outputElement.getAttribute("clean").equals("1"));
        outputBuilder.setCleanBefore(clean);
        String patternExp = outputElement.getAttribute("pattern");
        if (patternExp.length() > 0) {
            try {
                // An unparsable pattern prints its stack trace and leaves the pattern unset, and
                // parsing of the rest of the output continues.
                outputBuilder.setPattern(new AccoladePattern(patternExp));
            } catch (ParseException pe) {
                pe.printStackTrace();
            }
        }
        String langs = outputElement.getAttribute("langs");
        if (langs.length() > 0) {
            int[] tab = LangIntegerUtils.toCleanLangIntegerArray(langs);
            if (tab.length > 0) {
                outputBuilder.setLocalisationLists(LocalisationLists.newInstance(tab));
            }
        }

        // An empty or all-slash path normalizes to null, so neither include mode nor an output
        // path pattern is set.
        String pathname = normalizePath(outputElement.getAttribute("path"));
        if (pathname != null) {
            // Normalization makes "_inc_", "/_inc_" and "_inc_/" all match; for example, "/_inc_"
            // becomes "_inc_" and then "_inc_/", which marks the output as an include instead of a
            // file path.
            if (pathname.equals("_inc_/")) {
                outputBuilder.setIncludeOutput(true);
            } else {
                outputBuilder.setIncludeOutput(false);
                try {
                    outputBuilder.setOutputPathPattern(new AccoladePattern(pathname));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }
            }
        }
        // Unlike the metadata default, a result of 0 is stored as is here. A rejected value is
        // swallowed, and no lang option is set.
        String langOption = outputElement.getAttribute("lang-option");
        if (langOption.length() > 0) {
            try {
                outputBuilder.setLangOption(BalayageUtils.langOptionToShort(langOption));
            } catch (IllegalArgumentException jae) {

            }
        }
        NodeList nodeList = outputElement.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;
                String tagName = element.getTagName();
                // A param with an empty name is skipped, while an empty value is passed on.
                // Repeated names each make their own addOutputParam call.
                if (tagName.equals("param")) {
                    String paramName = element.getAttribute("name");
                    if (paramName.length() > 0) {
                        outputBuilder.addOutputParam(paramName, element.getAttribute("value"));
                    }
                }
            }
        }
    }

    /**
     * Removes every leading slash by recursion and makes sure there is a trailing slash. For
     * example, "//out/html" becomes "out/html/", "a" becomes "a/", and "/" becomes "" and then
     * null.
     */
    private String normalizePath(String s) {
        int length = s.length();
        if (length == 0) {
            return null;
        }
        if (s.charAt(0) == '/') {
            return normalizePath(s.substring(1));
        }
        if (s.charAt(length - 1) != '/') {
            s = s + '/';
            length++;
        }
        return s;
    }


    /**
     * Receives the top-level settings of the definition. addBalayageMode returns the mode object
     * that readMetadata then hands back to setWithCurrentDateLimit, and addBalayageUnitBuilder
     * returns the builder that commonBalayageUnit and the add*Unit methods fill.
     */
    public static interface Builder {

        public void addGlobalFicheSelectOptions(FicheSelectOptions ficheSelectOptions);

        public void setRootName(String rootName);

        public void setPath(String path);

        public void setWithTransformation(boolean transform);

        public void setPostCommand(String postCommand);

        public void setDefaultLangOption(short langOption);

        public void setLocalisationLists(LocalisationLists localisationLists);

        public BalayageMode addBalayageMode(String modeName);

        public void setWithCurrentDateLimit(BalayageMode modeBuilder, boolean withCurrentDateLimit);

        public BalayageUnitBuilder addBalayageUnitBuilder(short unitTypeId);

        public void setSiteMapOption(SiteMapOption siteMapOption);


    }


    /**
     * One instance is requested per unit element; its selection options, extensions and outputs
     * are set only by the reader method that created it.
     */
    public static interface BalayageUnitBuilder {

        public void setName(String name);

        public void setGlobalSelect(boolean globalSelect);

        public void addMode(String modeRef);

        public void setExtractionPath(String extraction);

        public void setFicheSelectOptions(FicheSelectOptions ficheSelectOption);

        public void setMotcleSelectOptions(MotcleSelectOptions motcleSelectOption);

        public void setAlbumSelectOptions(AlbumSelectOptions albumSelectOptions);

        public void addExtension(String extension);

        public OutputBuilder addOutputBuilder();
    }


    /**
     * One instance is requested per output element and filled entirely by parseOutput.
     */
    public static interface OutputBuilder {

        public void setName(String name);

        public void setXsltPath(String xsltPath);

        public void setMode(String mode);

        public void setCleanBefore(boolean clean);

        public void setLangOption(short langOption);

        public void setIncludeOutput(boolean includeOutput);

        public void setPattern(AccoladePattern pattern);

        public void setOutputPathPattern(AccoladePattern output);

        public void addOutputParam(String name, String value);

        public void setLocalisationLists(LocalisationLists localisationLists);
    }

}

/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.scrutari.dataexport.api.BaseMetadataExport;
import net.scrutari.dataexport.api.CorpusMetadataExport;
import net.scrutari.dataexport.api.FicheExport;
import net.scrutari.dataexport.api.MotcleExport;
import net.scrutari.dataexport.api.ScrutariDataExport;
import net.scrutari.dataexport.api.ThesaurusMetadataExport;


/**
 * Writes each element once it is complete: an element is held until the next call that opens
 * another one. Indexations are written at the end, after the motcles they name.
 */
class XmlScrutariDataExport implements ScrutariDataExport {

    private final Appendable appendable;
    private final int indent;
    private final boolean xmlDeclaration;
    private final List<Element> indexationList = new ArrayList<Element>();
    private Element pending;
    private String openContainer;
    private IOException ioException;

    XmlScrutariDataExport(Appendable appendable, int indent, boolean xmlDeclaration) {
        this.appendable = appendable;
        this.indent = indent;
        this.xmlDeclaration = xmlDeclaration;
    }

    public BaseMetadataExport startExport() throws IOException {
        if (xmlDeclaration) {
            appendable.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            newLine(0);
        }
        appendable.append("<base>");
        Element element = new Element("base-metadata");
        pending = element;
        return new BaseMetadata(element);
    }

    public CorpusMetadataExport newCorpus(String corpusName) {
        openContainer("corpus", "corpus-name", corpusName);
        Element element = new Element("corpus-metadata");
        pending = element;
        return new CorpusMetadata(element);
    }

    public FicheExport newFiche(String ficheId) {
        flushPending();
        Element element = new Element("fiche").attr("fiche-id", ficheId);
        pending = element;
        return new Fiche(element);
    }

    public void addIndexation(String corpusName, String ficheId, String thesaurusName, String motcleId, int poids) {
        indexationList.add(new Element("indexation").attr("corpus", corpusName).attr("fiche-id", ficheId).attr("thesaurus", thesaurusName).attr("motcle-id", motcleId).attr("poids", String.valueOf(poids)));
    }

    public ThesaurusMetadataExport newThesaurus(String thesaurusName) {
        openContainer("thesaurus", "thesaurus-name", thesaurusName);
        final Element element = new Element("thesaurus-metadata");
        pending = element;
        return new ThesaurusMetadataExport() {
            public void setIntitule(int intituleIndex, String lang, String text) {
                element.add(intitule(intituleIndex, lang, text));
            }

        };
    }

    public MotcleExport newMotcle(String motcleId) {
        flushPending();
        final Element element = new Element("motcle").attr("motcle-id", motcleId);
        pending = element;
        return new MotcleExport() {
            public void setLibelle(String lang, String text) {
                element.add(new Element("libelle").attr("lang", lang).text(text));
            }

        };
    }

    public void endExport() throws IOException {
        openContainer(null, null, null);
        if (!indexationList.isEmpty()) {
            Element listElement = new Element("indexation-list");
            listElement.children.addAll(indexationList);
            write(listElement, 1);
        }
        newLine(0);
        appendable.append("</base>");
        newLine(0);
        if (ioException != null) {
            throw ioException;
        }
    }

    private void openContainer(String name, String attributeName, String attributeValue) {
        flushPending();
        try {
            if (openContainer != null) {
                newLine(1);
                appendable.append("</").append(openContainer).append('>');
            }
            openContainer = name;
            if (name != null) {
                newLine(1);
                appendable.append('<').append(name).append(' ').append(attributeName).append("=\"");
                escape(attributeValue);
                appendable.append("\">");
            }
        } catch (IOException ioe) {
            keep(ioe);
        }
    }

    private void flushPending() {
        if (pending != null) {
            write(pending, (openContainer != null) ? 2 : 1);
            pending = null;
        }
    }

    private void write(Element element, int level) {
        try {
            newLine(level);
            appendable.append('<').append(element.name);
            for (String[] attr : element.attributes) {
                appendable.append(' ').append(attr[0]).append("=\"");
                escape(attr[1]);
                appendable.append('"');
            }
            if ((element.text == null) && (element.children.isEmpty())) {
                appendable.append("/>");
                return;
            }
            appendable.append('>');
            if (element.text != null) {
                escape(element.text);
            } else {
                for (Element child : element.children) {
                    write(child, level + 1);
                }
                newLine(level);
            }
            appendable.append("</").append(element.name).append('>');
        } catch (IOException ioe) {
            keep(ioe);
        }
    }

    private void newLine(int level) throws IOException {
        if (indent < 0) {
            return;
        }
        appendable.append('\n');
        for (int i = 0; i < level * indent; i++) {
            appendable.append(' ');
        }
    }

    private void escape(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    appendable.append("&amp;");
                    break;
                case '<':
                    appendable.append("&lt;");
                    break;
                case '>':
                    appendable.append("&gt;");
                    break;
                case '"':
                    appendable.append("&quot;");
                    break;
                default:
                    appendable.append(c);
            }
        }
    }

    private void keep(IOException ioe) {
        if (ioException == null) {
            ioException = ioe;
        }
    }

    private static Element intitule(int intituleIndex, String lang, String text) {
        return new Element("intitule").attr("index", String.valueOf(intituleIndex)).attr("lang", lang).text(text);
    }


    private static class Element {

        private final String name;
        private final List<String[]> attributes = new ArrayList<String[]>();
        private final List<Element> children = new ArrayList<Element>();
        private String text;

        private Element(String name) {
            this.name = name;
        }

        private Element attr(String attributeName, String value) {
            if (value != null) {
                attributes.add(new String[]{attributeName, value});
            }
            return this;
        }

        private Element text(String text) {
            this.text = (text == null) ? "" : text;
            return this;
        }

        private void add(Element child) {
            children.add(child);
        }

    }


    private static class BaseMetadata implements BaseMetadataExport {

        private final Element element;
        private Element langsUi;

        private BaseMetadata(Element element) {
            this.element = element;
        }

        public void setAuthorityUUID(String authorityUUID) {
            element.add(new Element("authority").text(authorityUUID));
        }

        public void setBaseName(String baseName) {
            element.add(new Element("base-name").text(baseName));
        }

        public void setBaseIcon(String baseIcon) {
            if (baseIcon != null) {
                element.add(new Element("base-icon").text(baseIcon));
            }
        }

        public void setIntitule(int intituleIndex, String lang, String text) {
            element.add(intitule(intituleIndex, lang, text));
        }

        public void addLangUI(String lang) {
            if (langsUi == null) {
                langsUi = new Element("langs-ui");
                element.add(langsUi);
            }
            langsUi.add(new Element("lang").text(lang));
        }

    }


    private static class CorpusMetadata implements CorpusMetadataExport {

        private final Element element;
        private final List<Element> complementList = new ArrayList<Element>();

        private CorpusMetadata(Element element) {
            this.element = element;
        }

        public void setIntitule(int intituleIndex, String lang, String text) {
            element.add(intitule(intituleIndex, lang, text));
        }

        public int addComplement() {
            int number = complementList.size() + 1;
            Element complement = new Element("complement-metadata").attr("number", String.valueOf(number));
            complementList.add(complement);
            element.add(complement);
            return number;
        }

        public void setComplementIntitule(int complementNumber, String lang, String text) {
            complementList.get(complementNumber - 1).add(new Element("intitule").attr("lang", lang).text(text));
        }

    }


    private static class Fiche implements FicheExport {

        private final Element element;

        private Fiche(Element element) {
            this.element = element;
        }

        public void setTitre(String titre) {
            element.add(new Element("titre").text(titre));
        }

        public void setSoustitre(String soustitre) {
            if (soustitre != null) {
                element.add(new Element("soustitre").text(soustitre));
            }
        }

        public void setLang(String lang) {
            element.add(new Element("lang").text(lang));
        }

        public void setDate(String date) {
            element.add(new Element("date").text(date));
        }

        public void addComplement(int complementNumber, String value) {
            element.add(new Element("complement").attr("number", String.valueOf(complementNumber)).text(value));
        }

        public void setHref(String href) {
            element.add(new Element("href").text(href));
        }

        public void setGeoloc(String latitude, String longitude) {
            element.add(new Element("geoloc").attr("lat", latitude).attr("lon", longitude));
        }

    }

}

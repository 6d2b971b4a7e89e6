/*
 * Dispatches each fiche block on its runtime type to the matching writer, recursing through
 * addFicheBlockList for li items and div contents. Paragraph-like blocks (p, h, td, numero,
 * legende) share one path: the caller starts the tag and adds its own attributes, then
 * addParagraph adds class and id, ends the tag and writes the mixed text and s content. Zones
 * (code, table, div, cdatadiv) first go through startZone. The two setters hold state read only by
 * addS, so they must be called before writing for the extra attributes to appear.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.CdataDiv;
import net.ixsavex.basedefiches.corpus.fiche.Code;
import net.ixsavex.basedefiches.corpus.fiche.Div;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlock;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Li;
import net.ixsavex.basedefiches.corpus.fiche.Ln;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.fiche.Table;
import net.ixsavex.basedefiches.corpus.fiche.Td;
import net.ixsavex.basedefiches.corpus.fiche.TextContentList;
import net.ixsavex.basedefiches.corpus.fiche.Tr;
import net.ixsavex.basedefiches.corpus.fiche.Ul;
import net.ixsavex.basedefiches.corpus.fiche.ZoneBlock;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the blocks of a fiche (p, h, ul/li, code/ln, table/tr/td, div, cdatadiv, with numero and
 * legende for the zones) and the text content of the paragraphs (text and s elements), in the
 * form read by FicheDOMReader. Paragraph content is written inline, without indentation. In
 * complete mode (a Basedefiches is given), each s element also gets the initial of its type
 * ("initial"), and an s whose reference is a number, the idcorpus of a fiche of the default
 * corpus, gets the name of that corpus ("corpus").
 */
public class FicheBlockXMLPart extends XMLPart {

    /**
     * Non-null switches on the extra s attributes; nothing else of it is read here.
     */
    private Basedefiches basedefiches;
    /**
     * Consulted only when basedefiches is set; null means no corpus attribute is written.
     */
    private Corpus defaultCorpus;

    public FicheBlockXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void setCompleteMode(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    public void setDefaultCorpus(Corpus defaultCorpus) {
        this.defaultCorpus = defaultCorpus;
    }

    /**
     * Blocks are written in list order; also used for li and div contents.
     */
    public void addFicheBlockList(FicheBlockList ficheBlockList) throws IOException {
        int count = ficheBlockList.getFicheBlockCount();
        for (int i = 0; i < count; i++) {
            addFicheBlock(ficheBlockList.getFicheBlock(i));
        }
    }

    public void addTextContentList(TextContentList textContentList) throws IOException {
        int count = textContentList.getTextContentCount();
        for (int i = 0; i < count; i++) {
            addTextContent(textContentList.getTextContent(i));
        }
    }

    /**
     * A block of none of the tested types writes nothing.
     */
    private void addFicheBlock(FicheBlock ficheBlock) throws IOException {
        if (ficheBlock instanceof P) {
            P p = (P) ficheBlock;
            startOpenTag("p");
            // Type and source must be added before addParagraph, since that call ends the opening
            // tag; a null or empty source is left out.
            addAttribute("type", p.getTypeString());
            addNotEmptyAttribute("source", p.getSource());
            addParagraph("p", p);
        } else if (ficheBlock instanceof H) {
            H h = (H) ficheBlock;
            startOpenTag("h");
            addAttribute("level", h.getLevel());
            addParagraph("h", h);
        } else if (ficheBlock instanceof Ul) {
            Ul ul = (Ul) ficheBlock;
            startOpenTag("ul");
            addIdentifiers(ficheBlock);
            endOpenTag();
            int liCount = ul.getLiCount();
            for (int i = 0; i < liCount; i++) {
                Li li = ul.getLi(i);
                startOpenTag("li");
                addNotEmptyAttribute("class", li.getClassName());
                addNotEmptyAttribute("id", li.getHtmlId());
                endOpenTag();
                // A Li is itself passed as a block list, so list items can hold any blocks,
                // including further ul elements.
                addFicheBlockList(li);
                closeTag("li");
            }
            closeTag("ul");
        } else if (ficheBlock instanceof Code) {
            Code code = (Code) ficheBlock;
            startZone("code", code);
            // The ln count comes from the block count of the code zone, each block read back as an
            // Ln.
            int lnCount = code.getFicheBlockCount();
            for (int i = 0; i < lnCount; i++) {
                Ln ln = code.getLn(i);
                startOpenTag("ln");
                // Zero or negative indentation writes no indent attribute.
                if (ln.getIndentation() > 0) {
                    addAttribute("indent", ln.getIndentation());
                }
                endOpenTag(false);
                escape(ln.getValue());
                closeTag("ln", false, false);
            }
            closeTag("code");
        } else if (ficheBlock instanceof Table) {
            Table table = (Table) ficheBlock;
            startZone("table", table);
            int trCount = table.getTrCount();
            for (int i = 0; i < trCount; i++) {
                addTr(table.getTr(i));
            }
            closeTag("table");
        } else if (ficheBlock instanceof Div) {
            Div div = (Div) ficheBlock;
            startZone("div", div);
            addFicheBlockList(div.getFicheBlockList());
            closeTag("div");
        } else if (ficheBlock instanceof CdataDiv) {
            CdataDiv cdataDiv = (CdataDiv) ficheBlock;
            startZone("cdatadiv", cdataDiv);
            append("<![CDATA[");
            // Each "]]>" in the data would end the CDATA section early, so it is split across two
            // sections: "a]]>b" is written as <![CDATA[a]]]]><![CDATA[>b]]>, which a parser reads
            // back as a]]>b.
            append(cdataDiv.getCdata().replace("]]>", "]]]]><![CDATA[>"));
            append("]]>");
            closeTag("cdatadiv");
        }
    }

    private void addTr(Tr tr) throws IOException {
        startOpenTag("tr");
        addNotEmptyAttribute("class", tr.getClassName());
        addNotEmptyAttribute("id", tr.getHtmlId());
        endOpenTag();
        int tdCount = tr.getFicheBlockCount();
        for (int i = 0; i < tdCount; i++) {
            Td td = tr.getTd(i);
            startOpenTag("td");
            // Spans of 1 are omitted, so only cells with another span carry rowspan or colspan.
            if (td.getRowSpan() != 1) {
                addAttribute("rowspan", td.getRowSpan());
            }
            if (td.getColSpan() != 1) {
                addAttribute("colspan", td.getColSpan());
            }
            // Ends the td opening tag and also closes td, so no separate closeTag follows.
            addParagraph("td", td);
        }
        closeTag("tr");
    }

    /**
     * Writes the attributes of a zone, the opening tag, then its numero and legende when they
     * have a content.
     */
    private void startZone(String tagName, ZoneBlock zoneBlock) throws IOException {
        startOpenTag(tagName);
        // Only code and table zones get a type-specific attribute; a table header mask of 0 is
        // omitted.
        if (zoneBlock instanceof Code) {
            addAttribute("type", Code.typeToString(((Code) zoneBlock).getType()));
        } else if ((zoneBlock instanceof Table) && (((Table) zoneBlock).getHeaderMask() != 0)) {
            addAttribute("header", ((Table) zoneBlock).getHeaderMask());
        }
        addIdentifiers(zoneBlock);
        endOpenTag();
        // An empty numero or legende produces no element at all rather than an empty one.
        if (!zoneBlock.getNumero().getContentList().isEmpty()) {
            startOpenTag("numero");
            addParagraph("numero", zoneBlock.getNumero());
        }
        if (!zoneBlock.getLegende().getContentList().isEmpty()) {
            startOpenTag("legende");
            addParagraph("legende", zoneBlock.getLegende());
        }
    }

    /**
     * Ends the opening tag (started by the caller) and writes the content of the paragraph
     * inline.
     */
    private void addParagraph(String tagName, ParagraphBlock paragraphBlock) throws IOException {
        addIdentifiers(paragraphBlock);
        endOpenTag(false);
        // The raw list may mix S objects with other text values; each goes through addTextContent.
        List contentList = paragraphBlock.getContentList();
        for (Object content : contentList) {
            addTextContent(content);
        }
        closeTag(tagName, false, false);
    }

    /**
     * Null entries are skipped; anything that is not an S is written as its escaped toString.
     */
    private void addTextContent(Object content) throws IOException {
        if (content instanceof S) {
            addS((S) content);
        } else if (content != null) {
            escape(content.toString());
        }
    }

    private void addS(S s) throws IOException {
        // Built with append rather than startOpenTag so the element stays inline in the
        // surrounding paragraph text.
        append("<s");
        appendAttribute("type", String.valueOf(s.getType()));
        if (s.getSubtype() > 0) {
            appendAttribute("subtype", String.valueOf(S.getSubtypeToInitial(s.getSubtype())));
        }
        String ref = s.getRef();
        if (ref.length() > 0) {
            appendAttribute("ref", ref);
        }
        // bit runs through 1, 2, 4, 8, 16, 32 and stops at 64; the ref and value bits are written
        // elsewhere, and each other non-empty attribute becomes att-<bit>, e.g. bit 4 holding "x"
        // gives att-4="x".
        for (int bit = 1; bit <= 32; bit = bit * 2) {
            if ((bit != S.REF_BIT) && (bit != S.VALUE_BIT)) {
                String value = s.getAttribute(bit);
                if (value.length() > 0) {
                    appendAttribute("att-" + bit, value);
                }
            }
        }
        if (s.getClassName().length() > 0) {
            appendAttribute("class", s.getClassName());
        }
        if (s.getHtmlId().length() > 0) {
            appendAttribute("id", s.getHtmlId());
        }
        if (basedefiches != null) {
            appendAttribute("initial", String.valueOf(S.getTypeToInitial(s.getType())));
            // A ref of "125" gets the corpus attribute, while "12a" or an empty ref does not.
            if ((defaultCorpus != null) && (isNumber(ref))) {
                appendAttribute("corpus", defaultCorpus.getSubsetKey().getSubsetName());
            }
        }
        append(">");
        escape(s.getValue());
        append("</s>");
    }

    private void addIdentifiers(FicheBlock ficheBlock) throws IOException {
        addNotEmptyAttribute("class", ficheBlock.getClassName());
        addNotEmptyAttribute("id", ficheBlock.getHtmlId());
    }

    private void addNotEmptyAttribute(String name, String value) throws IOException {
        if ((value != null) && (value.length() > 0)) {
            addAttribute(name, value);
        }
    }

    /**
     * Only the value is escaped; the name is written as given.
     */
    private void appendAttribute(String name, String value) throws IOException {
        append(" ");
        append(name);
        append("=\"");
        escape(value);
        append("\"");
    }

    /**
     * Empty returns false and a sign fails the test, so "-3" is not a number; Character.isDigit
     * also accepts non-ASCII Unicode digits.
     */
    private static boolean isNumber(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

}

/*
 * Builds a Fiche from its DOM element. readFiche dispatches the entete and corpsdefiche children;
 * item lists go through readFicheItem and block lists through readFicheBlock, which recurses for
 * div and li. Every paragraph-like part (p, h, td, numero, legende and para items) is filled by
 * readTextContent through a TextContentBuilder. The class keeps no state between calls, so one
 * instance can read several fiches. The exceptions each reader catches turn the item, block or s
 * element being read into null, which the callers drop, so one bad part does not stop the rest of
 * the fiche.
 */
package net.ixsavex.basedefiches.xml;

import java.text.ParseException;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.fiche.CdataDiv;
import net.ixsavex.basedefiches.corpus.fiche.Code;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.Div;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlock;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Li;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.Ln;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.ParagraphBlock;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.fiche.Table;
import net.ixsavex.basedefiches.corpus.fiche.Td;
import net.ixsavex.basedefiches.corpus.fiche.TextContentBuilder;
import net.ixsavex.basedefiches.corpus.fiche.Tr;
import net.ixsavex.basedefiches.corpus.fiche.Ul;
import net.ixsavex.basedefiches.corpus.fiche.ZoneBlock;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.CurrencyIntegerException;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.primitives.IntDate;
import net.ixsavex.util.primitives.IntDateException;
import net.ixsavex.util.text.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;


/**
 * Reads a "fiche" element as FicheStorageXMLWriter writes it: xml:lang on the root, an entete
 * (titre, soustitre, propriete, information, redacteurs) and a corpsdefiche (texte, annexe).
 * Items follow FicheItemXMLPart in its short form. Blocks are p (type, source), h (level), ul/li,
 * code (type)/ln (indent), table (header)/tr/td (rowspan, colspan), div, cdatadiv, each with
 * optional class and id attributes; zone blocks may start with numero and legende paragraphs.
 * Text content mixes text and s elements (type number, subtype, ref and value attributes, other
 * attributes as att-N where N is the attribute bit). Unknown or malformed parts are skipped.
 */
public class FicheDOMReader {

    public FicheDOMReader() {
    }

    /**
     * The fiche is created first and filled as children come, so an element without entete or
     * corpsdefiche still gives an empty Fiche, never null.
     */
    public Fiche readFiche(Element element) {
        Fiche fiche = new Fiche();
        String lang = element.getAttribute("xml:lang");
        if (lang.length() > 0) {
            // An xml:lang that LangInteger cannot parse is ignored, and no language is set here.
            try {
                fiche.setLangInteger(LangInteger.parse(lang));
            } catch (LangIntegerException lie) {
            }
        }
        // Children other than entete and corpsdefiche are ignored; the others are read in document
        // order.
        for (Element child : children(element)) {
            String tagName = child.getTagName();
            if (tagName.equals("entete")) {
                readEntete(fiche, child);
            } else if (tagName.equals("corpsdefiche")) {
                readCorpsdefiche(fiche, child);
            }
        }
        return fiche;
    }

    private void readEntete(Fiche fiche, Element element) {
        for (Element child : children(element)) {
            String tagName = child.getTagName();
            if (tagName.equals("titre")) {
                // The titre is plain trimmed text with any s markup flattened, while the soustitre
                // keeps its s elements as a Para.
                fiche.setTitre(getText(child));
            } else if (tagName.equals("soustitre")) {
                fiche.setSoustitre(readPara(child));
            } else if (tagName.equals("propriete")) {
                // A propriete without type is skipped. Only the first readable item is kept, so
                // with two items the second is dropped, and a propriete whose items all fail sets
                // nothing.
                String type = child.getAttribute("type");
                if (type.length() > 0) {
                    MutableFicheItemList list = readFicheItemList(child);
                    if (list.getFicheItemCount() > 0) {
                        fiche.setPropriete(FieldKey.getProprieteFieldKey(type), list.getFicheItem(0));
                    }
                }
            } else if (tagName.equals("information")) {
                String type = child.getAttribute("type");
                if (type.length() > 0) {
                    // Unlike propriete, information keeps the whole list, even an empty one.
                    fiche.setInformation(FieldKey.getInformationFieldKey(type), readFicheItemList(child));
                }
            } else if (tagName.equals("redacteurs")) {
                fiche.setRedacteurs(readFicheItemList(child));
            }
        }
    }

    private void readCorpsdefiche(Fiche fiche, Element element) {
        for (Element child : children(element)) {
            String tagName = child.getTagName();
            if (tagName.equals("texte")) {
                fiche.setTexte(readFicheBlockList(child));
            } else if (tagName.equals("annexe")) {
                // An annexe without type is skipped, like propriete and information.
                String type = child.getAttribute("type");
                if (type.length() > 0) {
                    fiche.setAnnexe(FieldKey.getAnnexeFieldKey(type), readFicheBlockList(child));
                }
            }
        }
    }

    private MutableFicheItemList readFicheItemList(Element element) {
        MutableFicheItemList list = new MutableFicheItemList();
        for (Element child : children(element)) {
            // Unreadable items are dropped one by one, so the list keeps the readable ones in
            // their order.
            FicheItem ficheItem = readFicheItem(child);
            if (ficheItem != null) {
                list.addFicheItem(ficheItem);
            }
        }
        return list;
    }

    /**
     * Null for an unknown element or wrong values.
     */
    private FicheItem readFicheItem(Element element) {
        // The tag name picks the item type; any tag not listed gives null, which readFicheItemList
        // drops.
        String tagName = element.getTagName();
        // NumberFormatException is an IllegalArgumentException, so a missing or non-numeric number
        // attribute, including those read by readDateInteger, also ends in null.
        try {
            switch (tagName) {
                case "item":
                    return new Item(getText(element));
                case "personne": {
                    String sphere = element.getAttribute("sphere");
                    // A sphere attribute makes the item a reference: sphere "abc" and idsphere
                    // "12" give "abc_12" to RedacteurKey.parse, whose ParseException becomes null;
                    // the child elements are then not read.
                    if (sphere.length() > 0) {
                        return new Personne(RedacteurKey.parse(sphere + "_" + element.getAttribute("idsphere")).toString());
                    }
                    PersonneBean personneBean = new PersonneBean();
                    String organisme = null;
                    for (Element child : children(element)) {
                        String childName = child.getTagName();
                        if (childName.equals("nom")) {
                            personneBean.setNom(getText(child));
                            // nomAvant is true only for the exact value "true"; an absent or other
                            // value gives false.
                            personneBean.setNomAvant(child.getAttribute("avant").equals("true"));
                        } else if (childName.equals("prenom")) {
                            personneBean.setPrenom(getText(child));
                        } else if (childName.equals("original")) {
                            personneBean.setOriginal(getText(child));
                        } else if (childName.equals("organisme")) {
                            // With several organisme children the last one wins.
                            organisme = getText(child);
                        }
                    }
                    return new Personne(personneBean, organisme);
                }
                case "datation":
                    return new Datation(readDateInteger(element));
                case "langue":
                    return new Langue(LangInteger.parse(element.getAttribute("lang")));
                case "pays":
                    return new Pays(element.getAttribute("country"));
                case "link":
                    // href is an attribute, while title and comment come from child elements and
                    // are "" when absent.
                    return new Link(element.getAttribute("href"), getChildText(element, "title"), getChildText(element, "comment"));
                case "courriel": {
                    CourrielBean courrielBean = new CourrielBean();
                    courrielBean.setAddrSpec(element.getAttribute("addr-spec"));
                    courrielBean.setNomComplet(element.getAttribute("real-name"));
                    return new Courriel(courrielBean);
                }
                case "montant":
                    // Both val and cur must parse; a failure of either drops the montant.
                    return new Montant(StringUtils.parseDecimal(element.getAttribute("val")), CurrencyInteger.parse(element.getAttribute("cur")));
                case "nombre":
                    return new Nombre(StringUtils.parseDecimal(element.getAttribute("val")));
                case "geopoint":
                    // Latitude and longitude are decimal attributes wrapped in DegreDecimal; if
                    // either fails, the point is dropped.
                    return new Geopoint(new DegreDecimal(StringUtils.parseDecimal(element.getAttribute("lat"))), new DegreDecimal(StringUtils.parseDecimal(element.getAttribute("lon"))));
                case "para":
                    return readPara(element);
                case "image":
                    return new Image(element.getAttribute("src"), getChildText(element, "alt"), getChildText(element, "title"));
                default:
                    return null;
            }
        } catch (ParseException | LangIntegerException | CurrencyIntegerException | IntDateException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The year attribute a is always read; type picks the finer part: s semestre, t trimestre, m
     * mois, j jour (which also reads m). A missing or unknown type gives a year-only date, and
     * type "t" with t="3" calls IntDate.fromTrimestre(a, 3).
     */
    private int readDateInteger(Element element) throws IntDateException {
        int annee = Integer.parseInt(element.getAttribute("a"));
        switch (element.getAttribute("type")) {
            case "s":
                return IntDate.fromSemestre(annee, Integer.parseInt(element.getAttribute("s")));
            case "t":
                return IntDate.fromTrimestre(annee, Integer.parseInt(element.getAttribute("t")));
            case "m":
                return IntDate.fromMois(annee, Integer.parseInt(element.getAttribute("m")));
            case "j":
                return IntDate.fromJour(annee, Integer.parseInt(element.getAttribute("m")), Integer.parseInt(element.getAttribute("j")));
            default:
                return IntDate.fromAnnee(annee);
        }
    }

    /**
     * Text and s elements reach the Para in document order through Para.Builder.
     */
    private Para readPara(Element element) {
        Para.Builder builder = new Para.Builder();
        readTextContent(element, builder);
        return builder.toPara();
    }

    /**
     * Public so that a block list can be read from any element whose children are blocks, as texte
     * and annexe are here.
     */
    public MutableFicheBlockList readFicheBlockList(Element element) {
        MutableFicheBlockList list = new MutableFicheBlockList();
        readFicheBlocks(element, list);
        return list;
    }

    private void readFicheBlocks(Element element, MutableFicheBlockList list) {
        for (Element child : children(element)) {
            FicheBlock ficheBlock = readFicheBlock(child);
            // A block is kept only if the list accepts it through isValidFicheBlock; div uses the
            // same filter, and li goes through this method.
            if ((ficheBlock != null) && (list.isValidFicheBlock(ficheBlock))) {
                list.addFicheBlock(ficheBlock);
            }
        }
    }

    private FicheBlock readFicheBlock(Element element) {
        FicheBlock ficheBlock;
        try {
            // Parsing errors inside a block, such as a non-numeric level, indent, header, rowspan
            // or colspan, are caught as IllegalArgumentException and drop the whole block, so a
            // table with one bad td is lost entirely.
            switch (element.getTagName()) {
                case "p": {
                    P p = new P(P.getTypeToShort(element.getAttribute("type")));
                    p.setSource(element.getAttribute("source"));
                    readTextContent(element, new ParagraphBlockBuilder(p));
                    ficheBlock = p;
                    break;
                }
                case "h": {
                    H h = new H(Integer.parseInt(element.getAttribute("level")));
                    readTextContent(element, new ParagraphBlockBuilder(h));
                    ficheBlock = h;
                    break;
                }
                case "ul":
                    ficheBlock = readUl(element);
                    break;
                case "code": {
                    Code code = new Code(Code.typeToShort(element.getAttribute("type")));
                    // Only ln children become lines; an absent indent means 0.
                    for (Element child : readZoneChildren(element, code)) {
                        if (child.getTagName().equals("ln")) {
                            String indent = child.getAttribute("indent");
                            code.addLn(new Ln(getText(child), (indent.length() == 0) ? 0 : Integer.parseInt(indent)));
                        }
                    }
                    ficheBlock = code;
                    break;
                }
                case "table": {
                    Table table = new Table();
                    String header = element.getAttribute("header");
                    // An absent header attribute means a mask of 0.
                    table.setHeaderMask((header.length() == 0) ? 0 : Integer.parseInt(header));
                    for (Element child : readZoneChildren(element, table)) {
                        if (child.getTagName().equals("tr")) {
                            table.addTr(readTr(child));
                        }
                    }
                    ficheBlock = table;
                    break;
                }
                case "div": {
                    Div div = new Div();
                    MutableFicheBlockList list = div.getFicheBlockList();
                    for (Element child : readZoneChildren(element, div)) {
                        // Nested blocks recurse through readFicheBlock; a failing child is dropped
                        // alone and the div stays.
                        FicheBlock childBlock = readFicheBlock(child);
                        if ((childBlock != null) && (list.isValidFicheBlock(childBlock))) {
                            list.addFicheBlock(childBlock);
                        }
                    }
                    ficheBlock = div;
                    break;
                }
                case "cdatadiv": {
                    CdataDiv cdataDiv = new CdataDiv();
                    StringBuilder buf = new StringBuilder();
                    NodeList nodeList = element.getChildNodes();
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Node node = nodeList.item(i);
                        // Only text and CDATA nodes directly under cdatadiv are joined, in order,
                        // so text inside numero, legende or other elements is not part of the
                        // cdata; the joined string is trimmed once at the end.
                        if ((node.getNodeType() == Node.CDATA_SECTION_NODE) || (node.getNodeType() == Node.TEXT_NODE)) {
                            buf.append(node.getNodeValue());
                        }
                    }
                    // Called only to fill numero and legende; the returned list is not needed.
                    readZoneChildren(element, cdataDiv);
                    cdataDiv.setCdata(buf.toString().trim());
                    ficheBlock = cdataDiv;
                    break;
                }
                default:
                    return null;
            }
        } catch (IllegalArgumentException iae) {
            return null;
        }
        // Applied to every block that got through the switch; a missing attribute sets an empty
        // string.
        ficheBlock.setClassName(element.getAttribute("class"));
        ficheBlock.setHtmlId(element.getAttribute("id"));
        return ficheBlock;
    }

    /**
     * Fills numero and legende and returns the other children.
     */
    private java.util.List<Element> readZoneChildren(Element element, ZoneBlock zoneBlock) {
        // numero and legende are recognized wherever they stand among the children, and a repeated
        // one is read again into the same numero or legende block.
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        for (Element child : children(element)) {
            String tagName = child.getTagName();
            if (tagName.equals("numero")) {
                readTextContent(child, new ParagraphBlockBuilder(zoneBlock.getNumero()));
            } else if (tagName.equals("legende")) {
                readTextContent(child, new ParagraphBlockBuilder(zoneBlock.getLegende()));
            } else {
                result.add(child);
            }
        }
        return result;
    }

    private Ul readUl(Element element) {
        Ul ul = new Ul();
        for (Element child : children(element)) {
            // Children other than li are ignored.
            if (child.getTagName().equals("li")) {
                Li li = new Li();
                li.setClassName(child.getAttribute("class"));
                li.setHtmlId(child.getAttribute("id"));
                // An li is filled as a block list, since readFicheBlocks takes it as a
                // MutableFicheBlockList; its class and id are set above because readFicheBlock
                // never sees it.
                readFicheBlocks(child, li);
                ul.addLi(li);
            }
        }
        return ul;
    }

    private Tr readTr(Element element) {
        Tr tr = new Tr();
        tr.setClassName(element.getAttribute("class"));
        tr.setHtmlId(element.getAttribute("id"));
        for (Element child : children(element)) {
            if (child.getTagName().equals("td")) {
                Td td = new Td();
                td.setClassName(child.getAttribute("class"));
                td.setHtmlId(child.getAttribute("id"));
                String rowspan = child.getAttribute("rowspan");
                String colspan = child.getAttribute("colspan");
                // Missing spans default to 1.
                td.setRowSpan((rowspan.length() == 0) ? 1 : Integer.parseInt(rowspan));
                td.setColSpan((colspan.length() == 0) ? 1 : Integer.parseInt(colspan));
                readTextContent(child, new ParagraphBlockBuilder(td));
                tr.addTd(td);
            }
        }
        return tr;
    }

    /**
     * Text, CDATA and s elements are passed on in document order; any other element, with
     * everything inside it, is ignored.
     */
    private void readTextContent(Element element, TextContentBuilder builder) {
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            short nodeType = node.getNodeType();
            if ((nodeType == Node.TEXT_NODE) || (nodeType == Node.CDATA_SECTION_NODE)) {
                builder.addText(node.getNodeValue());
            } else if (nodeType == Node.ELEMENT_NODE) {
                Element child = (Element) node;
                if (child.getTagName().equals("s")) {
                    S s = readS(child);
                    if (s != null) {
                        builder.addS(s);
                    }
                }
            }
        }
    }

    private S readS(Element element) {
        S s;
        try {
            // A missing or non-numeric type drops only this s; the surrounding text stays.
            s = new S(Short.parseShort(element.getAttribute("type")));
        } catch (IllegalArgumentException iae) {
            return null;
        }
        String subtype = element.getAttribute("subtype");
        if (subtype.length() > 0) {
            // Only the first character counts, read as a base-36 digit: "3" gives 3 and "b" gives
            // 11, while a character that is not a base-36 digit gives -1.
            s.setSubtype((short) Character.digit(subtype.charAt(0), 36));
        }
        s.setRef(element.getAttribute("ref"));
        // The value is the trimmed text of the whole s element.
        s.setValue(getText(element));
        s.setClassName(element.getAttribute("class"));
        s.setHtmlId(element.getAttribute("id"));
        // bit takes the values 1, 2, 4, 8, 16 and 32, so the six attributes att-1 to att-32 are
        // read; names such as att-3 or att-64 are never looked at.
        for (int bit = 1; bit <= 32; bit = bit * 2) {
            String value = element.getAttribute("att-" + bit);
            if (value.length() > 0) {
                s.setAttribute(bit, value);
            }
        }
        return s;
    }

    /**
     * Direct element children only, in document order; text and comment nodes are left out.
     */
    private static java.util.List<Element> children(Element element) {
        java.util.List<Element> result = new java.util.ArrayList<Element>();
        NodeList nodeList = element.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * getTextContent joins the text of all descendants, so any markup inside is flattened before
     * trimming.
     */
    private static String getText(Element element) {
        return element.getTextContent().trim();
    }

    /**
     * Only the first child with that name counts; without one the result is "" rather than null.
     */
    private static String getChildText(Element element, String tagName) {
        for (Element child : children(element)) {
            if (child.getTagName().equals(tagName)) {
                return getText(child);
            }
        }
        return "";
    }


    /**
     * Text goes to the paragraph as it comes; S elements are added in place.
     */
    private static class ParagraphBlockBuilder implements TextContentBuilder {

        /**
         * The block that receives the content; this builder is used for p, h, td, numero and
         * legende.
         */
        private ParagraphBlock paragraphBlock;

        private ParagraphBlockBuilder(ParagraphBlock paragraphBlock) {
            this.paragraphBlock = paragraphBlock;
        }

        @Override
        public void addText(String text) {
            paragraphBlock.addText(text);
        }

        @Override
        public void addS(S s) {
            paragraphBlock.addS(s);
        }

    }

}

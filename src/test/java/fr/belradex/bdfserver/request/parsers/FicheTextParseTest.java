/*
 * Two helpers run the form's parsers: parseBlocks sends a whole section field through
 * FicheBlockParser into a block list, and parseLine sends one line through ParagraphParser into a
 * Para. The tests then check blocks and spans by index. They also write the blocks with
 * FicheBlockToString, parse that text again and compare, and they check FicheItemToString output
 * for items.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.request.tostring.FicheBlockToString;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;

import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.fiche.H;
import net.ixsavex.basedefiches.corpus.fiche.Insert;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.fiche.Ul;

import org.junit.Assert;
import org.junit.Test;

/**
 * The text rules of the fiche form: a section field read into blocks, a line read into text and
 * spans, and items written back as the form shows them.
 */
public class FicheTextParseTest {

    /**
     * The parser fills the list it is given rather than returning one, so the helper creates the
     * list and hands it back.
     */
    private static MutableFicheBlockList parseBlocks(String text) {
        MutableFicheBlockList list = new MutableFicheBlockList();
        new FicheBlockParser(new TypoOptions()).parseFicheBlockList(text, list);
        return list;
    }

    private static Para parseLine(String line) {
        Para.Builder builder = new Para.Builder();
        new ParagraphParser(new TextParser()).parseParagraph(builder, line);
        return builder.toPara();
    }

    @Test
    public void blocks() {
        // The input mixes "\r\n" and "\n" line ends. It holds a "##" heading, a "[class!id]"
        // paragraph prefix with a "{…}" span, dash lists nested by dash count, and a ":::" insert
        // with "s=" and "l=" lines closed by a longer run of colons. A last paragraph follows,
        // giving five blocks.
        MutableFicheBlockList list = parseBlocks("## Titre\r\n\r\n[note!p1]Premier {mot}\n- un\n-- deux\n- trois\n\n:::\ns= img.png\nl= Légende\n:::::::::::\nFin");
        Assert.assertEquals(5, list.getFicheBlockCount());
        H h = (H) list.getFicheBlock(0);
        Assert.assertEquals(2, h.getLevel());
        Assert.assertEquals("Titre", h.getTextContent(0));
        P p = (P) list.getFicheBlock(1);
        Assert.assertEquals("note", p.getClassName());
        Assert.assertEquals("p1", p.getHtmlId());
        // The text before the span is a plain string at index 0, and single braces give a span of
        // type 1 at index 1.
        Assert.assertEquals("Premier ", p.getTextContent(0));
        Assert.assertEquals(1, ((S) p.getTextContent(1)).getType());
        Ul ul = (Ul) list.getFicheBlock(2);
        // "-- deux" nests inside the first item, so the outer list has two items, and the first
        // one holds the inner Ul as its second block.
        Assert.assertEquals(2, ul.getLiCount());
        Assert.assertTrue(ul.getLi(0).getFicheBlock(1) instanceof Ul);
        Insert insert = (Insert) list.getFicheBlock(3);
        Assert.assertEquals("img.png", insert.getSrc());
        Assert.assertEquals("Légende", insert.getLegende().getTextContent(0));
        Assert.assertEquals("Fin", ((P) list.getFicheBlock(4)).getTextContent(0));
        // What the form shows is read back into the same blocks.
        String written = FicheBlockToString.toString(list, true);
        // The written strings are compared rather than the block objects, so this checks that
        // writing then parsing is stable.
        Assert.assertEquals(written, FicheBlockToString.toString(parseBlocks(written), true));
    }

    @Test
    public void spans() {
        // "[a[href][label]]" gives a type 3 span with ref and value, and double braces give type
        // 2. The bold span is at index 3 because " et " is the string at index 2.
        Para para = parseLine("Voir [a[http://example.org/x][le site]] et {{fort}}");
        S link = (S) para.getTextContent(1);
        Assert.assertEquals(3, link.getType());
        Assert.assertEquals("http://example.org/x", link.getRef());
        Assert.assertEquals("le site", link.getValue());
        Assert.assertEquals(2, ((S) para.getTextContent(3)).getType());
        // A bare address becomes a link, without the final point of the sentence.
        para = parseLine("Sur www.example.org.");
        Assert.assertEquals("http://www.example.org", ((S) para.getTextContent(1)).getRef());
        // The final point is left out of the address and stays as separate text at index 2.
        Assert.assertEquals(".", para.getTextContent(2));
        // An internal reference with '!' has no value.
        S ref = (S) parseLine("[>note1!]").getTextContent(0);
        Assert.assertEquals(5, ref.getType());
        Assert.assertEquals("note1", ref.getRef());
        Assert.assertEquals("", ref.getValue());
        // Unclosed or unknown forms stay text.
        Assert.assertEquals("[a[x] et {rien", parseLine("[a[x] et {rien").contentToString());
        Assert.assertEquals(1, parseLine("[a[x] et {rien").getTextContentCount());
    }

    @Test
    public void itemsAsFormText() {
        FicheItemToString.Parameters parameters = new FicheItemToString.Parameters();
        // With an empty title and comment, no '*' is written; with a title, the output is
        // "href*title".
        Assert.assertEquals("http://example.org/*Titre", FicheItemToString.toString(new Link("http://example.org/", "Titre", ""), parameters));
        Assert.assertEquals("http://example.org/", FicheItemToString.toString(new Link("http://example.org/", "", ""), parameters));
        PersonneBean personneBean = new PersonneBean();
        personneBean.setNom("Dupont");
        personneBean.setPrenom("Jean");
        // With nomAvant set, the output is the nom, then "*%" and the prénom, then "*" and the
        // organisation: "Dupont*%Jean*Org".
        personneBean.setNomAvant(true);
        Assert.assertEquals("Dupont*%Jean*Org", FicheItemToString.toString(new Personne(personneBean, "Org"), null));
    }

    @Test
    public void listStartingDeeper() {
        // A list whose first line is at depth two still gives one Ul, and neither line is dropped.
        MutableFicheBlockList list = parseBlocks("-- deux\n- trois");
        Assert.assertEquals(1, list.getFicheBlockCount());
        Assert.assertEquals(2, ((Ul) list.getFicheBlock(0)).getLiCount());
    }

}

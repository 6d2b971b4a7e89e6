/*
 * Checks that FicheStorageXMLWriter and FicheDOMReader agree. A rich fiche string is read,
 * written, read again and written again, and the two written strings must be identical, so the
 * storage form survives a further round trip unchanged. The sample exercises entity escaping in
 * text and attributes, inline s spans with extra attributes, list, code, table and CDATA blocks,
 * and an annexe. The assertions then check that each of these survived the second read.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.basedefiches.corpus.fiche.CdataDiv;
import net.ixsavex.basedefiches.corpus.fiche.Code;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.S;
import net.ixsavex.basedefiches.corpus.fiche.Ul;
import net.ixsavex.basedefiches.xml.FicheDOMReader;

import org.junit.Assert;
import org.junit.Test;
import org.xml.sax.InputSource;

/**
 * A fiche written for storage is read back whole by FicheDOMReader.
 */
public class FicheStorageXMLWriterTest {

    /**
     * The CDATA is split into two sections so that the sequence "]]>" can appear in its content.
     * The first section ends with "]]" and the second begins with ">", which gives "<b>x]]>y</b>"
     * after parsing.
     */
    private final static String XML = "<fiche xml:lang='fr'><entete><titre>L'été &amp; la mer</titre><soustitre>Sous <s type='2'>titre</s></soustitre></entete>"
            + "<corpsdefiche><texte><p type='note' source='carnet' class='c'>Voir <s type='3' subtype='b' ref='http://a.org/?x=1&amp;y=\"2\"' att-8='Titre'>ici</s> &lt;fin&gt;</p>"
            + "<h level='2'>Partie</h><ul><li><p>un</p></li><li class='k'><p>deux</p></li></ul>"
            + "<code type='xml'><numero>1</numero><ln>&lt;a&gt;</ln><ln indent='2'>b</ln></code>"
            + "<table header='1'><legende>Tab</legende><tr><td rowspan='2'>a</td><td>b</td></tr></table>"
            + "<cdatadiv><![CDATA[<b>x]]]]><![CDATA[>y</b>]]></cdatadiv></texte>"
            + "<annexe type='notes'><p>Fin</p></annexe></corpsdefiche></fiche>";

    @Test
    public void storedFicheIsReadBack() throws Exception {
        Fiche fiche = read(XML);
        String written = write(fiche);
        Fiche again = read(written);
        // The second write is compared with the first write rather than with the input string. The
        // writer may change formatting, but nothing may change on a further round trip.
        Assert.assertEquals(written, write(again));
        Assert.assertEquals("L'été & la mer", again.getTitre());
        FicheBlockList texte = again.getTexte();
        // Six blocks: p, h, ul, code, table and cdatadiv; the annexe is counted separately by
        // getAnnexeCount.
        Assert.assertEquals(6, texte.getFicheBlockCount());
        P p = (P) texte.getFicheBlock(0);
        Assert.assertEquals(P.TYPE_NOTE, p.getType());
        Assert.assertEquals("carnet", p.getSource());
        Assert.assertEquals("c", p.getClassName());
        S s = (S) p.getContentList().get(1);
        // The entity-escaped ampersand and quotes in the ref attribute come back as plain
        // characters after the writer re-escaped them.
        Assert.assertEquals("http://a.org/?x=1&y=\"2\"", s.getRef());
        Assert.assertEquals("Titre", s.getAttribute(S.TITLE_BIT));
        Assert.assertEquals(11, s.getSubtype());
        Assert.assertEquals("ici", s.getValue());
        // The escaped tail becomes the plain string " <fin>", keeping its leading space.
        Assert.assertEquals(" <fin>", p.getContentList().get(2));
        Assert.assertEquals("k", ((Ul) texte.getFicheBlock(2)).getLi(1).getClassName());
        Code code = (Code) texte.getFicheBlock(3);
        Assert.assertEquals("<a>", code.getLn(0).getValue());
        Assert.assertEquals(2, code.getLn(1).getIndentation());
        // The numero element's content is a list whose first entry is the string "1".
        Assert.assertEquals("1", code.getNumero().getContentList().get(0));
        Assert.assertEquals("<b>x]]>y</b>", ((CdataDiv) texte.getFicheBlock(5)).getCdata());
        Assert.assertEquals(1, again.getAnnexeCount());
    }

    private static Fiche read(String xml) throws Exception {
        return new FicheDOMReader().readFiche(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
    }

    /**
     * setAppendable must be called before appendFiche, because the writer appends into the
     * StringBuilder given there.
     */
    private static String write(Fiche fiche) throws Exception {
        StringBuilder buf = new StringBuilder();
        FicheStorageXMLWriter writer = new FicheStorageXMLWriter();
        writer.setAppendable(buf);
        writer.appendFiche(fiche);
        return buf.toString();
    }

}

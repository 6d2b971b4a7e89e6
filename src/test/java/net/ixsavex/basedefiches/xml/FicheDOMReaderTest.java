/*
 * Parses a small fiche XML string through a DOM builder and checks that FicheDOMReader maps the
 * entete (titre, propriete, information, redacteurs) and the texte body into the Fiche model. The
 * string mixes parts the reader keeps with parts it leaves out, so the assertions cover both. The
 * parts left out are a montant whose val is not a number and an unrecognised element inside texte.
 */
package net.ixsavex.basedefiches.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.corpus.fiche.Table;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;


public class FicheDOMReaderTest {

    @Test
    public void readsEnteteAndCorpsdefiche() throws Exception {
        // The montant carries val 'x' and is not read. The inconnu element inside texte is not
        // turned into a block either, which is why texte is asserted below to hold 2 blocks (the p
        // and the table) and not 3.
        String xml = "<fiche xml:lang='fr'><entete><titre>Le port</titre>"
                + "<propriete type='source'><item>archives</item></propriete>"
                + "<information type='liens'><link href='http://a.org'><title>A</title><comment/></link><montant val='x' cur='EUR'/></information>"
                + "<redacteurs><personne sphere='equipe' idsphere='jd'/><personne><nom avant='true'>Li</nom><prenom>Wei</prenom></personne></redacteurs>"
                + "</entete><corpsdefiche><texte><p type='citation'>Un <s type='1'>mot</s> fort</p>"
                + "<table header='1'><tr><td colspan='2'>a</td></tr></table><inconnu/></texte></corpsdefiche></fiche>";
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Fiche fiche = new FicheDOMReader().readFiche(root);
        Assert.assertEquals("Le port", fiche.getTitre());
        Assert.assertEquals("archives", ((Item) fiche.getPropriete(FieldKey.getProprieteFieldKey("source")).getFicheItem()).getValue());
        // The montant with a wrong value is dropped, the link is kept.
        Assert.assertEquals(1, fiche.getInformation(FieldKey.getInformationFieldKey("liens")).getFicheItemCount());
        Assert.assertEquals("A", ((Link) fiche.getInformation(FieldKey.getInformationFieldKey("liens")).getFicheItem(0)).getTitle());
        // A personne given by sphere and idsphere attributes yields a redacteur key joined with an
        // underscore: sphere "equipe" and idsphere "jd" give "equipe_jd". The second personne,
        // built from nom and prenom, carries the avant flag instead.
        Assert.assertEquals("equipe_jd", ((Personne) fiche.getRedacteurs().getFicheItem(0)).getRedacteurKeyString());
        Assert.assertTrue(((Personne) fiche.getRedacteurs().getFicheItem(1)).isNomAvant());
        FicheBlockList texte = fiche.getTexte();
        Assert.assertEquals(2, texte.getFicheBlockCount());
        P p = (P) texte.getFicheBlock(0);
        Assert.assertEquals(P.TYPE_CITATION, p.getType());
        // The paragraph "Un <s>mot</s> fort" splits into three content parts: the text before the
        // s element, the S span itself, and the trailing text.
        Assert.assertEquals(3, p.getContentList().size());
        // The colspan attribute of the first td of the first tr is read as the integer 2.
        Assert.assertEquals(2, ((Table) texte.getFicheBlock(1)).getTr(0).getTd(0).getColSpan());
    }

}

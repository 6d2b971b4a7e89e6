/*
 * Builds a base with a corpus of two fiches, an indexed LIEUX thesaurus and an unselected THEMES
 * thesaurus, writes its Scrutari export into a StringBuilder, and checks the result with the JDK
 * DOM parser and XPath. The checks cover the base name, the fiche count and title, the href built
 * from the global pattern, the export of only the selected thesaurus, and the indexation with its
 * poids.
 */
package net.ixsavex.basedefiches.tools.scrutariexport;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusExportDef;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.tools.MemoryBasedefiches;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.AccoladePattern;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The Scrutari export of a small base: fiches with their href, selected thesaurus, indexations.
 */
public class ScrutariExportXMLWriterTest {

    private final static SubsetKey LIVRE = SubsetKey.build("corpus_livre");
    private final static SubsetKey LIEUX = SubsetKey.build("thesaurus_lieux");
    private final static SubsetKey THEMES = SubsetKey.build("thesaurus_themes");

    @Test
    public void exportOfASmallBase() throws Exception {
        int fr = LangInteger.parse("fr");
        MemoryBasedefiches basedefiches = new MemoryBasedefiches();
        BasedefichesEditor basedefichesEditor = basedefiches.getEditor();
        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(LIVRE, null);
        // The first fiche is never saved, so MemoryBasedefiches hands back an empty Fiche for it,
        // yet it still counts as one of the two exported fiches.
        AbregeFiche first = corpusEditor.createFiche(-1);
        AbregeFiche second = corpusEditor.createFiche(-1);
        Fiche fiche = new Fiche();
        fiche.setTitre("La mer");
        corpusEditor.saveFiche(second, fiche);
        ThesaurusEditor lieuxEditor = basedefichesEditor.createThesaurus(LIEUX, (short) 1);
        lieuxEditor.getThesaurusMetadataEditor().setAuthorizedLangIntegerArray(new int[]{fr});
        Motcle mer = lieuxEditor.createMotcle(7, null);
        lieuxEditor.setLibelle(mer, "Mer", fr);
        // The second fiche is indexed with mer at poids 2, which the indexation's poids attribute
        // must repeat.
        basedefichesEditor.getCroisementEditor().updateCroisement(second, CroisementUtils.toCroisementList(LIEUX, CroisementUtils.getSingletonCroisementItem(mer.getTicket(), 2)), CroisementEditor.CLEAR_EXISTING);
        // THEMES gets a motcle but no ThesaurusExportDef, so it is expected to be absent from the
        // export.
        basedefichesEditor.createThesaurus(THEMES, (short) 1).createMotcle(1, null);

        ScrutariExport scrutariExport = new ScrutariExport(basedefiches, "essai");
        scrutariExport.setBaseName("base_essai");
        scrutariExport.setFicheGlobalPattern(new AccoladePattern("http://exemple.org/{corpus}-{idcorpus}.html"));
        ThesaurusExportDef lieuxDef = new ThesaurusExportDef(LIEUX);
        lieuxDef.setSelected(true);
        scrutariExport.putThesaurusExportDef(lieuxDef);
        StringBuilder buf = new StringBuilder();
        ScrutariExportXMLWriter writer = new ScrutariExportXMLWriter(basedefiches, buf, -999, null);
        // The array lists the languages passed to addBase for this export, here French only.
        writer.addBase(scrutariExport, new int[]{fr});

        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString())));
        XPath xpath = XPathFactory.newInstance().newXPath();
        Assert.assertEquals("base_essai", xpath.evaluate("/base/base-metadata/base-name", document));
        Assert.assertEquals("2", xpath.evaluate("count(/base/corpus[@corpus-name='livre']/fiche)", document));
        Assert.assertEquals("La mer", xpath.evaluate("/base/corpus/fiche[@fiche-id='2']/titre", document));
        Assert.assertEquals("http://exemple.org/livre-2.html", xpath.evaluate("/base/corpus/fiche[@fiche-id='2']/href", document));
        // Only the selected thesaurus is exported, with the motcles that index a fiche.
        Assert.assertEquals("1", xpath.evaluate("count(/base/thesaurus)", document));
        Assert.assertEquals("Mer", xpath.evaluate("/base/thesaurus[@thesaurus-name='lieux']/motcle[@motcle-id='7']/libelle[@lang='fr']", document));
        Assert.assertEquals("2", xpath.evaluate("/base/indexation-list/indexation[@fiche-id='2'][@motcle-id='7']/@poids", document));
        // Only the second fiche is indexed, so exactly one indexation is written.
        Assert.assertEquals("1", xpath.evaluate("count(/base/indexation-list/indexation)", document));
    }

}

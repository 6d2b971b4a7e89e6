/*
 * Builds an in-memory base with one corpus of three fiches and one thesaurus of two motcles, then
 * checks the XML that ExtractionXMLWriter produces from extraction definitions. initBase runs
 * before each test and links the fiche "La mer" to motcle 8 with weight 3, so the indexation
 * assertions depend on that setup. Each test parses the writer's output and queries it with XPath.
 * The read helper turns a definition string into an Extraction through ExtractionDOMReader, and
 * parse serves for both definitions and output.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.tools.MemoryBasedefiches;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationLists;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * An extraction definition read by ExtractionDOMReader, then written by ExtractionXMLWriter for
 * a fiche, a corpus and a thesaurus, as the transformations read it.
 */
public class ExtractionXMLWriterTest {

    /**
     * The keys join a category prefix and a short name. The written output shows only the short
     * name as the corpus or thesaurus attribute, "livre" and "lieux" in the XPath queries below.
     */
    private final static SubsetKey LIVRE = SubsetKey.build("corpus_livre");
    private final static SubsetKey LIEUX = SubsetKey.build("thesaurus_lieux");
    private MemoryBasedefiches basedefiches;
    private LocalisationLists localisationLists;
    private AbregeFiche mer;
    /**
     * Integer code for French, used for the localisation lists, for the thesaurus's authorised
     * languages and for each libellé.
     */
    private int fr;

    @Before
    public void initBase() throws Exception {
        fr = LangInteger.parse("fr");
        localisationLists = LocalisationLists.newInstance(fr);
        basedefiches = new MemoryBasedefiches();
        BasedefichesEditor basedefichesEditor = basedefiches.getEditor();
        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(LIVRE, null);
        // Fiches are created in this order, so "La mer" gets id 1, which ficheWithIndexation
        // matches through idcorpus='1'. Ids 2 and 3 go to "Arbres" and "Zèbres", whose titles give
        // the corpus test a clear sort order.
        mer = save(corpusEditor, "La mer");
        save(corpusEditor, "Arbres");
        save(corpusEditor, "Zèbres");
        ThesaurusEditor lieuxEditor = basedefichesEditor.createThesaurus(LIEUX, (short) 1);
        lieuxEditor.getThesaurusMetadataEditor().setAuthorizedLangIntegerArray(new int[]{fr});
        // Ids 7 and 8 become the idths attributes the XPath queries look for. Atlantique is then
        // made a child of Océan, so the thesaurus output nests it.
        Motcle ocean = lieuxEditor.createMotcle(7, null);
        lieuxEditor.setLibelle(ocean, "Océan", fr);
        Motcle atlantique = lieuxEditor.createMotcle(8, null);
        lieuxEditor.setLibelle(atlantique, "Atlantique", fr);
        lieuxEditor.setParent(atlantique, ocean);
        // The croisement list holds a single item pointing to Atlantique with weight 3, which the
        // writer emits as the poids attribute of that motcle under the fiche.
        basedefichesEditor.getCroisementEditor().updateCroisement(mer, CroisementUtils.toCroisementList(LIEUX, CroisementUtils.getSingletonCroisementItem(atlantique.getTicket(), 3)), CroisementEditor.CLEAR_EXISTING);
    }

    /**
     * Creates an entry with -1 as argument, fills a new Fiche with only its titre, and saves it
     * under that entry. The returned AbregeFiche is what both the writer and the croisement editor
     * take as the fiche.
     */
    private static AbregeFiche save(CorpusEditor corpusEditor, String titre) throws Exception {
        AbregeFiche abregeFiche = corpusEditor.createFiche(-1);
        Fiche fiche = new Fiche();
        fiche.setTitre(titre);
        corpusEditor.saveFiche(abregeFiche, fiche);
        return abregeFiche;
    }

    @Test
    public void ficheWithIndexation() throws Exception {
        // The definition asks for each fiche's titre and its indexation. With the single
        // AbregeFiche as source, exactly one fiche element is written.
        Extraction extraction = read("<extraction><extraitcorpus><fiche><titre/><indexation/></fiche></extraitcorpus></extraction>");
        Document document = parse(ExtractionXMLWriter.toString(extraction, mer, false));
        XPath xpath = XPathFactory.newInstance().newXPath();
        Assert.assertEquals("1", xpath.evaluate("count(/extraction/extraitcorpus[@corpus='livre']/fiche)", document));
        // The titre text is written inside an item child of titre, not directly in titre.
        Assert.assertEquals("La mer", xpath.evaluate("/extraction/extraitcorpus/fiche[@idcorpus='1']/titre/item", document));
        // The indexation motcle comes with its weight and its libellé.
        Assert.assertEquals("3", xpath.evaluate("/extraction/extraitcorpus/fiche/extraitthesaurus[@thesaurus='lieux']/motcle[@idths='8']/@poids", document));
        Assert.assertEquals("Atlantique", xpath.evaluate("/extraction/extraitcorpus/fiche/extraitthesaurus/motcle/lib", document));
    }

    @Test
    public void corpusSortedAndSelected() throws Exception {
        Corpus corpus = (Corpus) basedefiches.getSubset(LIVRE);
        // The range selects fiche ids 2 and 3 (Arbres and Zèbres), not positions, and La mer with
        // id 1 is left out. titre-desc then orders them Zèbres before Arbres, as the two
        // positional checks show.
        Extraction extraction = read("<extraction><extraitcorpus sort=\"titre-desc\"><fiche-select><range>2-3</range></fiche-select><abregefiche/></extraitcorpus></extraction>");
        Document document = parse(ExtractionXMLWriter.toString(extraction, corpus, true));
        XPath xpath = XPathFactory.newInstance().newXPath();
        Assert.assertEquals("2", xpath.evaluate("count(/extraction/extraitcorpus/fiche)", document));
        Assert.assertEquals("Zèbres", xpath.evaluate("/extraction/extraitcorpus/fiche[1]/titre/item", document));
        Assert.assertEquals("Arbres", xpath.evaluate("/extraction/extraitcorpus/fiche[2]/titre/item", document));
        // No dynamic motcle filter: a thesaurus source writes the extraction element alone.
        Assert.assertEquals("0", xpath.evaluate("count(/extraction/*)", parse(ExtractionXMLWriter.toString(extraction, basedefiches.getSubset(LIEUX), false))));
    }

    @Test
    public void thesaurusTree() throws Exception {
        // The default thesaurus definition writes every motcle with its libellé and nests each
        // child under its parent motcle.
        Extraction extraction = Extraction.newDefaultThesaurusInstance(basedefiches, localisationLists, null);
        Document document = parse(ExtractionXMLWriter.toString(extraction, basedefiches.getSubset(LIEUX), false));
        XPath xpath = XPathFactory.newInstance().newXPath();
        Assert.assertEquals("Océan", xpath.evaluate("/extraction/extraitthesaurus/motcle[@idths='7']/lib", document));
        Assert.assertEquals("Atlantique", xpath.evaluate("/extraction/extraitthesaurus/motcle[@idths='7']/motcle[@idths='8']/lib", document));
        // A plain String given as the source makes the writer fail with ClassCastException, which
        // is the expected outcome here.
        try {
            ExtractionXMLWriter.toString(extraction, "texte", false);
            Assert.fail();
        } catch (ClassCastException cce) {
        }
    }

    /**
     * The reader receives the base and the localisation lists, so corpus and thesaurus names in
     * the definition resolve against the in-memory subsets built in initBase.
     */
    private Extraction read(String xml) throws Exception {
        Element element = parse(xml).getDocumentElement();
        return new ExtractionDOMReader(basedefiches, localisationLists, null).readExtraction(element);
    }

    /**
     * A fresh, non-namespace-aware builder is used on each call; plain element names are all the
     * XPath queries need.
     */
    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

}

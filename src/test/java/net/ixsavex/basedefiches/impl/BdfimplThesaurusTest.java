/*
 * Exercises the thesaurus implementation of BdfimplBasedefiches: idalpha uniqueness and syntax,
 * parent links and levels, the index kept from both sides between a motcle and a fiche, and an XML
 * round trip. The round trip goes through ThesaurusXMLWriter, then the JDK DOM parser, then
 * ThesaurusDOMReader. Each test builds its own base, so the tests share only the constant subset
 * key and the French lang integer.
 */
package net.ixsavex.basedefiches.impl;

import java.io.StringReader;
import java.text.ParseException;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.P;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.basedefiches.xml.ThesaurusDOMReader;
import net.ixsavex.basedefiches.xml.ThesaurusXMLWriter;
import net.ixsavex.basedefiches.xml.ThesaurusXmlErrorHandler;
import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;


public class BdfimplThesaurusTest {

    /**
     * Subset key for the thesaurus named "lieux", reused by every test in this class.
     */
    private final static SubsetKey LIEUX = SubsetKey.build("thesaurus_lieux");
    /**
     * Computed once at class load. langFr rethrows any parse failure unchecked, so a bad lang
     * string fails class loading instead of leaving a wrong value.
     */
    private final static int FR = langFr();

    @Test
    public void idalphaAndParentRules() throws Exception {
        // The thesaurus is created with type 2, under which the idalpha strings below are
        // accepted. Passing -1 as the idths asks for an automatically assigned id.
        ThesaurusEditor editor = new BdfimplBasedefiches().getBasedefichesEditor().createThesaurus(LIEUX, (short) 2);
        Motcle europe = editor.createMotcle(-1, "EU");
        Motcle france = editor.createMotcle(-1, "EU.FR");
        // A duplicate idalpha must throw ExistingIdException, and an idalpha containing a space
        // must throw ParseException. Neither failure may add a motcle, so the size check below
        // still expects 2.
        try {
            editor.createMotcle(-1, "EU");
            Assert.fail();
        } catch (ExistingIdException eie) {
        }
        try {
            editor.createMotcle(-1, "mauvais id");
            Assert.fail();
        } catch (ParseException pe) {
        }
        Assert.assertEquals(2, editor.getThesaurus().size());
        // setParent reports the change with true. As the child of a root, france sits at level 2.
        Assert.assertTrue(editor.setParent(france, europe));
        Assert.assertEquals(2, france.getLevel());
        try {
            // Making europe the child of its own child would create a cycle, so this call must
            // throw ParentRecursivityException.
            editor.setParent(europe, france);
            Assert.fail();
        } catch (ParentRecursivityException pre) {
        }
        // In the thesaurus order, the motcle after europe is its child france. The idalpha lookup
        // must return that same instance.
        Assert.assertSame(france, ThesaurusUtils.getNext(europe));
        Assert.assertSame(france, editor.getThesaurus().getMotcleByIdalpha("EU.FR"));
        // A motcle with children cannot be removed.
        Assert.assertFalse(editor.removeMotcle(europe));
    }

    @Test
    public void indexationIsKeptBothWaysAndBlocksRemoval() throws Exception {
        BdfimplBasedefiches basedefiches = new BdfimplBasedefiches();
        BasedefichesEditor basedefichesEditor = basedefiches.getBasedefichesEditor();
        ThesaurusEditor thesaurusEditor = basedefichesEditor.createThesaurus(LIEUX, (short) 1);
        // This thesaurus has type 1, so no idalpha is given.
        Motcle port = thesaurusEditor.createMotcle(-1, null);
        SubsetKey corpusKey = SubsetKey.build("corpus_livre");
        CorpusEditor corpusEditor = basedefichesEditor.createCorpus(corpusKey, null);
        AbregeFiche fiche = corpusEditor.createFiche(-1);
        // CLEAR_EXISTING replaces the fiche's whole indexation in LIEUX with a single item: port's
        // ticket with poids 1.
        basedefichesEditor.getCroisementEditor().updateCroisement(fiche, CroisementUtils.toCroisementList(LIEUX, CroisementUtils.getSingletonCroisementItem(port.getTicket(), 1)), CroisementEditor.CLEAR_EXISTING);
        // Reading the croisement from the thesaurus side shows the back-link: port's item lists
        // the fiche's ticket exactly once.
        CroisementItem ficheIndex = basedefiches.getCroisement(LIEUX, corpusKey).getCroisementItem(LIEUX, port.getTicket());
        Assert.assertEquals(1, ficheIndex.getCount());
        Assert.assertEquals(fiche.getTicket(), ficheIndex.getTicket(0));
        // Removal is refused while port still indexes a fiche. prepareToRemove works through the
        // BasedefichesEditor to clear those links, and only after it does removeMotcle succeed.
        Assert.assertFalse(thesaurusEditor.removeMotcle(port));
        ThesaurusUtils.prepareToRemove(basedefichesEditor, port);
        Assert.assertTrue(thesaurusEditor.removeMotcle(port));
    }

    @Test
    public void thesaurusXmlIsReadBack() throws Exception {
        ThesaurusEditor editor = new BdfimplBasedefiches().getBasedefichesEditor().createThesaurus(LIEUX, (short) 1);
        editor.getThesaurusMetadataEditor().setAuthorizedLangIntegerArray(new int[]{FR});
        // The idths 4 and 9 are given explicitly so that the copy can be queried with the same ids
        // after the round trip.
        Motcle mer = editor.createMotcle(4, null);
        editor.setLibelle(mer, "Mer", FR);
        Motcle port = editor.createMotcle(9, null);
        editor.setLibelle(port, "Port", FR);
        editor.setParent(port, mer);
        MutableFicheBlockList commentaire = new MutableFicheBlockList();
        P p = new P(P.TYPE_NORMAL);
        // The ampersand checks that the writer escapes the text and the reader restores it
        // unchanged.
        p.addText("Quai & digue");
        commentaire.addFicheBlock(p);
        editor.setCommentaire(port, FR, commentaire);
        ThesaurusXMLWriter writer = new ThesaurusXMLWriter();
        StringBuilder buf = new StringBuilder();
        writer.setAppendable(buf);
        writer.appendThesaurus(editor.getThesaurus());
        // The type is read from the root element before the copy is created, because
        // createThesaurus needs the type up front.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(buf.toString()))).getDocumentElement();
        ThesaurusEditor copyEditor = new BdfimplBasedefiches().getBasedefichesEditor().createThesaurus(LIEUX, ThesaurusDOMReader.getThesaurusType(root));
        // This dynamic proxy implements every error callback by throwing an AssertionError named
        // after the callback, so any reported XML problem fails the test.
        ThesaurusDOMReader reader = new ThesaurusDOMReader((ThesaurusXmlErrorHandler) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{ThesaurusXmlErrorHandler.class}, (proxy, method, args) -> {
            throw new AssertionError(method.getName());
        }));
        reader.setThesaurusEditor(copyEditor);
        reader.fillThesaurus(root);
        Thesaurus copy = copyEditor.getThesaurus();
        // Idths, libelle, the parent link, libelle lookup and the commentaire all survive the
        // round trip. Mer was given no commentaire and must read back as null.
        Assert.assertEquals(2, copy.size());
        Motcle copyPort = copy.getMotcleByIdths(9);
        Assert.assertEquals("Port", copyPort.getLibelleString(FR, false));
        Assert.assertEquals(4, copyPort.getParent().getIdths());
        Assert.assertSame(copyPort, copy.getMotcleByLibelle("Port", FR));
        Assert.assertEquals("Quai & digue", ((P) copyPort.getCommentaire(FR).getFicheBlock(0)).getTextContent(0));
        Assert.assertNull(copy.getMotcleByIdths(4).getCommentaire(FR));
    }

    /**
     * Lets the static field above be initialised without a checked exception, by wrapping any
     * failure in an IllegalStateException.
     */
    private static int langFr() {
        try {
            return net.ixsavex.util.langinteger.LangInteger.parse("fr");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

}

/*
 * Round-trips the form interface of a corpus built on an in-memory base through CorpusUiXMLWriter
 * and CorpusUiDOMReader. The round trip covers a comment whose label holds XML special characters,
 * a filtered include with its own label, and a changed component order. The reader gets an error
 * handler that fails the test on any complaint, and the writer runs with no indent, so the whole
 * XML can be compared as one string. A second test reads alter-ui elements in list mode and in
 * filter mode against the same components.
 */
package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.tools.MemoryBasedefiches;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.langinteger.LangInteger;

import org.junit.Assert;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The interface of a corpus form written by CorpusUiXMLWriter reads back the same with
 * CorpusUiDOMReader; an alternative form (AlterUIDOMReader) filters or lists the components.
 */
public class CorpusUiXMLTest {

    @Test
    public void writtenCorpusUiReadsBackTheSame() throws Exception {
        Corpus corpus = newCorpus();
        // Language code for "fr", used to set and read every label in this test.
        int fr = LangInteger.parse("fr");
        CorpusUI corpusUI = new CorpusUI(corpus);
        CommentUI commentUI = corpusUI.requireComment("note");
        corpusUI.setLocation(commentUI, CommentUI.FORM_BITVALUE);
        // The < and & in the label check that the writer escapes them and the reader restores
        // them.
        corpusUI.setLibelleString(commentUI, fr, "Une <note> & plus");
        // The include points at thesaurus_lieux, which newCorpus creates in the base beforehand.
        FilteredIncludeKey lieuxKey = new FilteredIncludeKey(IncludeKey.createIndexationInstance(SubsetKey.build("thesaurus_lieux")), 2);
        IncludeUI includeUI = corpusUI.requireFilteredInclude(lieuxKey);
        // Turning off the default label makes the custom "Lieux" label the one that must survive.
        corpusUI.setDefaultLibelleUsage(includeUI, false);
        corpusUI.setLibelleString(includeUI, fr, "Lieux");
        // Rotates the positions one step: the last key moves to the front and the others shift
        // right, so [a, b, c] becomes [c, a, b]; System.arraycopy handles the overlapping ranges.
        String[] positions = corpusUI.getPositionArray();
        String last = positions[positions.length - 1];
        System.arraycopy(positions, 0, positions, 1, positions.length - 1);
        positions[0] = last;
        corpusUI.parsePositionArray(positions);
        String xml = toXml(corpusUI);

        CorpusUI readUI = new CorpusUI(corpus);
        new CorpusUiDOMReader(new FailingErrorHandler()).readCorpusUI(readUI, parse(xml));
        // The XML is passed as the failure message so a mismatch shows what was written.
        Assert.assertArrayEquals(xml, corpusUI.getPositionArray(), readUI.getPositionArray());
        CommentUI readComment = readUI.getComment("note");
        Assert.assertEquals(CommentUI.FORM_BITVALUE, readComment.getLocation());
        Assert.assertEquals("Une <note> & plus", readComment.getLibelleString(fr, false));
        IncludeUI readInclude = readUI.getFilteredInclude(lieuxKey);
        Assert.assertFalse(readInclude.useDefaultLibelle());
        Assert.assertEquals("Lieux", readInclude.getCustomLibelle().getLibelleString(fr, false));
        // Writing the read-back UI must give the very same text, so nothing was lost or reordered.
        Assert.assertEquals(xml, toXml(readUI));
    }

    @Test
    public void alterUiFiltersOrListsTheComponents() throws Exception {
        CorpusUI corpusUI = new CorpusUI(newCorpus());
        corpusUI.requireComment("note");
        String titre = corpusUI.getFieldUI(FieldKey.TITRE).getKeyString();
        String lang = corpusUI.getFieldUI(FieldKey.LANG).getKeyString();
        // The list holds the comment, the titre field, an unknown key and titre a second time.
        String components = "<component key='comment_note'/><component key='" + titre + "'/><component key='inconnu'/><component key='" + titre + "'/>";
        AlterUI listUI = AlterUIDOMReader.readAlterUI(corpusUI, "court", parse("<alter-ui>" + components + "</alter-ui>"));
        // With no type attribute, type 2 is expected: a list where the unknown key is dropped and
        // the repeated titre appears once, giving 2 entries in order of first appearance.
        Assert.assertEquals(2, listUI.getType());
        ComponentUIList list = listUI.getComponentUIList();
        Assert.assertEquals(2, list.getComponentUICount());
        Assert.assertEquals("comment_note", list.getComponentUI(0).getKeyString());
        Assert.assertEquals(titre, list.getComponentUI(1).getKeyString());
        // With type='filter', type 1 is expected, and the filter passes titre but returns null for
        // lang, which is not listed.
        AlterUI filterUI = AlterUIDOMReader.readAlterUI(corpusUI, "court", parse("<alter-ui type='filter'>" + components + "</alter-ui>"));
        Assert.assertEquals(1, filterUI.getType());
        Assert.assertNotNull(filterUI.getComponentUIFilter().filter(corpusUI.getFieldUI(FieldKey.TITRE)));
        Assert.assertNull(filterUI.getComponentUIFilter().filter(corpusUI.getFieldUI(FieldKey.LANG)));
        // Makes sure the two keys differ, otherwise the lang check above would prove nothing.
        Assert.assertNotEquals(titre, lang);
    }

    /**
     * Creates thesaurus_lieux before the corpus because the filtered include in the first test
     * refers to it.
     */
    private static Corpus newCorpus() throws Exception {
        BasedefichesEditor editor = new MemoryBasedefiches().getEditor();
        editor.createThesaurus(SubsetKey.build("thesaurus_lieux"), (short) 1);
        return editor.createCorpus(SubsetKey.build("corpus_fiches"), null).getCorpus();
    }

    /**
     * An indent of 0 keeps the output compact, so the two writings can be compared as plain
     * strings.
     */
    private static String toXml(CorpusUI corpusUI) throws Exception {
        StringBuilder buf = new StringBuilder();
        CorpusUiXMLWriter writer = new CorpusUiXMLWriter();
        writer.setAppendable(buf);
        writer.setIndentLength(0);
        writer.appendCorpusUI(corpusUI);
        return buf.toString();
    }

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }


    /**
     * Each callback fails the test with the element, attribute or key named, so any problem the
     * reader finds in the written XML stops the round trip.
     */
    private static class FailingErrorHandler implements CorpusUiDOMReader.ErrorHandler {

        @Override
        public void unknownTagWarning(String tagName) {
            Assert.fail(tagName);
        }

        @Override
        public void emptyAttributeError(String elementName, String attributeName) {
            Assert.fail(elementName + "@" + attributeName);
        }

        @Override
        public void attributeSyntaxError(String elementName, String attributeName, String value) {
            Assert.fail(elementName + "@" + attributeName + " = " + value);
        }

        @Override
        public void emptyTagError(String tagName) {
            Assert.fail(tagName);
        }

        @Override
        public void textSyntaxError(String elementName, String value) {
            Assert.fail(elementName + " = " + value);
        }

        @Override
        public void unknownKeyError(String key, Object value) {
            Assert.fail(key + " = " + value);
        }

    }

}

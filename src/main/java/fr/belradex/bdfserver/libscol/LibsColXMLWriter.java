package fr.belradex.bdfserver.libscol;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUILibelleMap;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes a collection of labels as a libs element, for the transformations. For "corpusui": one
 * lib element per include of the corpus interface, then one per date, with its key and its label
 * in the working language, then one per comment, with its name.
 */
public class LibsColXMLWriter extends XMLWriter {

    private int langInteger;
    private BdfServer bdfServer;

    private LibsColXMLWriter(int langInteger, BdfServer bdfServer) {
        this.langInteger = langInteger;
        this.bdfServer = bdfServer;
    }

    public void appendLibsCol(LibsColKey libsColKey) throws IOException {
        Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(libsColKey.getSubsetKey());
        if (corpus == null) {
            startOpenTag("unknown");
            addAttribute("key", libsColKey.toString());
            closeEmptyTag();
            return;
        }
        startOpenTag("libs");
        addAttribute("category", libsColKey.getType());
        addAttribute("corpus", corpus.getSubsetKey().getSubsetName());
        endOpenTag();
        CorpusUI corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        IncludeUILibelleMap libelleMap = bdfServer.getIncludeLibelleManager().getIncludeUILibelleMap(corpus.getSubsetKey());
        List includeList = corpusUI.getOrderedComponentUIList(CorpusUI.INCLUDEUI_LIST);
        for (Object obj : includeList) {
            appendLib(((IncludeUI) obj).getFiteredIncludeKey(), libelleMap);
        }
        // The dates that every fiche shows, even when they are not includes of the interface.
        appendLib(new FilteredIncludeKey(IncludeKey.DATE_CREATION), libelleMap);
        appendLib(new FilteredIncludeKey(IncludeKey.DATE_MODIFICATION), libelleMap);
        for (Object obj : corpusUI.getOrderedComponentUIList(CorpusUI.COMMENT_LIST)) {
            CommentUI commentUI = (CommentUI) obj;
            startOpenTag("lib");
            addAttribute("comment-name", commentUI.getName());
            endOpenTag();
            escape(commentUI.getLibelleString(langInteger, true));
            closeTag("lib", false, true);
        }
        closeTag("libs");
    }

    private void appendLib(FilteredIncludeKey filteredIncludeKey, IncludeUILibelleMap libelleMap) throws IOException {
        startOpenTag("lib");
        addAttribute("include", filteredIncludeKey.toString());
        endOpenTag();
        escape(libelleMap.getLibelleString(filteredIncludeKey, langInteger));
        closeTag("lib", false, true);
    }

    /**
     * An IOException leaves the text written before it, as LibsXMLWriter does.
     */
    public static String getLibsColXML(int langInteger, BdfServer bdfServer, LibsColKey libsColKey, boolean withTabs) {
        StringBuilder buf = new StringBuilder(256);
        LibsColXMLWriter writer = new LibsColXMLWriter(langInteger, bdfServer);
        writer.setAppendable(buf);
        writer.setIndentLength((withTabs) ? 0 : -999);
        try {
            writer.appendXMLDeclaration();
            writer.appendLibsCol(libsColKey);
        } catch (IOException ioe) {
        }
        return buf.toString();
    }

}

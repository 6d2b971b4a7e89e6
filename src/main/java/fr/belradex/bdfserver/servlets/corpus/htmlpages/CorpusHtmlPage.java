/*
 * Base of the corpus administration pages. getInstance maps the response codes that DefaultCommand
 * produces to page classes. The constructor takes the corpus, its metadata, the page type and the
 * language configuration from the response. Subclasses print the title and links between pages
 * with printTitre or printInsertionTitre, and use the shared include forms, which post to the
 * include commands with the corpus. printTitre and the link and form methods read the corpus, so
 * they are meant for pages that have one.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.corpus.AbstractCorpusCommand;
import fr.belradex.bdfserver.servlets.corpus.DefaultCommand;
import fr.belradex.bdfserver.servlets.corpus.IncludeUIAddCommand;
import fr.belradex.bdfserver.servlets.corpus.IncludeUIChangeCommand;
import fr.belradex.bdfserver.servlets.corpus.IncludeUIRemoveCommand;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;
import fr.belradex.bdfserver.ui.SubsetKeyTree;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.util.Iterator;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Base of the corpus administration pages. It holds the corpus of the response and, on demand
 * (customInit with needCorpusUI and needWorkingLangArray), its interface and the working
 * languages. It prints the title with the links between the corpus pages, and the forms shared by
 * the insertion pages.
 */
public abstract class CorpusHtmlPage extends BdfHtmlPage {

    /**
     * Used as page title, form action and base of every link, for example
     * "Corpus?corpus=abc&page=uiform".
     */
    public final static String ACTION = "Corpus";
    /**
     * The four insertion pages, in the order printInsertionTitre links them.
     */
    private final static String[] INSERTION_PAGE_ARRAY = {DefaultCommand.INSERTFORM_PAGE_PARAMVALUE, DefaultCommand.INSERTFORM_INDEXATION_PAGE_PARAMVALUE, DefaultCommand.INSERTFORM_LIAGE_PAGE_PARAMVALUE, DefaultCommand.INSERTFORM_COMMENT_PAGE_PARAMVALUE};
    /**
     * The pages linked by printLinks, in this order. The index and the creation form are absent,
     * as they have no corpus.
     */
    private final static String[] CORPUS_PAGE_ARRAY = {DefaultCommand.INTITULESFORM_PAGE_PARAMVALUE, DefaultCommand.FIELDCREATIONFORM_PAGE_PARAMVALUE, DefaultCommand.OPTIONSFORM_PAGE_PARAMVALUE, DefaultCommand.INSERTFORM_PAGE_PARAMVALUE, DefaultCommand.UIFORM_PAGE_PARAMVALUE, DefaultCommand.FIELDREMOVEFORM_PAGE_PARAMVALUE, DefaultCommand.CORPUSREMOVEFORM_PAGE_PARAMVALUE};
    protected CorpusResponseParameters responseParameters;
    protected Corpus corpus;
    protected CorpusMetadata corpusMetadata;
    protected CorpusUI corpusUI;
    protected LangConfig langConfig;
    /**
     * Null until customInit fills it, or a subclass sets it; printChgtBox falls back to the
     * language configuration when it is null.
     */
    protected int[] workingArray;
    protected short pageType;

    public CorpusHtmlPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        // The response code doubles as page type; getPageTypeString turns it back into the page
        // value, so the current page is printed without a link.
        this.pageType = responseParameters.getResponseCode();
        this.corpus = responseParameters.getCorpus();
        // The corpus is null for pages without one, such as the index and the creation form;
        // corpusMetadata then stays null.
        if (corpus != null) {
            this.corpusMetadata = corpus.getCorpusMetadata();
        }
        this.langConfig = bdfServer.getConfigurationManager().getLangConfig();
    }

    /**
     * Maps a response code to its page. Codes not listed return null.
     */
    public static ResponseHandler getInstance(CorpusResponseParameters responseParameters) {
        // Codes 1 to 12 match the numbers DefaultCommand.getPageType returns for each "page"
        // value.
        switch (responseParameters.getResponseCode()) {
            case 1:
                return new IndexPage(responseParameters);
            case 2:
                return new IntitulesFormPage(responseParameters);
            case 3:
                return new FieldCreationFormPage(responseParameters);
            case 4:
                return new OptionsFormPage(responseParameters);
            case 5:
                return new CorpusCreationFormPage(responseParameters);
            case 7:
                return new UIFormPage(responseParameters);
            case 8:
                return new CorpusRemoveFormPage(responseParameters);
            case 6:
                return new InsertFormPage(responseParameters);
            case 9:
                return new FieldRemovePage(responseParameters);
            case 10:
                return new InsertFormIndexationPage(responseParameters);
            case 11:
                return new InsertFormLiagePage(responseParameters);
            case 12:
                return new InsertFormCommentPage(responseParameters);
            case 22:
                // After Clone: the index, where the new corpus stands, with the message.
                return new IndexPage(responseParameters);
            case 101:
                return new MessagePage(responseParameters);
            default:
                return null;
        }
    }

    /**
     * Sets corpusUI and workingArray when the page asks for them and a subclass has not already
     * set them.
     */
    protected void customInit() {
        // The null test keeps a value a subclass set before customInit.
        if ((needCorpusUI()) && (corpusUI == null)) {
            corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        }
        if ((needWorkingLangArray()) && (workingArray == null)) {
            workingArray = langConfig.getWorkingLangIntegerArray();
        }
    }

    /**
     * Subclasses return true to have customInit load the corpus interface. The default false
     * leaves corpusUI null.
     */
    public boolean needCorpusUI() {
        return false;
    }

    public boolean needWorkingLangArray() {
        return false;
    }

    /**
     * Links to the index and to the pages of the corpus, the corpus title, then the message.
     */
    protected void printTitre() {
        startP("ToolBarLinks");
        appendA(ACTION, "corpus_title_index");
        printTiret();
        // The current page comes from pageType. On the UI form (7) that is "uiform", which is
        // shown as plain text. Type 1 would give "", which matches no entry, so every page would
        // be linked.
        printLinks(corpus, DefaultCommand.getPageTypeString(pageType));
        endP();
        startH1();
        startCode();
        append("[");
        // The corpus is dereferenced here, so a null corpus throws NullPointerException.
        append(corpus.getSubsetKey().getSubsetName());
        append("]");
        endCode();
        append(" ");
        // workingLangInteger is inherited from BdfHtmlPage and chooses the language of the corpus
        // title.
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH1();
        printMessage();
    }

    /**
     * The title, then the links between the four insertion pages.
     */
    protected void printInsertionTitre() {
        printTitre();
        startP("SmallLinks");
        printPageLinks(corpus, INSERTION_PAGE_ARRAY, DefaultCommand.getPageTypeString(pageType));
        endP();
    }

    /**
     * One link per page of the corpus; the page named by currentPage is printed without link.
     */
    protected void printLinks(Corpus corpus, String currentPage) {
        printPageLinks(corpus, CORPUS_PAGE_ARRAY, currentPage);
    }

    private void printPageLinks(Corpus corpus, String[] pageArray, String currentPage) {
        // Each link is this base plus a page value, for example
        // "Corpus?corpus=abc&page=optionsform".
        String baseHref = ACTION + "?corpus=" + corpus.getSubsetKey().getSubsetName() + "&page=";
        for (int i = 0; i < pageArray.length; i++) {
            // A separator goes before every link but the first, so three pages print link, dash,
            // link, dash, link.
            if (i > 0) {
                printTiret();
            }
            String messageKey = "corpus_link_" + pageArray[i];
            // The current page keeps its localized label inside the "CurrentPage" span, so the
            // list keeps the same length and order on every page.
            if (pageArray[i].equals(currentPage)) {
                startSpan("CurrentPage");
                localize(messageKey);
                endSpan();
            } else {
                appendA(baseHref + pageArray[i], messageKey);
            }
        }
    }

    /**
     * The state of the corpus, under its key and title: its number of fiches.
     */
    protected void printCorpusState(Corpus corpus) {
        startP();
        printLibColon("corpus_lib_fichecount");
        // The count of fiches is the size of the corpus.
        append(String.valueOf(corpus.size()));
        endP();
    }

    /**
     * Form of IncludeUIChangeCommand: the default label of the include, or a custom label in each
     * working language.
     */
    protected void printChgtBox(IncludeUI includeUI) {
        String key = includeUI.getFiteredIncludeKey().toString();
        // workingArray is null unless the page asked for it in customInit, so the configured
        // working languages are read here instead.
        int[] langArray = (workingArray != null) ? workingArray : langConfig.getWorkingLangIntegerArray();
        startPostForm(corpus, IncludeUIChangeCommand.getCommandString());
        appendHiddenInput(AbstractCorpusCommand.KEY_PARAMNAME, key);
        startP();
        appendCheckInput(IncludeUIChangeCommand.DEFAULTLIBELLEUSAGE_PARAMNAME, "1", includeUI.useDefaultLibelle(), "corpus_lib_defaultlibelleusage");
        endP();
        startTable();
        for (int i = 0; i < langArray.length; i++) {
            String libelle = null;
            // Without a custom label each language row is printed empty.
            if (includeUI.getCustomLibelle() != null) {
                libelle = includeUI.getCustomLibelle().getLibelleString(langArray[i], false);
            }
            // One row per working language; each field name is built from the prefix "lib/" and
            // that language.
            BdfHtmlUtils.printLangFieldRow(this, "lib/", langArray[i], (libelle != null) ? libelle : "");
        }
        endTable();
        endForm("corpus_submit_includeuichange");
    }

    /**
     * Form of IncludeUIRemoveCommand.
     */
    protected void printSuppBox(IncludeUI includeUI) {
        startPostForm(corpus, IncludeUIRemoveCommand.getCommandString());
        appendHiddenInput(AbstractCorpusCommand.KEY_PARAMNAME, includeUI.getFiteredIncludeKey().toString());
        endForm("corpus_submit_includeuiremove");
    }

    /**
     * Form of IncludeUIAddCommand: the subsets of the tree, other than this corpus, the albums if
     * asked, and the optional weight filter.
     */
    protected void printIncludeUIAddForm(SubsetKeyTree subsetKeyTree, boolean withAlbums) {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        startPostForm(corpus, IncludeUIAddCommand.getCommandString());
        appendH2("corpus_title_includeuiadd");
        startP();
        startSelect(IncludeUIAddCommand.SUBSET_PARAMNAME);
        for (Iterator it = subsetKeyTree.getSubsetKeyGroupList().iterator(); it.hasNext();) {
            SubsetKeyGroup subsetKeyGroup = (SubsetKeyGroup) it.next();
            for (Iterator it2 = subsetKeyGroup.getSubsetKeyList().iterator(); it2.hasNext();) {
                SubsetKey subsetKey = (SubsetKey) it2.next();
                // The corpus itself is left out of the list, so it cannot be chosen as an include
                // of itself.
                if (subsetKey.equals(corpus.getSubsetKey())) {
                    continue;
                }
                startOption(subsetKey.toString(), false);
                escape(BasedefichesUtils.getSubsetIntitule(basedefiches, subsetKey, workingLangInteger));
                endOption();
            }
        }
        // The albums have no tree: they follow in the order of the base.
        for (int i = 0; (withAlbums) && (i < basedefiches.getAlbumCount()); i++) {
            Album album = basedefiches.getAlbum(i);
            startOption(album.getSubsetKey().toString(), false);
            escape(AlbumUtils.getAlbumIntitule(album, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        startP();
        // The radio without a weight filter is checked by default; the value field next to the
        // second radio is left empty.
        appendRadioInput(IncludeUIAddCommand.POIDSFILTER_PARAMNAME, IncludeUIAddCommand.NO_POIDSFILTER_PARAMVALUE, true, "corpus_lib_nopoidsfilter");
        appendBr();
        appendRadioInput(IncludeUIAddCommand.POIDSFILTER_PARAMNAME, IncludeUIAddCommand.YES_POIDSFILTER_PARAMVALUE, false, "corpus_lib_poidsfilter");
        append(" ");
        appendMediumInput(IncludeUIAddCommand.POIDSFILTERVALUE_PARAMNAME, "");
        endP();
        endForm("corpus_submit_includeuiadd");
    }

    public String getTitle() {
        return ACTION;
    }

    public String getFormAction() {
        return ACTION;
    }

    /**
     * Stylesheet shared by all corpus pages.
     */
    public String getCssThemeFile() {
        return "corpus.css";
    }

}

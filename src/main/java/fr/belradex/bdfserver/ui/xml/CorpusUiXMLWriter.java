/*
 * Turns a CorpusUI into one corpus-ui element by walking its ordered component lists. Comment
 * definitions come first, then each component of the form is sent by its type to a field, include
 * or comment-reference element. Fields and subset includes share appendInputOption, so both write
 * the same input element. Tags are opened and closed through the inherited XMLWriter calls, and
 * each method closes what it opens so that the output nests.
 */
package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.ui.options.LimitOption;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the interface of a corpus form, read back by CorpusUiDOMReader: the comments in
 * metadata, then the components in the order of the form.
 * <pre>
 * &lt;corpus-ui&gt;
 *   &lt;metadata&gt;&lt;comment-def name="n" location="3"&gt;&lt;lib xml:lang="fr"&gt;...&lt;/lib&gt;&lt;/comment-def&gt;&lt;/metadata&gt;
 *   &lt;field-ui field-key="propriete_x"&gt;&lt;input type="text" size="medium" rows="1"/&gt;&lt;/field-ui&gt;
 *   &lt;subset-ui&gt;&lt;subset&gt;thesaurus_t&lt;/subset&gt;&lt;poids&gt;2&lt;/poids&gt;&lt;custom&gt;...&lt;/custom&gt;&lt;/subset-ui&gt;
 *   &lt;special-ui include-key="liage"&gt;&lt;limit nonew="1"/&gt;&lt;/special-ui&gt;
 *   &lt;comment name="n"/&gt;
 * &lt;/corpus-ui&gt;
 * </pre>
 */
public class CorpusUiXMLWriter extends XMLWriter {

    public CorpusUiXMLWriter() {
    }

    public void appendCorpusUI(CorpusUI corpusUI) throws IOException {
        openTag("corpus-ui");
        // Comments are written twice: here as definitions with their labels, and later as a bare
        // reference at their place in the form, so every definition comes before its references.
        List commentList = corpusUI.getOrderedComponentUIList(CorpusUI.COMMENT_LIST);
        // A corpus without comments gets no metadata element at all.
        if (!commentList.isEmpty()) {
            openTag("metadata");
            for (Object obj : commentList) {
                CommentUI commentUI = (CommentUI) obj;
                startOpenTag("comment-def");
                addAttribute("name", commentUI.getName());
                addAttribute("location", commentUI.getLocation());
                endOpenTag();
                appendLibelles(commentUI);
                closeTag("comment-def");
            }
            closeTag("metadata");
        }
        for (Object obj : corpusUI.getOrderedComponentUIList(CorpusUI.ALL_LIST)) {
            ComponentUI componentUI = (ComponentUI) obj;
            // A component that is not a field, an include or a comment is skipped and writes
            // nothing.
            if (componentUI instanceof FieldUI) {
                appendFieldUI((FieldUI) componentUI);
            } else if (componentUI instanceof IncludeUI) {
                appendIncludeUI((IncludeUI) componentUI);
            } else if (componentUI instanceof CommentUI) {
                startOpenTag("comment");
                addAttribute("name", ((CommentUI) componentUI).getName());
                closeEmptyTag();
            }
        }
        closeTag("corpus-ui");
    }

    private void appendFieldUI(FieldUI fieldUI) throws IOException {
        startOpenTag("field-ui");
        addAttribute("field-key", fieldUI.getCorpusField().getFieldKey().toString());
        InputOption inputOption = fieldUI.getInputOption();
        // A field without an input option, such as IDCORPUS in DefaultFieldUI, is written as an
        // empty element.
        if (inputOption == null) {
            closeEmptyTag();
        } else {
            endOpenTag();
            appendInputOption(inputOption);
            closeTag("field-ui");
        }
    }

    private void appendIncludeUI(IncludeUI includeUI) throws IOException {
        FilteredIncludeKey filteredIncludeKey = includeUI.getFiteredIncludeKey();
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        String tagName;
        // An include on a subset writes its subset key as a child element, followed by the poids
        // filter if it has one. Any other include writes its whole filtered key as the include-key
        // attribute.
        if (includeKey.getSubsetKey() != null) {
            tagName = "subset-ui";
            openTag(tagName);
            addSimpleElement("subset", includeKey.getSubsetKey().toString());
            if (filteredIncludeKey.hasPoidsFilter()) {
                addSimpleElement("poids", String.valueOf(filteredIncludeKey.getPoidsFilter()));
            }
        } else {
            tagName = "special-ui";
            startOpenTag(tagName);
            addAttribute("include-key", filteredIncludeKey.toString());
            endOpenTag();
        }
        LibelleHolder customLibelle = includeUI.getCustomLibelle();
        // Custom labels are written only when the include does not use the default libellé and has
        // a holder. With useDefaultLibelle true, any custom labels are left out.
        if ((!includeUI.useDefaultLibelle()) && (customLibelle != null)) {
            openTag("custom");
            appendLibelles(customLibelle);
            closeTag("custom");
        }
        // Subset includes carry only an input option and special includes only a limit option, so
        // the other kind of option is never written for either.
        if (includeKey.getSubsetKey() != null) {
            InputOption inputOption = includeUI.getInputOption();
            if (inputOption != null) {
                appendInputOption(inputOption);
            }
        } else {
            LimitOption limitOption = includeUI.getLimitOption();
            if (limitOption != null) {
                startOpenTag("limit");
                // The boolean is written as a digit: a limit that forbids new entries gives
                // nonew="1", any other gives "0".
                addAttribute("nonew", (limitOption.isNoNewAllowed()) ? "1" : "0");
                closeEmptyTag();
            }
        }
        closeTag(tagName);
    }

    private void appendInputOption(InputOption inputOption) throws IOException {
        startOpenTag("input");
        // The type and size codes go through the string forms of DefaultInputOption, while rows is
        // written as its number.
        addAttribute("type", DefaultInputOption.inputTypeToString(inputOption.getInputType()));
        addAttribute("size", DefaultInputOption.sizeToString(inputOption.getSize()));
        addAttribute("rows", inputOption.getRows());
        closeEmptyTag();
    }

    /**
     * Writes one lib element per libellé, with the language as xml:lang and the escaped text as
     * its content.
     */
    private void appendLibelles(LibelleHolder libelleHolder) throws IOException {
        for (Object obj : libelleHolder.getLibelleList()) {
            Libelle libelle = (Libelle) obj;
            startOpenTag("lib");
            addAttribute("xml:lang", LangInteger.toString(libelle.getLangInteger()));
            endOpenTag(false);
            escape(libelle.getLibelleString());
            closeTag("lib", false, false);
        }
    }

}

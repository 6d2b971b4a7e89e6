/*
 * Renders the comment section of the corpus insertion form: the existing comment components, then
 * a form for creating a new one. Each existing comment gets a read-only block with its location
 * and labels, a hidden change form and a hidden removal form, both revealed by links that call
 * functions in the page's scripts. Element ids are built from the comment name, such as current_x,
 * chgtbox_x, chgtblock_x, suppbox_x and suppblock_x for a comment named x. Location is an int of
 * bit flags where 1 is form, 2 is affichage and 3 is both. Every per-language table walks
 * workingArray in the same order.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.servlets.corpus.CommentUIChangeCommand;
import fr.belradex.bdfserver.servlets.corpus.CommentUICreationCommand;
import fr.belradex.bdfserver.servlets.corpus.CommentUIRemoveCommand;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HTMLUtils;

public class InsertFormCommentPage extends CorpusHtmlPage {
    /**
     * Set once in the constructor from the UI manager and reused by every print method.
     */
    CorpusUI corpusUI;
    /**
     * Holds the working language integers; its length sets the number of rows in each label table.
     */
    int[] workingArray;

    public InsertFormCommentPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        workingArray = langConfig.getWorkingLangIntegerArray();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printInsertionTitre();
        printComment();
        end();
    }

    private void printComment() {
        // 5: comment components
        List commentUIList = corpusUI.getOrderedComponentUIList(5);
        // The heading and list are printed only when at least one comment exists, but the creation
        // form below is always printed.
        if (commentUIList.size() > 0) {
            appendH2("corpus_title_commentlist");
            startUl();
            Iterator it = commentUIList.iterator();
            while (it.hasNext()) {
                CommentUI commentUI = (CommentUI) it.next();
                startLi();
                startP();
                startCode();
                // Shows the placeholder form of the comment; for example, a comment named note
                // appears as [comment_note].
                append("[comment_");
                append(commentUI.getName());
                append("]");
                endCode();
                endP();
                printChgtBox(commentUI);
                printSuppBox(commentUI);
                endLi();
            }
            endUl();
        }
        beginFormBlock(corpus, CommentUICreationCommand.getCommandString(), "corpus_title_commentcreation");
        // A new comment starts with location 3, so the "both" radio is checked by default.
        printRadioList(3);
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            // Each working language gets a blank input whose name begins with "comment/".
            HTMLUtils.printLangFieldRow(pw, langInteger, "comment/", "", 77, 9);
        }
        endTable();
        endForm("corpus_submit_commentcreation");
    }


    // Location flags: 1 = form, 2 = affichage, 3 = both
    private void printRadioList(int position) {
        startP();
        printLib("corpus_lib_commentlocation");
        // Exactly one radio is checked when position is 1, 2 or 3; any other value leaves all
        // three unchecked.
        printRadio("form", (position == 1));
        space();
        printRadio("affichage", (position == 2));
        space();
        printRadio("both", (position == 3));
        endP();
    }

    private void printRadio(String value, boolean checked) {
        // All three radios share the name "location", and each label is the localized key
        // "corpus_commentlocation_" plus the value.
        appendRadioInput("location", value, checked, "corpus_commentlocation_" + value);
    }



    public String[] getJsUrls() {
        String[] array = {"js/corpus.js", "js/corpus_insertform.js"};
        return array;
    }

    /**
     * Maps 1, 2 and 3 to the same radio values used by printRadioList, and returns null for any
     * other number.
     */
    private String getCurrentPositionValue(int position) {
        if (position == 1) {
            return "form";
        } else if (position == 2) {
            return "affichage";
        } else if (position == 3) {
            return "both";
        }
        return null;
    }

    /**
     * Prints three parts in order: the visible block showing current values, the link span that
     * calls displayChgt with the name, and the hidden div holding a change form prefilled with the
     * current location and labels.
     */
    private void printChgtBox(CommentUI commentUI) {
        String name = commentUI.getName();
        HTMLAttributes divAtt = new HTMLAttributes();
        divAtt.setId("current_" + name);
        divAtt.setClassName("DisplayBlock");
        startDiv(divAtt);
        startP("SubTitle");
        printLib("corpus_lib_commentlocation");
        printPositionList(commentUI.getLocation());
        endP();
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            // Each row shows the comment's current label in that language, which is blank when
            // none is set.
            HTMLUtils.printLangValueRow(pw, langInteger, getLibelle(commentUI, langInteger), true);

        }
        endTable();
        endDiv();
        printDisplaySpan("displayChgt('" + name + "');", "chgtbox_" + name, "global_link_change", false, true);
        startDisplayDiv("chgtblock_" + name, false);
        beginFormBlock(corpus, CommentUIChangeCommand.getCommandString(), "");
        // The hidden name tells CommentUIChangeCommand which comment to update.
        addParameter("name", name);
        printRadioList(commentUI.getLocation());
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            HTMLUtils.printLangFieldRow(pw, langInteger, "comment/", getLibelle(commentUI, langInteger), 77, 9);
        }
        endTable();
        endForm("corpus_submit_commentchange");
        endDiv();
    }

    /**
     * Turns a missing label into "" so that both the display rows and the inputs show blank
     * instead of null.
     */
    private String getLibelle(CommentUI commentUI, int langInteger) {
        String s = commentUI.getLibelleString(langInteger, false);
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }

    /**
     * Each bit is tested separately, and the suivant flag adds ", " only before a second item. So
     * 3 prints "form, affichage" in localized form, 1 or 2 prints a single item, and 0 prints
     * nothing.
     */
    private void printPositionList(int position) {
        boolean suivant = false;
        if ((position & 1) != 0) {
            suivant = true;
            printPosition("form");
        }
        if ((position & 2) != 0) {
            if (suivant) {
                printSuivant();
            } else {
                suivant = true;
            }
            printPosition("affichage");
        }

    }


    private void printSuivant() {
        append(", ");
    }

    private void printPosition(String val) {
        localize("corpus_commentlocation_" + val);
    }

    /**
     * Prints a removal link whose span toggles the hidden suppblock div, which holds a password
     * confirmation and a submit that asks for confirmation.
     */
    private void printSuppBox(CommentUI commentUI) {
        String name = commentUI.getName();
        printDisplaySpan("displaySupp('" + name + "');", "suppbox_" + name, "global_link_remove", false, true);
        startDisplayDiv("suppblock_" + name, false);
        beginFormBlock(corpus, CommentUIRemoveCommand.getCommandString(), "");
        // As in the change form, the hidden name selects the comment that CommentUIRemoveCommand
        // deletes.
        addParameter("name", name);
        printConfirmPassword();
        endFormWithConfirm("corpus_submit_commentremove");
        endDiv();
    }


}

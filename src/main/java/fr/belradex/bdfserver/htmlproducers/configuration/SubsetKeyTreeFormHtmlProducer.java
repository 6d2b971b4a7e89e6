/*
 * Configuration page for subset groups, posted to the Configuration action in the CNF command
 * family. A base CommandBox carries the action, the family and the page. Every form is derived
 * from it with its own command name, so each submit comes back to this page. For each existing
 * template group it writes a change form, with one label input per working language, and a removal
 * form. It then writes one creation form with empty labels, and one Position form per tree type
 * (corpus, thesaurus, sphere) holding that tree as tokens in a text area.
 */
package fr.belradex.bdfserver.htmlproducers.configuration;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;
import fr.belradex.bdfserver.ui.SubsetKeyTree;
import fr.belradex.bdfserver.ui.SubsetKeyTreeUtils;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.html.CommandBox;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Groups of subsets: the group templates (GroupCreation, GroupChange, GroupRemove) and the order
 * of the corpus, thesaurus and spheres in the groups (Position, one token a line: "@name" opens a
 * group, "@" the subsets without group).
 */
public class SubsetKeyTreeFormHtmlProducer extends BdfHtmlProducer implements ConfigurationHtmlConstants {

    public SubsetKeyTreeFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
    }

    @Override
    public void printHtml() {
        UIManager uiManager = bdfServer.getUIManager();
        SubsetKeyGroupTemplates templates = uiManager.getSubsetKeyGroupTemplates();
        int[] langArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        start();
        ConfigurationHtmlUtils.printTitre(this, "configuration_title_subsetkeytree", SUBSETKEYTREEFORM_PAGE);
        printMessage();
        CommandBox commandBox = new CommandBox();
        commandBox.setFormAction("Configuration");
        commandBox.setCommandFamily("CNF");
        commandBox.setPage(SUBSETKEYTREEFORM_PAGE);
        // Groups are listed in the iteration order of the templates' name set, each with its
        // change form followed by its removal form.
        for (String groupName : templates.getGroupNameSet().toArray(new String[0])) {
            CommandBox changeBox = commandBox.derive("GroupChange", null);
            // groupname tells GroupChange and GroupRemove which template they act on; the
            // GroupCreation form below carries none.
            changeBox.addHiddenParameter("groupname", groupName);
            startCommandBox(changeBox);
            printLabels(templates, groupName, langArray);
            endCommandBox("configuration_submit_groupchange");
            CommandBox removeBox = commandBox.derive("GroupRemove", null);
            removeBox.addHiddenParameter("groupname", groupName);
            startCommandBox(removeBox);
            startP();
            escape("@" + groupName);
            endP();
            endCommandBox("configuration_submit_groupremove");
        }
        startCommandBox(commandBox.derive("GroupCreation", null));
        // A null group name leaves every label input empty.
        printLabels(templates, null, langArray);
        endCommandBox("configuration_submit_groupcreation");
        printTree(commandBox, uiManager.getCorpusSubsetKeyTree(), "corpus");
        printTree(commandBox, uiManager.getThesaurusSubsetKeyTree(), "thesaurus");
        printTree(commandBox, uiManager.getSphereSubsetKeyTree(), "sphere");
        end();
    }

    private void printLabels(SubsetKeyGroupTemplates templates, String groupName, int[] langArray) {
        startTable();
        for (int lang : langArray) {
            String value = "";
            // A group without a label map, or without a label for a language, gets an empty input
            // rather than failing.
            if ((groupName != null) && (templates.getLibelleMap(groupName) != null)) {
                String libelle = templates.getLibelleMap(groupName).get(lang);
                if (libelle != null) {
                    value = libelle;
                }
            }
            startRow();
            startCell();
            escape(LangInteger.toString(lang));
            endCell();
            startCell();
            // One input per working language, named "group/" followed by the language's text form,
            // so each label is submitted under its own language.
            appendMediumInput("group/" + LangInteger.toString(lang), value);
            endCell();
            endRow();
        }
        endTable();
    }

    private void printTree(CommandBox commandBox, SubsetKeyTree subsetKeyTree, String type) {
        CommandBox positionBox = commandBox.derive("Position", null);
        // grouptype tells Position which of the three trees the text area describes.
        positionBox.addHiddenParameter("grouptype", type);
        startCommandBox(positionBox);
        appendH3("configuration_title_" + type + "position");
        startTextArea("subsetposition", 40, 15);
        // The tree is shown one token a line, so reordering subsets or groups means moving lines
        // in the text area.
        escape(String.join("\n", SubsetKeyTreeUtils.toTokens(subsetKeyTree)));
        endTextArea();
        endCommandBox("configuration_submit_position");
    }

}

/*
 * Loads stored UI settings into the live UI model: a token array rebuilds a subset key tree, a
 * group template bean sets a template's per-language labels, and a corpus UI bean is resolved to
 * its corpus and then its component beans. addCorpusUIBean passes each component bean to
 * addComponentUIBean, which updates one comment, field or include component through the corpus's
 * ComponentUIEditor. It returns the key if the component counts toward the display order, or null
 * if not. The accepted keys, in bean order, become the editor's position array.
 */
package fr.belradex.bdfserver.ui;

import fr.belradex.bdfserver.beans.ComponentUiBean;
import fr.belradex.bdfserver.beans.CorpusUiBean;
import fr.belradex.bdfserver.beans.GroupTemplateBean;
import fr.belradex.bdfserver.beans.HtmlInputBean;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.ComponentUIEditor;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUIUtils;
import fr.belradex.bdfserver.ui.corpus.DefaultCommentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleBean;

public class UIBeanStorage {


    private UIBeanStorage() {
    }

    /**
     * A null array leaves the tree as it is; otherwise the tree is cleared before the tokens are
     * parsed, so nothing is merged with earlier content.
     */
    public static void fillSubsetKeyTree(SubsetKeyTree subsetKeyTree, String[] treearray, Basedefiches basedefiches) {
        if (treearray == null) {
            return;
        }
        subsetKeyTree.clear();
        SubsetKeyTreeUtils.parseTokens(subsetKeyTree, treearray);
        subsetKeyTree.checkBasedefiches(basedefiches);
    }

    public static void addGroupTemplateBean(SubsetKeyGroupTemplates subsetKeyGroupTemplates, GroupTemplateBean groupTemplateBean) {
        if (groupTemplateBean == null) {
            return;
        }
        String groupName = groupTemplateBean.getGroupName();
        if (groupName == null) {
            return;
        }
        // The template is created before any label is set, so a group with no labels still ends up
        // with a template.
        subsetKeyGroupTemplates.createTemplate(groupName);
        LibelleBean[] libelleBeanArray = groupTemplateBean.getLibelleBeanArray();
        if (libelleBeanArray != null) {
            for (int l = 0; l < libelleBeanArray.length; l++) {
                Libelle libelle = libelleBeanArray[l].toLibelle();
                subsetKeyGroupTemplates.setLibelleString(groupName, libelle.getLangInteger(), libelle.getLibelleString());
            }
        }
    }

    public static void addCorpusUIBean(UIManager uiManager, CorpusUiBean corpusUiBean, Basedefiches basedefiches) {
        if (corpusUiBean == null) {
            return;
        }
        String corpusName = corpusUiBean.getCorpusSubId();
        if (corpusName == null) {
            return;
        }
        Corpus corpus = BasedefichesUtils.getCorpus(basedefiches, corpusName);
        if (corpus == null) {
            return;
        }
        CorpusUI corpusUI = uiManager.getCorpusUI(corpus);
        corpus.getCorpusMetadata();
        ComponentUiBean[] componentUiBeanArray = corpusUiBean.getComponentUiBeanArray();
        // Only an actual component array replaces the position array; a null array leaves the
        // existing order untouched. Keys rejected as null, such as unknown fields or duplicate
        // non-comment entries, are left out of the new order.
        if (componentUiBeanArray != null) {
            List<String> positionList = new ArrayList<String>();
            for (int i = 0; i < componentUiBeanArray.length; i++) {
                String positionKey = addComponentUIBean(corpusUI, componentUiBeanArray[i], basedefiches);
                if (positionKey != null) {
                    positionList.add(positionKey);
                }
            }
            int size = positionList.size();
            String[] finalArray = new String[size];
            for (int i = 0; i < size; i++) {
                finalArray[i] = positionList.get(i);
            }
            corpusUI.getComponentUIEditor().setPositionArray(finalArray);
        }
    }

    public static String addComponentUIBean(CorpusUI corpusUI, ComponentUiBean componentUiBean, Basedefiches basedefiches) {
        if (componentUiBean == null) {
            return null;
        }
        ComponentUIEditor componentUIEditor = corpusUI.getComponentUIEditor();
        // Keys are normalised first, so old-style comment keys are handled below as comment keys.
        String key = checkKey(componentUiBean, corpusUI.getCorpusSubsetKey().getSubsetName());
        if (key == null) {
            return null;
        }
        // A duplicate entry changes nothing; a comment key still keeps its place in the order, and
        // any other duplicate is dropped.
        if (componentUiBean.isDuplicate()) {
            if (CorpusUIUtils.isCommentUIKey(key)) {
                return key;
            } else {
                return null;
            }
        }
        HtmlInputBean htmlInputBean = componentUiBean.getHtmlInputBean();
        DefaultInputOption inputOption = null;
        if (htmlInputBean != null) {
            // negative bean sizes map to the positive option sizes, default 3
            short shortSize = 3;
            switch (htmlInputBean.getSize()) {
                case -3:
                    shortSize = 3;
                    break;
                case -2:
                    shortSize = 2;
                    break;
                case -1:
                    shortSize = 1;
                    break;
            }
            inputOption = new DefaultInputOption(shortSize, htmlInputBean.getRows(), htmlInputBean.getInputType());
        }
        LibelleBean[] libelleBeanArray = componentUiBean.getLibelleBeanArray();
        String options = componentUiBean.getOptions();
        if (CorpusUIUtils.isCommentUIKey(key)) {
            // Drops the first 8 characters, the length of the "comment_" prefix that checkKey
            // adds; for example "comment_book3" gives the comment name "book3".
            String name = key.substring(8);
            // Passing true creates the comment if it does not exist yet, so a stored comment is
            // recreated before its labels and location are set.
            CommentUI commentUI = componentUIEditor.getCommentUI(name, true);
            if (libelleBeanArray != null) {
                for (int l = 0; l < libelleBeanArray.length; l++) {
                    Libelle libelle = libelleBeanArray[l].toLibelle();
                    componentUIEditor.setLibelleString(commentUI, libelle.getLangInteger(), libelle.getLibelleString());
                }
            }
            if (options != null) {
                componentUIEditor.setLocation(commentUI, DefaultCommentUI.maskStringToInt(options));
            }
            return key;
        }
        FieldKey fieldKey = CorpusUIUtils.isFieldKey(key);
        if (fieldKey != null) {
            FieldUI fieldUI = corpusUI.getFieldUI(fieldKey);
            // A field unknown to this corpus is skipped and left out of the position order.
            if (fieldUI == null) {
                return null;
            }
            if (inputOption == null) {
                inputOption = CorpusUIUtils.getDefaultInputOption(fieldUI.getCorpusField().getFieldKey());
            }
            componentUIEditor.setInputOption(fieldUI, inputOption);
            return key;
        }
        // A key that is neither a comment nor a field is treated as an include key; if it cannot
        // be parsed, it is dropped.
        FilteredIncludeKey filteredIncludeKey;
        try {
            filteredIncludeKey = FilteredIncludeKey.parse(key);
        } catch (ParseException pe) {
            return null;
        }
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        IncludeUI includeUI = componentUIEditor.getIncludeUI(filteredIncludeKey, true);
        if ((options != null) && (includeUI != null)) {
            // Labels from the bean are applied only with "definedlib"; "defaultlib" switches to
            // default labels and ignores them, and any other option value changes neither.
            if (options.equals("defaultlib")) {
                componentUIEditor.setDefaultLibelleUsage(includeUI, true);
            } else if (options.equals("definedlib")) {
                componentUIEditor.setDefaultLibelleUsage(includeUI, false);
                if (libelleBeanArray != null) {
                    for (int l = 0; l < libelleBeanArray.length; l++) {
                        Libelle libelle = libelleBeanArray[l].toLibelle();
                        componentUIEditor.setLibelleString(includeUI, libelle.getLangInteger(), libelle.getLibelleString());
                    }
                }
            }
        }
        // Only indexation includes take an input option, with the default indexation option when
        // the bean has no HTML input. The key is returned even when no include UI was obtained.
        if ((includeUI != null) && (includeKey.isIndexationIncludeKey())) {
            if (inputOption == null) {
                inputOption = CorpusUIUtils.getDefaultIndexationInputOption();
            }
            componentUIEditor.setInputOption(includeUI, inputOption);
        }
        return key;
    }

    /**
     * Returns null only for a missing key; every other key comes back unchanged or with the
     * "comment_" prefix added.
     */
    private static String checkKey(ComponentUiBean componentUiBean, String corpusName) {
        String key = componentUiBean.getKey();
        if (key == null) {
            return null;
        }
        // A key that already holds an underscore is taken as a new-style key and kept as it is.
        if (key.indexOf('_') != -1) {
            return key;
        }
        // a corpus name followed by a number is an old-style comment key
        if (key.startsWith(corpusName)) {
            // For corpus "book", "book3" becomes "comment_book3". "book" alone is not changed,
            // because parsing an empty remainder throws, and neither is "bookx".
            try {
                Integer.parseInt(key.substring(corpusName.length()));
                return "comment_" + key;
            } catch (NumberFormatException nfe) {
            }
        }
        return key;
    }


}

/*
 * Static helpers copy deserialized UI beans into server UI state: subset key trees, group
 * templates and per-corpus component settings. addCorpusUIBean looks up the corpus and passes each
 * component bean to addComponentUIBean. That method normalizes the key with checkKey and hands it
 * to the comment, field or filtered-include branch. Accepted keys come back in bean order and
 * become the corpus position array, so rejected components drop out of the layout. Null beans,
 * names and unknown corpora are skipped without raising errors.
 */
package fr.belradex.bdfserver.ui;

import fr.belradex.bdfserver.beans.ComponentUiBean;
import fr.belradex.bdfserver.beans.CorpusUiBean;
import fr.belradex.bdfserver.beans.GroupTemplateBean;
import fr.belradex.bdfserver.beans.HtmlInputBean;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUIUtils;
import fr.belradex.bdfserver.ui.corpus.DefaultCommentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.DefaultInputOption;
import fr.belradex.bdfserver.ui.options.InputOption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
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
     * Null tokens leave the tree unchanged, while an empty array still clears it. Clearing comes
     * first so entries from an earlier fill are not kept, and the check against basedefiches runs
     * on the freshly parsed tree.
     */
    public static void fillSubsetKeyTree(SubsetKeyTree subsetKeyTree, String[] tokens, Basedefiches basedefiches) {
        if (tokens == null) {
            return;
        }
        subsetKeyTree.clear();
        SubsetKeyTreeUtils.parseTokens(subsetKeyTree, tokens);
        subsetKeyTree.checkBasedefiches(basedefiches);
    }

    public static void addGroupTemplateBean(SubsetKeyGroupTemplates groupTemplateList, GroupTemplateBean groupTemplateBean) {
        if (groupTemplateBean == null) {
            return;
        }
        String groupName = groupTemplateBean.getGroupName();
        if (groupName == null) {
            return;
        }
        // The template is created before any label is set on it, and it is kept even when the bean
        // has no labels.
        groupTemplateList.createTemplate(groupName);
        LibelleBean[] libelleBeanArray = groupTemplateBean.getLibelleBeanArray();
        if (libelleBeanArray != null) {
            for (int i = 0; i < libelleBeanArray.length; i++) {
                Libelle libelle = libelleBeanArray[i].toLibelle();
                groupTemplateList.setLibelleString(groupName, libelle.getLangInteger(), libelle.getLibelleString());
            }
        }
    }

    public static void addCorpusUIBean(UIManager bdfUI, CorpusUiBean corpusUIBean, Basedefiches basedefiches) {
        if (corpusUIBean == null) {
            return;
        }
        String nomCorpus = corpusUIBean.getCorpusSubId();
        if (nomCorpus == null) {
            return;
        }
        Corpus corpus = (Corpus) basedefiches.getSubset(SubsetKey.getCorpusSubsetKey(nomCorpus));
        if (corpus == null) {
            return;
        }
        CorpusUI corpusUI = bdfUI.getCorpusUI(corpus);
        corpus.getCorpusMetadata();
        ComponentUiBean[] array = corpusUIBean.getComponentUiBeanArray();
        if (array != null) {
            // Keys are gathered in bean order, and components whose key comes back null are left
            // out, so the position array can be shorter than the bean array.
            List keyList = new ArrayList();
            for (int i = 0; i < array.length; i++) {
                String key = addComponentUIBean(corpusUI, array[i], basedefiches);
                if (key != null) {
                    keyList.add(key);
                }
            }
            int size = keyList.size();
            String[] positionArray = new String[size];
            for (int i = 0; i < size; i++) {
                positionArray[i] = (String) keyList.get(i);
            }
            // Reached only when the bean carries a component array; with none, the positions are
            // not touched.
            corpusUI.parsePositionArray(positionArray);
        }
    }

    public static String addComponentUIBean(CorpusUI corpusUI, ComponentUiBean componentUIBean, Basedefiches basedefiches) {
        if (componentUIBean == null) {
            return null;
        }
        // The key is normalized first; for example, a bare "fiches3" in corpus "fiches" becomes
        // "comment_fiches3".
        String key = checkKey(componentUIBean, corpusUI.getCorpusSubsetKey().getSubId());
        if (key == null) {
            return null;
        }
        // A duplicate entry is not configured again. A comment key is still returned so it keeps a
        // slot in the positions, and any other duplicate is dropped.
        if (componentUIBean.isDuplicate()) {
            if (CorpusUIUtils.isCommentUIKey(key)) {
                return key;
            }
            return null;
        }
        HtmlInputBean htmlInputBean = componentUIBean.getHtmlInputBean();
        InputOption inputOption = null;
        if (htmlInputBean != null) {
            // Built here but used only in the field and indexation-include branches; the comment
            // branch ignores it.
            inputOption = new DefaultInputOption(htmlInputBean.getSize(), htmlInputBean.getRows(), htmlInputBean.getInputType());
        }
        LibelleBean[] libelleBeanArray = componentUIBean.getLibelleBeanArray();
        String options = componentUIBean.getOptions();
        if (CorpusUIUtils.isCommentUIKey(key)) {
            // Drops eight characters, the length of the "comment_" prefix that checkKey adds,
            // leaving the comment name.
            String name = key.substring(8);
            CommentUI commentUI = corpusUI.requireComment(name);
            if (libelleBeanArray != null) {
                for (int i = 0; i < libelleBeanArray.length; i++) {
                    Libelle libelle = libelleBeanArray[i].toLibelle();
                    corpusUI.setLibelleString(commentUI, libelle.getLangInteger(), libelle.getLibelleString());
                }
            }
            if (options != null) {
                int location = DefaultCommentUI.maskStringToInt(options);
                corpusUI.setLocation(commentUI, location);
            }
            return key;
        }
        // Not a comment key, so a field key is tried next; a field unknown to this corpus UI
        // yields null and the component is dropped.
        FieldKey fieldKey = CorpusUIUtils.isFieldKey(key);
        if (fieldKey != null) {
            FieldUI fieldUI = corpusUI.getFieldUI(fieldKey);
            if (fieldUI == null) {
                return null;
            }
            if (inputOption == null) {
                // Without an HTML input bean, the field falls back to the default input option for
                // its own key.
                inputOption = CorpusUIUtils.getDefaultInputOption(fieldUI.getCorpusField().getFieldKey());
            }
            corpusUI.setInputOption(fieldUI, inputOption);
            return key;
        }
        FilteredIncludeKey filteredIncludeKey = null;
        // Anything that is neither a comment nor a field must parse as a filtered include key; a
        // parse failure drops the component.
        try {
            filteredIncludeKey = FilteredIncludeKey.parse(key);
        } catch (ParseException pe) {
            return null;
        }
        IncludeKey includeKey = filteredIncludeKey.getIncludeKey();
        IncludeUI includeUI = corpusUI.requireFilteredInclude(filteredIncludeKey);
        if (options != null) {
            if (includeUI != null) {
                // Only "defaultlib" and "definedlib" take effect, and other option values are
                // ignored. The bean's labels are copied only with "definedlib".
                if (options.equals("defaultlib")) {
                    corpusUI.setDefaultLibelleUsage(includeUI, true);
                } else if (options.equals("definedlib")) {
                    corpusUI.setDefaultLibelleUsage(includeUI, false);
                    if (libelleBeanArray != null) {
                        for (int i = 0; i < libelleBeanArray.length; i++) {
                            Libelle libelle = libelleBeanArray[i].toLibelle();
                            corpusUI.setLibelleString(includeUI, libelle.getLangInteger(), libelle.getLibelleString());
                        }
                    }
                }
            }
        }
        if (includeUI != null) {
            // Input options are set only for indexation includes, using the default indexation
            // option when the bean gave none.
            if (includeKey.isIndexationIncludeKey()) {
                if (inputOption == null) {
                    inputOption = CorpusUIUtils.getDefaultIndexationInputOption();
                }
                corpusUI.setInputOption(includeUI, inputOption);
            }
        }
        return key;
    }

    /**
     * A key containing an underscore is returned unchanged. A key made of the corpus subId
     * followed by a parsable integer gets the "comment_" prefix. "fichesx" fails parseInt and
     * stays as it is, and so does the bare subId "fiches", because parsing the empty remainder
     * throws.
     */
    private static String checkKey(ComponentUiBean componentUIBean, String corpusSubid) {
        String key = componentUIBean.getKey();
        if (key == null) {
            return null;
        }
        if (key.indexOf('_') != -1) {
            return key;
        }
        if (key.startsWith(corpusSubid)) {
            try {
                Integer.parseInt(key.substring(corpusSubid.length()));
                key = "comment_" + key;
            } catch (NumberFormatException nfe) {
            }
        }
        return key;
    }

}

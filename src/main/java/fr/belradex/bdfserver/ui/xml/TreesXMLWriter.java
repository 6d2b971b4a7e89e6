/*
 * Writes every group template with its labels, then the corpus, thesaurus and sphere trees, in
 * that order. Inside a tree, each group becomes a group element that holds the names of its
 * subsets. The one exception is the group without a template, whose subsets are written directly
 * under tree.
 */
package fr.belradex.bdfserver.ui.xml;

import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;
import fr.belradex.bdfserver.ui.SubsetKeyGroupTemplates;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import java.io.IOException;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.xml.XMLWriter;

/**
 * Writes the group templates and the three trees of subsets (read back by TreesDOMReader):
 * <pre>
 * &lt;trees&gt;
 *   &lt;template name="1"&gt;&lt;lib lang="fr"&gt;...&lt;/lib&gt;&lt;/template&gt;
 *   &lt;tree type="corpus"&gt;&lt;group name="1"&gt;&lt;subset&gt;name&lt;/subset&gt;&lt;/group&gt;&lt;subset&gt;name&lt;/subset&gt;&lt;/tree&gt;
 * &lt;/trees&gt;
 * </pre>
 */
public class TreesXMLWriter extends XMLWriter {

    public TreesXMLWriter() {
    }

    public void appendTrees(UIManager uiManager) throws IOException {
        openTag("trees");
        SubsetKeyGroupTemplates templates = uiManager.getSubsetKeyGroupTemplates();
        // Templates are written before the trees, so that on reading the group names are known by
        // the time the groups that use them are met.
        for (String groupName : templates.getGroupNameSet()) {
            startOpenTag("template");
            addAttribute("name", groupName);
            endOpenTag();
            for (Map.Entry<Integer, String> entry : templates.getLibelleMap(groupName).entrySet()) {
                startOpenTag("lib");
                addAttribute("lang", LangInteger.toString(entry.getKey()));
                endOpenTag(false);
                escape(entry.getValue());
                closeTag("lib", false, false);
            }
            closeTag("template");
        }
        // These type strings are the ones the reader turns back into a tree through
        // SubsetKeyTree.toShortType.
        appendTree(uiManager.getCorpusSubsetKeyTree(), "corpus");
        appendTree(uiManager.getThesaurusSubsetKeyTree(), "thesaurus");
        appendTree(uiManager.getSphereSubsetKeyTree(), "sphere");
        closeTag("trees");
    }

    private void appendTree(SubsetKeyTree subsetKeyTree, String type) throws IOException {
        startOpenTag("tree");
        addAttribute("type", type);
        endOpenTag();
        for (SubsetKeyGroup group : subsetKeyTree.getSubsetKeyGroupList()) {
            // The group without a template gets no group element: its subsets sit directly under
            // tree, which the reader reads back with a null group name.
            if (!group.isNoTemplateGroup()) {
                startOpenTag("group");
                addAttribute("name", group.getGroupName());
                endOpenTag();
            }
            for (SubsetKey subsetKey : group.getSubsetKeyList()) {
                // Only the subset name is written, and the tree's type gives the category; for
                // example, a name under the corpus tree is parsed back with the corpus category.
                addSimpleElement("subset", subsetKey.getSubsetName());
            }
            if (!group.isNoTemplateGroup()) {
                closeTag("group");
            }
        }
        closeTag("tree");
    }

}

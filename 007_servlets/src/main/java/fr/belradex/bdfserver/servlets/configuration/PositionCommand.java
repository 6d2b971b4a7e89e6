/*
 * Rebuilds the order of one subset key tree from posted text. The grouptype parameter picks the
 * corpus, thesaurus or sphere tree, and subsetposition carries the new layout as lines. These
 * lines replace the tree's content before it is checked against the server's base and the UI
 * manager is saved.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.SubsetKeyTree;
import fr.belradex.bdfserver.ui.SubsetKeyTreeUtils;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.StringUtils;

public class PositionCommand extends AbstractConfigurationCommand {

    public final static String GROUPTYPE_PARAMNAME = "grouptype";
    public final static String SUBSETPOSITION_PARAMNAME = "subsetposition";
    private SubsetKeyTree subsetKeyTree;

    public PositionCommand() {
    }

    protected void doConfigurationCommand() throws ParameterException {
        String typeString = requestMap.getParameter(GROUPTYPE_PARAMNAME);
        if (typeString == null) {
            throw new ParameterException((short) 24, GROUPTYPE_PARAMNAME);
        }
        short type = 0;
        try {
            // An unrecognised type string makes toShortType throw IllegalArgumentException, which
            // is reported as code 45 with the value.
            type = SubsetKeyTree.toShortType(typeString);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException((short) 45, "grouptype = " + typeString);
        }
        String subsetPosition = requestMap.getParameter(SUBSETPOSITION_PARAMNAME);
        if (subsetPosition == null) {
            throw new ParameterException((short) 24, SUBSETPOSITION_PARAMNAME);
        }
        subsetKeyTree = getSubsetKeyTree(type);
        boolean done = update(subsetPosition);
        responseParameters.setHtmlPageType(ConfigurationResponseParameters.SUBSETKEYTREE_PAGE);
        if (done) {
            responseParameters.setDoneMessage("configuration_done_ordre", null);
            bdfServer.saveUIManager();
        }
    }

    public static String getCommandString() {
        return "Position";
    }

    private boolean update(String subsetPosition) {
        // The tree is cleared first, so the posted lines become its whole new content rather than
        // additions. update returns true in every case, so each call that gets this far sets the
        // done message and saves.
        subsetKeyTree.clear();
        String[] tokens = StringUtils.getLineTokens(subsetPosition, (short) 2);
        SubsetKeyTreeUtils.parseTokens(subsetKeyTree, tokens);
        // Once filled, the tree is checked against the server's current basedefiches.
        subsetKeyTree.checkBasedefiches(bdfServer.getBasedefiches());
        return true;
    }

    protected void checkConfigurationParameters() throws ParameterException {
    }

    private SubsetKeyTree getSubsetKeyTree(short type) {
        UIManager uiManager = bdfServer.getUIManager();
        // Types 1, 2 and 3 select the corpus, thesaurus and sphere trees; any other value raises
        // SwitchException.
        switch (type) {
            case 1:
                return uiManager.getCorpusSubsetKeyTree();
            case 2:
                return uiManager.getThesaurusSubsetKeyTree();
            case 3:
                return uiManager.getSphereSubsetKeyTree();
            default:
                throw new SwitchException("type = " + type);
        }
    }

}

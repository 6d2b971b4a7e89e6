/*
 * Rebuilds the ordering of subset keys for one group type from a text field. The type name is
 * converted to a short, which selects the corpus, thesaurus or sphere tree of the UI manager. That
 * tree is cleared, re-parsed from the line tokens of the text, and checked against the base. The
 * UI manager is then saved and the response goes to page 1105.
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

    @Override
    protected void doConfigurationCommand() throws ParameterException {
        String groupTypeString = requestMap.getParameter(GROUPTYPE_PARAMNAME);
        if (groupTypeString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, GROUPTYPE_PARAMNAME);
        }
        short groupType;
        try {
            // An unknown type name is reported as PARAMETER_WRONGVALUE instead of letting the
            // IllegalArgumentException propagate.
            groupType = SubsetKeyTree.toShortType(groupTypeString);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "grouptype = " + groupTypeString);
        }
        String value = requestMap.getParameter(SUBSETPOSITION_PARAMNAME);
        if (value == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, SUBSETPOSITION_PARAMNAME);
        }
        subsetKeyTree = getSubsetKeyTree(groupType);
        boolean done = update(value);
        responseParameters.setHtmlPageCode((short) 1105);
        if (done) {
            responseParameters.setDoneMessage("configuration_done_ordre", null);
            bdfServer.saveUIManager();
        }
    }

    public static String getCommandString() {
        return "Position";
    }

    private boolean update(String text) {
        // The tree is cleared first, so the submitted text replaces the whole previous order
        // rather than merging with it.
        subsetKeyTree.clear();
        String[] tokens = StringUtils.getLineTokens(text, (short) 2);
        SubsetKeyTreeUtils.parseTokens(subsetKeyTree, tokens);
        subsetKeyTree.checkBasedefiches(bdfServer.getBasedefiches());
        // update always returns true, so every request that reaches it shows the done message and
        // saves the UI manager.
        return true;
    }

    @Override
    protected void checkConfigurationParameters() throws ParameterException {

    }

    /**
     * Only the codes 1, 2 and 3 are mapped to a tree; any other code raises SwitchException.
     */
    private SubsetKeyTree getSubsetKeyTree(short groupType) {
        UIManager uiManager = bdfServer.getUIManager();
        switch (groupType) {
            case 1:
                return uiManager.getCorpusSubsetKeyTree();
            case 2:
                return uiManager.getThesaurusSubsetKeyTree();
            case 3:
                return uiManager.getSphereSubsetKeyTree();
            default:
                throw new SwitchException("type = " + groupType);
        }
    }

}

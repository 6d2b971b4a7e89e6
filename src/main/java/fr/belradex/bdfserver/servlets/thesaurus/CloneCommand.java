/*
 * Copies the current thesaurus into a new one whose key comes from the "newthesaurus" parameter.
 * checkThesaurusParameters parses that key first and records an error message when it cannot be
 * parsed or already names a subset. doThesaurusCommand then creates the new thesaurus with the
 * same type, copies the authorized languages and the intitules, and rebuilds the keyword tree.
 * Listener events are buffered for the whole copy and flushed once at the end. newThesaurusEditor
 * is shared with cloneMotcle, so it must be set before any keyword is cloned.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadataEditor;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleUtils;

public class CloneCommand extends AbstractThesaurusCommand {

    public static String NEWTHESAURUS_PARAMNAME = "newthesaurus";
    private SubsetKey newThesaurusKey;
    ThesaurusEditor newThesaurusEditor;
    ThesaurusMetadataEditor newThesaurusMetadataEditor;

    public CloneCommand() {
    }

    protected void doThesaurusCommand() {
        // Events from the many edits below are held back until flushBasedefichesListener at the
        // end of this method.
        bdfServer.bufferBasedefichesListener();
        try {
            newThesaurusEditor = bdfServer.getBasedefichesEditor().createThesaurus(newThesaurusKey, thesaurus.getThesaurusMetadata().getThesaurusType());
            newThesaurusMetadataEditor = newThesaurusEditor.getThesaurusMetadataEditor();
        } catch (ExistingSubsetException ese) {
            // The key's absence was tested in checkThesaurusParameters, so an existing subset is
            // treated as impossible here.
            throw new ShouldNotOccurException("test before ExistingSubsetException");
        }
        int[] authorizedLangIntegerArray = thesaurusMetadata.getAuthorizedLangIntegerArray();
        // A null array is not copied, and the new thesaurus keeps whatever language setting
        // createThesaurus gave it.
        if (authorizedLangIntegerArray != null) {
            newThesaurusMetadataEditor.setAuthorizedLangIntegerArray(authorizedLangIntegerArray);
        }
        int intitCount = thesaurusMetadata.getIntituleCount();
        for (int i = 0; i < intitCount; i++) {
            Intitule intit = thesaurusMetadata.getIntitule(i);
            Intitule newIntit = newThesaurusMetadataEditor.createIntitule(intit.getName());
            int libelleCount = intit.getLibelleCount();
            for (int j = 0; j < libelleCount; j++) {
                Libelle libelle = intit.getLibelleByIndex(j);
                // Intitule labels get a suffix so the copy can be told apart, e.g. "Lieux" becomes
                // "Lieux (2)". Keyword labels are copied unchanged.
                CleanedString cleaned = CleanedString.newInstance(libelle.getLibelleString() + " (2)");
                newThesaurusMetadataEditor.putLibelle(newIntit, LibelleUtils.toLibelle(libelle.getLangInteger(), cleaned));
            }

        }
        MotcleList firstLevelList = thesaurus.getFirstLevelList();
        // Each top-level keyword starts a depth-first copy with no parent.
        for (int i = 0; i < firstLevelList.getMotcleCount(); i++) {
            cloneMotcle(firstLevelList.getMotcle(i), null);
        }
        bdfServer.flushBasedefichesListener();
        responseParameters.setHtmlPageCode((short) 101);
        responseParameters.setDoneMessage("thesaurus_done_clone", new String[]{thesaurus.getSubsetKey().toString(), newThesaurusKey.toString()});
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        String value = getMandatoryParameter(NEWTHESAURUS_PARAMNAME);
        try {
            // The first argument selects the subset category for the parsed key. A parse failure
            // or a clash is only recorded in responseParameters; no exception is thrown.
            newThesaurusKey = SubsetKey.parse((short) 2, value);
            if (bdfServer.getBasedefiches().getSubset(newThesaurusKey) != null) {
                responseParameters.setHtmlPageCode((short) 101);
                responseParameters.setErrorMessage("thesaurus_err_wrongthesaurusname", newThesaurusKey.toString());
            }
        } catch (java.text.ParseException pe) {
            responseParameters.setHtmlPageCode((short) 101);
            responseParameters.setErrorMessage("thesaurus_err_wrongthesaurusname", value);
        }
    }

    public boolean needMotcleInit() {
        return false;
    }

    public static String getCommandString() {
        return "Clone";
    }

    /**
     * Recreates one keyword with the same idths and idalpha, attaches it to the already-copied
     * parent, copies its labels, then recurses into its children with the new keyword as their
     * parent. Because a parent is always created before its children, setParent never receives a
     * keyword that does not exist yet. The new thesaurus starts empty, so id clashes and recursive
     * parenting are treated as impossible.
     */
    private void cloneMotcle(Motcle motcle, Motcle pere) {
        Motcle newMotcle = null;
        try {
            newMotcle = newThesaurusEditor.createMotcle(motcle.getIdths(), motcle.getIdalpha());
        } catch (ExistingIdException eie) {
            throw new ShouldNotOccurException("clone motcle");
        } catch (java.text.ParseException pe) {
            throw new ShouldNotOccurException("clone motcle");
        }
        if (pere != null) {
            try {
                newThesaurusEditor.setParent(newMotcle, pere);
            } catch (ParentRecursivityException pre) {
                throw new ShouldNotOccurException("clone motcle");
            }
        }
        int libelleCount = motcle.getLibelleCount();
        for (int i = 0; i < libelleCount; i++) {
            Libelle libelle = motcle.getLibelleByIndex(i);
            newThesaurusEditor.putLibelle(newMotcle, libelle);
        }
        MotcleList fils = motcle.getChildList();
        for (int i = 0; i < fils.getMotcleCount(); i++) {
            cloneMotcle(fils.getMotcle(i), newMotcle);
        }
    }
}

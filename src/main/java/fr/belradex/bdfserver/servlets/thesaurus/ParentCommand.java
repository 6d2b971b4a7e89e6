package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Sets the parent of the motcle to another motcle of the same thesaurus.
 */
public class ParentCommand extends AbstractThesaurusCommand {


    public final static String PARENT_PARAMNAME = "parent";
    /**
     * May be null; the checks below apply only to a non-null parent, and setParent receives it as
     * is.
     */
    Motcle parentMotcle;

    public ParentCommand() {
    }

    /**
     *
     * La méthode checkParameters a permis de vérifier la cohérence des
     * paramètres. Cette méthode se contente d'appliquer les modifications.
     *
     */
    protected void doThesaurusCommand() {
        // Set before setParent, so the page type applies whether or not anything changed.
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        try {
            boolean done = thesaurusEditor.setParent(motcle, parentMotcle);
            if (done) {
                responseParameters.setDoneMessage("thesaurus_msg_modifparent", null);
            }
        } catch (ParentRecursivityException pre) {
            // on vérifie dans checkParameters() que le parentMotcle n'est pas un descendant
            // ceci ne peut donc pas arriver
        }
    }

    /*
     * La méthode checkParameters doit vérifier que tous les paramètres
     * attendues sont présents et que les modifications demandées sont
     * possibles. Dans le cas contraire, elle peut lever une exception. Dans le
     * cas d'une simple erreur utilisateur (comme la saisie d'un idth
     * inexistant), il est préférable de changer la page Html de réponse et
     * d'ajouter un messages d'erreur avec les méthodes de responseParameters.
     */
    protected void checkThesaurusParameters() throws ParameterException {
        try {
            parentMotcle = RequestUtils.getMtclByIdmtcl(requestMap, thesaurus, PARENT_PARAMNAME);
        } catch (ParameterException pe) {
            short type = pe.getType();
            // Same two types as in MergeCommand: shown as a page error, any other type propagates.
            if ((type == 45) || (type == 38)) {
                responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
                responseParameters.setErrorMessage("thesaurus_err_idmtclparent", requestMap.getParameter(PARENT_PARAMNAME));
                return;
            } else {
                throw pe;
            }
        }
        // A motcle cannot be its own parent.
        if ((parentMotcle != null) && (parentMotcle.equals(motcle))) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_parentluimeme", null);
            return;
        }
        // Refused when isDescendant(parentMotcle, motcle) holds; this is why
        // ParentRecursivityException is ignored in doThesaurusCommand.
        if ((parentMotcle != null) && (ThesaurusUtils.isDescendant(parentMotcle, motcle))) {
            Object[] objserr = new Object[2];
            // The message names both motcles by idalpha in an idalpha thesaurus, by idths
            // otherwise.
            if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                objserr[0] = motcle.getIdalpha();
                objserr[1] = parentMotcle.getIdalpha();
            } else {
                objserr[0] = new Integer(motcle.getIdths());
                objserr[1] = new Integer(parentMotcle.getIdths());
            }
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_parentrecursif", objserr);
            return;
        }
    }

    public static String getCommandString() {
        return "Parent";
    }

    public boolean needMotcleInit() {
        return true;
    }

}

/*
 * Serves data-entry pages chosen by the page parameter without changing data. It maps the
 * parameter to a page code, loads what that page needs during checking, and sets the page code in
 * doSaisieCommand. The code is computed once and cached in pageType, first by needAdmin, which
 * checkParameters calls before checkSaisieParameters. needAdmin declares no exception, so an
 * unknown page's exception is kept in parameterException and rethrown at the start of checking.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.request.ParameterException;

public class DefaultCommand extends AbstractSaisieCommand {

    /**
     * The value -1 means not yet computed; initPageType fills it once.
     */
    private short pageType = -1;
    /**
     * Holds a failure caught in needAdmin so that checkSaisieParameters can rethrow it.
     */
    private ParameterException parameterException = null;

    public final static String MASSPIOCHE_PAGE_PARAMVALUE = "masspioche";
    public final static String MASSFORM_PAGE_PARAMVALUE = "massform";
    public final static String INDEXATION_PAGE_PARAMVALUE = "indexation";
    public final static String ZOOMEDIT_PAGE_PARAMVALUE = "zoomedit";
    public final static String APPELANT_PARAMNAME = "appelant";

    /**
     * Uses pageType as checking left it, which may have turned 1 into 7.
     */
    protected void doSaisieCommand() throws ParameterException {
        responseParameters.setHtmlPageCode(pageType);
    }

    protected void checkSaisieParameters() throws ParameterException {
        if (parameterException != null) {
            throw parameterException;
        }
        String appelant = null;
        initPageType();
        if (pageType == 1) {
            String param_idcorpus = requestMap.getParameter("idcorpus");
            if (param_idcorpus != null) {
                // With an idcorpus, the fiche is loaded with the master-subset test. A missing
                // fiche that can be created as a slave passes its master item to the response
                // instead of failing.
                InitAbregeFicheResult result = initAbregeFiche(true);
                if (result.isSlaveFicheCreateAvailable()) {
                    this.responseParameters.setMasterSubsetItem(result.getMasterSubsetItem());
                }
            } else {
                // Without an idcorpus, the corpus is loaded and the create permission checked; a
                // corpus with a master subset switches to page code 7.
                initCorpus(true);
                if (corpus.getMasterSubset() != null) {
                    pageType = 7;
                }
            }
        } else if (pageType == 2) {
            initAbregeFiche();
            testThesaurus();
        } else if (pageType == 5) {
            try {
                initMotcle();
            } catch (ParameterException pe) {
                short type = pe.getType();
                // A motcle lookup failing with type 35 or 36 falls back to page code 6, with an
                // error naming the posted idmtcl; other failures propagate.
                if ((type == 35) || (type == 36)) {
                    SaisieResponseParameters responseParameters = this.responseParameters;
                    SaisieResponseParameters responseParametersCopy = this.responseParameters;
                    responseParameters.setHtmlPageCode((short) 6);
                    this.responseParameters.setErrorMessage("saisie_err_masspioche_idmotcle", requestMap.getParameter("idmtcl"));
                    return;
                } else {
                    throw pe;
                }
            }
        } else if (pageType == 24) {
            // zoomedit requires appelant, which is echoed into the response parameters below.
            appelant = requestMap.getParameter(APPELANT_PARAMNAME);
            if (appelant == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, APPELANT_PARAMNAME);
            }
        }
        if (appelant != null) {
            this.responseParameters.putParameter(APPELANT_PARAMNAME, appelant);
        }
    }

    public boolean needAdmin() {
        try {
            // The page type is computed here because needAdmin runs before checkSaisieParameters.
            initPageType();
            // Page codes 1, 2 and 3 are open to any user; 5, 6 and 24 fall through and require
            // admin.
            switch (pageType) {
                case 1:
                case 2:
                case 3:
                    return false;
            }
        } catch (ParameterException pe) {
            // The exception is stored and false is returned, so the admin check passes and
            // checkSaisieParameters reports the stored error.
            parameterException = pe;
            return false;
        }
        return true;
    }

    public static String getCommandString() {
        return null;
    }

    private void initPageType() throws ParameterException {
        if (pageType < 0) {
            pageType = getPageType();
        }
    }

    /**
     * No page parameter gives 1. masspioche gives 6, indexation 2, massform 5 and zoomedit 24. Any
     * other value throws PAGE_WRONGVALUE.
     */
    private short getPageType() throws ParameterException {
        String pageName = requestMap.getParameter("page");
        if (pageName == null) {
            return 1;
        } else if (pageName.equals(MASSPIOCHE_PAGE_PARAMVALUE)) {
            return 6;
        } else if (pageName.equals(INDEXATION_PAGE_PARAMVALUE)) {
            return 2;
        } else if (pageName.equals(MASSFORM_PAGE_PARAMVALUE)) {
            return 5;
        } else if (pageName.equals(ZOOMEDIT_PAGE_PARAMVALUE)) {
            return 24;
        } else {
            throw new ParameterException(ParameterException.PAGE_WRONGVALUE, pageName);
        }
    }

}

/*
 * Sets the ajout policy of the current thesaurus in the server's PolicyManager.
 * checkThesaurusParameters must run first: it rejects idalpha thesauri, turns the "policy" request
 * value into a short code and, for codes 2 and 3, resolves the extra parameter into
 * policyParameter. doThesaurusCommand then hands the code and that parameter to the thesaurus's
 * ThesaurusPolicy. It always returns the thesaurus form page, and it adds a done message and saves
 * the PolicyManager only when the policy reports the change as done.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class ThesaurusPolicyCommand extends AbstractThesaurusCommand {

    public final static String POLICY_PARAMNAME = "policy";
    public final static String TRANSFERKEY_PARAMNAME = "transferkey";
    public final static String VERIFKEYLIST_PARAMNAME = "verifkeylist";
    /**
     * A SubsetKey for code 2, a List of SubsetKey for code 3, and left null for any other code.
     */
    private Object policyParameter = null;
    /**
     * Filled by checkThesaurusParameters and read by doThesaurusCommand, so the two calls must
     * happen in that order on the same instance.
     */
    private short ajoutPolicy;

    public static String getCommandString() {
        return "ThesaurusPolicy";
    }

    @Override
    public boolean needMotcleInit() {
        return false;
    }

    @Override
    protected void doThesaurusCommand() {
        PolicyManager policyManager = bdfServer.getPolicyManager();
        // The boolean returned by setAjoutPolicy is the only signal that the policy changed, and
        // both the done message and the save depend on it.
        boolean done = (policyManager.getThesaurusPolicy(thesaurus.getSubsetKey())).setAjoutPolicy(ajoutPolicy, policyParameter);
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_policy", null);
            bdfServer.savePolicyManager();
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.CMD_UNVALAIBLE_IDALPHA, getCommandString());
        }
        ajoutPolicy = getAjoutPolicy();
        // Only codes 2 and 3 take an extra parameter; every other accepted code is applied with
        // policyParameter still null.
        if (ajoutPolicy == 2) {
            policyParameter = getTransferKey();
        } else if (ajoutPolicy == 3) {
            policyParameter = getVerifList();
        }
    }

    private short getAjoutPolicy() throws ParameterException {
        String policy = getMandatoryParameter(POLICY_PARAMNAME);
        try {
            // Any IllegalArgumentException from this conversion is caught below and reported as
            // the same wrong-value error used when a multi thesaurus refuses the code.
            short p = ThesaurusPolicy.ajoutPolicyToShort(policy);
            // Multi thesauri accept only the codes that availablePolicyForMultiThesaurus allows;
            // other thesaurus types accept any code that converts.
            if (ThesaurusUtils.isMultiType(thesaurus)) {
                if (!ThesaurusPolicy.availablePolicyForMultiThesaurus(p)) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, POLICY_PARAMNAME + " = " + policy);
                }
            }
            return p;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, POLICY_PARAMNAME + " = " + policy);
        }
    }

    private SubsetKey getTransferKey() throws ParameterException {
        String param = getMandatoryParameter(TRANSFERKEY_PARAMNAME);
        Basedefiches bdf = bdfServer.getBasedefiches();
        Thesaurus ths = BasedefichesUtils.getThesaurus(bdf, param);
        // The name must resolve to an existing thesaurus of babelien type, or the request fails
        // with a wrong-value error.
        if ((ths == null) || (!ThesaurusUtils.isBabelienType(ths))) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, TRANSFERKEY_PARAMNAME + " = " + param);
        }
        return ths.getSubsetKey();
    }

    private List<SubsetKey> getVerifList() throws ParameterException {
        // The parameter can repeat, and each value is a thesaurus name; if no value is sent at
        // all, the error is "undefined" rather than "wrong value".
        String[] params = requestMap.getParameterValues(VERIFKEYLIST_PARAMNAME);
        if (params == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, VERIFKEYLIST_PARAMNAME);
        }
        List<SubsetKey> list = new ArrayList<SubsetKey>();
        Basedefiches bdf = bdfServer.getBasedefiches();
        for (int i = 0; i < params.length; i++) {
            Thesaurus ths = BasedefichesUtils.getThesaurus(bdf, params[i]);
            // Unknown names and idalpha thesauri are skipped without error. For example, ["a",
            // "nosuch"], where "a" is a non-idalpha thesaurus, gives just the key of "a"; the
            // request fails only when nothing is left.
            if ((ths != null) && (!ThesaurusUtils.isIdalphaType(ths))) {
                list.add(ths.getSubsetKey());
            }
        }
        if (list.size() == 0) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, VERIFKEYLIST_PARAMNAME + " = " + Arrays.toString(params));
        }
        return list;
    }

}

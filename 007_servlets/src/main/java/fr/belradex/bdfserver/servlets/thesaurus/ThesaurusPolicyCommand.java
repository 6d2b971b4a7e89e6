/*
 * Sets how a thesaurus accepts new keywords, read from the "policy" parameter, and saves the
 * policy manager when the setting changes. checkThesaurusParameters runs the checks and keeps the
 * parsed policy in fields. Policy 2 takes one transfer thesaurus key as its parameter, and policy
 * 3 takes a list of verification thesaurus keys. doThesaurusCommand then hands both values to the
 * thesaurus's policy.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.ParameterException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class ThesaurusPolicyCommand extends AbstractThesaurusCommand {

    public final static String POLICY_PARAMNAME = "policy";
    public final static String TRANSFERKEY_PARAMNAME = "transferkey";
    public final static String VERIFKEYLIST_PARAMNAME = "verifkeylist";

    /**
     * Holds a SubsetKey for policy 2 and a List of SubsetKeys for policy 3. It stays null for
     * every other policy.
     */
    Object policyParameter = null;
    short ajoutPolicy;

    public ThesaurusPolicyCommand() {
    }

    public static String getCommandString() {
        return "ThesaurusPolicy";
    }

    public boolean needMotcleInit() {
        return false;
    }

    protected void doThesaurusCommand() {
        // The manager is saved only when setAjoutPolicy reports a change, so sending the same
        // policy again writes nothing.
        boolean done = ((bdfServer.getPolicyManager().getThesaurusPolicy(thesaurus.getSubsetKey())).setAjoutPolicy(ajoutPolicy, policyParameter));
        responseParameters.setHtmlPageType(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_policy", null);
            bdfServer.savePolicyManager();
        } //fin if
    }


    protected void checkThesaurusParameters() throws ParameterException {
        // Thesauri of the idalpha type are rejected before any parameter is read.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException((short) 39, getCommandString());
        }
        ajoutPolicy = getAjoutPolicy();
        if (ajoutPolicy == 2) {
            policyParameter = getTransferKey();
        } else if (ajoutPolicy == 3) {
            policyParameter = getVerifList();
        }
    }


    private short getAjoutPolicy() throws ParameterException {
        String policyParam = requestMap.getParameter(POLICY_PARAMNAME);
        if (policyParam == null) {
            throw new ParameterException((short) 24, POLICY_PARAMNAME);
        }
        try {
            // An unknown policy name throws IllegalArgumentException, which the catch turns into
            // the same error code used for a policy that a multi-type thesaurus does not allow.
            short ajoutPolicy = ThesaurusPolicy.ajoutPolicyToShort(policyParam);
            if (ThesaurusUtils.isMultiType(thesaurus)) {
                if (!ThesaurusPolicy.availablePolicyForMultiThesaurus(ajoutPolicy)) {
                    throw new ParameterException((short) 45, POLICY_PARAMNAME + " = " + policyParam);
                }
            }
            return ajoutPolicy;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException((short) 45, POLICY_PARAMNAME + " = " + policyParam);
        }
    }

    private SubsetKey getTransferKey() throws ParameterException {
        String transferKeyParam = requestMap.getParameter(TRANSFERKEY_PARAMNAME);
        if (transferKeyParam == null) {
            throw new ParameterException((short) 24, TRANSFERKEY_PARAMNAME);
        }
        SubsetKey transferKey = SubsetKey.getThesaurusSubsetKey(transferKeyParam);
        // The transfer target must exist and be of the babelien type. Both failures give the same
        // wrong-value error, with the raw parameter in the message.
        Thesaurus transferThesaurus = (Thesaurus) (bdfServer.getBasedefiches().getSubset(transferKey));
        if (transferThesaurus == null) {
            throw new ParameterException((short) 45, TRANSFERKEY_PARAMNAME + " = " + transferKeyParam);
        }
        if (!ThesaurusUtils.isBabelienType(transferThesaurus)) {
            throw new ParameterException((short) 45, TRANSFERKEY_PARAMNAME + " = " + transferKeyParam);
        }
        return transferKey;
    }

    private List getVerifList() throws ParameterException {
        String[] listArray = requestMap.getParameterValues(VERIFKEYLIST_PARAMNAME);
        if (listArray == null) {
            throw new ParameterException((short) 24, VERIFKEYLIST_PARAMNAME);
        }
        ArrayList arrayList = new ArrayList();
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        // Unknown keys and idalpha thesauri are dropped without an error. For example, a list of
        // three keys where one does not exist and one is idalpha keeps one key. Repeated keys are
        // kept as many times as they appear.
        for (int i = 0; i < listArray.length; i++) {
            SubsetKey verifKey = SubsetKey.getThesaurusSubsetKey(listArray[i]);
            Thesaurus verifThesaurus = (Thesaurus) basedefiches.getSubset(verifKey);
            if (verifThesaurus != null) {
                if (!ThesaurusUtils.isIdalphaType(verifThesaurus)) {
                    arrayList.add(verifKey);
                }
            }
        }
        // An error is raised only when no usable key remains, and it quotes the full submitted
        // list.
        if (arrayList.size() == 0) {
            throw new ParameterException((short) 45, VERIFKEYLIST_PARAMNAME + " = " + Arrays.toString(listArray));
        }
        return arrayList;
    }

}

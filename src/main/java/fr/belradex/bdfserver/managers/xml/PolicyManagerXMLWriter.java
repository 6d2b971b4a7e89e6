/*
 * Serialises a PolicyManager as a policy-manager element that PolicyManagerDOMReader reads back.
 * The user-allow flags come first, as "1" or "0". Then the thesauri of the base are visited by
 * index, in base order. Each thesaurus for which the manager has a policy gets a thesaurus-policy
 * element built by appendThesaurusPolicy.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;

/**
 * Writes the user permissions, then one thesaurus-policy element per thesaurus of the base:
 * editable, the ajout policy and its transfer or verification thesauri.
 */
public class PolicyManagerXMLWriter extends ManagerXMLWriter {

    public PolicyManagerXMLWriter() {
    }

    @Override
    public void appendManager(Object manager) throws IOException {
        appendPolicyManager((PolicyManager) manager);
    }

    public void appendPolicyManager(PolicyManager policyManager) throws IOException {
        openTag("policy-manager");
        startOpenTag("user-allow");
        addAttribute("password", (policyManager.isPasswordModifAllowed()) ? "1" : "0");
        addAttribute("data", (policyManager.isDataModifAllowed()) ? "1" : "0");
        closeEmptyTag();
        Basedefiches basedefiches = policyManager.getBdfServer().getBasedefiches();
        int thesaurusCount = basedefiches.getThesaurusCount();
        for (int i = 0; i < thesaurusCount; i++) {
            ThesaurusPolicy policy = policyManager.getThesaurusPolicy(basedefiches.getThesaurus(i).getSubsetKey());
            // Thesauri without a policy are left out, just as the reader ignores elements whose
            // thesaurus has no policy in the manager.
            if (policy != null) {
                appendThesaurusPolicy(policy);
            }
        }
        closeTag("policy-manager");
    }

    private void appendThesaurusPolicy(ThesaurusPolicy policy) throws IOException {
        startOpenTag("thesaurus-policy");
        addAttribute("thesaurus", policy.getThesaurusKey().getSubsetName());
        addAttribute("editable", (policy.isEditable()) ? "1" : "0");
        addAttribute("ajout", ThesaurusPolicy.ajoutPolicyToString(policy.getAjoutPolicy()));
        SubsetKey transferThesaurusKey = policy.getTransferThesaurusKey();
        List<SubsetKey> verifList = policy.getVerifThesaurusKeyList();
        // With neither a transfer thesaurus nor a verification list, the element is written empty.
        // A verification list that is non-null but empty still gives an open and a close tag with
        // no children, which the reader turns back into an empty list.
        if ((transferThesaurusKey == null) && (verifList == null)) {
            closeEmptyTag();
            return;
        }
        endOpenTag();
        // The transfer key and the verification keys share the thesaurus child name, and the
        // transfer key is written first. A reader that takes the first child for AJOUT_TRANSFERT
        // therefore gets it. If both were present, a reader taking every child for
        // AJOUT_VERIFICATION would receive the transfer key as well.
        if (transferThesaurusKey != null) {
            addSimpleElement("thesaurus", transferThesaurusKey.getSubsetName());
        }
        if (verifList != null) {
            for (SubsetKey thesaurusKey : verifList) {
                addSimpleElement("thesaurus", thesaurusKey.getSubsetName());
            }
        }
        closeTag("thesaurus-policy");
    }

}

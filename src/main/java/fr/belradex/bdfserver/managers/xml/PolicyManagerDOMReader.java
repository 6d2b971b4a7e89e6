/*
 * Restores a PolicyManager from the XML written by PolicyManagerXMLWriter. RootHandler reads the
 * user-allow flags straight into the manager and passes each thesaurus-policy element to
 * readThesaurusPolicy. That method first collects the nested thesaurus names, then parses the
 * ajout attribute. It then applies the policy, its parameter and the editable flag to the
 * ThesaurusPolicy the manager already holds. Thesaurus names go through toThesaurusKey, which
 * turns names that do not parse into null.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads the format of PolicyManagerXMLWriter. A policy of a thesaurus without policy in the
 * manager, or one that the thesaurus refuses, is skipped.
 */
public class PolicyManagerDOMReader extends ManagerDOMReader {

    public PolicyManagerDOMReader() {
    }

    @Override
    public void readManager(Object manager, Element rootElement) {
        DOMReader.readChildren(rootElement, new RootHandler((PolicyManager) manager));
    }


    private class RootHandler implements ElementHandler {

        private PolicyManager policyManager;

        private RootHandler(PolicyManager policyManager) {
            this.policyManager = policyManager;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("user-allow")) {
                // Only the exact string "1" gives true; "0", any other text or a missing attribute
                // gives false.
                policyManager.setPasswordModifAllowed(element.getAttribute("password").equals("1"));
                policyManager.setDataModifAllowed(element.getAttribute("data").equals("1"));
            } else if (tagName.equals("thesaurus-policy")) {
                readThesaurusPolicy(element);
            } else {
                unknownTagWarning(tagName);
            }
        }

        private void readThesaurusPolicy(Element element) {
            ThesaurusPolicy policy = policyManager.getThesaurusPolicy(toThesaurusKey(element.getAttribute("thesaurus")));
            // The manager must already hold a policy for the thesaurus. An element for any other
            // thesaurus is skipped before its children are read.
            if (policy == null) {
                return;
            }
            // Nested names that do not parse as thesaurus keys are dropped without warning, while
            // child tags other than thesaurus are warned about.
            final List<SubsetKey> thesaurusKeyList = new ArrayList<SubsetKey>();
            DOMReader.readChildren(element, new ElementHandler() {

                @Override
                public void readElement(Element child) {
                    if (child.getTagName().equals("thesaurus")) {
                        SubsetKey thesaurusKey = toThesaurusKey(DOMReader.readSimpleElement(child));
                        if (thesaurusKey != null) {
                            thesaurusKeyList.add(thesaurusKey);
                        }
                    } else {
                        unknownTagWarning(child.getTagName());
                    }
                }

            });
            try {
                short ajoutPolicy = ThesaurusPolicy.ajoutPolicyToShort(element.getAttribute("ajout"));
                Object policyParameter = null;
                // The parameter depends on the ajout policy. For AJOUT_TRANSFERT only the first
                // collected key is used, or null if there is none, so with children b and c the
                // parameter is b. For AJOUT_VERIFICATION it is the whole list, possibly empty. For
                // any other policy it is null.
                if (ajoutPolicy == ThesaurusPolicy.AJOUT_TRANSFERT) {
                    policyParameter = (thesaurusKeyList.isEmpty()) ? null : thesaurusKeyList.get(0);
                } else if (ajoutPolicy == ThesaurusPolicy.AJOUT_VERIFICATION) {
                    policyParameter = thesaurusKeyList;
                }
                boolean editable = element.getAttribute("editable").equals("1");
                // The two branches apply the editable flag and the ajout policy in opposite
                // orders. When editable, the policy is set before the flag is raised; when not,
                // the flag is cleared first. If the second call throws, the first has already
                // taken effect.
                if (editable) {
                    policy.setAjoutPolicy(ajoutPolicy, policyParameter);
                    policy.setEditable(true);
                } else {
                    policy.setEditable(false);
                    policy.setAjoutPolicy(ajoutPolicy, policyParameter);
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                unknownTagWarning("thesaurus-policy");
            }
        }

    }

    /**
     * Serves both the thesaurus attribute and the nested names. A ParseException gives null
     * instead of propagating.
     */
    private static SubsetKey toThesaurusKey(String name) {
        try {
            return SubsetKey.parse(SubsetKey.CATEGORY_THESAURUS, name);
        } catch (ParseException pe) {
            return null;
        }
    }

}

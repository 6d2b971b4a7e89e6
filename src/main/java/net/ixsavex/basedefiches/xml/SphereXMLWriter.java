/*
 * Serializes a Sphere to XML: a sphere element holds a metadata element with the intitule list,
 * then one redacteur element per item reached by ticket index, optionally restricted by a
 * SubsetItemFilter. Each redacteur carries its idsphere and active flag as attributes, followed by
 * the person bean and, when present, the email bean.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.filters.SubsetItemFilter;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.metadata.SphereMetadata;
import net.ixsavex.util.xml.UtilXMLWriter;

public class SphereXMLWriter extends UtilXMLWriter {

    public SphereXMLWriter() {
    }

    public void appendSphere(Sphere sphere) throws IOException {
        appendSphere(sphere, null);
    }

    public void appendSphere(Sphere sphere, SubsetItemFilter subsetItemFilter) throws IOException {
        openTag("sphere");
        appendMetadata(sphere.getSphereMetadata());
        // Tickets are walked from 0 to getTicketLength() - 1. An index with no item gives null,
        // which testSubsetItem rejects, so gaps are skipped instead of failing.
        int length = sphere.getTicketLength();
        for (int i = 0; i < length; i++) {
            Redacteur redacteur = (Redacteur) sphere.getSubsetItemByTicket(i);
            if (testSubsetItem(redacteur, subsetItemFilter)) {
                appendRedacteur(redacteur);
            }
        }
        closeTag("sphere");
    }

    /**
     * Null items are never written. With no filter, every other item passes; otherwise only items
     * whose idsubset the filter contains pass.
     */
    private boolean testSubsetItem(SubsetItem subsetItem, SubsetItemFilter subsetItemFilter) {
        if (subsetItem == null) {
            return false;
        }
        if (subsetItemFilter == null) {
            return true;
        } else {
            return subsetItemFilter.containsSubsetItem(subsetItem.getIdsubset());
        }
    }

    private void appendMetadata(SphereMetadata sphereMetadata) throws IOException {
        openTag("metadata");
        BasedefichesXMLUtils.appendIntituleList(sphereMetadata, this);
        closeTag("metadata");
    }

    private void appendRedacteur(Redacteur redacteur) throws IOException {
        // The active flag is written as "1" or "0", not as true or false.
        String actif = redacteur.isActif() ? "1" : "0";
        startOpenTag("redacteur");
        addAttribute("idsphere", redacteur.getRedacteurKey().getIdsphereString());
        addAttribute("actif", actif);
        endOpenTag();
        BeanToXML.addXML(this, redacteur.getPersonneBean());
        CourrielBean courrielBean = redacteur.getCourrielBean();
        if (courrielBean != null) {
            BeanToXML.addXML(this, courrielBean);
        }
        closeTag("redacteur");
    }

}

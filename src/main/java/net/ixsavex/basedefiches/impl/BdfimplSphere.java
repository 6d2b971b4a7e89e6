/*
 * Keeps the redacteurs of one sphere and the intitules of its metadata, and reports every change
 * to the owning base. Redacteurs are created, removed and edited only through the inner
 * SphereEditor, which keeps the inherited id/ticket map and the idsphere map in step and calls
 * fireSphereChange after each real change. Redacteur objects hold mutable state that only the
 * editor writes; their getters hand out new beans built from that state. Intitules are kept twice,
 * by name in a map and in creation order in a list, and both are changed together.
 */
package net.ixsavex.basedefiches.impl;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import net.ixsavex.basedefiches.sphere.metadata.SphereMetadata;
import net.ixsavex.util.collections.AbstractIndexAndIntKeyMap;


/**
 * Sphere whose redacteurs are stored in the inherited index/int-key map: the key is the numeric
 * id given at creation, the index is the ticket. A side map finds them by idsphere.
 */
class BdfimplSphere extends AbstractIndexAndIntKeyMap implements Sphere {

    /**
     * Set once by the constructor; each redacteur key is built from it and it is the key passed
     * with every change event.
     */
    private SubsetKey sphereKey;
    private BdfimplBasedefiches basedefiches;
    /**
     * Lets getRedacteurByIdsphere and the duplicate test in createRedacteur work without scanning
     * the inherited map.
     */
    private Map<String, BdfimplRedacteur> idsphereMap = new HashMap<String, BdfimplRedacteur>();
    private BdfimplSphereMetadata sphereMetadata = new BdfimplSphereMetadata();
    private BdfimplSphereEditor sphereEditor = new BdfimplSphereEditor();
    /**
     * Next id to hand out, starting at 1. It only grows: create A (id 1), create B (id 2), remove
     * A, then create C gives id 3, so an id is never reused.
     */
    private int availableId = 1;

    BdfimplSphere(SubsetKey sphereKey, BdfimplBasedefiches basedefiches) {
        this.sphereKey = sphereKey;
        this.basedefiches = basedefiches;
    }

    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    @Override
    public SubsetKey getSubsetKey() {
        return sphereKey;
    }

    @Override
    public SubsetItem getSubsetItemById(int id) {
        // The key looked up here is the numeric id from availableId, not the idsphere string.
        return (SubsetItem) getValueByKey(id);
    }

    @Override
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }

    @Override
    public int size() {
        return getEnabledIndexCount();
    }

    @Override
    public int getTicketLength() {
        return length();
    }

    @Override
    public Subset getMasterSubset() {
        // A sphere has neither master nor slave subsets here: callers get null, not an empty
        // array.
        return null;
    }

    @Override
    public Subset[] getSlaveSubsetArray() {
        return null;
    }

    @Override
    public SphereMetadata getSphereMetadata() {
        return sphereMetadata;
    }

    @Override
    public Redacteur getRedacteurByIdsphere(String idsphere) {
        return idsphereMap.get(idsphere);
    }

    SphereEditor getSphereEditor() {
        return sphereEditor;
    }

    /**
     * Only the intitules are cleared, as for the other subsets.
     */
    void disable() {
        sphereMetadata.intituleMap.clear();
        sphereMetadata.intituleList.clear();
    }

    private void fireSphereChange() {
        // Single path for change events, so listeners of the base hear about every mutation that
        // reaches it under the sphere's key.
        basedefiches.fireSubsetChange(sphereKey);
    }

    /**
     * Checked by identity against this sphere, so a redacteur of another sphere, or any other
     * Redacteur implementation, is rejected before its fields are touched.
     */
    private BdfimplRedacteur testRedacteur(Redacteur redacteur) {
        if ((!(redacteur instanceof BdfimplRedacteur)) || (redacteur.getSphere() != this)) {
            throw new IllegalArgumentException("redacteur argument does not come from this sphere");
        }
        return (BdfimplRedacteur) redacteur;
    }


    private class BdfimplSphereEditor implements SphereEditor {

        @Override
        public Sphere getSphere() {
            return BdfimplSphere.this;
        }

        @Override
        public MetadataEditor getSphereMetadataEditor() {
            return sphereMetadata.metadataEditor;
        }

        @Override
        public Redacteur createRedacteur(String idsphere) throws ExistingIdException, ParseException {
            // The key is built before anything is modified, so an exception from it leaves both
            // maps and availableId unchanged.
            RedacteurKey redacteurKey = RedacteurKey.getRedacteurKey(sphereKey, idsphere);
            if (idsphereMap.containsKey(idsphere)) {
                throw new ExistingIdException();
            }
            // The id is consumed before insertion; the index the inherited map assigns on
            // insertion becomes the ticket, which is why it can only be set afterwards.
            int id = availableId;
            availableId++;
            BdfimplRedacteur redacteur = new BdfimplRedacteur(id, redacteurKey);
            redacteur.ticket = putFromKey(id, redacteur);
            idsphereMap.put(idsphere, redacteur);
            fireSphereChange();
            return redacteur;
        }

        @Override
        public boolean removeRedacteur(Redacteur redacteur) {
            BdfimplRedacteur bdfRedacteur = testRedacteur(redacteur);
            // The base has the last word on removal; on refusal nothing changes and no event is
            // fired.
            if (!basedefiches.isRemoveable(bdfRedacteur)) {
                return false;
            }
            // The idsphere map entry is dropped first so the idsphere can be used again by
            // createRedacteur; the id is not handed out again.
            idsphereMap.remove(bdfRedacteur.redacteurKey.getIdsphereString());
            disable(bdfRedacteur.ticket);
            fireSphereChange();
            return true;
        }

        @Override
        public boolean setActif(Redacteur redacteur, boolean actif) {
            BdfimplRedacteur bdfRedacteur = testRedacteur(redacteur);
            // Like the other setters, an unchanged value returns false without firing an event.
            if (bdfRedacteur.actif == actif) {
                return false;
            }
            bdfRedacteur.actif = actif;
            fireSphereChange();
            return true;
        }

        @Override
        public boolean setPersonneBean(Redacteur redacteur, PersonneBean personneBean) {
            BdfimplRedacteur bdfRedacteur = testRedacteur(redacteur);
            if (bdfRedacteur.personneBean.equals(personneBean)) {
                return false;
            }
            // A new bean built from the argument is stored, not the argument itself, so the
            // caller's object is not kept.
            bdfRedacteur.personneBean = new PersonneBean(personneBean);
            fireSphereChange();
            return true;
        }

        @Override
        public boolean setCourrielBean(Redacteur redacteur, CourrielBean courrielBean) {
            BdfimplRedacteur bdfRedacteur = testRedacteur(redacteur);
            // Null clears the courriel; when there is already none, nothing changes and false is
            // returned.
            if (courrielBean == null) {
                if (bdfRedacteur.courrielBean == null) {
                    return false;
                }
                bdfRedacteur.courrielBean = null;
            } else {
                // equals is called on the argument, which is known not to be null here, while the
                // stored bean may still be null.
                if (courrielBean.equals(bdfRedacteur.courrielBean)) {
                    return false;
                }
                bdfRedacteur.courrielBean = new CourrielBean(courrielBean);
            }
            fireSphereChange();
            return true;
        }

    }


    private class BdfimplRedacteur implements Redacteur {

        private int id;
        /**
         * Filled in by createRedacteur once the inherited map has placed the redacteur; used by
         * removeRedacteur to disable the entry.
         */
        private int ticket;
        private RedacteurKey redacteurKey;
        /**
         * New redacteurs start active and with a fresh empty PersonneBean, while courrielBean
         * stays null until set.
         */
        private boolean actif = true;
        private PersonneBean personneBean = new PersonneBean();
        private CourrielBean courrielBean;

        private BdfimplRedacteur(int id, RedacteurKey redacteurKey) {
            this.id = id;
            this.redacteurKey = redacteurKey;
        }

        @Override
        public Subset getSubset() {
            return BdfimplSphere.this;
        }

        @Override
        public int getTicket() {
            return ticket;
        }

        @Override
        public int getIdsubset() {
            return id;
        }

        @Override
        public Sphere getSphere() {
            return BdfimplSphere.this;
        }

        @Override
        public Basedefiches getBasedefiches() {
            return basedefiches;
        }

        @Override
        public RedacteurKey getRedacteurKey() {
            return redacteurKey;
        }

        @Override
        public boolean isActif() {
            return actif;
        }

        @Override
        public PersonneBean getPersonneBean() {
            // Returns a new bean built from the stored one rather than the stored object, so edits
            // must go through setPersonneBean.
            return new PersonneBean(personneBean);
        }

        @Override
        public CourrielBean getCourrielBean() {
            if (courrielBean == null) {
                return null;
            }
            return new CourrielBean(courrielBean);
        }

        @Override
        public String toString() {
            return redacteurKey.toString();
        }

    }


    private class BdfimplSphereMetadata implements SphereMetadata {

        /**
         * Map and list hold the same intitules: the map serves lookups by name, the list keeps
         * creation order for getIntitule(index).
         */
        private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
        private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();
        private MetadataEditor metadataEditor = new BdfimplSphereMetadataEditor();

        @Override
        public Sphere getSphere() {
            return BdfimplSphere.this;
        }

        @Override
        public Intitule getIntituleByName(String name) {
            return intituleMap.get(name);
        }

        @Override
        public int getIntituleCount() {
            return intituleList.size();
        }

        @Override
        public Intitule getIntitule(int index) {
            return intituleList.get(index);
        }


        private class BdfimplSphereMetadataEditor implements MetadataEditor {

            @Override
            public Metadata getMetadata() {
                return BdfimplSphereMetadata.this;
            }

            /**
             * An existing name returns null and changes nothing.
             */
            @Override
            public Intitule createIntitule(String name) {
                if ((name == null) || (name.length() == 0)) {
                    throw new IllegalArgumentException("name is null or empty");
                }
                if (intituleMap.containsKey(name)) {
                    return null;
                }
                // The sphere's subset name serves as the default libelle string when an intitule
                // has no libelle for a language.
                BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplSphereMetadata.this, sphereKey.getSubsetName());
                intituleMap.put(name, intitule);
                intituleList.add(intitule);
                fireSphereChange();
                return intitule;
            }

            @Override
            public boolean setIntituleLibelle(Intitule intitule, String libelle, int langInteger) {
                // An event is fired only when internalSetLibelle reports that the libelle actually
                // changed.
                boolean done = BdfimplUtils.testIntitule(BdfimplSphereMetadata.this, intitule).internalSetLibelle(libelle, langInteger);
                if (done) {
                    fireSphereChange();
                }
                return done;
            }

        }

    }

}

/*
 * Holds the base-wide metadata: an authority UUID, the base's name, and its intitules. Reads are
 * public, while changes go through the inner editor returned by getBasedefichesMetadataEditor.
 * Each setter validates its argument and throws if it is invalid. A valid value is stored, and
 * basedefiches.fireBasedefichesMetadataChange is fired, only when it differs from the current one,
 * and the setter returns whether it did. Intitules are kept in a name map for lookup and a
 * creation-ordered list for index access.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.util.text.StringUtils;

public class BdfimplBasedefichesMetadata implements BasedefichesMetadata {

    private BdfimplBasedefiches basedefiches;
    /**
     * Default value until setAuthorityUUID stores a different valid UUID.
     */
    private String authorityUUID = "e17a05b0-c45e-11d8-9669-0800200c9a66";
    /**
     * Default name; any replacement must pass StringUtils.isTechnicalName.
     */
    private String basedefichesName = "basedefiches";
    private BdfimplBasedefichesMetadataEditor basedefichesMetadataEditor = new BdfimplBasedefichesMetadataEditor();
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();

    public BdfimplBasedefichesMetadata(BdfimplBasedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    public String getAuthorityUUID() {
        return authorityUUID;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public String getBasedefichesName() {
        return basedefichesName;
    }

    protected BasedefichesMetadataEditor getBasedefichesMetadataEditor() {
        return basedefichesMetadataEditor;
    }

    public Intitule getIntituleByName(String intituleName) {
        return intituleMap.get(intituleName);
    }

    public int getIntituleCount() {
        return intituleList.size();
    }

    public Intitule getIntitule(int index) {
        return intituleList.get(index);
    }


    private class BdfimplBasedefichesMetadataEditor implements BasedefichesMetadataEditor {

        public Metadata getMetadata() {
            return BdfimplBasedefichesMetadata.this;
        }

        /**
         * A duplicate name returns null rather than throwing. The new intitule receives the base
         * name current at creation, and a later setBasedefichesName does not pass the new name to
         * intitules already created.
         */
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            if (intituleMap.containsKey(name)) {
                return null;
            }
            BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplBasedefichesMetadata.this, basedefichesName);
            intituleMap.put(name, intitule);
            intituleList.add(intitule);
            basedefiches.fireBasedefichesMetadataChange();
            return intitule;
        }

        /**
         * An invalid UUID throws instead of returning false. Setting the current UUID again
         * returns false and fires no event.
         */
        public boolean setAuthorityUUID(String authorityUUID) {
            if (!StringUtils.checkUUID(authorityUUID)) {
                throw new IllegalArgumentException("not a UUID : " + authorityUUID);
            }
            boolean done = false;
            if (!authorityUUID.equals(BdfimplBasedefichesMetadata.this.authorityUUID)) {
                BdfimplBasedefichesMetadata.this.authorityUUID = authorityUUID;
                done = true;
                basedefiches.fireBasedefichesMetadataChange();
            }
            return done;
        }

        /**
         * Follows the same pattern as setAuthorityUUID: invalid input throws, and an unchanged
         * name returns false without an event.
         */
        public boolean setBasedefichesName(String basedefichesName) {
            if (!StringUtils.isTechnicalName(basedefichesName, true)) {
                throw new IllegalArgumentException("not a technical name : " + basedefichesName);
            }
            boolean done = false;
            if (!basedefichesName.equals(BdfimplBasedefichesMetadata.this.basedefichesName)) {
                BdfimplBasedefichesMetadata.this.basedefichesName = basedefichesName;
                done = true;
                basedefiches.fireBasedefichesMetadataChange();
            }
            return done;
        }

        /**
         * Checks through BdfimplUtils.testIntitule that the intitule belongs to this metadata, and
         * fires a change only when internalSetLibelle reports one.
         */
        public boolean setIntituleLibelle(Intitule intitule, String inputLibelle, int libelleType) {
            boolean internalSetLibelle = BdfimplUtils.testIntitule(BdfimplBasedefichesMetadata.this, intitule).internalSetLibelle(inputLibelle, libelleType);
            if (internalSetLibelle) {
                basedefiches.fireBasedefichesMetadataChange();
            }
            return internalSetLibelle;
        }
    }

}

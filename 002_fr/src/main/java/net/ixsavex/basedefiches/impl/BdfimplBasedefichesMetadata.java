/*
 * Keeps the database-wide metadata: an authority UUID and a database name (both with defaults),
 * the intitules created through the editor, and an optional attribute set. Intitules and
 * attributes are each held twice, a map for lookup by name or key and a list for indexed access in
 * insertion order, and the code updates both sides together. The inner editor validates input and
 * changes state only when the value differs. It then calls fireBasedefichesMetadataChange on the
 * owning BdfimplBasedefiches. putAttribute and removeAttribute change state without firing.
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
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.AttributeUtils;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.StringUtils;

class BdfimplBasedefichesMetadata implements BasedefichesMetadata {

    private BdfimplBasedefiches basedefiches;
    /**
     * Default values kept until the editor's setAuthorityUUID or setBasedefichesName replaces
     * them.
     */
    private String authorityUUID = "e17a05b0-c45e-11d8-9669-0800200c9a66";
    private String basedefichesName = "basedefiches";
    private BdfimplBasedefichesMetadataEditor basedefichesMetadataEditor = new BdfimplBasedefichesMetadataEditor();
    private Map<String, BdfimplIntitule> intituleMap = new HashMap<String, BdfimplIntitule>();
    private List<BdfimplIntitule> intituleList = new ArrayList<BdfimplIntitule>();
    /**
     * Both stay null until the first putAttribute creates them together; readers treat null as no
     * attributes.
     */
    private Map<AttributeKey, Attribute> attributeMap;
    private List<Attribute> attributeList;

    public BdfimplBasedefichesMetadata(BdfimplBasedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    @Override
    public String getAuthorityUUID() {
        return authorityUUID;
    }

    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    @Override
    public String getBasedefichesName() {
        return basedefichesName;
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
    public Intitule getIntitule(int i) {
        return intituleList.get(i);
    }

    @Override
    public Attribute getAttributeByKey(AttributeKey key) {
        if (attributeMap == null) {
            return null;
        }
        return attributeMap.get(key);
    }

    @Override
    public int getAttributeCount() {
        if (attributeList == null) {
            return 0;
        }
        return attributeList.size();
    }

    @Override
    public Attribute getAttributeByIndex(int index) {
        if (attributeList == null) {
            // With no attributes yet, any index is out of bounds, as with an empty list.
            throw new IndexOutOfBoundsException();
        }
        return attributeList.get(index);
    }

    protected boolean removeAttribute(AttributeKey attributeKey) {
        if (attributeMap == null) {
            return false;
        }
        // The attribute taken from the map is also removed from the list, keeping both aligned; an
        // unknown key or no attributes at all returns false.
        Attribute attr = attributeMap.remove(attributeKey);
        if (attr != null) {
            attributeList.remove(attr);
            return true;
        }
        return false;
    }

    /**
     * Replacing an attribute keeps its list position. Example: with list [a(k1), b(k2)], putting
     * b2 under k2, when AttributeUtils.isEqual finds it different, gives [a, b2] and true. An
     * equal value returns false and changes nothing. A new key k3 is appended.
     */
    protected boolean putAttribute(Attribute attribute) {
        AttributeKey attributeKey = attribute.getAttributeKey();
        if (attributeMap == null) {
            attributeMap = new HashMap<AttributeKey, Attribute>();
            attributeMap.put(attributeKey, attribute);
            attributeList = new ArrayList<Attribute>();
            attributeList.add(attribute);
            return true;
        } else {
            Attribute current = attributeMap.get(attributeKey);
            if (current != null) {
                if (AttributeUtils.isEqual(current, attribute)) {
                    return false;
                } else {
                    // indexOf finds the old object, so the replacement lands in the same slot.
                    int idx = attributeList.indexOf(current);
                    attributeList.set(idx, attribute);
                }
            } else {
                attributeList.add(attribute);
            }
            attributeMap.put(attributeKey, attribute);
            return true;
        }
    }

    BasedefichesMetadataEditor getBasedefichesMetadataEditor() {
        return basedefichesMetadataEditor;
    }


    private class BdfimplBasedefichesMetadataEditor implements BasedefichesMetadataEditor {

        public BdfimplBasedefichesMetadataEditor() {
        }

        @Override
        public Intitule createIntitule(String name) {
            if (name == null) {
                throw new IllegalArgumentException("name is null");
            }
            if (name.length() == 0) {
                throw new IllegalArgumentException("name is empty");
            }
            // A duplicate name returns null and fires nothing.
            if (intituleMap.containsKey(name)) {
                return null;
            }
            // The intitule receives the database name current at the time of creation.
            BdfimplIntitule intitule = new BdfimplIntitule(name, BdfimplBasedefichesMetadata.this, basedefichesName);
            intituleMap.put(name, intitule);
            intituleList.add(intitule);
            basedefiches.fireBasedefichesMetadataChange();
            return intitule;
        }

        @Override
        public Metadata getMetadata() {
            return BdfimplBasedefichesMetadata.this;
        }

        @Override
        public boolean setAuthorityUUID(String uuid) {
            // An invalid UUID throws; an unchanged value returns false and fires no event.
            if (!StringUtils.checkUUID(uuid)) {
                throw new IllegalArgumentException("not a UUID : " + uuid);
            }
            boolean result = false;
            if (!uuid.equals(authorityUUID)) {
                authorityUUID = uuid;
                result = true;
                basedefiches.fireBasedefichesMetadataChange();
            }
            return result;
        }

        @Override
        public boolean setBasedefichesName(String basedefichesName) {
            // The name must pass StringUtils.isTechnicalName with the flag true, or
            // IllegalArgumentException is thrown. Only a different name is stored and fired.
            if (!StringUtils.isTechnicalName(basedefichesName, true)) {
                throw new IllegalArgumentException("not a technical name : " + basedefichesName);
            }
            boolean result = false;
            // The parameter shadows the field, hence the qualified
            // BdfimplBasedefichesMetadata.this for the stored name.
            if (!basedefichesName.equals(BdfimplBasedefichesMetadata.this.basedefichesName)) {
                BdfimplBasedefichesMetadata.this.basedefichesName = basedefichesName;
                result = true;
                basedefiches.fireBasedefichesMetadataChange();
            }
            return result;
        }

        @Override
        public boolean putLibelle(Intitule intitule, Libelle libelle) {
            // testIntitule with this metadata yields the object that performs the edit; an event
            // fires only when it reports a change.
            boolean done = BdfimplUtils.testIntitule(BdfimplBasedefichesMetadata.this, intitule).putLibelle(libelle);
            if (done) {
                basedefiches.fireBasedefichesMetadataChange();
            }
            return done;
        }

        @Override
        public boolean removeLibelle(Intitule intitule, int index) {
            boolean done = BdfimplUtils.testIntitule(BdfimplBasedefichesMetadata.this, intitule).removeLibelle(index);
            if (done) {
                basedefiches.fireBasedefichesMetadataChange();
            }
            return done;
        }
    }

}

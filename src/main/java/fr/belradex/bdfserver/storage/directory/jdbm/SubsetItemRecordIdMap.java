/*
 * Keeps, in memory, a two-level map from subset key to subset item id to the record id(s) of that
 * item in a jdbm RecordManager, and stores the whole map as a single named record. init either
 * fetches the map registered under a name or inserts an empty one and registers the name. save
 * later overwrites that same named record, so init must run for a name before save is called with
 * it. ClassSerializer turns the map into a compact byte stream and back, and deserialize rebuilds
 * keys with SubsetKey.parse on the strings serialize wrote.
 */
package fr.belradex.bdfserver.storage.directory.jdbm;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import jdbm.RecordManager;
import jdbm.helper.Serializer;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.io.output.ByteArrayOutputStream;

public class SubsetItemRecordIdMap {

    /**
     * One shared stateless serializer, used by both init and save.
     */
    private final static ClassSerializer classSerializer = new ClassSerializer();
    /**
     * The outer map is keyed by subset, and each inner map by the item's id within that subset; an
     * inner map is created on the first add for its subset.
     */
    private Map<SubsetKey, Map<Integer, SubsetItemRecordId>> globalMap;

    public SubsetItemRecordIdMap() {
        globalMap = new HashMap<SubsetKey, Map<Integer, SubsetItemRecordId>>();
    }


    public SubsetItemRecordId getRecordId(net.ixsavex.basedefiches.SubsetItem subsetItem) {
        return getRecordId(subsetItem.getSubset(), subsetItem.getIdsubset());
    }

    public SubsetItemRecordId getRecordId(Subset subset, int subsetId) {
        Map<Integer, SubsetItemRecordId> map = globalMap.get(subset.getSubsetKey());
        if (map == null) {
            return null;
        }
        return map.get(subsetId);
    }
    
    /**
     * Returns the live inner map held by this object, not a copy, or null when nothing was ever
     * added for the subset; changes made through it change what save writes.
     */
    public Map<Integer, SubsetItemRecordId> getSubsetItemMap(Subset subset) {
        return globalMap.get(subset.getSubsetKey());
    }

    public SubsetItemRecordId removeSubsetItem(SubsetItem subsetItem) {
        return removeSubsetItem(subsetItem.getSubset(), subsetItem.getIdsubset());
    }

    /**
     * Removing the last item of a subset leaves an empty inner map in place, which is then
     * serialized with a count of 0.
     */
    public SubsetItemRecordId removeSubsetItem(Subset subset, int subsetid) {
        Map<Integer, SubsetItemRecordId> map = globalMap.get(subset.getSubsetKey());
        if (map == null) {
            return null;
        }
        return map.remove(subsetid);
    }

    /**
     * Replaces any existing entry for the same id; this form stores a single record id, while the
     * four-argument form stores two.
     */
    public void add(Subset subset, int subsetid, long recid) {
        Map<Integer, SubsetItemRecordId> map = globalMap.get(subset.getSubsetKey());
        if (map == null) {
            map = new HashMap<Integer, SubsetItemRecordId>();
            globalMap.put(subset.getSubsetKey(), map);
        }
        map.put(subsetid,new SubsetItemRecordId(recid));
    }
    
    public void add(Subset subset, int subsetid, long mainRecid, long thesaurusRecid) {
        Map<Integer, SubsetItemRecordId> map = globalMap.get(subset.getSubsetKey());
        if (map == null) {
            map = new HashMap<Integer, SubsetItemRecordId>();
            globalMap.put(subset.getSubsetKey(), map);
        }
        map.put(subsetid,new SubsetItemRecordId(mainRecid, thesaurusRecid));
    }


    private void add(SubsetKey subsetKey, Map<Integer, SubsetItemRecordId> map) {
        globalMap.put(subsetKey, map);
    }

    /**
     * Layout: an int with the subset count, then for each subset its key as modified UTF-8, an int
     * item count and, per item, an int id, a type byte and a long, plus a second long when the
     * type is 2. One subset with one two-record item thus takes 4 + (2 + key length) + 4 + 4 + 1 +
     * 8 + 8 bytes.
     */
    private byte[] serialize() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(globalMap.size());
        for (Map.Entry<SubsetKey, Map<Integer, SubsetItemRecordId>> entry : globalMap.entrySet()) {
            dos.writeUTF(entry.getKey().toString());
            Map<Integer, SubsetItemRecordId> map = entry.getValue();
            dos.writeInt(map.size());
            for (Map.Entry<Integer, SubsetItemRecordId> entry2 : map.entrySet()) {
                dos.writeInt(entry2.getKey());
                SubsetItemRecordId recordId = entry2.getValue();
                byte type = recordId.getType();
                dos.writeByte(type);
                dos.writeLong(recordId.getRecid1());
                // type 2 carries a second record id
                if (type == 2) {
                    dos.writeLong(recordId.getRecid2());
                }
            }
        }
        dos.flush();
        return bos.toByteArray();
    }
    
    public void save(RecordManager jrecman, String name) throws IOException {
        jrecman.update(jrecman.getNamedObject(name), this, classSerializer);
    }

    /**
     * getNamedObject giving 0 is taken to mean no record has that name yet; an empty map is then
     * inserted and the name bound to its record id, so a later save finds it.
     */
    public static SubsetItemRecordIdMap init(RecordManager jrecman, String name) throws IOException {
        long recid = jrecman.getNamedObject(name);
        if (recid == 0) {
            SubsetItemRecordIdMap map = new SubsetItemRecordIdMap();
            recid = jrecman.insert(map, classSerializer);
            jrecman.setNamedObject(name, recid);
            return map;
        } else {
            return (SubsetItemRecordIdMap) jrecman.fetch(recid, classSerializer);
        }
    }


    public static class ClassSerializer implements Serializer {


        public ClassSerializer() {
        }

        public byte[] serialize(Object obj) throws IOException {
            return ((SubsetItemRecordIdMap) obj).serialize();
        }

        /**
         * Reads exactly the layout serialize writes and must change along with it; a key string
         * that SubsetKey.parse rejects, or truncated bytes, surface as BdfStorageException.
         */
        public Object deserialize(byte[] byteArray) {
            ByteArrayInputStream bis = new ByteArrayInputStream(byteArray);
            DataInputStream dis = new DataInputStream(bis);
            try {
                SubsetItemRecordIdMap subsetItemRecordIdMap = new SubsetItemRecordIdMap();
                int m = dis.readInt();
                for (int i = 0; i < m; i++) {
                    SubsetKey subsetKey = SubsetKey.parse(dis.readUTF());
                    int n = dis.readInt();
                    Map<Integer, SubsetItemRecordId> map = new HashMap<Integer, SubsetItemRecordId>();
                    for (int j = 0; j < n; j++) {
                        int subsetid = dis.readInt();
                        byte type = dis.readByte();
                        long recid1 = dis.readLong();
                        if (type == 2) {
                            long recid2 = dis.readLong();
                            map.put(subsetid, new SubsetItemRecordId(recid1, recid2));
                        } else {
                            map.put(subsetid, new SubsetItemRecordId(recid1));
                        }
                    }
                    subsetItemRecordIdMap.add(subsetKey, map);
                }
                return subsetItemRecordIdMap;
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            } catch (ParseException pe) {
                throw new BdfStorageException(pe);
            }
        }

    }

}

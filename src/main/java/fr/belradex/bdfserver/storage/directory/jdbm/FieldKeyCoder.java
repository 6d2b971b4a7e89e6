/*
 * Maintains a two-way mapping between FieldKey values and integer codes and persists it as one
 * named record in a JDBM RecordManager. init fetches the stored coder or creates and registers an
 * empty one; askForCode returns an existing code or allocates the next one and marks the coder as
 * changed, and save writes the whole table back and clears that mark. codeMap and fieldKeyMap are
 * updated together so a code resolves back to the key that produced it.
 */
package fr.belradex.bdfserver.storage.directory.jdbm;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jdbm.RecordManager;
import jdbm.helper.Serializer;

import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.fiche.Section;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;

public class FieldKeyCoder implements Serializable {

    /**
     * One stateless serializer instance shared by init and save for writing and reading the
     * record.
     */
    private static final ClassSerializer classSerializer = new ClassSerializer();
    private Map<FieldKey, Integer> codeMap = new HashMap<FieldKey, Integer>();
    private Map<Integer, FieldKey> fieldKeyMap = new HashMap<Integer, FieldKey>();
    /**
     * Highest code issued or loaded; codes start at 1, so 0 is never assigned.
     */
    private int lastCode = 0;
    /**
     * Set whenever a new code is created and cleared only after a successful save; codes loaded by
     * deserialization leave it false.
     */
    private boolean withChange = false;

    private FieldKeyCoder() {
    }


    /**
     * Looks up the field key of the property and creates a code on first sight; the other
     * overloads do the same for an Information, a Section or a bare FieldKey.
     */
    public int askForCode(Propriete propriete) {
        FieldKey phrase = propriete.getFieldKey();
        Integer code = codeMap.get(phrase);
        if (code == null) {
            code = createCode(phrase);
        }
        return code;
    }

    public int askForCode(Information information) {
        FieldKey phrase = information.getFieldKey();
        Integer code = codeMap.get(phrase);
        if (code == null) {
            code = createCode(phrase);
        }
        return code;
    }

    public int askForCode(Section section) {
        FieldKey phrase = section.getFieldKey();
        Integer code = codeMap.get(phrase);
        if (code == null) {
            code = createCode(phrase);
        }
        return code;
    }

    public int askForCode(FieldKey phrase) {
        Integer code = codeMap.get(phrase);
        if (code == null) {
            code = createCode(phrase);
        }
        return code;
    }

    /**
     * Unlike askForCode, never allocates: an unknown key gives null.
     */
    public Integer getCode(FieldKey phrase) {
        return codeMap.get(phrase);
    }

    /**
     * Pre-increments lastCode, so on an empty coder the first key gets 1, the next 2.
     */
    private Integer createCode(FieldKey phrase) {
        lastCode++;
        Integer code = new Integer(lastCode);
        codeMap.put(phrase, code);
        fieldKeyMap.put(code, phrase);
        withChange = true;
        return code;
    }

    /**
     * Returns null for a code that was never issued or loaded.
     */
    public FieldKey getFieldKey(int code) {
        return fieldKeyMap.get(code);
    }

    public boolean isWithChange() {
        return withChange;
    }

    /**
     * Overwrites the record bound to codeTable, so init must have run for the same name first; if
     * update throws, withChange stays true.
     */
    public void save(RecordManager recman, String codeTable) throws IOException {
        recman.update(recman.getNamedObject(codeTable), this, classSerializer);
        withChange = false;
    }

    /**
     * Used only while loading; taking the maximum keeps lastCode at or above every stored code in
     * any arrival order, e.g. stored codes 3, 7, 5 leave lastCode at 7 and the next new key gets
     * 8.
     */
    private void add(FieldKey phrase, int code) {
        lastCode = Math.max(lastCode, code);
        Integer key = new Integer(code);
        codeMap.put(phrase, key);
        fieldKeyMap.put(key, phrase);
    }

    /**
     * Record layout: an int entry count, then per entry the key's toString as modified UTF-8
     * followed by its int code, in HashMap order, which the reader does not rely on. writeUTF
     * throws if a key encodes to more than 65535 bytes.
     */
    private byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(codeMap.size());
        Iterator<Map.Entry<FieldKey, Integer>> it = codeMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<FieldKey, Integer> entry = it.next();
            dos.writeUTF(entry.getKey().toString());
            dos.writeInt(entry.getValue().intValue());
        }
        dos.flush();
        return baos.toByteArray();
    }

    public static FieldKeyCoder init(RecordManager recman, String codeTable) throws IOException {
        long recid = recman.getNamedObject(codeTable);
        // A record id of 0 means no object is bound to this name yet; the empty coder is inserted
        // first and its new id then bound to the name.
        if (recid == 0) {
            FieldKeyCoder fieldKeyCoder = new FieldKeyCoder();
            recid = recman.insert(fieldKeyCoder, classSerializer);
            recman.setNamedObject(codeTable, recid);
            return fieldKeyCoder;
        } else {
            return (FieldKeyCoder) recman.fetch(recid, classSerializer);
        }
    }


    public static class ClassSerializer implements Serializer {

        public ClassSerializer() {
        }

        public byte[] serialize(Object obj) throws IOException {
            FieldKeyCoder fieldKeyCoder = (FieldKeyCoder) obj;
            return fieldKeyCoder.serialize();
        }

        /**
         * Reads back the layout written by serialize; a key FieldKey.parse rejects or a truncated
         * stream aborts the whole load with BdfStorageException.
         */
        public Object deserialize(byte[] data) {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try {
                FieldKeyCoder fieldKeyCoder = new FieldKeyCoder();
                int size = dis.readInt();
                for (int i = 0; i < size; i++) {
                    String s = dis.readUTF();
                    try {
                        FieldKey phrase = FieldKey.parse(s);
                        int code = dis.readInt();
                        fieldKeyCoder.add(phrase, code);
                    } catch (ParseException pe) {
                        throw new BdfStorageException(pe);
                    }
                }
                return fieldKeyCoder;
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
        }

    }

}

package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;


/**
 * Élément de texte enrichi (emphase, lien, renvoi, appel de note…) : un type (1 à 24), un
 * sous-type facultatif et des attributs repérés par un bit (1 : src, 2 : ref, 4 : valeur,
 * 8 : titre, 16 : langue du lien, 32 : attribut libre).
 */
public class S implements Serializable {

    private static final long serialVersionUID = 1L;
    public final static int REF_BIT = 2;
    public final static int VALUE_BIT = 4;
    public final static int TITLE_BIT = 8;
    /**
     * Initiale de chaque type, à l'index du type ; '?' pour un type inconnu.
     */
    private final static String TYPE_INITIALS = "?efaglnmrqtcdkxbuiswjpozv";
    private short type;
    private short subtype = 0;
    private Map<Integer, String> attributeMap = new TreeMap<Integer, String>();
    private String className = "";
    private String htmlId = "";
    private transient String httpRef = null;

    public S(short type) {
        if ((type < 1) || (type >= TYPE_INITIALS.length())) {
            throw new IllegalArgumentException("wrong type value = " + type);
        }
        this.type = type;
    }

    public short getType() {
        return type;
    }

    public short getSubtype() {
        return subtype;
    }

    public void setSubtype(short subtype) {
        this.subtype = subtype;
    }

    public String getValue() {
        return getAttribute(VALUE_BIT);
    }

    public void setValue(String value) {
        setAttribute(VALUE_BIT, value);
    }

    public String getRef() {
        return getAttribute(REF_BIT);
    }

    public void setRef(String ref) {
        setAttribute(REF_BIT, ref);
    }

    /**
     * Chaîne vide pour un attribut absent.
     */
    public String getAttribute(int bit) {
        if ((bit == REF_BIT) && (httpRef != null)) {
            return httpRef;
        }
        if ((bit == VALUE_BIT) && (httpRef != null)) {
            return "";
        }
        String value = attributeMap.get(bit);
        return (value == null) ? "" : value;
    }

    public void setAttribute(int bit, String value) {
        if ((value == null) || (value.length() == 0)) {
            attributeMap.remove(bit);
        } else {
            attributeMap.put(bit, value);
        }
    }

    /**
     * Somme des bits des attributs non vides.
     */
    public int getAttributeMask() {
        int mask = 0;
        for (Integer bit : attributeMap.keySet()) {
            mask = mask | bit;
        }
        if (httpRef != null) {
            mask = (mask & ~VALUE_BIT) | REF_BIT;
        }
        return mask;
    }

    /**
     * Pour l'écriture : avec false, un lien sans référence dont la valeur est une adresse http(s)
     * se lit comme une référence sans valeur ; true rétablit la lecture normale.
     */
    public void checkHttpValue(boolean restore) {
        if (restore) {
            httpRef = null;
            return;
        }
        String value = attributeMap.get(VALUE_BIT);
        if ((value != null) && (!attributeMap.containsKey(REF_BIT)) && ((value.startsWith("http://")) || (value.startsWith("https://")))) {
            httpRef = value;
        }
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = (className == null) ? "" : className;
    }

    public String getHtmlId() {
        return htmlId;
    }

    public void setHtmlId(String htmlId) {
        this.htmlId = (htmlId == null) ? "" : htmlId;
    }

    public boolean hasIdentifiers() {
        return (className.length() > 0) || (htmlId.length() > 0);
    }

    public void clear() {
        attributeMap.clear();
        className = "";
        htmlId = "";
        subtype = 0;
    }

    public static char getTypeToInitial(short type) {
        if ((type < 1) || (type >= TYPE_INITIALS.length())) {
            return '?';
        }
        return TYPE_INITIALS.charAt(type);
    }

    /**
     * '0' quand il n'y a pas de sous-type ; sinon le chiffre ou la lettre du sous-type (1 à 35).
     */
    public static char getSubtypeToInitial(short subtype) {
        if ((subtype <= 0) || (subtype > 35)) {
            return '0';
        }
        return Character.forDigit(subtype, 36);
    }

}

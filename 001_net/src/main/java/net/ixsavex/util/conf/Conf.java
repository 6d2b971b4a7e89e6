/*
 * Holds typed configuration values under string keys, with change events. Subclasses declare each
 * key and its default through the protected put methods. The class of the stored value then
 * decides which getter, setter and text parser apply to that key. The typed setters and
 * set(String, String) require the key to exist already, and they fire a ConfEvent only when the
 * value really changes. Events go to listeners at once, or are collected between queueEvents() and
 * flushEvents() and sent as one event. The toString overloads and toFont, toRectangle and
 * toStringArray turn values into text and back, for saveIntoProperties and
 * convertToSimpleAttributeList.
 */
package net.ixsavex.util.conf;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.ixsavex.util.attr.DefaultSimpleAttribute;
import net.ixsavex.util.attr.SimpleAttribute;
import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.PositiveInteger;
import net.ixsavex.util.text.tableparser.CsvParameters;
import net.ixsavex.util.text.tableparser.TableParser;

/**
 * Classe générique de gestion de paramètres de configuration.
 * <br/><br/>
 * Les valeurs de Conf sont associées à des clés qui correspondent à des paramètres.
 * <br/><br/>
 * La classe Conf permet de générer des évènements lorsque les valeurs des paramètres sont modifiées,
 * il est ainsi possible d'avertir les objets utilisant les paramètres qu'ils ont été modifiées.
 * Un évènement peut être attaché à plusieurs paramètres.
 * <br/><br/>
 * La mise en attente des évènements se fait à l'aide de la méthode <em>queueEvents()</em>,
 * leur envoi à l'aide de la méthode <em>flushEvents()</em>.
 *
 */

public class Conf implements Cloneable {

    /**
     * Result codes of set(String, String). OK is also returned when the value did not change.
     * UNKNOWNKEY means no value is stored for the key, and BADVALUE means the text could not be
     * parsed for the key's type.
     */
    public static final short OK_RESULT = 1;
    public static final short UNKNOWNKEY_RESULT = -1;
    public static final short BADVALUE_RESULT = -2;
    /**
     * Maps each key to its typed value. LinkedHashMap keeps put order, so saved properties and
     * attribute lists list keys in declaration order. Because a null lookup means "unknown key",
     * values that may be null (files, URLs) are held in bundles instead of storing null.
     */
    private Map<String, Object> hashMap = new LinkedHashMap<String, Object>();
    /**
     * This array is never modified in place; add and remove replace the field with the array that
     * ArrayUtils returns.
     */
    private ConfListener[] confListeners = new ConfListener[0];
    /**
     * While true, fireConfChanged only records keys in queuedEventList, and flushEvents later
     * sends them as a single event.
     */
    private boolean eventsQueued = false;
    private List queuedEventList = new ArrayList();

    /**
     * Copies every entry of another Conf through the put methods, so no event is fired and
     * existing keys are overwritten. Mutable values are duplicated so the two Confs do not share
     * state: File is rebuilt from its path, Rectangle and the String array are copied, and
     * MessageFormat is cloned. Bundles are recreated, so replaceFile or replaceURL on one Conf
     * cannot change the other. Boolean, Integer, String and Font values are put as they are.
     */
    protected void addAll(Conf conf) {
        for (Map.Entry<String, Object> entry : conf.hashMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                putBoolean(key, (Boolean) value);
            } else if (value instanceof File) {
                putDirectory(key, new File(((File) value).getPath()));
            } else if (value instanceof Integer) {
                putInteger(key, (Integer) value);
            } else if (value instanceof PositiveInteger) {
                putPositiveInteger(key, ((PositiveInteger) value).intValue());
            } else if (value instanceof String) {
                putString(key, (String) value);
            } else if (value instanceof Font) {
                putFont(key, (Font) value);
            } else if (value instanceof Rectangle) {
                putRectangle(key, new Rectangle((Rectangle) value));
            } else if (value instanceof LangInteger) {
                putLangInteger(key, ((LangInteger) value).intValue());
            } else if (value instanceof MessageFormat) {
                putMessageFormat(key, (MessageFormat) ((MessageFormat) value).clone());
            } else if (value instanceof FileBundle) {
                putFile(key, ((FileBundle) value).getFile());
            } else if (value instanceof String[]) {
                String[] valList = (String[]) value;
                String[] copyValList = new String[valList.length];
                System.arraycopy(valList, 0, copyValList, 0, valList.length);
                putStringArray(key, copyValList);
            } else if (value instanceof URLBundle) {
                putURL(key, ((URLBundle) value).getURL());
            } else {
                // Entries already copied before this point stay in this Conf; nothing is rolled
                // back.
                throw new IllegalArgumentException("La valeur de clé " + key + " appartient à un classe (" + value.getClass().getName() + ") inconnue de Conf Map");
            }
        }
    }

    /**
     * Ajoute un {@link ConfListener} à la liste des ConfListeners de l'objet Conf.
     * Les méthodes fire appelleront les méthodes confChanged(ConfEvent ev) des ConfListeners.
     */
    public void addConfListener(ConfListener confListener) {
        // A target array one longer than the current one is passed in, and the field takes
        // whatever array comes back.
        confListeners = (ConfListener[]) ArrayUtils.addUnique(confListeners, confListener, new ConfListener[confListeners.length + 1]);
    }

    /**
     * Supprime un {@link ConfListener} de la liste des ConfListeners de l'objet Conf.
     */
    public void removeConfListener(ConfListener confListener) {
        // With no listeners, the target array would have length -1, and creating it would throw
        // NegativeArraySizeException.
        if (confListeners.length > 0) {
            confListeners = (ConfListener[]) ArrayUtils.removeUnique(confListeners, confListener, new ConfListener[confListeners.length - 1]);
        }
    }

    /**
     * While events are queued, the key is only appended, so a key changed twice appears twice in
     * the list. Otherwise each listener receives a single-key event synchronously, in array order,
     * before the setter returns.
     */
    protected void fireConfChanged(String key) {
        if (eventsQueued) {
            queuedEventList.add(key);
        } else {
            ConfEvent ev = new ConfEvent(this, key);
            for (int i = 0; i < confListeners.length; i++) {
                confListeners[i].confChanged(ev);
            }
        }
    }

    /**
     * Like every put method, this stores without comparing and without firing an event. The class
     * of the value stored here is what later setters and set(String, String) check against.
     */
    protected void putBoolean(String key, boolean b) {
        hashMap.put(key, new Boolean(b));
    }

    /**
     * Stores the File as given. Unlike setDirectory, it does not check that the file is a
     * directory or turn it into its parent.
     */
    protected void putDirectory(String key, File f) {
        hashMap.put(key, f);
    }

    protected void putInteger(String key, int i) {
        hashMap.put(key, new Integer(i));
    }

    /**
     * Unlike setPositiveInteger and positiveIntegerTest, this performs no check for i <= 0.
     */
    protected void putPositiveInteger(String key, int i) {
        hashMap.put(key, new PositiveInteger(i));

    }

    protected void putString(String key, String s) {
        hashMap.put(key, s);
    }

    protected void putFont(String key, Font f) {
        hashMap.put(key, f);
    }

    protected void putRectangle(String key, Rectangle r) {
        hashMap.put(key, r);
    }

    protected void putLangInteger(String key, int i) {
        hashMap.put(key, new LangInteger(i));
    }

    /**
     * Stored as given; getMessageFormat hands out clones of it.
     */
    protected void putMessageFormat(String key, MessageFormat mf) {
        hashMap.put(key, mf);
    }

    /**
     * Wrapping lets a key hold a null File and still count as present, because only a missing
     * entry makes hashMap.get return null.
     */
    protected void putFile(String key, File f) {
        hashMap.put(key, new FileBundle(f));
    }

    /**
     * The caller's array itself is stored, without a copy.
     */
    protected void putStringArray(String key, String[] valList) {
        hashMap.put(key, valList);
    }

    /**
     * Wrapped for the same reason as putFile: a null URL must still count as a present key.
     */
    protected void putURL(String key, URL url) {
        hashMap.put(key, new URLBundle(url));
    }

    /**
     * Getters throw IllegalArgumentException when the key has no entry. A key that holds another
     * type fails on the cast with ClassCastException instead.
     */
    public boolean getBoolean(String key) {
        Boolean value = (Boolean) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return value.booleanValue();
    }

    public File getDirectory(String key) {
        File f = (File) hashMap.get(key);
        if (f == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return f;
    }

    public int getInteger(String key) {
        Integer i = (Integer) hashMap.get(key);
        if (i == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return i.intValue();
    }

    public int getPositiveInteger(String key) {
        PositiveInteger i = (PositiveInteger) hashMap.get(key);
        if (i == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return i.intValue();
    }

    public String getString(String key) {
        String s = (String) hashMap.get(key);
        if (s == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return s;
    }

    public Font getFont(String key) {
        Font f = (Font) hashMap.get(key);
        if (f == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return f;
    }

    public Rectangle getRectangle(String key) {
        Rectangle r = (Rectangle) hashMap.get(key);
        if (r == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return r;
    }

    public int getLangInteger(String key) {
        LangInteger i = (LangInteger) hashMap.get(key);
        if (i == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return i.intValue();
    }

    public MessageFormat getMessageFormat(String key) {
        MessageFormat mf = (MessageFormat) hashMap.get(key);
        if (mf == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        // Returns a clone so that calls such as applyPattern on the result cannot change the
        // stored pattern.
        return (MessageFormat) mf.clone();
    }

    /**
     * May return null when the file was cleared through setFile(key, null) or set(key, "").
     */
    public File getFile(String key) {
        FileBundle fb = (FileBundle) hashMap.get(key);
        if (fb == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return fb.getFile();
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getStringArray(String key) {
        String[] valList = (String[]) hashMap.get(key);
        if (valList == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        return valList;
    }

    public URL getURL(String key) {
        URLBundle ub = (URLBundle) hashMap.get(key);
        if (ub == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        // May return null when the URL was cleared through setURL(key, null) or set(key, "").
        return ub.getURL();
    }

    /**
     * Setters require an existing key of the same type. They replace the value and fire an event
     * only when the new value differs, so setting the current value again is silent.
     */
    public void setBoolean(String key, boolean b) {
        Boolean value = (Boolean) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (value.booleanValue() != b) {
            hashMap.put(key, new Boolean(b));
            fireConfChanged(key);
        }
    }

    /**
     * A File that is not an existing directory is replaced by its parent. For example,
     * "/data/log.txt", or a "/data/new" that does not exist yet, becomes "/data". A bare "x" has
     * no parent, so the method throws.
     */
    public void setDirectory(String key, File f) {
        File value = (File) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (!f.isDirectory()) {
            f = f.getParentFile();
            if (f == null) {
                throw new IllegalArgumentException("File f is not a directory and has no parent file");
            }
        }
        if (!value.equals(f)) {
            hashMap.put(key, f);
            fireConfChanged(key);
        }
    }

    public void setInteger(String key, int i) {
        Integer value = (Integer) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (value.intValue() != i) {
            hashMap.put(key, new Integer(i));
            fireConfChanged(key);
        }
    }

    /**
     * Zero and negative values are ignored without an event or an exception. This return comes
     * before the key lookup, so an unknown key is not reported when i <= 0.
     */
    public void setPositiveInteger(String key, int i) {
        if (i <= 0) {
            return;
        }
        PositiveInteger value = (PositiveInteger) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (value.intValue() != i) {
            hashMap.put(key, new PositiveInteger(i));
            fireConfChanged(key);
        }
    }

    public void setString(String key, String s) {
        String value = (String) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (!value.equals(s)) {
            hashMap.put(key, s);
            fireConfChanged(key);
        }
    }

    public void setFont(String key, Font f) {
        Font value = (Font) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (!value.equals(f)) {
            hashMap.put(key, f);
            fireConfChanged(key);
        }
    }

    public void setRectangle(String key, Rectangle r) {
        Rectangle value = (Rectangle) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (!value.equals(r)) {
            hashMap.put(key, r);
            fireConfChanged(key);
        }
    }

    public void setLangInteger(String key, int i) {
        LangInteger value = (LangInteger) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (value.intValue() != i) {
            hashMap.put(key, new LangInteger(i));
            fireConfChanged(key);
        }
    }

    /**
     * MessageFormat.equals compares patterns and formats. The argument is stored as given, not
     * cloned.
     */
    public void setMessageFormat(String key, MessageFormat mf) {
        MessageFormat value = (MessageFormat) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (!value.equals(mf)) {
            hashMap.put(key, mf);
            fireConfChanged(key);
        }
    }

    /**
     * A null f clears the file, and a directory is rejected. replaceFile updates the existing
     * bundle in place and reports whether the value changed, so the event fires only in that case.
     */
    public void setFile(String key, File f) {
        FileBundle fb = (FileBundle) hashMap.get(key);
        if (fb == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if ((f != null) && (f.isDirectory())) {
            throw new IllegalArgumentException("File f is a directory");
        }
        if (fb.replaceFile(f)) {
            fireConfChanged(key);
        }
    }

    public void setStringArray(String key, String[] valList) {
        String[] value = (String[]) hashMap.get(key);
        if (value == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        // Lengths are compared first, then elements one by one. For example, ["a","b"] against
        // ["a","c"] differs at index 1, and the new array is stored.
        boolean modify = (value.length != valList.length);
        if (!modify) {
            for (int i = 0; i < value.length; i++) {
                if (!value[i].equals(valList[i])) {
                    modify = true;
                    break;
                }
            }
        }
        if ((modify)) {
            hashMap.put(key, valList);
            fireConfChanged(key);
        }
    }

    /**
     * Works like setFile: a null URL clears the value, and the bundle decides whether anything
     * changed.
     */
    public void setURL(String key, URL url) {
        URLBundle ub = (URLBundle) hashMap.get(key);
        if (ub == null) {
            throw new IllegalArgumentException("illegal name value : " + key);
        }
        if (ub.replaceURL(url)) {
            fireConfChanged(key);
        }
    }

    /**
     * Parses text according to the class of the value stored under the key, then calls the
     * matching typed setter, which fires the event if the value changed. A null value returns
     * BADVALUE before the key is even looked up.
     */
    public short set(String key, String value) {
        if (value == null) {
            return BADVALUE_RESULT;
        }
        Object obj = hashMap.get(key);
        if (obj == null) {
            return UNKNOWNKEY_RESULT;
        }
        if (obj instanceof Boolean) {
            Boolean b = booleanTest(value);
            if (b == null) {
                return BADVALUE_RESULT;
            }
            setBoolean(key, b.booleanValue());
        } else if (obj instanceof File) {
            // directoryTest may create the directory on disk with mkdirs. It returns null when the
            // path has no parent or when creation is refused.
            File f = directoryTest(value);
            if (f == null) {
                return BADVALUE_RESULT;
            }
            // mkdirs returns false rather than throwing on most failures, so the result may still
            // not be a directory; in that case its parent is used.
            if (!f.isDirectory()) {
                f = f.getParentFile();
                if (f == null) {
                    return BADVALUE_RESULT;
                }
            }
            setDirectory(key, f);
        } else if (obj instanceof Integer) {
            Integer i = integerTest(value);
            if (i == null) {
                return BADVALUE_RESULT;
            }
            setInteger(key, i.intValue());
        } else if (obj instanceof PositiveInteger) {
            PositiveInteger i = positiveIntegerTest(value);
            if (i == null) {
                return BADVALUE_RESULT;
            }
            setPositiveInteger(key, i.intValue());
        } else if (obj instanceof String) {
            setString(key, value);
        } else if (obj instanceof Font) {
            // Font and rectangle text never yields BADVALUE, because toFont and toRectangle fall
            // back to defaults.
            setFont(key, toFont(value));
        } else if (obj instanceof Rectangle) {
            setRectangle(key, toRectangle(value));
        } else if (obj instanceof LangInteger) {
            LangInteger i = langIntegerTest(value);
            if (i == null) {
                return BADVALUE_RESULT;
            }
            setLangInteger(key, i.intValue());
        } else if (obj instanceof MessageFormat) {
            MessageFormat mf = messageFormatTest(value);
            if (mf == null) {
                return BADVALUE_RESULT;
            }
            setMessageFormat(key, mf);
        } else if (obj instanceof FileBundle) {
            FileBundle fb = (FileBundle) obj;
            // Empty text clears the file. Text naming an existing directory is ignored but still
            // reported as OK. Any other path is accepted, even if it does not exist.
            if (value.length() == 0) {
                setFile(key, null);
            } else {
                File file = new File(value);
                if (file.isDirectory()) {
                    return OK_RESULT;
                }
                setFile(key, file);
            }
        } else if (obj instanceof String[]) {
            // String-array text is always accepted, since toStringArray has no failure result.
            setStringArray(key, toStringArray(value));
        } else if (obj instanceof URLBundle) {
            URLBundle ub = (URLBundle) obj;
            // Empty text clears the URL, and a malformed URL gives BADVALUE.
            if (value.length() == 0) {
                setURL(key, null);
            } else {
                try {
                    URL url = new URL(value);
                    setURL(key, url);
                } catch (MalformedURLException mue) {
                    return BADVALUE_RESULT;
                }
            }

        } else {
            throw new IllegalArgumentException("La valeur de clé " + key + " appartient à un classe (" + value.getClass().getName() + ") inconnue de Conf Map");
        }
        return OK_RESULT;
    }

    /**
     * Accepts "true" or "false" in any case, or "1" and "0". Anything else, such as "yes", gives
     * null, which set(String, String) turns into BADVALUE.
     */
    private Boolean booleanTest(String s) {
        if (s.equalsIgnoreCase("true") || s.equals("1")) {
            return Boolean.TRUE;
        } else if (s.equalsIgnoreCase("false") || s.equals("0")) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * Resolves the text to a directory: the path itself if it is an existing directory, otherwise
     * its parent. The directory is created when missing. For example, "out/log.txt" gives "out",
     * and "log.txt" gives null because it has no parent.
     */
    private File directoryTest(String s) {
        File f = new File(s);
        if (!f.isDirectory()) {
            f = f.getParentFile();
            if (f == null) {
                return null;
            }
        }
        if (!f.exists()) {
            try {
                f.mkdirs();
            } catch (SecurityException se) {
                return null;
            }
        }
        return f;
    }

    /**
     * Gives null for text Integer.parseInt rejects, such as "12a" or " 12" (no trimming is done).
     */
    private Integer integerTest(String s) {
        try {
            int i = Integer.parseInt(s);
            return new Integer(i);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Zero and negative numbers are rejected like unparseable text, so "0" gives BADVALUE.
     */
    private PositiveInteger positiveIntegerTest(String s) {
        try {
            int i = Integer.parseInt(s);
            if (i <= 0) {
                return null;
            }
            return new PositiveInteger(i);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Gives null whenever LangInteger.parse throws LangIntegerException.
     */
    private LangInteger langIntegerTest(String s) {
        try {
            int i = LangInteger.parse(s);
            return new LangInteger(i);
        } catch (LangIntegerException lnfe) {
            return null;
        }
    }

    /**
     * The MessageFormat constructor throws IllegalArgumentException on an invalid pattern, such as
     * an unclosed "{0"; that case gives null.
     */
    private MessageFormat messageFormatTest(String s) {
        try {
            MessageFormat mf = new MessageFormat(s);
            return mf;
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /**
     * Enregistre les paramètres de la conf dans un objet {@link Properties}.
     * Si {@code prefixKey} est non nul, il est placé devant chaque clé. Par exemple, les valeurs
     * de la conf peuvent être placées dans une sous-partie du fichier de propriétés.
     */
    public void saveIntoProperties(Properties props, String prefixKey) {
        // Transient keys are skipped, and each value goes through toString(Object). The prefix is
        // joined with no separator, so prefix "ui." and key "width" give "ui.width".
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            if (!isTransient(key)) {
                if (prefixKey != null) {
                    key = prefixKey + key;
                }
                props.put(key, toString(entry.getValue()));
            }
        }
    }

    /**
     * Hook for subclasses; by default no key is transient. It is read by saveIntoProperties and by
     * convertToSimpleAttributeList(true).
     */
    public boolean isTransient(String key) {
        return false;
    }

    /**
     * Produces the text form that set(key, text) parses for each type. Booleans become "true" or
     * "false", files their path, and an empty FileBundle the empty string. Fonts, rectangles and
     * string arrays use the overloads below, and a MessageFormat gives its pattern. Integer and
     * String values use their own toString().
     */
    public String toString(Object obj) {
        if (obj instanceof Boolean) {
            if (((Boolean) obj).booleanValue()) {
                return "true";
            } else {
                return "false";
            }
        } else if (obj instanceof File) {
            return ((File) obj).getPath();
        } else if (obj instanceof Font) {
            return toString(((Font) obj));
        } else if (obj instanceof Rectangle) {
            return toString((Rectangle) obj);
        } else if (obj instanceof MessageFormat) {
            return ((MessageFormat) obj).toPattern();
        } else if (obj instanceof FileBundle) {
            File f = ((FileBundle) obj).getFile();
            if (f == null) {
                return "";
            } else {
                return f.getPath();
            }
        } else if (obj instanceof String[]) {
            return toString((String[]) obj);
        } else {
            return obj.toString();
        }
    }

    /**
     * Writes a CSS-like declaration list. For example, a 12-point bold font gives
     * "font-family:Dialog;font-size:12.0pt;font-style:normal;font-weight:bold;". A name containing
     * a space is quoted. The integer size is written as a float, and toFont truncates it back.
     */
    public String toString(Font f) {
        String family = f.getName();
        float size = f.getSize();
        int style = f.getStyle();
        StringBuffer buf = new StringBuffer();
        buf.append("font-family:");
        if (family.indexOf(' ') > -1) {
            buf.append('"');
            buf.append(family);
            buf.append('"');
        } else {
            buf.append(family);
        }
        buf.append(';');
        buf.append("font-size:");
        buf.append(String.valueOf(size));
        buf.append("pt");
        buf.append(';');
        buf.append("font-style:");
        if ((style & Font.ITALIC) != 0) {
            buf.append("italic");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        buf.append("font-weight:");
        if ((style & Font.BOLD) != 0) {
            buf.append("bold");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        return buf.toString();
    }

    /**
     * Reads the font-family, font-size, font-style and font-weight entries separated by ';' and
     * ignores anything else. Without entries, the result is a plain, 11-point SansSerif font.
     */
    public Font toFont(String fontString) {
        String family = null;
        String[] strArray = fontString.split(";");
        int style = Font.PLAIN;
        int size = 11;
        for (int i = 0; i < strArray.length; i++) {
            String s = strArray[i].trim();
            if (s.startsWith("font-")) {
                String rs = s.substring(5);
                int index = rs.indexOf(':');
                if (index >= 0) {
                    String value = rs.substring(index + 1).trim();
                    if (rs.startsWith("family")) {
                        // Only the first name of a comma-separated family list is kept, with
                        // surrounding double quotes removed.
                        index = value.indexOf(',');
                        if (index != -1) {
                            value = value.substring(0, index).trim();
                        }
                        if (value.startsWith("\"")) {
                            value = value.substring(1);
                        }
                        if (value.endsWith("\"")) {
                            value = value.substring(0, value.length() - 1);
                        }
                        family = value;
                    } else if (rs.startsWith("size")) {
                        try {
                            // The size is read only with a "pt" suffix, and fractions are
                            // truncated, so "12.5pt" gives 12. "12px" or unparseable text keeps
                            // the previous size.
                            if (value.endsWith("pt")) {
                                size = (int) Float.parseFloat(value.substring(0, value.length() - 2));
                            }
                        } catch (NumberFormatException nfe) {
                        }
                        // Sizes below 4 are raised to 4, so "font-size:2pt" gives 4.
                        if (size < 4) {
                            size = 4;
                        }
                    } else if (rs.startsWith("style")) {
                        if (value.equals("italic")) {
                            style = style | Font.ITALIC;
                        }
                    } else if (rs.startsWith("weight")) {
                        if (value.equals("bold")) {
                            style = style | Font.BOLD;
                        }
                    }
                }
            }
        }
        if (family != null) {
            // The requested family is compared case-insensitively with the installed family names
            // and takes their spelling. For example, "monospaced" matches "Monospaced". An unknown
            // family falls back to SansSerif.
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            String[] list = ge.getAvailableFontFamilyNames();
            boolean match = false;
            for (int i = 0; i < list.length; i++) {
                if (list[i].compareToIgnoreCase(family) == 0) {
                    family = list[i];
                    match = true;
                    break;
                }
            }
            if (!match) {
                family = null;
            }
        }
        if (family == null) {
            family = "SansSerif";
        }
        return new Font(family, style, size);
    }

    /**
     * Writes "x,y,width,height", for example "10,20,300,200", which is the form toRectangle reads
     * back.
     */
    public String toString(Rectangle r) {
        StringBuffer textBuf = new StringBuffer();
        textBuf.append(r.x);
        textBuf.append(',');
        textBuf.append(r.y);
        textBuf.append(',');
        textBuf.append(r.width);
        textBuf.append(',');
        textBuf.append(r.height);
        return textBuf.toString();
    }

    /**
     * Joins elements with commas. An element is wrapped in double quotes when it contains a quote,
     * a backslash, a comma, a semicolon, an apostrophe, or a character outside '!' to '~' (space,
     * control or non-ASCII). Quotes and backslashes inside it are escaped with a backslash. For
     * example, ["a b","c"] gives "a b",c with the first element quoted.
     */
    public String toString(String[] valList) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < valList.length; i++) {
            if (i != 0) {
                buf.append(',');
            }
            boolean joker = false;
            StringBuffer tmpBuf = new StringBuffer();
            String s = valList[i];
            for (int j = 0; j < s.length(); j++) {
                char carac = s.charAt(j);
                if (carac == '"') {
                    tmpBuf.append("\\\"");
                    joker = true;
                } else if (carac == '\\') {
                    tmpBuf.append("\\\\");
                    joker = true;
                } else {
                    tmpBuf.append(carac);
                    if ((carac > '~') || (carac < '!') || (carac == ',') || (carac == ';') || (carac == '\'')) {
                        joker = true;
                    }
                }
            }
            if (joker) {
                buf.append('"');
            }
            buf.append(tmpBuf.toString());
            if (joker) {
                buf.append('"');
            }
        }
        return buf.toString();
    }

    /**
     * Text without exactly four comma-separated parts gives the default (60,60,420,420). Otherwise
     * each unparseable part is replaced on its own: 60 for x and y, 420 for width and height. For
     * example, "10,abc,300,200" gives (10,60,300,200), and a part with a space, such as " 20",
     * also fails.
     */
    public Rectangle toRectangle(String s) {
        String[] sList = s.split(",");
        if (sList.length != 4) {
            return new Rectangle(60, 60, 420, 420);
        }
        int[] coords = new int[4];
        for (int i = 0; i < 4; i++) {
            try {
                coords[i] = Integer.parseInt(sList[i]);
            } catch (NumberFormatException nfe) {
                if (i < 2) {
                    coords[i] = 60;
                } else {
                    coords[i] = 420;
                }
            }
        }
        return new Rectangle(coords[0], coords[1], coords[2], coords[3]);
    }

    /**
     * Empty text gives an empty array. Otherwise the text is parsed by TableParser with default
     * CsvParameters, and the rows are joined in order into one array, so rows [a,b] and [c] give
     * [a,b,c].
     */
    public String[] toStringArray(String s) {
        if (s.length() == 0) {
            return new String[0];
        } else {
            CsvParameters csvParameters = new CsvParameters();
            String[][] valTable = TableParser.parse(s, csvParameters);
            if (valTable.length == 0) {
                return new String[0];
            } else if (valTable.length == 1) {
                return valTable[0];
            } else {
                int count = 0;
                for (int i = 0; i < valTable.length; i++) {
                    count = count + valTable[i].length;
                }
                String[] result = new String[count];
                int curseur = 0;
                for (int i = 0; i < valTable.length; i++) {
                    String[] valList = valTable[i];
                    for (int j = 0; j < valList.length; j++) {
                        result[curseur] = valList[j];
                        curseur++;
                    }
                }
                return result;
            }
        }
    }

    /**
     * A utiliser dans le cas où plusieurs changements de paramètres risque de générer un même évènement.
     * Après avoir appelé queueEvents(), les évènements seront conservés dans une liste, mais pas encore envoyés à leurs listeners respectifs.
     * Il faudra ensuite appeler flushEvents() pour envoyer les évènements.
     */
    public void queueEvents() {
        // Calling this again changes nothing; a single flushEvents call ends queuing.
        eventsQueued = true;
    }

    /**
     * A utiliser après avoir appelé queueEvents(). Génère un évènement unique regroupant les paramètres identifiés comme étant modifiés après queueEvents().
     */
    public void flushEvents() {
        // Does nothing unless events are queued. The flag is cleared before listeners run, so
        // changes they make fire immediately. No event is sent when no key changed.
        if (eventsQueued) {
            eventsQueued = false;
            if (queuedEventList.size() > 0) {
                ConfEvent ev = new ConfEvent(this, queuedEventList);
                queuedEventList.clear();
                for (int i = 0; i < confListeners.length; i++) {
                    confListeners[i].confChanged(ev);
                }
            }
        }
    }

    /**
     * Builds one attribute per key, in map order, with the value text from toString(Object).
     * Transient keys are dropped only when excludeTransient is true.
     */
    public List<SimpleAttribute> convertToSimpleAttributeList(boolean excludeTransient) {
        List<SimpleAttribute> simpleAttributeList = new ArrayList<SimpleAttribute>();
        for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
            String key = entry.getKey();
            if (excludeTransient) {
                if (isTransient(key)) {
                    continue;
                }
            }
            simpleAttributeList.add(new DefaultSimpleAttribute((String) entry.getKey(), toString(entry.getValue())));
        }
        return simpleAttributeList;
    }

    /**
     * Mutable holder that lets a URL key keep a null value while still counting as present in the
     * map.
     */
    private class URLBundle {

        URL url;

        URLBundle(URL url) {
            this.url = url;
        }

        URL getURL() {
            return url;
        }

        /**
         * Reports whether the stored URL changed: null to null is false, null to a URL or a URL to
         * null is true, and otherwise URL.equals decides.
         */
        boolean replaceURL(URL newURL) {
            if (url == null) {
                if (newURL == null) {
                    return false;
                } else {
                    url = newURL;
                    return true;
                }
            } else if (newURL == null) {
                url = newURL;
                return true;
            } else {
                if (newURL.equals(url)) {
                    return false;
                } else {
                    url = newURL;
                    return true;
                }
            }
        }
    }

    /**
     * Mutable holder that lets a file key keep a null value while still counting as present in the
     * map.
     */
    private class FileBundle {

        File file;

        FileBundle(File file) {
            this.file = file;
        }

        File getFile() {
            return file;
        }

        /**
         * Same rules as replaceURL, with File.equals comparing paths. For example, replacing
         * "a.txt" with an equal "a.txt" returns false, and no event fires.
         */
        boolean replaceFile(File newFile) {
            if (file == null) {
                if (newFile == null) {
                    return false;
                } else {
                    file = newFile;
                    return true;
                }
            } else if (newFile == null) {
                file = newFile;
                return true;
            } else {
                if (newFile.equals(file)) {
                    return false;
                } else {
                    file = newFile;
                    return true;
                }
            }
        }
    }
}

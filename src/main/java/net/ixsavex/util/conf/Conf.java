/*
 * Keeps named configuration values of a dozen fixed kinds in one map and converts them to and from
 * text. A subclass or addAll creates keys through the protected put methods, which fire no events.
 * The public setters change only existing keys, write only when the value really differs, and then
 * notify the registered ConfListeners. set(String, String) parses text according to the class of
 * the value already stored, while toString(Object), saveIntoProperties and getStringEntrySet turn
 * values back into text. Calls between queueEvents and flushEvents are gathered into a single
 * event.
 */
package net.ixsavex.util.conf;

import com.Ostermiller.util.CSVParser;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import net.ixsavex.util.collections.ArrayUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.primitives.PositiveInteger;

/**
 * The class of the value already stored under a key decides how set(String, String) parses text
 * for it and how toString(Object) writes it, so a key must be put before it can be set.
 */
public class Conf implements Cloneable {

    /**
     * Raw map from String key to Boolean, Integer, PositiveInteger, LangInteger, File (a
     * directory), FileBundle (a file), URLBundle, String, String[], Font, Rectangle or
     * MessageFormat; addAll and set throw for any other class.
     */
    private HashMap hashMap = new HashMap();
    /**
     * Starts empty, so firing with no listener does nothing; add and remove assign a new array to
     * this field rather than filling slots in place.
     */
    private ConfListener[] confListeners = new ConfListener[0];
    /**
     * While true, fireConfChanged only records key names; queueEvents sets it and flushEvents
     * clears it.
     */
    private boolean eventsQueued = false;
    /**
     * Names in firing order, kept as an ArrayList with no duplicate check, so a key changed twice
     * while queued appears twice.
     */
    private ArrayList queuedEventList = new ArrayList();

    /**
     * Copies each entry of another Conf through the put methods, so existing keys are overwritten
     * and no event fires. Directories, Rectangles, MessageFormats and String arrays are rebuilt so
     * the two maps do not share those objects; Strings and Fonts are stored as the same objects.
     */
    protected void addAll(Conf confMap) {
        Iterator it = confMap.hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof File) {
                putDirectory(key, new File(((File) value).getPath()));
            } else if (value instanceof Integer) {
                putInteger(key, ((Integer) value).intValue());
            } else if (value instanceof PositiveInteger) {
                // Numeric wrappers are rebuilt from their int value, as LangInteger is below.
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
                String[] val = (String[]) value;
                String[] copy = new String[val.length];
                // Copying the elements means that writes into the source array's slots do not
                // reach this map.
                System.arraycopy(val, 0, copy, 0, val.length);
                putStringArray(key, copy);
            } else if (value instanceof URLBundle) {
                putURL(key, ((URLBundle) value).getURL());
            } else {
                // Stops the copy with an IllegalArgumentException naming the key and the class;
                // entries copied before it stay, and which ones those are depends on HashMap
                // iteration order.
                throw new IllegalArgumentException(new StringBuffer("La valeur de clé ").append(key).append(" appartient à un classe (").append(value.getClass().getName()).append(") inconnue de Conf Map").toString());
            }
        }
    }

    public void addConfListener(ConfListener confListener) {
        // Hands ArrayUtils.addUnique a target array one slot longer than the current one and keeps
        // the array it returns.
        confListeners = (ConfListener[]) ArrayUtils.addUnique(confListeners, confListener, new ConfListener[confListeners.length + 1]);
    }

    public void removeConfListener(ConfListener confListener) {
        // With no listener the target size would be -1, and creating that array throws
        // NegativeArraySizeException.
        if (confListeners.length > 0) {
            confListeners = (ConfListener[]) ArrayUtils.removeUnique(confListeners, confListener, new ConfListener[confListeners.length - 1]);
        }
    }

    /**
     * Setters call this only after the value has actually changed. Outside queued mode it builds
     * one ConfEvent and delivers it synchronously, on the caller's thread, to each listener in
     * array order.
     */
    protected void fireConfChanged(String param) {
        if (eventsQueued) {
            queuedEventList.add(param);
        } else {
            ConfEvent confEvent = new ConfEvent(this, param);
            for (int i = 0; i < confListeners.length; i++) {
                confListeners[i].confChanged(confEvent);
            }
        }
    }

    /**
     * The put methods write straight into the map, with no existence check, no check against the
     * type stored earlier and no event.
     */
    protected void putBoolean(String name, boolean b) {
        hashMap.put(name, new Boolean(b));
    }

    /**
     * Stored as given; unlike setDirectory, this does not replace a non-directory by its parent.
     */
    protected void putDirectory(String name, File f) {
        hashMap.put(name, f);
    }

    protected void putInteger(String name, int i) {
        hashMap.put(name, new Integer(i));
    }

    protected void putPositiveInteger(String name, int i) {
        hashMap.put(name, new PositiveInteger(i));
    }

    protected void putString(String name, String s) {
        hashMap.put(name, s);
    }

    protected void putFont(String name, Font f) {
        hashMap.put(name, f);
    }

    protected void putRectangle(String name, Rectangle rectangle) {
        hashMap.put(name, rectangle);
    }

    protected void putLangInteger(String name, int langInteger) {
        hashMap.put(name, new LangInteger(langInteger));
    }

    protected void putMessageFormat(String name, MessageFormat messageFormat) {
        hashMap.put(name, messageFormat);
    }

    /**
     * Files are wrapped so that set and toString can tell them from directories, which are stored
     * as bare File; a null f means no file.
     */
    protected void putFile(String name, File f) {
        hashMap.put(name, new FileBundle(f));
    }

    protected void putStringArray(String name, String[] stringArray) {
        hashMap.put(name, stringArray);
    }

    /**
     * Wrapped the same way; a null URL means unset and is written as an empty string.
     */
    protected void putURL(String name, URL url) {
        hashMap.put(name, new URLBundle(url));
    }

    /**
     * Every getter follows this pattern: a missing key throws IllegalArgumentException, while a
     * key holding another type throws ClassCastException, because the cast runs before the null
     * check.
     */
    public boolean getBoolean(String name) {
        Boolean bool = (Boolean) hashMap.get(name);
        if (bool == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return bool.booleanValue();
    }

    public File getDirectory(String name) {
        File file = (File) hashMap.get(name);
        if (file == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return file;
    }

    public int getInteger(String name) {
        Integer itg = (Integer) hashMap.get(name);
        if (itg == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return itg.intValue();
    }

    public int getPositiveInteger(String name) {
        PositiveInteger itg = (PositiveInteger) hashMap.get(name);
        if (itg == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return itg.intValue();
    }

    public String getString(String name) {
        String s = (String) hashMap.get(name);
        if (s == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return s;
    }

    public Font getFont(String name) {
        Font f = (Font) hashMap.get(name);
        if (f == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return f;
    }

    public Rectangle getRectangle(String name) {
        Rectangle rectangle = (Rectangle) hashMap.get(name);
        if (rectangle == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return rectangle;
    }

    public int getLangInteger(String name) {
        LangInteger langInteger = (LangInteger) hashMap.get(name);
        if (langInteger == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return langInteger.intValue();
    }

    public MessageFormat getMessageFormat(String name) {
        MessageFormat mf = (MessageFormat) hashMap.get(name);
        if (mf == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Returns a clone, so a caller changing the format, for example with applyPattern, leaves
        // the stored one as it is.
        return (MessageFormat) mf.clone();
    }

    /**
     * Unlike most getters this can return null: the check is on the bundle, and the bundle may
     * hold no file.
     */
    public File getFile(String name) {
        FileBundle fileBundle = (FileBundle) hashMap.get(name);
        if (fileBundle == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        return fileBundle.getFile();
    }

    public String[] getStringArray(String name) {
        String[] stringArray = (String[]) hashMap.get(name);
        if (stringArray == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Returns the stored array object itself, not a copy; a caller writing into its elements
        // changes the configuration without any event.
        return stringArray;
    }

    public URL getURL(String name) {
        URLBundle urlBundle = (URLBundle) hashMap.get(name);
        if (urlBundle == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Can return null when the URL was cleared, as with getFile.
        return urlBundle.getURL();
    }

    /**
     * Setting the same value twice writes and notifies once, because the comparison skips the
     * second call.
     */
    public void setBoolean(String name, boolean b) {
        Boolean bool = (Boolean) hashMap.get(name);
        if (bool == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (bool.booleanValue() != b) {
            hashMap.put(name, new Boolean(b));
            fireConfChanged(name);
        }
    }

    public void setDirectory(String name, File f) {
        File file = (File) hashMap.get(name);
        if (file == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // A file path, or a path that does not exist, is replaced by its parent: "/tmp/a.txt"
        // becomes "/tmp". A bare relative name such as "a.txt" has no parent and is rejected.
        if (!f.isDirectory()) {
            f = f.getParentFile();
            if (f == null) {
                throw new IllegalArgumentException("File f is not a directory and has no parent file");
            }
        }
        if (!file.equals(f)) {
            hashMap.put(name, f);
            fireConfChanged(name);
        }
    }


    public void setInteger(String name, int i) {
        Integer itg = (Integer) hashMap.get(name);
        if (itg == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (itg.intValue() != i) {
            hashMap.put(name, new Integer(i));
            fireConfChanged(name);
        }
    }

    public void setPositiveInteger(String name, int i) {
        // Zero and negative values are dropped silently: no exception, no change, no event.
        if (i <= 0) {
            return;
        }
        PositiveInteger itg = (PositiveInteger) hashMap.get(name);
        if (itg == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (itg.intValue() != i) {
            hashMap.put(name, new PositiveInteger(i));
            fireConfChanged(name);
        }
    }

    public void setString(String name, String s) {
        String value = (String) hashMap.get(name);
        if (value == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (!value.equals(s)) {
            hashMap.put(name, s);
            fireConfChanged(name);
        }
    }

    public void setFont(String name, Font f) {
        Font value = (Font) hashMap.get(name);
        if (value == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Font.equals compares name, style and size, so only a real font change fires.
        if (!value.equals(f)) {
            hashMap.put(name, f);
            fireConfChanged(name);
        }
    }

    public void setRectangle(String name, Rectangle rectangle) {
        Rectangle value = (Rectangle) hashMap.get(name);
        if (value == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (!value.equals(rectangle)) {
            hashMap.put(name, rectangle);
            fireConfChanged(name);
        }
    }

    public void setLangInteger(String name, int i) {
        LangInteger langInteger = (LangInteger) hashMap.get(name);
        if (langInteger == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (langInteger.intValue() != i) {
            hashMap.put(name, new LangInteger(i));
            fireConfChanged(name);
        }
    }

    public void setMessageFormat(String name, MessageFormat messageFormat) {
        MessageFormat mf = (MessageFormat) hashMap.get(name);
        if (mf == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // MessageFormat.equals compares the pattern, locale and formats; the caller's object is
        // stored without cloning.
        if (!mf.equals(messageFormat)) {
            hashMap.put(name, messageFormat);
            fireConfChanged(name);
        }
    }

    public void setFile(String name, File f) {
        FileBundle fileBundle = (FileBundle) hashMap.get(name);
        if (fileBundle == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Directories are refused because they belong to directory keys; null is allowed and
        // clears the file.
        if ((f != null) && (f.isDirectory())) {
            throw new IllegalArgumentException("File f is a directory");
        }
        // replaceFile changes the bundle in place and reports whether anything changed, so the
        // event fires only on a real change.
        if (fileBundle.replaceFile(f)) {
            fireConfChanged(name);
        }
    }

    public void setStringArray(String name, String[] stringArray) {
        String[] currentArray = (String[]) hashMap.get(name);
        if (currentArray == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        // Lengths are compared first, then elements with equals up to the first difference:
        // {"a","b"} against {"a","c"} differs at index 1.
        boolean dif = (currentArray.length != stringArray.length);
        if (!dif) {
            for (int i = 0; i < currentArray.length; i++) {
                if (!currentArray[i].equals(stringArray[i])) {
                    dif = true;
                    break;
                }
            }
        }
        if (dif) {
            // The caller's array is stored as is, without a copy.
            hashMap.put(name, stringArray);
            fireConfChanged(name);
        }
    }

    public void setURL(String name, URL url) {
        URLBundle urlBundle = (URLBundle) hashMap.get(name);
        if (urlBundle == null) {
            throw new IllegalArgumentException(new StringBuffer("illegal name value : ").append(name).toString());
        }
        if (urlBundle.replaceURL(url)) {
            fireConfChanged(name);
        }
    }

    /**
     * Parses the text for the type of the stored value and hands it to the typed setter, which
     * handles change detection and events. Returns false when the text is null, the key is unknown
     * or the text does not parse for that type; otherwise returns true, including when nothing
     * changed.
     */
    public boolean set(String name, String value) {
        if (value == null) {
            return false;
        }
        Object currentValue = hashMap.get(name);
        if (currentValue == null) {
            return false;
        }
        if (currentValue instanceof Boolean) {
            Boolean b = booleanTest(value);
            if (b == null) {
                return false;
            }
            setBoolean(name, b.booleanValue());
        } else if (currentValue instanceof File) {
            // directoryTest may create the directory on disk with mkdirs as a side effect of
            // parsing.
            File f = directoryTest(value);
            if (f == null) {
                return false;
            }
            if (!f.isDirectory()) {
                f = f.getParentFile();
                if (f == null) {
                    return false;
                }
            }
            setDirectory(name, f);
        } else if (currentValue instanceof Integer) {
            Integer itg = integerTest(value);
            if (itg == null) {
                return false;
            }
            setInteger(name, itg.intValue());
        } else if (currentValue instanceof PositiveInteger) {
            PositiveInteger itg = positiveIntegerTest(value);
            if (itg == null) {
                return false;
            }
            setPositiveInteger(name, itg.intValue());
        } else if (currentValue instanceof String) {
            // Any text is a valid String, so this branch never returns false.
            setString(name, value);
        } else if (currentValue instanceof Font) {
            // toFont and toRectangle fall back to defaults instead of failing, so bad text still
            // writes a value and returns true.
            setFont(name, toFont(value));
        } else if (currentValue instanceof Rectangle) {
            setRectangle(name, toRectangle(value));
        } else if (currentValue instanceof LangInteger) {
            LangInteger itg = langIntegerTest(value);
            if (itg == null) {
                return false;
            }
            setLangInteger(name, itg.intValue());
        } else if (currentValue instanceof MessageFormat) {
            MessageFormat messageFormat = messageFormatTest(value);
            if (messageFormat == null) {
                return false;
            }
            setMessageFormat(name, messageFormat);
        } else if (currentValue instanceof FileBundle) {
            FileBundle fileBundle = (FileBundle) currentValue;
            // Empty text clears the file rather than failing.
            if (value.length() == 0) {
                setFile(name, null);
            } else {
                File f = new File(value);
                // Text naming an existing directory is ignored but still reports true, so
                // setFile's directory exception is not reached from here.
                if (f.isDirectory()) {
                    return true;
                }
                setFile(name, f);
            }
        } else if (currentValue instanceof String[]) {
            // The text is read as comma-separated values, in the format toString(String[]) writes.
            setStringArray(name, toStringArray(value));
        } else if (currentValue instanceof URLBundle) {
            URLBundle urlBundle = (URLBundle) currentValue;
            // Empty text clears the URL; a malformed URL returns false and leaves the value
            // unchanged.
            if (value.length() == 0) {
                setURL(name, null);
            } else {
                try {
                    URL url = new URL(value);
                    setURL(name, url);
                } catch (MalformedURLException mue) {
                    return false;
                }
            }
        } else {
            // A stored value of an unhandled class throws, with a message that names the key.
            throw new IllegalArgumentException(new StringBuffer("La valeur de clé ").append(name).append(" appartient à un classe (").append(value.getClass().getName()).append(") inconnue de Conf Map").toString());
        }
        return true;
    }


    private Boolean booleanTest(String value) {
        // "true" and "false" match in any case, along with "1" and "0"; anything else, such as
        // "yes", gives null, and set then returns false.
        if (value.equalsIgnoreCase("true") || (value.equals("1"))) {
            return Boolean.TRUE;
        }
        if (value.equalsIgnoreCase("false") || (value.equals("0"))) {
            return Boolean.FALSE;
        }
        return null;
    }

    /**
     * An existing directory is kept, and otherwise the parent is taken: "/data/out/log.txt" gives
     * "/data/out". A missing directory is then created with mkdirs, and only a SecurityException
     * makes this return null.
     */
    private File directoryTest(String value) {
        File file = new File(value);
        if (!file.isDirectory()) {
            file = file.getParentFile();
            if (file == null) {
                return null;
            }
        }
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (SecurityException ioe) {
                return null;
            }
        }
        return file;
    }

    private Integer integerTest(String value) {
        try {
            int i = Integer.parseInt(value);
            return new Integer(i);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * "7" is accepted, while "0" and "-5" give null. Text outside int range, such as "3000000000",
     * makes parseInt throw NumberFormatException, which also gives null.
     */
    private PositiveInteger positiveIntegerTest(String value) {
        try {
            int i = Integer.parseInt(value);
            if (i <= 0) {
                return null;
            }
            return new PositiveInteger(i);
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    /**
     * Any LangIntegerException from LangInteger.parse becomes null, which makes set return false.
     */
    private LangInteger langIntegerTest(String value) {
        try {
            int i = LangInteger.parse(value);
            return new LangInteger(i);
        } catch (LangIntegerException nfe) {
            return null;
        }
    }

    /**
     * The constructor throws IllegalArgumentException for a malformed pattern such as "{0" with an
     * unmatched brace, and that becomes null.
     */
    private MessageFormat messageFormatTest(String value) {
        try {
            return new MessageFormat(value);
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /**
     * Writes each entry that isTransient does not exclude as text, prepending suffixe to the key
     * when it is non-null: suffixe "app." and key "width" give "app.width".
     */
    public void saveIntoProperties(Properties properties, String suffixe) {
        Iterator it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = (String) entry.getKey();
            if (!isTransient(key)) {
                if (suffixe != null) {
                    key = new StringBuffer(suffixe).append(key).toString();
                }
                properties.put(key, toString(entry.getValue()));
            }
        }
    }

    /**
     * Returns false here, so every key is saved; a subclass can override it to keep keys out of
     * saveIntoProperties.
     */
    public boolean isTransient(String param) {
        return false;
    }

    /**
     * Booleans are written as "true" or "false", directories as their path, files and URLs as
     * their path or "" when null, and MessageFormats as their pattern. Fonts, Rectangles and
     * String arrays go to the overloads below, and every other class uses its own toString.
     */
    public String toString(Object value) {
        if (value instanceof Boolean) {
            if (((Boolean) value).booleanValue()) {
                return "true";
            } else {
                return "false";
            }
        } else if (value instanceof File) {
            return ((File) value).getPath();
        } else if (value instanceof Font) {
            return toString((Font) value);
        } else if (value instanceof Rectangle) {
            return toString((Rectangle) value);
        } else if (value instanceof MessageFormat) {
            return ((MessageFormat) value).toPattern();
        } else if (value instanceof FileBundle) {
            File file = ((FileBundle) value).getFile();
            if (file == null) {
                return "";
            } else {
                return file.getPath();
            }
        } else if (value instanceof String[]) {
            return toString((String[]) value);
        } else if (value instanceof URLBundle) {
            URL url = ((URLBundle) value).getURL();
            if (url == null) {
                return "";
            } else {
                return url.toExternalForm();
            }
        } else {
            return value.toString();
        }
    }

    /**
     * Writes CSS-like declarations. A bold 12-point "Lucida Sans" gives font-family:"Lucida
     * Sans";font-size:12.0pt;font-style:normal;font-weight:bold; with the size written as a float
     * and a name containing spaces quoted.
     */
    public String toString(Font font) {
        String fontname = font.getName();
        float fontsize = font.getSize();
        int fontstyle = font.getStyle();
        StringBuffer buf = new StringBuffer();
        buf.append("font-family:");
        if (fontname.indexOf(' ') > -1) {
            buf.append('"');
            buf.append(fontname);
            buf.append('"');
        } else {
            buf.append(fontname);
        }
        buf.append(';');
        buf.append("font-size:");
        buf.append(String.valueOf(fontsize));
        buf.append("pt");
        buf.append(';');
        buf.append("font-style:");
        if ((fontstyle & Font.ITALIC) != 0) {
            buf.append("italic");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        buf.append("font-weight:");
        if ((fontstyle & Font.BOLD) != 0) {
            buf.append("bold");
        } else {
            buf.append("normal");
        }
        buf.append(';');
        return buf.toString();
    }

    /**
     * Reads ';'-separated "font-" declarations and skips any other part. The defaults are plain
     * style, size 11 and SansSerif.
     */
    public Font toFont(String string) {
        String fontName = null;
        String[] tab = string.split(";");
        int fontStyle = 0;
        int fontSize = 11;
        for (int i = 0; i < tab.length; i++) {
            String token = tab[i].trim();
            if (token.startsWith("font-")) {
                token = token.substring(5);
                int idx = token.indexOf(':');
                if (idx >= 0) {
                    String value = token.substring(idx + 1).trim();
                    if (token.startsWith("family")) {
                        // Only the first name in a comma list is kept, and surrounding double
                        // quotes are stripped.
                        int idxvirg = value.indexOf(',');
                        if (idxvirg != -1) {
                            value = value.substring(0, idxvirg).trim();
                        }
                        if (value.startsWith("\"")) {
                            value = value.substring(1);
                        }
                        if (value.endsWith("\"")) {
                            value = value.substring(0, value.length() - 1);
                        }
                        fontName = value;
                    } else if (token.startsWith("size")) {
                        try {
                            // The size is read only with a "pt" suffix, and fractions are
                            // truncated: "12.0pt" gives 12 and "9.7pt" gives 9. A missing suffix
                            // or a bad number keeps the previous size.
                            if (value.endsWith("pt")) {
                                fontSize = (int) Float.parseFloat(value.substring(0, value.length() - 2));
                            }
                        } catch (NumberFormatException nfe) {
                        }
                        // A size declaration below 4 is raised to 4, so "2pt" gives 4.
                        if (fontSize < 4) {
                            fontSize = 4;
                        }
                    } else if (token.startsWith("style")) {
                        // Only the exact words "italic" and "bold" set style bits; "oblique" or
                        // "700" leave the font plain.
                        if (value.equals("italic")) {
                            fontStyle |= Font.ITALIC;
                        }
                    } else if (token.startsWith("weight")) {
                        if (value.equals("bold")) {
                            fontStyle |= Font.BOLD;
                        }
                    }
                }
            }
        }
        if (fontName != null) {
            // The family is matched against installed families ignoring case and takes the
            // installed spelling; a family that is not installed falls back to SansSerif.
            String fontes[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            boolean existe = false;
            for (int i = 0; i < fontes.length; i++) {
                if (fontes[i].compareToIgnoreCase(fontName) == 0) {
                    fontName = fontes[i];
                    existe = true;
                    break;
                }
            }
            if (!existe) {
                fontName = null;
            }
        }
        if (fontName == null) {
            fontName = "SansSerif";
        }
        return new Font(fontName, fontStyle, fontSize);
    }

    /**
     * Writes x,y,width,height: a rectangle at 10,20 sized 300 by 200 gives "10,20,300,200", which
     * toRectangle reads back.
     */
    public String toString(Rectangle rectangle) {
        StringBuffer buf = new StringBuffer();
        buf.append(rectangle.x);
        buf.append(',');
        buf.append(rectangle.y);
        buf.append(',');
        buf.append(rectangle.width);
        buf.append(',');
        buf.append(rectangle.height);
        return buf.toString();
    }

    /**
     * Joins the elements with commas. An element is quoted when it contains '"' or '\' (each
     * escaped with a backslash), a character outside 33–126 such as a space, or ',', ';' or '\''.
     * {"a b","c"} gives "a b",c with the quotes.
     */
    public String toString(String[] stringArray) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < stringArray.length; i++) {
            if (i != 0) {
                buf.append(',');
            }
            boolean quoted = false;
            StringBuffer smallBuf = new StringBuffer();
            String strg = stringArray[i];
            for (int j = 0; j < strg.length(); j++) {
                char carac = strg.charAt(j);
                if (carac == '"') {
                    smallBuf.append("\\\"");
                    quoted = true;
                } else if (carac == '\\') {
                    smallBuf.append("\\\\");
                    quoted = true;
                } else {
                    smallBuf.append(carac);
                    if ((carac > (char) 126) || (carac < (char) 33) || (carac == ',') || (carac == ';') || (carac == '\'')) {
                        quoted = true;
                    }
                }
            }
            if (quoted) {
                buf.append('"');
            }
            buf.append(smallBuf.toString());
            if (quoted) {
                buf.append('"');
            }
        }
        return buf.toString();
    }

    /**
     * Text without exactly four comma parts gives 60,60,420,420. Each part that does not parse is
     * defaulted on its own, 60 for x and y and 420 for width and height: "10,x,300,200" gives
     * (10,60,300,200). parseInt does not trim, so "10, 20" fails on its second part.
     */
    public Rectangle toRectangle(String string) {
        String[] tab = string.split(",");
        if (tab.length != 4) {
            return new Rectangle(60, 60, 420, 420);
        }
        int[] intValues = new int[4];
        for (int i = 0; i < 4; i++) {
            try {
                intValues[i] = Integer.parseInt(tab[i]);
            } catch (NumberFormatException nfe) {
                if (i < 2) {
                    intValues[i] = 60;
                } else {
                    intValues[i] = 420;
                }
            }
        }
        return new Rectangle(intValues[0], intValues[1], intValues[2], intValues[3]);
    }

    public String[] toStringArray(String string) {
        // Empty text gives an empty array, matching the "" that toString writes for an empty
        // array.
        if (string.length() == 0) {
            return new String[0];
        }
        // The rows returned by CSVParser.parse are joined in order into one array, so "a,b" on one
        // line and "c" on the next give {"a","b","c"}.
        String[][] lignes = CSVParser.parse(string);
        if (lignes.length == 0) {
            return new String[0];
        } else if (lignes.length == 1) {
            return lignes[0];
        } else {
            int total = 0;
            for (int i = 0; i < lignes.length; i++) {
                total += lignes[i].length;
            }
            String[] result = new String[total];
            int p = 0;
            for (int i = 0; i < lignes.length; i++) {
                String[] ligne = lignes[i];
                for (int j = 0; j < ligne.length; j++) {
                    result[p] = ligne[j];
                    p++;
                }
            }
            return result;
        }
    }

    public void queueEvents() {
        // Setters called from here on only record key names; calling this twice is harmless.
        eventsQueued = true;
    }

    /**
     * Ends queueing and, when names were recorded, sends one ConfEvent built from the list to
     * every listener. When queueing is off, it does nothing.
     */
    public void flushEvents() {
        if (eventsQueued) {
            eventsQueued = false;
            if (queuedEventList.size() > 0) {
                ConfEvent confEvent = new ConfEvent(this, queuedEventList);
                queuedEventList.clear();
                for (int i = 0; i < confListeners.length; i++) {
                    confListeners[i].confChanged(confEvent);
                }
            }
        }
    }

    /**
     * Each call returns a new read-only view of the live map, whose values are turned into text
     * while it is iterated.
     */
    public Set getStringEntrySet() {
        return new StringEntrySet();
    }

    private class StringEntrySet extends AbstractSet {

        public Iterator iterator() {
            return new StringEntrySetIterator(hashMap.entrySet().iterator());
        }

        public int size() {
            return hashMap.size();
        }


        /**
         * Converts each map entry on next(); remove is unsupported, so the view cannot change the
         * map.
         */
        class StringEntrySetIterator implements Iterator {

            Iterator entrySetIterator;

            StringEntrySetIterator(Iterator entrySetIterator) {
                this.entrySetIterator = entrySetIterator;
            }

            public boolean hasNext() {
                return entrySetIterator.hasNext();
            }

            public Object next() {
                Map.Entry mapEntry = (Map.Entry) entrySetIterator.next();
                return new StringMapEntry(mapEntry);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }

        }


        /**
         * Keeps the key and the text taken when next() ran, so later changes to the value are not
         * reflected; setValue is unsupported.
         */
        class StringMapEntry implements Map.Entry {

            Object key;
            String stringvalue;

            StringMapEntry(Map.Entry mapEntry) {
                this.key = mapEntry.getKey();
                this.stringvalue = Conf.this.toString(mapEntry.getValue());
            }

            public Object getKey() {
                return key;
            }

            public Object getValue() {
                return stringvalue;
            }

            public Object setValue(Object value) {
                throw new UnsupportedOperationException();
            }
        }

    }

    /**
     * A mutable holder: replaceFile changes the file inside the map entry without a new put.
     */
    private class FileBundle {

        File file;

        FileBundle(File f) {
            this.file = f;
        }

        File getFile() {
            return file;
        }

        /**
         * Returns true only when the stored file changes: null to a file, a file to null, or a
         * file to an unequal file. "/a" replaced by an equal "/a" returns false.
         */
        boolean replaceFile(File f) {
            if (file == null) {
                if (f == null) {
                    return false;
                } else {
                    file = f;
                    return true;
                }
            } else {
                if (f == null) {
                    file = f;
                    return true;
                } else {
                    if (f.equals(file)) {
                        return false;
                    } else {
                        file = f;
                        return true;
                    }
                }
            }
        }

    }

    private class URLBundle {

        URL url;

        URLBundle(URL url) {
            this.url = url;
        }

        URL getURL() {
            return url;
        }

        /**
         * Same rules as replaceFile. java.net.URL.equals may resolve host names, so this
         * comparison can do a network lookup.
         */
        boolean replaceURL(URL u) {
            if (url == null) {
                if (u == null) {
                    return false;
                } else {
                    url = u;
                    return true;
                }
            } else {
                if (u == null) {
                    url = u;
                    return true;
                } else {
                    if (u.equals(url)) {
                        return false;
                    } else {
                        url = u;
                        return true;
                    }
                }
            }
        }

    }

}

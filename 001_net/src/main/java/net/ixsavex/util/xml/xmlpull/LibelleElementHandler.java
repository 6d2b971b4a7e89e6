/*
 * Collects the content of a label element together with its language code, and exposes both
 * through the Libelle interface. The constructor reads "xml:lang" from the attribute map and
 * parses it with LangInteger.parse; a missing or empty value keeps the default code. The
 * constructor also clears the isVo flag when "vo" is "0" or "false". Nested tags are flattened
 * into the buffer as bare start and end tags without attributes, and subCount tracks their depth.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;

public class LibelleElementHandler implements XmlPullElementHandler, Libelle {

    private int langInteger;
    private boolean isVo;
    private StringBuilder buf;
    private int subCount;

    public LibelleElementHandler(Map<String, String> extensionMap) throws LangIntegerException {
        // code de langue par défaut
        langInteger = -1428029440;
        isVo = true;
        buf = new StringBuilder();
        subCount = 0;
        if (extensionMap != null) {
            String currentLangString = extensionMap.get("xml:lang");
            if ((currentLangString != null) && (currentLangString.length() > 0)) {
                // A LangIntegerException from parsing escapes the constructor, so no handler is
                // built.
                langInteger = LangInteger.parse(currentLangString);
            }
            String voString = extensionMap.get("vo");
            // Any other value, or no "vo" attribute at all, leaves isVo true.
            if ((voString != null) && ((voString.equals("0")) || (voString.equals("false")))) {
                isVo = false;
            }
        }
    }

    @Override
    public void processStartElement(String localTagName, Map<String, String> extensionMap) {
        subCount++;
        buf.append("<");
        buf.append(localTagName);
        buf.append(">");
    }

    @Override
    public boolean processEndElement(String localTagName) {
        // Depth zero means this is the end tag of the element the handler was created for.
        if (subCount == 0) {
            return true;
        } else {
            subCount--;
            buf.append("</");
            buf.append(localTagName);
            buf.append(">");
            return false;
        }
    }

    @Override
    public void processText(String text) {
        buf.append(text);
    }

    public XmlPullElementHandler initSubElementHandler(String localTagName, Map map) {
        return null;
    }

    public void flushSubElementHandler(String localTagName, XmlPullElementHandler subElementHandler) {

    }

    @Override
    public int getLangInteger() {
        return langInteger;
    }

    @Override
    public String getLibelleString() {
        // Unlike SimpleElementHandler, the text is returned untrimmed.
        return buf.toString();
    }

}

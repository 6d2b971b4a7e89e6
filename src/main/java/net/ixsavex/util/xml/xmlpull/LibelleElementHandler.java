/*
 * Collects the content of a lib element read by a pull parser and then serves as the resulting
 * Libelle. The constructor reads xml:lang and vo from the element's attributes, using the same
 * default language constant and vo rule as TagUtils.getLibelle. Text and any nested tags are
 * accumulated in buf, and subCount tracks the nesting depth so the handler can tell when its own
 * element closes.
 */
package net.ixsavex.util.xml.xmlpull;

import java.util.Map;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.Libelle;

public class LibelleElementHandler implements XmlPullElementHandler, Libelle {

    int langInteger = -1428029440;
    boolean isVo = true;
    StringBuffer buf = new StringBuffer();
    private int subCount = 0;

    public LibelleElementHandler(Map attributeMap) throws LangIntegerException {
        super();
        if (attributeMap != null) {
            String langIntegerString = (String) attributeMap.get("xml:lang");
            if ((langIntegerString != null) && (langIntegerString.length() > 0)) {
                langInteger = LangInteger.parse(langIntegerString);
            }
            String voString = (String) attributeMap.get("vo");
            if ((voString != null) && ((voString.equals("0")) || (voString.equals("false")))) {
                isVo = false;
            }
        }
    }

    @Override
    public void processStartElement(String tagname, Map attributeMap) {
        subCount++;
        // Nested tags are rewritten without their attributes, e.g. <b class="x">bold</b> inside a
        // lib is kept as <b>bold</b>.
        buf.append("<").append(tagname).append(">");
    }

    @Override
    public boolean processEndElement(String tagname) {
        // At depth zero the end tag belongs to the lib element itself, so true tells the parent
        // that the libelle is complete.
        if (subCount == 0) {
            return true;
        }
        subCount--;
        buf.append("</").append(tagname).append(">");
        return false;
    }

    @Override
    public void processText(String text) {
        buf.append(text);
    }

    public XmlPullElementHandler initSubElementHandler(String tagname, Map attributeMap) {
        return null;
    }

    public void flushSubElementHandler(String tagname, XmlPullElementHandler elementHandler) {

    }

    @Override
    public int getLangInteger() {
        return langInteger;
    }

    @Override
    public String getLibelleString() {
        return buf.toString();
    }

    @Override
    public boolean isVo() {
        return isVo;
    }
}

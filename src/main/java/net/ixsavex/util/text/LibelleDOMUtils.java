/*
 * Builds a MutableLibelle from an XML element, taking the language from its xml:lang attribute and
 * the text from DOMReader.readSimpleElement.
 */
package net.ixsavex.util.text;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.xml.DOMReader;

import org.w3c.dom.Element;

public class LibelleDOMUtils {

    private LibelleDOMUtils() {
    }

    public static Libelle readLib(Element libElem) throws LangIntegerException {
        // A language that LangInteger.parse rejects is thrown on as LangIntegerException; unlike
        // LibelleBean, no fallback code is used here.
        int lang = LangInteger.parse(libElem.getAttribute("xml:lang"));
        String libelle = DOMReader.readSimpleElement(libElem);
        MutableLibelle libelleMutable = new MutableLibelle();
        libelleMutable.setLangInteger(lang);
        libelleMutable.setLibelleString(libelle);
        return libelleMutable;
    }

}

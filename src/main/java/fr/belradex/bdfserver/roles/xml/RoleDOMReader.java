/*
 * Fills a Role from the children of a role element. RoleHandler handles each top-level child,
 * building a fresh CorpusPermission for each corpus-permission element; PermissionHandler then
 * sets its read and write types from that element's children. Every problem is reported to the
 * ErrorHandler instead of thrown, and reading goes on with the next element.
 */
package fr.belradex.bdfserver.roles.xml;

import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.LibelleDOMUtils;
import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

/**
 * Reads a role file: lib elements (the role's labels) and one corpus-permission element per
 * corpus (attributes corpus and create, children read-fiche and write-fiche with a type
 * attribute).
 */
public class RoleDOMReader {

    /**
     * Receives every warning and error met while reading; none of them stops the reading.
     */
    private ErrorHandler errorHandler;

    public RoleDOMReader(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void readRole(Role role, Element rootElement) {
        DOMReader.readChildren(rootElement, new RoleHandler(role));
    }


    private class RoleHandler implements ElementHandler {

        private Role role;

        private RoleHandler(Role role) {
            this.role = role;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("lib")) {
                try {
                    role.putLibelle(LibelleDOMUtils.readLib(element));
                } catch (LangIntegerException lie) {
                    // The label of this element is not added to the role.
                    errorHandler.wrongLangAttributeError(tagName, element.getAttribute("xml:lang"));
                }
            } else if (tagName.equals("corpus-permission")) {
                SubsetKey corpusKey;
                try {
                    corpusKey = SubsetKey.parse(SubsetKey.CATEGORY_CORPUS, element.getAttribute("corpus"));
                } catch (ParseException pe) {
                    // No permission is recorded for an element whose corpus attribute does not
                    // parse, and its children are not read.
                    errorHandler.wrongTypeSyntaxError(tagName, element.getAttribute("corpus"));
                    return;
                }
                // A new permission starts with create off and read and write at NONE, so a missing
                // read-fiche or write-fiche child leaves NONE, not the values of
                // newDefaultInstance.
                CorpusPermission corpusPermission = new CorpusPermission();
                // Only the exact value "1" allows creation; an absent attribute reads as "" under
                // DOM and gives false.
                corpusPermission.setCreateFichePermission(element.getAttribute("create").equals("1"));
                DOMReader.readChildren(element, new PermissionHandler(corpusPermission));
                // The permission is attached only after all its children have been read.
                role.setCorpusPermission(corpusKey, corpusPermission);
            } else {
                errorHandler.unknownTagWarning(tagName);
            }
        }

    }


    private class PermissionHandler implements ElementHandler {

        private CorpusPermission corpusPermission;

        private PermissionHandler(CorpusPermission corpusPermission) {
            this.corpusPermission = corpusPermission;
        }

        @Override
        public void readElement(Element element) {
            String tagName = element.getTagName();
            FicheActionPermission ficheActionPermission;
            if (tagName.equals("read-fiche")) {
                // Both tags act on the same CorpusPermission object, so a repeated read-fiche or
                // write-fiche child overrides the earlier one.
                ficheActionPermission = corpusPermission.getReadFichePermission();
            } else if (tagName.equals("write-fiche")) {
                ficheActionPermission = corpusPermission.getWriteFichePermission();
            } else {
                errorHandler.unknownTagWarning(tagName);
                return;
            }
            String type = element.getAttribute("type");
            // An absent type attribute also reads as "" and is reported as empty rather than as
            // wrong syntax; the type stays as it was.
            if (type.length() == 0) {
                errorHandler.emptyTypeAttributeError(tagName);
                return;
            }
            try {
                // typeToShort accepts only "all", "none", "own" and "sphere"; any other value, for
                // example "write", is reported and leaves the type unchanged.
                ficheActionPermission.setType(FicheActionPermission.typeToShort(type));
            } catch (IllegalArgumentException iae) {
                errorHandler.wrongTypeSyntaxError(tagName, type);
            }
        }

    }


    /**
     * Implementations decide how warnings and errors are reported; the reader only calls them and
     * carries on.
     */
    public static interface ErrorHandler {

        public void unknownTagWarning(String tagName);

        public void wrongLangAttributeError(String tagName, String lang);

        public void emptyTypeAttributeError(String tagName);

        public void wrongTypeSyntaxError(String tagName, String type);

    }

}

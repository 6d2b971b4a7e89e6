/*
 * Fills a ConfigurationManager from the children of a configuration XML element.
 * readConfigurationManager stores the target manager in a field, walks the children with
 * RootHandler, then clears the field. The inner handlers write into the manager through that
 * shared field, so one read must finish before another starts on the same instance. RootHandler
 * sends path-list, lang-config, page-list and link-path-group elements to their own handlers. An
 * unrecognised tag at any level is reported through the inherited warning method and skipped, and
 * reading goes on.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.managers.configuration.LinkPathGroup;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.xml.DOMReader;
import net.ixsavex.util.xml.ElementHandler;

import org.w3c.dom.Element;

public class ConfigurationManagerDOMReader extends ManagerDOMReader {

    private ConfigurationManager currentConfigurationManager;

    public ConfigurationManagerDOMReader() {
    }

    @Override
    public void readManager(Object manager, Element element) {
        // The cast throws ClassCastException if the object passed in is not a
        // ConfigurationManager.
        readConfigurationManager((ConfigurationManager) manager, element);
    }

    public void readConfigurationManager(ConfigurationManager configurationManager, Element configurationElement) {
        currentConfigurationManager = configurationManager;
        DOMReader.readChildren(configurationElement, new RootHandler());
        // Clearing the field means the handler classes cannot reach this manager after the read
        // returns.
        currentConfigurationManager = null;
    }

    /**
     * Collects language codes in document order while the children are read. flush must run after
     * the last child, because only then are the collected lists turned into arrays on the
     * LangConfig.
     */
    private class LangConfigBuilder implements ElementHandler {

        LangConfig langConfig;
        List<String> workingLangList = new ArrayList<String>();
        List<String> supplementaryList = new ArrayList<String>();

        LangConfigBuilder() {
            langConfig = new LangConfig();
            // all-languages is forced false here and only becomes true if an all-languages element
            // appears. The other flags keep whatever default LangConfig gives them until their
            // element is seen.
            langConfig.setAllLanguages(false);
        }

        public LangConfig getLangConfig() {
            return langConfig;
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("all-languages")) {
                langConfig.setAllLanguages(true);
            } else if (tagName.equals("with-original-name")) {
                langConfig.setWithOriginalName(true);
            } else if (tagName.equals("working-lang")) {
                // The lang attribute is stored exactly as written, and duplicates are kept. A
                // missing attribute comes back from DOM getAttribute as an empty string, which is
                // added like any other value.
                workingLangList.add(element.getAttribute("lang"));
            } else if (tagName.equals("supplementary-lang")) {
                supplementaryList.add(element.getAttribute("lang"));
            } else if (tagName.equals("without-nom-avant")) {
                langConfig.setWithoutNomAvant(true);
            } else {
                unknownTagWarning(tagName);
            }
        }

        void flush() {
            langConfig.setWorkingLangIntegerArray(toStringArray(workingLangList));
            langConfig.setSupplementaryLangIntegerArray(toStringArray(supplementaryList));
        }

        /**
         * Copies the list into an array of the same size, keeping its order. An empty list gives
         * an empty array, not null.
         */
        String[] toStringArray(List<String> list) {
            int size = list.size();
            String[] result = new String[size];
            for (int i = 0; i < size; i++) {
                result[i] = list.get(i);
            }
            return result;
        }

    }


    private class PageListHandler implements ElementHandler {

        PageListHandler() {
        }

        /**
         * A page element that lacks either original or substitution, or has it empty, is dropped
         * without any warning. For example, original="a" with substitution="" registers nothing.
         */
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("page")) {
                String original = element.getAttribute("original");
                if (original.length() == 0) {
                    return;
                }
                String substitution = element.getAttribute("substitution");
                if (substitution.length() == 0) {
                    return;
                }
                currentConfigurationManager.setPageSubstitution(original, substitution);
            } else {
                unknownTagWarning(tagName);
            }
        }
    }


    private class PathListHandler implements ElementHandler {

        PathListHandler() {
        }

        /**
         * Only name is required. The public and system values are passed on even when empty, and
         * ConfigurationManager decides whether they are acceptable.
         */
        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("path")) {
                String name = element.getAttribute("name");
                if (name.length() == 0) {
                    return;
                }
                String websitePath = element.getAttribute("public");
                String systemPath = element.getAttribute("system");
                try {
                    currentConfigurationManager.setConfigurationPath(name, websitePath, systemPath);
                } catch (ConfigurationPathException cpe) {
                    // The two flags are checked separately, so one bad path element can report
                    // both a malformed URL and a missing directory. In either case the exception
                    // is absorbed and the remaining path elements are still read.
                    if (cpe.isMalformedPublicURL()) {
                        malformedURLError(tagName, "public", websitePath);
                    }
                    if (cpe.isSystemDirectoryNotFound()) {
                        fileNotFoundError(tagName, "system", systemPath);
                    }
                }
            } else {
                unknownTagWarning(tagName);
            }
        }
    }


    private class LinkPathGroupHandler implements ElementHandler {

        LinkPathGroup linkPathGroup;

        LinkPathGroupHandler(LinkPathGroup linkPathGroup) {
            this.linkPathGroup = linkPathGroup;
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("link-path")) {
                // Each link-path element's text is appended to the group in document order.
                linkPathGroup.addLinkPath(DOMReader.readSimpleElement(element));
            } else {
                unknownTagWarning(tagName);
            }
        }
    }


    private class RootHandler implements ElementHandler {

        RootHandler() {
        }

        public void readElement(Element element) {
            String tagName = element.getTagName();
            if (tagName.equals("path-list")) {
                DOMReader.readChildren(element, new PathListHandler());
            } else if (tagName.equals("lang-config")) {
                LangConfigBuilder langConfigBuilder = new LangConfigBuilder();
                DOMReader.readChildren(element, langConfigBuilder);
                // flush has to run before the LangConfig is handed over. Otherwise the working and
                // supplementary language arrays would not yet be set.
                langConfigBuilder.flush();
                currentConfigurationManager.setLangConfig(langConfigBuilder.getLangConfig());
            } else if (tagName.equals("page-list")) {
                DOMReader.readChildren(element, new PageListHandler());
            } else if (tagName.equals("link-path-group")) {
                // Each link-path-group element creates a new group that is added after its
                // children are read. A repeated name therefore yields two separate groups, and a
                // missing name gives an empty-string name.
                LinkPathGroup linkPathGroup = new LinkPathGroup(element.getAttribute("name"));
                DOMReader.readChildren(element, new LinkPathGroupHandler(linkPathGroup));
                currentConfigurationManager.getLinkPathGroupList().add(linkPathGroup);
            } else {
                unknownTagWarning(tagName);
            }
        }
    }

}

/*
 * Writes a ConfigurationManager as XML using the element names that ConfigurationManagerDOMReader
 * dispatches on. The output is a configuration-manager element holding lang-config, then
 * path-list, page-list and one link-path-group per group. The tag-writing methods come from
 * ManagerXMLWriter, so each opened tag must be closed in the nesting order shown. Empty path and
 * page lists are left out entirely, while lang-config is always written, even when it lists no
 * language.
 */
package fr.belradex.bdfserver.managers.xml;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.managers.configuration.LinkPathGroup;
import fr.belradex.bdfserver.managers.configuration.PageSubstitution;

import java.io.IOException;
import java.util.List;

import net.ixsavex.util.langinteger.LangInteger;

public class ConfigurationManagerXMLWriter extends ManagerXMLWriter {


    @Override
    public void appendManager(Object manager) throws IOException {
        // The cast throws ClassCastException for anything other than a ConfigurationManager.
        appendConfigurationManager((ConfigurationManager) manager);
    }

    public void appendConfigurationManager(ConfigurationManager configurationManager) throws IOException {
        openTag("configuration-manager");
        appendLangConfig(configurationManager.getLangConfig());
        appendPathList(configurationManager.getConfigurationPathList());
        appendPageSubstitutionList(configurationManager.getPageSubstitutionList());
        appendLinkPathGroupList(configurationManager.getLinkPathGroupList());
        closeTag("configuration-manager");
    }


    private void appendPathList(List<ConfigurationPath> pathList) throws IOException {
        if (pathList.isEmpty()) {
            return;
        }
        openTag("path-list");
        for (ConfigurationPath path : pathList) {
            appendPath(path);
        }
        closeTag("path-list");
    }

    private void appendPageSubstitutionList(List<PageSubstitution> substitutionList) throws IOException {
        if (substitutionList.isEmpty()) {
            return;
        }
        openTag("page-list");
        for (PageSubstitution substitution : substitutionList) {
            appendPageSubstitution(substitution);
        }
        closeTag("page-list");
    }

    /**
     * There is no empty check here, but an empty list writes nothing because the loop never runs.
     * A group with zero link paths still produces a named link-path-group element with no
     * children.
     */
    private void appendLinkPathGroupList(List<LinkPathGroup> linkPathGroupList) throws IOException {
        for (LinkPathGroup linkPathGroup : linkPathGroupList) {
            startOpenTag("link-path-group");
            addAttribute("name", linkPathGroup.getName());
            endOpenTag();
            int linkPathCount = linkPathGroup.getLinkPathCount();
            for (int i = 0; i < linkPathCount; i++) {
                addSimpleElement("link-path", linkPathGroup.getLinkPath(i));
            }
            closeTag("link-path-group");
        }
    }

    private void appendPath(ConfigurationPath configurationPath) throws IOException {
        startOpenTag("path");
        addAttribute("name", configurationPath.getName());
        addAttribute("public", configurationPath.getPublicURLString());
        // The public URL and the system directory are written as strings, which is the form the
        // reader later passes back to setConfigurationPath.
        addAttribute("system", configurationPath.getSystemDirectoryString());
        closeEmptyTag();
    }

    private void appendPageSubstitution(PageSubstitution substitution) throws IOException {
        startOpenTag("page");
        addAttribute("original", substitution.getOriginalName());
        addAttribute("substitution", substitution.getSubstitutionName());
        closeEmptyTag();
    }

    private void appendLangConfig(LangConfig langConfig) throws IOException {
        openTag("lang-config");
        int[] workingLangArray = langConfig.getWorkingLangIntegerArray();
        for (int i = 0; i < workingLangArray.length; i++) {
            startOpenTag("working-lang");
            // Each language integer is turned back into its code with LangInteger.toString, giving
            // one empty working-lang element per entry with the code in the lang attribute the
            // reader collects.
            addAttribute("lang", LangInteger.toString(workingLangArray[i]));
            closeEmptyTag();
        }
        int[] supplementaryArray = langConfig.getSupplementaryLangIntegerArray();
        for (int i = 0; i < supplementaryArray.length; i++) {
            startOpenTag("supplementary-lang");
            addAttribute("lang", LangInteger.toString(supplementaryArray[i]));
            closeEmptyTag();
        }
        // Each flag element is written only when its flag is true. When all-languages is absent,
        // the reader leaves that flag false.
        if (langConfig.isAllLanguages()) {
            addEmptyElement("all-languages");
        }
        if (langConfig.isWithOriginalName()) {
            addEmptyElement("with-original-name");
        }
        if (langConfig.isWithoutNomAvant()) {
            addEmptyElement("without-nom-avant");
        }
        closeTag("lang-config");
    }

}

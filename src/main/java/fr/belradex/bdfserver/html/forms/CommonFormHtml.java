package fr.belradex.bdfserver.html.forms;

import net.ixsavex.util.html.HtmlPrinter;

/**
 * Writes, inside a script element, the values that the client scripts of the fiche form (FF_CORE)
 * and of the selection form (SLC_CORE) read: localized labels and, for each input name, the pioche
 * page, the limit of values, the parameter (a sphere key), the subsets and the title key of its
 * pioche. Each line creates the object it fills, so the lines stand in any order.
 */
public class CommonFormHtml {

    private final static String[] SLC_LOC_KEYS = {"global_link_pioche_redacteur", "global_link_pioche_motcle_all", "global_link_pioche_motcle_selection"};

    private CommonFormHtml() {
    }

    public static void printFFCoreLocValue(HtmlPrinter hp, String key) {
        printValue(hp, "FF_CORE", "loc", key, hp.getLocalization(key));
    }

    public static void printFFCoreLimiteValue(HtmlPrinter hp, String name, String limite) {
        printValue(hp, "FF_CORE", "limite", name, limite);
    }

    public static void printFFCoreParamValue(HtmlPrinter hp, String name, String param) {
        printValue(hp, "FF_CORE", "param", name, param);
    }

    /**
     * Writes its own script element with the labels of the selection pioches.
     */
    public static void printSLCCoreLocValues(HtmlPrinter hp) {
        hp.startScript(null);
        for (String key : SLC_LOC_KEYS) {
            printValue(hp, "SLC_CORE", "loc", key, hp.getLocalization(key));
        }
        hp.endScript();
    }

    public static void printSLCPiocheAdd(HtmlPrinter hp, String name, String toolId) {
        printValue(hp, "SLC_CORE", "tool", name, toolId);
    }

    public static void printSLCCoreTitleKeyValue(HtmlPrinter hp, String name, String titleKey) {
        printValue(hp, "SLC_CORE", "titleKey", name, titleKey);
    }

    public static void printSLCCorePiochePageValue(HtmlPrinter hp, String name, String piochePage) {
        printValue(hp, "SLC_CORE", "piochePage", name, piochePage);
    }

    public static void printSLCCoreLimiteValue(HtmlPrinter hp, String name, String limite) {
        printValue(hp, "SLC_CORE", "limite", name, limite);
    }

    public static void printSLCCoreParamValue(HtmlPrinter hp, String name, String param) {
        printValue(hp, "SLC_CORE", "param", name, param);
    }

    public static void printSLCCoreSubsetsValue(HtmlPrinter hp, String name, String subsets) {
        printValue(hp, "SLC_CORE", "subsets", name, subsets);
    }

    private static void printValue(HtmlPrinter hp, String core, String map, String key, String value) {
        hp.appendScriptLine("var " + core + " = window." + core + " || {}; (" + core + "." + map + " = " + core + "." + map + " || {})[\"" + escapeJs(key) + "\"] = \"" + escapeJs(value) + "\";");
    }

    private static String escapeJs(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder buf = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char carac = s.charAt(i);
            switch (carac) {
                case '"':
                case '\\':
                    buf.append('\\').append(carac);
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    break;
                case '<':
                    buf.append("\\u003C");
                    break;
                default:
                    buf.append(carac);
            }
        }
        return buf.toString();
    }

}

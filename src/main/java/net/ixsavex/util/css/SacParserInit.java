package net.ixsavex.util.css;

/**
 * Names the SAC parser that org.w3c.css.sac.helpers.ParserFactory builds, through the system
 * property org.w3c.css.sac.parser.
 */
public class SacParserInit {

    public final static String SAC_PARSER_PROPERTY = "org.w3c.css.sac.parser";
    public final static String DEFAULT_PARSER = "com.steadystate.css.parser.SACParserCSS21";

    private SacParserInit() {
    }

    /**
     * Sets the default parser, unless the property is already set.
     */
    public static void init() {
        if (System.getProperty(SAC_PARSER_PROPERTY) == null) {
            System.setProperty(SAC_PARSER_PROPERTY, DEFAULT_PARSER);
        }
    }

    public static void init(String parserClassName) {
        System.setProperty(SAC_PARSER_PROPERTY, parserClassName);
    }

}

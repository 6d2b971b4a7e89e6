/*
 * Shared constants for format definitions: the parameter names under which a FormatDef keeps its
 * settings, the cast type codes and a special position value. FormatDefBuilder and FormatUtils
 * implement this interface to use them unqualified.
 */
package net.ixsavex.util.format;

public interface FormatConstants {

    /**
     * A position equal to this value also makes FormatDefBuilder.setPosition turn on fill-by-last.
     */
    static final public int MAX_POSITION = 999999999;
    static final public int UNDEFINED = -9;
    /**
     * Cast codes are stored as a Short under CAST_PARAMETER, and FormatUtils maps them to and from
     * names such as "integer".
     */
    static public final short NO_CAST = 0;
    static public final short INTEGER_CAST = 1;
    static public final short DECIMAL_CAST = 2;
    static public final short DATE_CAST = 3;
    static public final String LIMIT_PARAMETER = "limit";
    static public final String POSITION_PARAMETER = "position";
    static public final String FILLBYLAST_PARAMETER = "fillbylast";
    static public final String DEFAULTVALUE_PARAMETER = "defaultvalue";
    static public final String SEPARATOR_PARAMETER = "separator";
    static public final String CAST_PARAMETER = "cast";
    static public final String EMPTYTONULL_PARAMETER = "emptytonull";
    static public final String CALCUL_PARAMETER = "calcul";

}

package net.ixsavex.basedefiches.format;

/**
 * Parameter names the format definition builder uses to store its two options.
 */
public interface BasedefichesFormatConstants {

    public final static String BDF_NOITEM_PARAMETER = "bdf_noitem";
    public final static String BDF_DEFAULTPROPRIETEKEY_PARAMETER = "bdf_defprop";

}

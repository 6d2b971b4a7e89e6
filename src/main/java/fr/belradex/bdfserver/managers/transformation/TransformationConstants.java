/*
 * String constants naming BDF path, reverse path, file name, base name, extension, language,
 * balayage root and basedefiches path parameters, plus working language and format locale,
 * gathered in one interface for the transformation package.
 */
package fr.belradex.bdfserver.managers.transformation;

public interface TransformationConstants {

    public final static String BDF_PATH_PARAMETER = "BDF_PATH";

    public final static String BDF_REVERSEPATH_PARAMETER = "BDF_REVERSEPATH";
    
    public final static String BDF_FILENAME_PARAMETER = "BDF_FILENAME";
    
    public final static String BDF_LANG_PARAMETER = "BDF_LANG";
    
    public final static String BDF_FILEBASENAME_PARAMETER = "BDF_FILEBASENAME";
    
    public final static String BDF_FILEEXTENSION_PARAMETER = "BDF_FILEEXTENSION";
    
    public final static String BDF_BALAYAGEROOT_PARAMETER = "BDF_BALAYAGEROOT";
    
    public final static String BDF_BASEDEFICHESPATH_PARAMETER = "BDF_BASEDEFICHESPATH";
    
    /**
     * The last two names have no BDF_ prefix, unlike the others.
     */
    public final static String WORKINGLANG_PARAMETER = "WORKINGLANG";

    public final static String FORMATLOCALE_PARAMETER = "FORMATLOCALE";
    
}

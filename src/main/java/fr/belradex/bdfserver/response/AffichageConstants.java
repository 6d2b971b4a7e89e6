/*
 * Codes for public display pages and downloadable streams, plus a few parameter names. The ranges
 * matter to BdfResponseParameters.setType: page codes sit in 1051–1060, which falls between 1000
 * and 2000, and stream codes start at 2051, above 2000.
 */
package fr.belradex.bdfserver.response;

public interface AffichageConstants extends BdfConstants {

    short FICHES_PAGE = 1051;
    short RECENSEMENTS_PAGE = 1052;
    short ISO_PAGE = 1053;
    short MENU_PAGE = 1054;
    short ACCUEIL_PAGE = 1055;
    short LIAGE_PAGE = 1056;
    short GEOLOCALISATION_PAGE = 1057;
    short GLOBALSTATS_PAGE = 1058;
    short CORPUSTHESAURUS_PAGE = 1059;
    short FILTEREDTHESAURUS_PAGE = 1060;
    
    /**
     * Every stream code must stay above 2000 so setType passes it to setContentStreamCode.
     */
    short FICHE_HTML_STREAM = 2051;
    short FICHE_XML_STREAM = 2052;
    short FICHE_XMLXSL_STREAM = 2053;
    short FICHE_OCTET_STREAM = 2054;
    /**
     * The numbering skips 2055, and later 2076 and 2077, so the sequence is not contiguous.
     */
    short THS_STATS_XML_STREAM = 2056;
    short THS_STATS_HTML_STREAM = 2057;
    short THS_STATSSEL_XML_STREAM = 2058;
    short THS_STATSSEL_HTML_STREAM = 2059;
    short THS_INVERSE_XML_STREAM = 2060;
    short THS_INVERSE_HTML_STREAM = 2061;
    short THS_LIBS_XML_STREAM = 2062;
    short THESAURUS_ODS_STREAM = 2063;
    short MOTCLE_HTML_STREAM = 2064;
    short MOTCLE_XML_STREAM = 2065;
    short THS_STATS_ODS_STREAM = 2066;
    short THS_STATSSEL_ODS_STREAM = 2067;
    short THS_INVERSE_ODS_STREAM = 2068;
    short COMPILATION_HTML_STREAM = 2069;
    short COMPILATION_XML_STREAM = 2070;
    short COMPILATION_OCTET_STREAM = 2071;
    short BALAYAGEUNIT_OCTET_STREAM = 2072;
    short UI_ODS_STREAM = 2073;
    short SPHERE_ODS_STREAM = 2074;
    short STORAGEPROCESSLOG_TXT_STREAM = 2075;
    short IMAGE_OCTET_STREAM = 2078;

    /**
     * Request parameter names rather than codes.
     */
    String LANGUAGES = "languages";
    String COUNTRIES = "countries";
    String EXTENSION_PARAMNAME = "extension";
}

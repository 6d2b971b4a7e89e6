/*
 * Shared extraction constants: sort directions, numeric type codes and default element tag names.
 * The builders implement this interface so they can use these defaults unqualified, and their
 * inner definitions take them as initial field values.
 */
package net.ixsavex.basedefiches.extraction.api;

/**
 * Constantes liées à l'extraction 
 *
 */
public interface ExtractionConstants {

    /**
     * Sort direction codes, one per direction.
     */
    public final static short ASCENDING_SORT = 0x01;
    public final static short DESCENDING_SORT = 0x02;



    public final static short POIDS_TYPE = 0x0B;
    public final static short TITRE_TYPE = 0x0C;
    public final static short ANNEE_TYPE = 0x0D;
    public final static short LANG_TYPE = 0x0E;
    public final static short PAYS_TYPE = 0x0F;
    public final static short FIELDS_TYPE = 0x10;
    
    
    /**
     * Default tag names for corpus extracts and their parts.
     */
    public final static String GROUP_DEFAULT_TAGNAME = "group";
    public final static String EXTRAITCORPUS_DEFAULT_TAGNAME = "extraitcorpus";
    public final static String PACK_DEFAULT_TAGNAME = "pack";
    public final static String FICHE_DEFAULT_TAGNAME = "fiche";
    
    /**
     * Default tag names for thesaurus extracts and for links to related keywords.
     */
    public final static String EXTRAITTHESAURUS_DEFAULT_TAGNAME = "extraitthesaurus";
    public final static String MOTCLE_DEFAULT_TAGNAME = "motcle";
    public final static String PARENT_DEFAULT_TAGNAME = "parent";
    public final static String PREVIOUS_DEFAULT_TAGNAME = "previous";
    public final static String NEXT_DEFAULT_TAGNAME = "next";
    
    /**
     * Initial tag names of the definition built by ExtractionDefBuilder.
     */
    public final static String EXTRACTION_DEFAULT_TAGNAME = "extraction";
    public final static String STATIC_DEFAULT_TAGNAME = "static";
    
    
    /**
     * ExtraitAlbumDefBuilder starts each album definition with the extract default here.
     */
    public final static String ILLUSTRATION_DEFAULT_TAGNAME = "illustration";
    public final static String EXTRAITALBUM_DEFAULT_TAGNAME = "extraitalbum";
    
    /**
     * DOCUMENT is the tag that DocumentFilterBuilder's filters report by default; EXTRAITADDENDA
     * is the addenda definition default.
     */
    public final static String DOCUMENT_DEFAULT_TAGNAME = "document";
    public final static String EXTRAITADDENDA_DEFAULT_TAGNAME = "extraitaddenda";
    
    
    

    
}

/*
 * Holds shared constant keys for the response layer: two short page-type codes, a message page
 * name, and a set of string keys with the "obj." prefix that name objects of particular kinds,
 * such as subset, album, thesaurus or corpus. Fields of an interface are implicitly public, static
 * and final, so any class can read them directly or by implementing the interface.
 */
package fr.belradex.bdfserver.response;

public interface BdfConstants {

    public final static short MESSAGE_SERVLETPAGE = 101;
    public final static short SIMPLE_SERVLETPAGE = 102;
    
    public final static String MESSAGE_PAGE = "_message";

    /**
     * Each key is "obj." followed by a lowercase type name; the values are plain strings, so two
     * keys with the same text could not be told apart wherever they are compared.
     */
    public final static String SUBSET_OBJ = "obj.subset";
    public final static String ALBUM_OBJ = "obj.album";
    public final static String ALBUMIMAGE_OBJ = "obj.albumimage";
    public final static String ALBUMDIM_OBJ = "obj.albumdim";
    public final static String SPHERE_OBJ = "obj.sphere";
    public final static String THESAURUS_OBJ = "obj.thesaurus";
    public final static String MOTCLE_OBJ = "obj.motcle";
    public final static String CORPUS_OBJ = "obj.corpus";
    public final static String ABREGEFICHE_OBJ = "obj.abregefiche";
    public final static String FICHESELECTOPTIONS_OBJ = "obj.ficheselectoptions";
    public final static String PIOCHEPARAMETERS_OBJ = "obj.piocheparameters";
    public final static String STRING_OBJ = "obj.string";
    public final static String OBJECT_OBJ = "obj.object";
    public final static String OBJECTARRAY_OBJ = "obj.object_array";
    public final static String INTARRAY_OBJ = "obj.int_array";
    public final static String ABREGEFICHESORTEDLIST_OBJ = "obj.abregefichesortedlist";
    public final static String SUBSETKEY_OBJ = "obj.subsetkey";
    public final static String REDACTEUR_OBJ = "obj.redacteur";
    public final static String ENVOIPARAMETERS_OBJ = "obj.envoiparameters";
    public final static String TMPFILE_OBJ = "obj.tmpfile";

}

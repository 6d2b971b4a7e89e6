/*
 * Constants shared by every response parameter class: two servlet page codes, the message page
 * name and the names under which objects are stored.
 */
package fr.belradex.bdfserver.response;

public interface BdfConstants {

    /**
     * At or below 1000, so BdfResponseParameters.setType ignores these codes.
     */
    short MESSAGE_SERVLETPAGE = 101;
    short SIMPLE_SERVLETPAGE = 102;
    
    String MESSAGE_PAGE = "_message";
    /**
     * Object keys share the "obj." prefix; each must stay unique, since a duplicate would let two
     * objects overwrite each other.
     */
    String SUBSET_OBJ = "obj.subset";
    String ALBUM_OBJ = "obj.album";
    String ALBUMIMAGE_OBJ = "obj.albumimage";
    String ALBUMDIM_OBJ = "obj.albumdim";
    String SPHERE_OBJ = "obj.sphere";
    String THESAURUS_OBJ = "obj.thesaurus";
    String MOTCLE_OBJ = "obj.motcle";
    String CORPUS_OBJ = "obj.corpus";
    String ABREGEFICHE_OBJ = "obj.abregefiche";
    String FICHESELECTOPTIONS_OBJ = "obj.ficheselectoptions";
    String PIOCHEPARAMETERS_OBJ = "obj.piocheparameters";
    String STRING_OBJ = "obj.string";
    String OBJECT_OBJ = "obj.object";
    String OBJECTARRAY_OBJ = "obj.object_array";
    String INTARRAY_OBJ = "obj.int_array";
    String ABREGEFICHESORTEDLIST_OBJ = "obj.abregefichesortedlist";
    String SUBSETKEY_OBJ = "obj.subsetkey";
    String REDACTEUR_OBJ = "obj.redacteur";
    String ENVOIPARAMETERS_OBJ = "obj.envoiparameters";

}

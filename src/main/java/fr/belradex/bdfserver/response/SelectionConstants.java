package fr.belradex.bdfserver.response;

/**
 * Constants of the Selection pages (page codes 1151 and 1152).
 */
public interface SelectionConstants extends BdfConstants {

}

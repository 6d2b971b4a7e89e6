package fr.belradex.bdfserver.response;

/**
 * Constants of the Configuration pages (page codes 1101 to 1105).
 */
public interface ConfigurationConstants extends BdfConstants {

}

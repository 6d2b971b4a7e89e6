package fr.belradex.bdfserver.balayages.engine;

/**
 * Exécute une unité de balayage ; dispose libère ses références après l'exécution.
 */
public interface BalayageUnitRunner {

    public void run();

    public void dispose();

}

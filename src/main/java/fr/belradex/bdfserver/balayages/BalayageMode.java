package fr.belradex.bdfserver.balayages;

/**
 * Mode d'exécution nommé : seules les unités qui le déclarent sont balayées ; avec la limite
 * « date », les unités de fiches ne balaient que les fiches modifiées le jour même.
 */
public class BalayageMode {

    private final String name;
    private boolean withCurrentDateLimit = false;

    public BalayageMode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isWithCurrentDateLimit() {
        return withCurrentDateLimit;
    }

    public void setWithCurrentDateLimit(boolean withCurrentDateLimit) {
        this.withCurrentDateLimit = withCurrentDateLimit;
    }

}

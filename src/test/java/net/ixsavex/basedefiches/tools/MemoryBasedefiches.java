/*
 * Provides a base that keeps each saved Fiche in a HashMap keyed by its AbregeFiche instead of in
 * external storage, and makes the base's editor reachable through getEditor. The FicheDataSource
 * is set in the constructor, so every instance has its own map.
 */
package net.ixsavex.basedefiches.tools;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.impl.BdfimplBasedefiches;
import net.ixsavex.basedefiches.impl.FicheDataSource;

/**
 * Test helper: a base whose fiches are kept in memory, with its editor made reachable.
 */
public class MemoryBasedefiches extends BdfimplBasedefiches {

    public MemoryBasedefiches() {
        // The map is captured by the anonymous data source, so lookups rely on the equals and
        // hashCode of AbregeFiche.
        final Map<AbregeFiche, Fiche> ficheMap = new HashMap<AbregeFiche, Fiche>();
        setFicheDataSource(new FicheDataSource() {

            public Fiche getFiche(AbregeFiche afiche, boolean withCroisement) {
                Fiche fiche = ficheMap.get(afiche);
                // A fiche that was never saved gives a new empty Fiche, never null. The
                // withCroisement flag is not used.
                return (fiche != null) ? fiche : new Fiche();
            }

            public void saveFiche(AbregeFiche afiche, Fiche fiche) {
                ficheMap.put(afiche, fiche);
            }

            public void removeFiche(AbregeFiche afiche) {
                ficheMap.remove(afiche);
            }

        });
    }

    public BasedefichesEditor getEditor() {
        return getBasedefichesEditor();
    }

}

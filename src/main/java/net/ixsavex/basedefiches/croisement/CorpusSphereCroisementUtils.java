/*
 * Collects the rédacteurs that one fiche refers to, grouped by sphere, for use as croisements.
 * CroisementBuilder walks the fiche's rédacteur list, then its propriétés, then its informations,
 * and keeps only PERSONNE_FIELD entries and RedacteurItem values. Each source adds a bit flag to
 * the poids: 1 for the rédacteur list, 2 for a propriété and 4 for an information. Each parsed
 * RedacteurKey is routed to a RedacteurCroisementList for its sphere, created on first use. That
 * list maps the rédacteur ticket to the OR of every flag seen for it.
 */
package net.ixsavex.basedefiches.croisement;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.fiche.RedacteurItem;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.collections.LinkedIntHashMap;

public class CorpusSphereCroisementUtils {

    private CorpusSphereCroisementUtils() {
    }

    /**
     * A new builder is made on each call, so no state carries over between fiches. A fiche with no
     * resolvable rédacteur gives an empty map.
     */
    public static Map<SubsetKey, RedacteurCroisementList> getSphereCroisementListMap(Corpus corpus, Fiche fiche) {
        CroisementBuilder croisementBuilder = new CroisementBuilder();
        croisementBuilder.check(corpus, fiche);
        return croisementBuilder.sphereMapOfMap;
    }


    /**
     * Index i passed to getTicket and getPoids addresses the same map entry, so the two calls must
     * use the same index.
     */
    private static class RedacteurCroisementList implements CroisementList {

        Sphere sphere;
        LinkedIntHashMap map = new LinkedIntHashMap();

        RedacteurCroisementList(Sphere sphere) {
            this.sphere = sphere;
        }

        /**
         * A key whose idsphere matches no rédacteur in the sphere is dropped silently. Example: a
         * rédacteur found in the fiche's rédacteur list (1) and again in a PERSONNE_FIELD
         * information (4) ends with poids 1 | 4 = 5. Seeing it twice from the same source leaves
         * the poids unchanged.
         */
        private void add(RedacteurKey redacteurKey, int poids) {
            Redacteur redacteur = sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString());
            if (redacteur == null) {
                return;
            }
            int ticket = redacteur.getTicket();
            Integer valueObj = (Integer) map.get(ticket);
            if (valueObj == null) {
                map.put(ticket, new Integer(poids));
            } else {
                // les poids sont des drapeaux cumulés par OU binaire
                int newvalue = poids | (valueObj.intValue());
                map.put(ticket, new Integer(newvalue));
            }
        }

        @Override
        public int getSubsetItemCount() {
            return map.size();
        }

        @Override
        public int getTicket(int i) {
            return map.getKeyAt(i);
        }

        @Override
        public int getPoids(int i) {
            return ((Integer) map.getValueAt(i)).intValue();
        }

        @Override
        public SubsetKey getSubsetKey() {
            return sphere.getSubsetKey();
        }

    }


    private static class CroisementBuilder {

        Basedefiches basedefiches;
        Map<SubsetKey, RedacteurCroisementList> sphereMapOfMap = new HashMap<SubsetKey, RedacteurCroisementList>();

        /**
         * basedefiches is assigned first because addRedacteurKey needs it to resolve spheres.
         * Since flags are combined with OR, the order of the three passes does not change the
         * final poids. A field whose key has no CorpusField in the metadata is skipped.
         */
        public void check(Corpus corpus, Fiche fiche) {
            this.basedefiches = corpus.getBasedefiches();
            CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
            FicheItemList redacteurList = fiche.getRedacteurs();
            if (redacteurList != null) {
                updateRedacteurCroisement(1, redacteurList);
            }
            for (int i = 0, size = fiche.getProprieteCount(); i < size; i++) {
                Propriete propriete = fiche.getPropriete(i);
                CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(propriete.getFieldKey());
                if (corpusField != null) {
                    if (corpusField.getFicheItemType() == CorpusField.PERSONNE_FIELD) {
                        // A propriété holds a single FicheItem, so the single-item overload is
                        // used here.
                        updateRedacteurCroisement(2, propriete.getFicheItem());
                    }
                }

            }
            for (int i = 0, size = fiche.getInformationCount(); i < size; i++) {
                Information information = fiche.getInformation(i);
                // Empty informations are skipped before the metadata lookup. A non-empty one is
                // passed whole as a FicheItemList, so each of its items is examined.
                if (information.getFicheItemCount() > 0) {
                    CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(information.getFieldKey());
                    if (corpusField != null) {
                        if (corpusField.getFicheItemType() == CorpusField.PERSONNE_FIELD) {
                            updateRedacteurCroisement(4, information);
                        }
                    }
                }
            }
        }


        private void updateRedacteurCroisement(int poids, FicheItemList ficheItemList) {
            for (int i = 0, size = ficheItemList.getFicheItemCount(); i < size; i++) {
                FicheItem ficheItem = ficheItemList.getFicheItem(i);
                updateRedacteurCroisement(poids, ficheItem);
            }
        }

        /**
         * Items that are not RedacteurItem are ignored, as are items with a null key and keys that
         * fail to parse.
         */
        private void updateRedacteurCroisement(int poids, FicheItem ficheItem) {
            if (ficheItem == null) {
                return;
            }
            if (ficheItem instanceof RedacteurItem) {
                RedacteurItem redacteurItem = (RedacteurItem) ficheItem;
                String key = redacteurItem.getRedacteurKeyString();
                if (key == null) {
                    return;
                }
                try {
                    RedacteurKey redacteurKey = RedacteurKey.parse(key);
                    addRedacteurKey(redacteurKey, poids);
                } catch (ParseException pe) {
                    // clé de rédacteur invalide : ignorée
                }
            }
        }

        private void addRedacteurKey(RedacteurKey redacteurKey, int poids) {
            SubsetKey sphereKey = redacteurKey.getSphereKey();
            RedacteurCroisementList rcl = sphereMapOfMap.get(sphereKey);
            if (rcl == null) {
                // The sphere lookup runs only when no list exists yet for this key. If the subset
                // is absent, no map entry is stored, so a later key from the same sphere repeats
                // the lookup.
                Sphere sphere = (Sphere) basedefiches.getSubset(sphereKey);
                if (sphere == null) {
                    return;
                }
                rcl = new RedacteurCroisementList(sphere);
                sphereMapOfMap.put(sphereKey, rcl);
            }
            rcl.add(redacteurKey, poids);
        }

    }


}

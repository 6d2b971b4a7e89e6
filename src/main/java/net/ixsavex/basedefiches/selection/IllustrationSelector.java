/*
 * Decides whether an illustration is selected by a collection of IllustrationSelectOptions,
 * grouped by album. Each added options object is expanded by SelectionUtils.getAlbumList into a
 * list of albums. For each of those albums, a SelectorByAlbum turns the options into an
 * IllustrationSelectUnit bound to that album's IllustrationPointeur. A query looks up the
 * illustration's album by its SubsetKey and succeeds when any unit of that album accepts it. An
 * album that no options object reached selects nothing.
 */
package net.ixsavex.basedefiches.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.AlbumList;
import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.pointeurs.IllustrationPointeur;

public class IllustrationSelector {

    private Basedefiches basedefiches;
    /**
     * The map gives lookup by album key for isSelected, and the list keeps the same selectors in
     * creation order, so getAlbum(idx) takes an index from 0 to getAlbumCount() - 1.
     */
    private Map<SubsetKey, SelectorByAlbum> selectorByAlbumMap = new HashMap<SubsetKey, SelectorByAlbum>();
    private List<SelectorByAlbum> selectorByAlbumList = new ArrayList<SelectorByAlbum>();

    public IllustrationSelector(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    public boolean containsAlbum(SubsetKey albumKey) {
        return selectorByAlbumMap.containsKey(albumKey);
    }

    public int getAlbumCount() {
        return selectorByAlbumList.size();
    }

    public Album getAlbum(int idx) {
        return selectorByAlbumList.get(idx).getAlbum();
    }

    public boolean isSelected(Illustration illustration) {
        // Passes a groupMode of -1 down to every unit of the illustration's album.
        return isSelected(illustration, -1);
    }

    public boolean isSelected(Illustration illustration, int groupMode) {
        SelectorByAlbum selectorByAlbum = selectorByAlbumMap.get(illustration.getAlbum().getSubsetKey());
        if (selectorByAlbum == null) {
            return false;
        }
        return selectorByAlbum.isSelected(illustration, groupMode);
    }

    public void addIllustrationSelectOptions(IllustrationSelectOptions options) {
        add(options);
    }

    public void addIllustrationSelectOptionsList(IllustrationSelectOptionsList optionsList) {
        int count = optionsList.getIllustrationSelectOptionsCount();
        // An empty list still adds one default options object, so the albums
        // SelectionUtils.getAlbumList yields for default options get registered instead of none.
        if (count == 0) {
            add(new IllustrationSelectOptions());
        } else {
            for (int i = 0; i < count; i++) {
                IllustrationSelectOptions options = optionsList.getIllustrationSelectOptions(i);
                add(options);
            }
        }
    }

    private void add(IllustrationSelectOptions options) {
        AlbumList albumList = SelectionUtils.getAlbumList(basedefiches, options);
        int count = albumList.getAlbumCount();
        for (int i = 0; i < count; i++) {
            getSelectorByAlbum(albumList.getAlbum(i)).add(options);
        }
    }

    /**
     * Creates the selector on first use and registers it in both the map and the list so the two
     * stay in step; an album reached by several options reuses one selector and its units
     * accumulate.
     */
    private SelectorByAlbum getSelectorByAlbum(Album album) {
        SubsetKey albumKey = album.getSubsetKey();
        SelectorByAlbum selectorByAlbum = selectorByAlbumMap.get(albumKey);
        if (selectorByAlbum == null) {
            selectorByAlbum = new SelectorByAlbum(album);
            selectorByAlbumMap.put(albumKey, selectorByAlbum);
            selectorByAlbumList.add(selectorByAlbum);
        }
        return selectorByAlbum;
    }


    /**
     * One per album: every unit it builds shares its single IllustrationPointeur, so the pointer's
     * current item must be set before any unit is asked.
     */
    private class SelectorByAlbum {

        private List<IllustrationSelectUnit> illustrationSelectUnitList = new ArrayList<IllustrationSelectUnit>();
        private IllustrationPointeur illustrationPointeur;

        private SelectorByAlbum(Album album) {
            illustrationPointeur = new IllustrationPointeur(album);
        }

        private Album getAlbum() {
            return (Album) illustrationPointeur.getSubset();
        }

        private void add(IllustrationSelectOptions options) {
            IllustrationSelectUnit unit = IllustrationSelectUnit.newInstance(illustrationPointeur, options);
            illustrationSelectUnitList.add(unit);
        }

        private boolean isSelected(Illustration illustration, int groupMode) {
            // Units read the illustration through the shared pointer, so it is set before the
            // loop; each selector holds at least one unit because it is only created in add, which
            // then calls add(options).
            illustrationPointeur.setCurrentSubsetItem(illustration);
            int count = illustrationSelectUnitList.size();
            for (int i = 0; i < count; i++) {
                IllustrationSelectUnit unit = illustrationSelectUnitList.get(i);
                if (unit.isCurrentIllustrationSelected(groupMode)) {
                    return true;
                }
            }
            return false;
        }

    }

}

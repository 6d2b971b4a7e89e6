/*
 * Formats the keywords crossed with a record in one thesaurus, either the single keyword at a
 * requested position or the whole list in order. Both entry points first build the list through
 * getMotcleList from the record reached through the builder. They then pass each keyword and its
 * weight to the MotcleFormat along with the builder's localisation. The weight filter given at
 * construction decides whether the list is restricted by a fixed filter value or by the ranges
 * declared in the include summary.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.metadata.IncludeKey;
import net.ixsavex.basedefiches.croisement.MotcleCroisementList;
import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.format.patterns.MotcleFormat;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.pointeurs.ThesaurusCroisementAccess;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.primitives.RangeList;

public class ThesaurusFormatResolver extends AbstractFormatResolver {

    private Thesaurus thesaurus;
    private MotcleFormat motcleFormat;
    /**
     * A value of zero or more is passed on as the filter; any negative value switches to the
     * include summary's weight ranges.
     */
    private int poidsFilter;

    public ThesaurusFormatResolver(Thesaurus thesaurus, MotcleFormat motcleFormat, int poidsFilter, SubsetKey restrictionSubsetKey) {
        super(restrictionSubsetKey);
        this.thesaurus = thesaurus;
        this.motcleFormat = motcleFormat;
        this.poidsFilter = poidsFilter;
    }

    @Override
    public void getInPosition(PositionFormatBuilder positionFormatBuilder) {
        MotcleCroisementList motcleCroisementList = getMotcleList(positionFormatBuilder);
        // The item count lets a position source subtract this list's size and move on to the next
        // resolver when the requested position lies beyond it; -1 means nothing to set here.
        int position = positionFormatBuilder.checkPosition(motcleCroisementList.getSubsetItemCount());
        if (position != -1) {
            positionFormatBuilder.set(motcleFormat.formatMotcle(motcleCroisementList.getMotcle(position), motcleCroisementList.getPoids(position), getLocalisationInfo(positionFormatBuilder)));
        }
    }

    @Override
    public void addInList(LimitFormatBuilder limitFormatBuilder) {
        MotcleCroisementList motcleCroisementList = getMotcleList(limitFormatBuilder);
        int length = motcleCroisementList.getSubsetItemCount();
        for (int i = 0; i < length; i++) {
            // A false return means the builder is full or already resolved, so the loop stops
            // instead of formatting keywords that would be dropped.
            if (!limitFormatBuilder.add(motcleFormat.formatMotcle(motcleCroisementList.getMotcle(i), motcleCroisementList.getPoids(i), getLocalisationInfo(limitFormatBuilder)))) {
                break;
            }
        }
    }

    private MotcleCroisementList getMotcleList(FormatBuilder formatBuilder) {
        ThesaurusCroisementAccess thesaurusCroisementAccess = getFichePointeur(formatBuilder).getThesaurusCroisementAccess(thesaurus);
        if (poidsFilter > -1) {
            return thesaurusCroisementAccess.getMotcleCroisementList(poidsFilter);
        } else {
            // Stays null when there is no include summary or when it has no entry for this
            // thesaurus's indexation key; the null range list is then handed on as is.
            RangeList rangeList = null;
            IncludeSummary includeSummary = getIncludeSummary(formatBuilder);
            if (includeSummary != null) {
                IncludeSummary.IncludeKeyInfo includeKeyInfo = includeSummary.getIncludeKeyInfo(IncludeKey.createIndexationInstance(thesaurus.getSubsetKey()));
                if (includeKeyInfo != null) {
                    rangeList = includeKeyInfo.getPoidsFilterRangeList();
                }
            }
            return thesaurusCroisementAccess.getMotcleCroisementList(rangeList);
        }
    }

}

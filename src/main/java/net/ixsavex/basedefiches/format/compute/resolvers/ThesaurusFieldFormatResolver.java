/*
 * Resolves a format slot from one field value of the thesaurus entry reached through the builder,
 * treating that value as a list of at most one item. getString reads the field by its key and
 * turns it into text, and both entry points do nothing when the field is null.
 */
package net.ixsavex.basedefiches.format.compute.resolvers;

import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.LimitFormatBuilder;
import net.ixsavex.basedefiches.format.compute.PositionFormatBuilder;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusFieldKey;

public class ThesaurusFieldFormatResolver extends AbstractFormatResolver {

    private Thesaurus thesaurus;
    private ThesaurusFieldKey thesaurusFieldKey;

    public ThesaurusFieldFormatResolver(Thesaurus thesaurus, ThesaurusFieldKey thesaurusFieldKey) {
        super(null);
        this.thesaurus = thesaurus;
        this.thesaurusFieldKey = thesaurusFieldKey;
    }

    @Override
    public void getInPosition(PositionFormatBuilder positionFormatBuilder) {
        String s = getString(positionFormatBuilder);
        // The null check comes before checkPosition, so an absent field does not use up a
        // position. With ImplPositionFormatSource a present value counts as one item, and only
        // index 0 can be set.
        if (s != null) {
            if (positionFormatBuilder.checkPosition(1) != -1) {
                positionFormatBuilder.set(s);
            }
        }
    }

    @Override
    public void addInList(LimitFormatBuilder limitFormatBuilder) {
        String s = getString(limitFormatBuilder);
        if (s != null) {
            limitFormatBuilder.add(s);
        }
    }

    private String getString(FormatBuilder formatBuilder) {
        Object value = getMotclePointeur(formatBuilder).getFieldValue(thesaurusFieldKey);
        if (value == null) {
            return null;
        } else {
            return value.toString();
        }
    }

}

/*
 * Wraps a FormatResolver array as a FormatResolverList, and wraps a list as a provider that
 * returns that list whatever the localisation. The engine combines both helpers when no
 * type-prefix maps are involved, and uses toFormatResolverList alone for each language it builds.
 */
package net.ixsavex.basedefiches.format.compute;

import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Classe utilitaire pour la classe/interface {@link FormatResolver}, {@link FormatResolverList} et {@link FormatResolverListProvider}.
 *
 */
public class ComputeUtils {

    private ComputeUtils() {
    }

    public static FormatResolverListProvider getSimpleFormatResolverListProvider(FormatResolverList formatResolverList) {
        return new SimpleFormatResolverListProvider(formatResolverList);
    }

    /**
     * The array is stored by reference, so its length fixes the count and the indices map directly
     * onto getFormatResolver.
     */
    public static FormatResolverList toFormatResolverList(FormatResolver[] formatResolverArray) {
        return new ArrayFormatResolverList(formatResolverArray);
    }


    private static class ArrayFormatResolverList implements FormatResolverList {

        private FormatResolver[] formatResolverArray;

        private ArrayFormatResolverList(FormatResolver[] formatResolverArray) {
            this.formatResolverArray = formatResolverArray;
        }

        @Override
        public int getFormatResolverCount() {
            return formatResolverArray.length;
        }

        @Override
        public FormatResolver getFormatResolver(int index) {
            // An out-of-range index throws ArrayIndexOutOfBoundsException, since nothing checks it
            // first.
            return formatResolverArray[index];
        }

    }


    private static class SimpleFormatResolverListProvider implements FormatResolverListProvider {

        private FormatResolverList formatResolverList;

        private SimpleFormatResolverListProvider(FormatResolverList formatResolverList) {
            this.formatResolverList = formatResolverList;
        }

        /**
         * The localisation is ignored; every caller receives the same list instance.
         */
        @Override
        public FormatResolverList getFormatResolverList(LocalisationInfo localisationInfo) {
            return formatResolverList;
        }

    }

}

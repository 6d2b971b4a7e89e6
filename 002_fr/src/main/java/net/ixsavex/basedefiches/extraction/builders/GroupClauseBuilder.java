/*
 * Builds GroupClause objects that describe how extracted items are grouped: a numeric group type,
 * a sort order, optional parameters, a tag name and an optional nested sub-group. typeToShort
 * turns text codes into numbers, from "poids" as 11 to "fields" as 16, and sortToShort maps "asc"
 * to 1 and "desc" to 2. A builder comes from newInstance or the constructor, is filled through the
 * parse methods and setSubGroupClause, and is read with toGroupClause, which holds back a "fields"
 * clause until its parameters have parsed. getGroupClause is a shortcut that builds a
 * parameterless clause from a "type-sort" code.
 */
package net.ixsavex.basedefiches.extraction.builders;

import net.ixsavex.basedefiches.extraction.api.ExtractionConstants;
import net.ixsavex.basedefiches.extraction.api.GroupClause;
import net.ixsavex.basedefiches.extraction.api.GroupParams;
import net.ixsavex.basedefiches.extraction.params.GroupParamsParser;
import net.ixsavex.util.text.insertpattern.api.Instruction;
import net.ixsavex.util.text.insertpattern.impl.InstructionParser;

public class GroupClauseBuilder implements ExtractionConstants {

    /**
     * One mutable clause per builder; toGroupClause returns this same object.
     */
    private InternalGroupClause internalGroupClause;

    public GroupClauseBuilder(short groupType) {
        internalGroupClause = new InternalGroupClause(groupType);
    }

    /**
     * Returns false, keeping the previous order (1 by default), when the string is neither empty,
     * "asc" nor "desc"; null or empty counts as ascending.
     */
    public boolean parseSortOrder(String sortOrderString) {
        try {
            short sortOrder = GroupClauseBuilder.sortToShort(sortOrderString);
            internalGroupClause.setSortOrder(sortOrder);
            return true;
        } catch (IllegalArgumentException iae) {
            return false;
        }
    }

    /**
     * The parser is picked by group type: annee, lang and pays (13 to 15) use fiche item params,
     * titre (12) uses titre params, and fields (16) uses fields params. Poids (11) has no case, so
     * for that type this returns false. It returns true only when the chosen parser gives non-null
     * params, which then replace any earlier ones.
     */
    public boolean parseGroupParams(String paramsString) {
        short groupType = internalGroupClause.getGroupType();
        GroupParams groupParams = null;
        // Character errors go to the handler below, whose methods do nothing, so the outcome
        // depends only on what the group parsers make of the resulting instruction.
        Instruction instruction = InstructionParser.parse(paramsString, new InstructionErrorHandler());
        switch (groupType) {
            case 13:
            case 14:
            case 15:
                groupParams = GroupParamsParser.parseFicheItemGroupParams(instruction);
                break;
            case 12:
                groupParams = GroupParamsParser.parseTitreGroupParams(instruction);
                break;
            case 16:
                groupParams = GroupParamsParser.parseFieldsGroupParams(instruction);
                break;
        }
        if (groupParams != null) {
            internalGroupClause.setGroupParams(groupParams);
            return true;
        } else {
            return false;
        }
    }

    public boolean parseTagName(String tagName) {
        tagName = BuilderUtils.testTagName(tagName, "group");
        internalGroupClause.setTagName(tagName);
        return true;
    }

    public void setSubGroupClause(GroupClause subGroupClause) {
        internalGroupClause.setSubGroupClause(subGroupClause);
    }

    /**
     * A fields group (16) with no params yields null, so callers must check the result; every
     * other type is returned even without params.
     */
    public GroupClause toGroupClause() {
        short groupType = internalGroupClause.getGroupType();
        GroupParams groupParams = internalGroupClause.getGroupParams();
        switch (groupType) {
            case 16:
                if (groupParams == null) {
                    return null;
                }
                break;
        }
        return internalGroupClause;
    }

    /**
     * Returns null rather than throwing for a null, empty or unknown type name.
     */
    public static GroupClauseBuilder newInstance(String groupTypeString) {
        try {
            short groupType = typeToShort(groupTypeString);
            return new GroupClauseBuilder(groupType);
        } catch (IllegalArgumentException iae) {
            return null;
        }
    }

    /**
     * groupCode has the form type-sort.
     */
    public static GroupClause getGroupClause(String groupCode, boolean withoutTagName) {
        {
            // Example: "titre-desc" splits at the first '-' into "titre" and "desc", giving type
            // 12 with sort 2. A code with no '-', or with an unknown type, yields null.
            int idx = groupCode.indexOf('-');
            if (idx == -1) {
                return null;
            }
            String typeString = groupCode.substring(0, idx);
            String sortString = groupCode.substring(idx + 1);
            short groupType;
            try {
                groupType = GroupClauseBuilder.typeToShort(typeString);
            } catch (IllegalArgumentException iae) {
                return null;
            }
            // Only poids, titre, annee and lang are accepted on this path; pays, fields and
            // anything else return null.
            switch (groupType) {
                case 12:
                case 13:
                case 14:
                case 11:
                    // An unknown sort string, such as in "titre-up", falls back to ascending (1)
                    // instead of failing.
                    short sortOrder = 1;
                    try {
                        sortOrder = GroupClauseBuilder.sortToShort(sortString);
                    } catch (IllegalArgumentException iae) {
                    }
                    // With withoutTagName true, the tag stays null rather than "group".
                    String tagName = null;
                    if (!withoutTagName) {
                        tagName = "group";
                    }
                    InternalGroupClause internal = new InternalGroupClause(groupType);
                    internal.setSortOrder(sortOrder);
                    internal.setTagName(tagName);
                    return internal;
                default:
                    return null;
            }
        }
    }

    /**
     * Null and empty default to ascending (1); any value other than "asc" or "desc" throws
     * IllegalArgumentException, which the callers in this class catch.
     */
    public static short sortToShort(String s) {
        if ((s == null) || (s.length() == 0)) {
            return 1;
        }
        if (s.equals("asc")) {
            return 1;
        } else if (s.equals("desc")) {
            return 2;
        } else {
            throw new IllegalArgumentException("unknwon sort : " + s);
        }
    }

    /**
     * Matches are exact and case-sensitive, so "Titre" throws just as an empty or null name does.
     */
    public static short typeToShort(String s) {
        if ((s == null) || (s.length() == 0)) {
            throw new IllegalArgumentException("undefined type");
        }
        if (s.equals("poids")) {
            return 11;
        } else if (s.equals("titre")) {
            return 12;
        } else if (s.equals("annee")) {
            return 13;
        } else if (s.equals("lang")) {
            return 14;
        } else if (s.equals("pays")) {
            return 15;
        } else if (s.equals("fields")) {
            return 16;
        } else {
            throw new IllegalArgumentException("unknwon type : " + s);
        }
    }


    /**
     * Every callback is empty, so character errors found while parsing group params are neither
     * logged nor thrown.
     */
    private static class InstructionErrorHandler implements InstructionParser.ErrorHandler {

        @Override
        public void invalidEndCharacterError(String text, int position, int character) {

        }

        @Override
        public void invalidAsciiCharacterError(String text, int position, int character) {

        }

        @Override
        public void invalidSeparatorCharacterError(String text, int position, int character) {

        }

    }


    private static class InternalGroupClause implements GroupClause {

        private short groupType;
        /**
         * Defaults to ascending order and the "group" tag until a setter changes them.
         */
        private short sortOrder = 1;
        private String tagName = "group";
        private GroupParams groupParams = null;
        private GroupClause subGroupClause = null;

        InternalGroupClause(short groupType) {
            this.groupType = groupType;
        }

        @Override
        public short getGroupType() {
            return groupType;
        }

        @Override
        public short getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(short sortOrder) {
            this.sortOrder = sortOrder;
        }

        @Override
        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public GroupParams getGroupParams() {
            return groupParams;
        }

        public void setGroupParams(GroupParams groupParams) {
            this.groupParams = groupParams;
        }

        @Override
        public GroupClause getSubGroupClause() {
            return subGroupClause;
        }


        public void setSubGroupClause(GroupClause subGroupClause) {
            this.subGroupClause = subGroupClause;
        }

    }

}

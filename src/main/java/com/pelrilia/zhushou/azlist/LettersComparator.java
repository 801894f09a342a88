/*
 * Sorting with this puts every "#" entry after all letters; other entries compare in String order.
 */
package com.pelrilia.zhushou.azlist;

import java.util.Comparator;

/**
 * Orders entries by index letter, with "#" after "Z".
 */
public class LettersComparator implements Comparator<AZItemEntity<?>> {

    @Override
    public int compare(AZItemEntity<?> o1, AZItemEntity<?> o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            // Boolean.compare ranks false before true, so the "#" side goes last and two "#"
            // entries compare equal.
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}

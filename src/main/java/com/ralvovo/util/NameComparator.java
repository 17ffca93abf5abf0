/*
 * Sorts strings case-insensitively with compareToIgnoreCase; a null on either side throws.
 */
package com.ralvovo.util;

import java.util.Comparator;

/**
 * Orders display names alphabetically, ignoring case.
 */
public class NameComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        return first.compareToIgnoreCase(second);
    }
}

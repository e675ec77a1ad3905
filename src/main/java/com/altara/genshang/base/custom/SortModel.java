package com.altara.genshang.base.custom;

/**
 * A country picked in the country picker: its name and its calling code.
 */
public interface SortModel {

    String getName();

    /**
     * Text, not a number, so compare codes as strings.
     */
    String getCountryCode();
}

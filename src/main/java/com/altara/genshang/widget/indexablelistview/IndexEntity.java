package com.altara.genshang.widget.indexablelistview;

/**
 * An entry of an indexed list; it is filed under the first letter of its name.
 */
public abstract class IndexEntity {

    /**
     * The name decides the section; a null or empty name is filed under "#".
     */
    public abstract String getName();
}

/*
 * Stand-in for L4Digital FastScroll's FastScroller (library not served here): only its
 * SectionIndexer interface, which list adapters implement to name the section of a row.
 */
package com.l4digital.fastscroll;

public final class FastScroller {

    private FastScroller() {
    }

    public interface SectionIndexer {
        CharSequence getSectionText(int position);
    }
}

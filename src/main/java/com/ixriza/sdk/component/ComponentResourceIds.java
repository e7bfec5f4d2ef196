/*
 * Copies the base activity frame's layout and view ids from the base module's R into package
 * constants.
 */
package com.ixriza.sdk.component;

import com.ixriza.sdk.base.R;

/** The frame resources BaseActivity reads, from the generated R. */
final class ComponentResourceIds {

    /**
     * Grouped by resource type, as in R.layout and R.id.
     */
    static final class LayoutIds {
        static final int ixriza_base_activity = R.layout.ixriza_base_activity;
    }

    static final class ViewIds {
        static final int base_container = R.id.base_container;
        static final int header_container = R.id.header_container;
        static final int content_container = R.id.content_container;
    }
}

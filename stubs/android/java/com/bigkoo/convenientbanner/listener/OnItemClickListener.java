// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not the real library.
package com.bigkoo.convenientbanner.listener;

/**
 * Callers implement either onItemClick(int) or its shrunk name a(int); each defaults to the
 * other, so one of them must be overridden.
 */
public interface OnItemClickListener {

    default void onItemClick(int position) {
        a(position);
    }

    default void a(int position) {
        onItemClick(position);
    }
}

// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not the real library.
package com.bigkoo.convenientbanner.holder;

/**
 * Callers implement either createHolder() or its shrunk name a(); each defaults to the other, so
 * one of them must be overridden.
 */
public interface CBViewHolderCreator<Holder> {

    default Holder createHolder() {
        return a();
    }

    default Holder a() {
        return createHolder();
    }
}

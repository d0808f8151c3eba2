// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not the real library.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    Holder createHolder();
}

// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner), not the real library.
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/** Builds one banner page and fills it with its data. */
public interface Holder<T> {

    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}

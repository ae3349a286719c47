/* Stand-in for the discrete scroll view's item transformer (see DiscreteScrollView). */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position is the item's distance from the centre in item widths: 0 is the current item. */
    void transformItem(View item, float position);
}

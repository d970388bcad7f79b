// Stand-in for DiscreteScrollView's com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer (not served by any registry).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/** Changes an item by its distance from the centre: position 0 is centred, -1/1 one item to the left/right. */
public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}

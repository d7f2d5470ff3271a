/*
 * GridView that adds only the constructor used when inflating from layout XML, with no extra
 * behavior.
 */
package com.brimenia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CatalogueGridView extends GridView {
    public CatalogueGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

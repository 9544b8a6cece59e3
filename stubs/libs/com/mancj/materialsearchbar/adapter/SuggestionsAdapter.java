// Stand-in for mancj's MaterialSearchBar, which no registry here serves: the listener of its suggestion rows.
package com.mancj.materialsearchbar.adapter;

import android.view.View;

/**
 * Holds only the listener interface; the library's class is a RecyclerView adapter.
 */
public abstract class SuggestionsAdapter {

    public interface OnItemViewClickListener {
        void OnItemClickListener(int position, View v);

        void OnItemDeleteListener(int position, View v);
    }
}

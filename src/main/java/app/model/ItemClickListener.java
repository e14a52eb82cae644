/*
 * Callback for a tapped list row, given the view, its adapter position and the row's item.
 */
package app.model;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position, Object obj);
}

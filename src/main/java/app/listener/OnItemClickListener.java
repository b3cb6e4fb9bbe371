/*
 * Single callback that receives a clicked item's position and view.
 */
package app.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}

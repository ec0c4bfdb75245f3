/*
 * Contract for a view that can be moved into another parent and later put back where it came from.
 */
package com.prinofen.fyoung.widget.drag;

import android.view.View;
import android.view.ViewGroup;

public interface DraggableView {

    public View getView();
    public void setClickListener(View.OnClickListener clicker);
    public void attachTo(ViewGroup newParent, int width, int height, boolean remember);
    public boolean restore();
}

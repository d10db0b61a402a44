/*
 * Static helpers for view and screen sizes, for finding a leaf view, and for the close button
 * shared by the web view and the video player.
 */
package com.renratia.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renratia.R;

public class ViewUtil {
    public static Point getViewDimension(View view) {
        // Both are 0 until the view has been laid out.
        return new Point(view.getWidth(), view.getHeight());
    }

    public static Point getScreenDimension(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The top-most view under the group that has no children. */
    public static View getLeafView(ViewGroup group) {
        View view = group;
        // Follows the last child at each level, which a FrameLayout draws on top. A group with no
        // children is returned itself.
        while (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            ViewGroup parent = (ViewGroup) view;
            view = parent.getChildAt(parent.getChildCount() - 1);
        }
        return view;
    }

    /** Adds the close button at the top right corner of the layout. */
    public static void addCloseButton(FrameLayout layout, View.OnClickListener onClick) {
        ImageButton closeButton = new ImageButton(layout.getContext());
        closeButton.setImageResource(R.drawable.close_button);
        closeButton.setOnClickListener(onClick);
        // Added after the layout's other children, so it draws above them at the top right.
        layout.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }
}

/*
 * Every event that reaches onInterceptTouchEvent over a child is fed to a GestureDetector, and a
 * click is reported only when the detector completes a single tap. Interception always returns
 * false, so the RecyclerView keeps scrolling and its children still get their own touches.
 */
package fdt.sol.pdfreader.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/*===================================================================================
 *
 * Class RecyclerItemClickListener
 *
 * Description: Calls onItemClick with the tapped child and its adapter position on a
                single tap
 ===================================================================================*/
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true on the up event
                // that ends a single tap, which is what triggers the callback.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // When no child is under the point, the detector is not fed that event, so it only ever
        // sees events that land over a cell.
        if (child != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // The touch stream is never taken over, so onTouchEvent below is never called for it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

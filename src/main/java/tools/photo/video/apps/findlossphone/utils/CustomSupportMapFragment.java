/*
 * Lays a transparent touch layer over the Google map view and reports each finger down and up to
 * one listener, while the touch still passes on to the map. The inner layer reads the fragment's
 * listener at event time, so setListener works before or after the view is built.
 */
package tools.photo.video.apps.findlossphone.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {

    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View originView = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper touchView = new TouchableWrapper(getActivity());
        // Transparent so the map underneath stays visible.
        touchView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ViewGroup vg = (ViewGroup) originView;
        // If the map fragment returns no view, nothing is added and null is returned.
        if (vg != null) {
            vg.addView(touchView, new
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return vg;
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Only ACTION_DOWN and ACTION_UP call the listener; moves and cancels pass straight
            // through.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With no listener set, the call throws and is caught here, so the touch is
                    // still dispatched.
                    try {
                        mListener.onTouch();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    try {
                        mListener.onTouch();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
            // Returning the normal dispatch result lets the map keep handling pans and zooms.
            return super.dispatchTouchEvent(event);
        }
    }
}

/*
 * Inflates a bar with back, title and right views and wires only the back view; the host sets the
 * title text and the right view through the getters.
 */
package com.branoro.ai.aircondition.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirage.ac.R;

/** A title bar placed as a fragment: back button (goes back), title and a right button. */
public class ActionBarBackFragment extends Fragment {
    /**
     * The views exist only after onCreateView, so each getter returns null before the fragment's
     * view is created.
     */
    private TextView mBack;
    private TextView mTitle;
    private TextView mRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_action_bar_back, container, false);
        mBack = root.findViewById(R.id.bar_back);
        mTitle = root.findViewById(R.id.bar_title);
        mRight = root.findViewById(R.id.bar_right);
        mBack.setOnClickListener(v -> {
            // The fragment may be detached when the click arrives; in that case nothing happens.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        return root;
    }

    public TextView getTvTitle() {
        return mTitle;
    }

    public TextView getBackButton() {
        return mBack;
    }

    public TextView getTvBarRight() {
        return mRight;
    }
}

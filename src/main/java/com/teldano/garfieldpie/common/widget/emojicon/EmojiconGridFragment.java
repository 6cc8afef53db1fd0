/*
 * Builds a GridView in code, fills it through FaceGridViewAdapter, and turns a tap at position i
 * into an Emojicon. That Emojicon is made from the i-th entry of the application's mEmotions list.
 * Delivery goes only to a hosting activity that implements the listener.
 */
package com.teldano.garfieldpie.common.widget.emojicon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.teldano.garfieldpie.common.base.GarfieldPieApplication;
import com.teldano.garfieldpie.common.widget.emojicon.emoji.Emojicon;

/**
 * The grid of all emoji; a tap hands the emoji to the activity if it is an
 * OnEmojiconClickedListener.
 */
public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Seven emoji per row.
     */
    private static final int COLUMNS = 7;

    /**
     * Implemented by the hosting activity, not set on the fragment.
     */
    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(COLUMNS);
        gridView.setGravity(Gravity.CENTER);
        // Tap handling assumes the adapter's position i shows mEmotions entry i; otherwise a tap
        // would send a different emoji from the one pictured.
        gridView.setAdapter(new FaceGridViewAdapter(getActivity()));
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An activity that does not implement the listener gets nothing, and the tap is ignored.
        if (getActivity() instanceof OnEmojiconClickedListener) {
            ((OnEmojiconClickedListener) getActivity()).onEmojiconClicked(new Emojicon(GarfieldPieApplication.mEmotions.get(position)));
        }
    }
}

/*
 * Inflates an empty-state page and fills its text and image from the arguments that newInstance
 * sets.
 */
package com.game.baseutil.pages.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.matrix_crazygame.R;

/**
 * Empty page: a picture and a line of text.
 */
public class NoDataFragment extends BaseFragment {

    /**
     * The values go into the arguments Bundle, so they come back when the system recreates the
     * fragment. The tag is stored along with them.
     */
    public static NoDataFragment newInstance(String tag, String text, int drawableRes) {
        NoDataFragment fragment = new NoDataFragment();
        Bundle args = new Bundle();
        args.putString("tag", tag);
        args.putString("text", text);
        args.putInt("drawable", drawableRes);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fragment_no_data, container, false);
        Bundle args = getArguments();
        // With no arguments, the layout's own text and image stay.
        if (args != null) {
            ((TextView) view.findViewById(R.id.page_no_data_text)).setText(args.getString("text"));
            ((ImageView) view.findViewById(R.id.page_no_data_image)).setImageResource(args.getInt("drawable"));
        }
        return view;
    }
}

/*
 * Shows two buttons that let the user choose how to log in: load a playlist from a URL, or log in
 * with an Xstream URL. onCreate keeps the host as a PlaylistLoginActivity, and onCreateView relies
 * on that when it inflates the layout and fills in the buttons in initViews. The fragment is the
 * click listener for both buttons and hands each choice to the host activity by number.
 */
package com.ixsalin.iptv.android.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.matrix.reborn.player.R;
import com.ixsalin.iptv.android.activities.PlaylistLoginActivity;
import com.ixsalin.iptv.android.views.SplashSubBtnTextView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link LoginOptionsFragments#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LoginOptionsFragments extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private SplashSubBtnTextView m3uButton, xstreamButton;
    private ImageView appLogo;
    private PlaylistLoginActivity activity;

    private void releaseViews() {
    }


    /**
     * Looks up both buttons and the logo, then gives each button its label, a centred icon and a
     * height read from a dimension resource. It depends on activity having been set in onCreate,
     * which runs before onCreateView.
     */
    private void initViews(View view) {
        m3uButton = view.findViewById(R.id.text_btn_m3u);
        xstreamButton = view.findViewById(R.id.text_btn_xstream);
        appLogo = view.findViewById(R.id.app_logo_main);
        m3uButton.setContent(activity.getString(R.string.fragment_live_load_playlist_from_url), Gravity.CENTER, R.drawable.ic_person_black_24dp, (int) activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));
        // Initial focus goes to the URL playlist button, so keypad navigation starts there.
        m3uButton.requestFocus();
        // The same Roboto medium typeface is applied to the inner text view of both buttons.
        Typeface typeface = ResourcesCompat.getFont(activity, R.font.roboto_medium_500);
        m3uButton.textView.setTypeface(typeface);
        xstreamButton.textView.setTypeface(typeface);
        xstreamButton.setContent(activity.getString(R.string.fragment_live_login_with_xstream_url), Gravity.CENTER, R.drawable.ic_person_black_24dp, (int) activity.getResources().getDimension(R.dimen.teqiq_dashboard_btn_height));
        m3uButton.setOnClickListener(this);
        xstreamButton.setOnClickListener(this);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LoginOptionsFragments.
     */
    public static LoginOptionsFragments newInstance(String param1, String param2) {
        // Both arguments are stored in the bundle and read back into mParam1 and mParam2 in
        // onCreate.
        LoginOptionsFragments fragment = new LoginOptionsFragments();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id: the URL playlist button asks the host to show its
        // fragment 3, and the Xstream button asks for fragment 4. Any other id does nothing.
        switch (view.getId()) {
            case R.id.text_btn_m3u:
                activity.showFragment(3);
                break;
            case R.id.text_btn_xstream:
                activity.showFragment(4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast ties the fragment to a PlaylistLoginActivity host; any other host throws
        // ClassCastException before the view is built.
        activity = (PlaylistLoginActivity) getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login_options_fragments, container, false);
        initViews(view);
        return view;
    }
}

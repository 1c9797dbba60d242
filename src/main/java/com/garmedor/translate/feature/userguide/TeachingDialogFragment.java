/*
 * Shows a full-screen, title-less dialog offering a tutorial and an introduction, with an image
 * loaded through Glide. Clicks log analytics events and are passed to an optional
 * TeachingGuideListener. The tutorial and close buttons dismiss the dialog, while the introduction
 * button leaves it open.
 */
package com.garmedor.translate.feature.userguide;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.sljoy.translate.plus.R;

public class TeachingDialogFragment extends DialogFragment implements View.OnClickListener {

    private TeachingGuideListener listener;

    public void setListener(TeachingGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // As in the permission guide dialog, the title feature is requested before
        // super.onActivityCreated sets the content view; then the window is made transparent and
        // full-screen.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_teach) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_07");
            if (null != listener)
                listener.onTeachClicked();
            // The listener is told first, then the dialog closes, so the listener runs while the
            // fragment is still attached.
            dismiss();
        } else if (viewId == R.id.btn_introduction) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_08");
            // The dialog stays up after this call, so the user can come back to it and still pick
            // the tutorial.
            if (null != listener)
                listener.onIntroductionClicked();
        } else if (viewId == R.id.teaching_close) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_09");
            // Closing notifies no listener; only the analytics event records it.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Outside taps do not cancel, so the dialog ends through its own buttons or the back key.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.layout_dialog_teaching, container);
        ImageView backBtn = view.findViewById(R.id.teaching_close);
        ImageView imageView = view.findViewById(R.id.img_teaching_animation);
        TextView teachBtn = view.findViewById(R.id.btn_teach);
        TextView introductionButton = view.findViewById(R.id.btn_introduction);
        // Glide loads the drawable asynchronously and ties the request to the host activity's
        // lifecycle.
        Glide.with(getActivity())
                .load(R.drawable.icon_teaching)
                .into(imageView);
        backBtn.setOnClickListener(this);
        teachBtn.setOnClickListener(this);
        introductionButton.setOnClickListener(this);
        return view;
    }

    public static TeachingDialogFragment newInstance() {
        // Logs the display event once per new instance; the empty arguments bundle carries no
        // data.
        com.flurry.android.FlurryAgent.logEvent("apptrans_06");
        TeachingDialogFragment fragment = new TeachingDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public interface TeachingGuideListener {
        void onTeachClicked();

        void onIntroductionClicked();
    }
}

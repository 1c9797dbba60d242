/*
 * Shows a full-screen, title-less dialog that walks the user through granting the accessibility
 * service and draw-over-apps permissions. Each button click logs an analytics event and is
 * forwarded to an optional AuthorityGuideListener set through setListener. On every resume the
 * fragment asks PermissionHelper which permissions are granted and replaces each granted one's
 * button with its image. Once both are granted, it reports onGuideFinished and dismisses itself
 * after a one-second delay, which onPause cancels.
 */
package com.garmedor.translate.feature.userguide;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garmedor.translate.cache.PermissionHelper;
import com.sljoy.translate.plus.R;

public class AuthorityGuideDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Optional receiver of the user's choices; every call site checks it for null, so clicks still
     * log their events when no listener is set.
     */
    private AuthorityGuideListener listener;
    /**
     * Holds only the delayed finish task posted by onResume, so clearing all of its messages in
     * onPause cancels exactly that task.
     */
    private final Handler handler = new Handler();

    private ImageView jumpOverButton;
    private TextView overlayButton;
    private TextView accessibilityButton;
    private ImageView overlayImage;
    private ImageView accessibilityImage;

    public void setListener(AuthorityGuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature must come before super.onActivityCreated, because the DialogFragment sets
        // the dialog's content view there and window features cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent window background plus MATCH_PARENT size lets the inflated layout draw its
        // own backdrop across the whole screen instead of inside the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_barrier_free) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_03");
            if (null != listener)
                listener.onAccessibilityClicked();
        } else if (viewId == R.id.btn_suspended) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_04");
            if (null != listener)
                listener.onOverlayClicked();
        } else if (viewId == R.id.tv_jump_over) {
            com.flurry.android.FlurryAgent.logEvent("apptrans_05");
            if (null != listener)
                listener.onJumpOverClicked();
            // Only skipping closes the dialog; the two permission buttons leave it open, so the
            // next onResume can show what was granted.
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Tapping outside does not cancel the dialog; nothing here blocks the back key.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.activity_authority_guide, container);
        jumpOverButton = view.findViewById(R.id.tv_jump_over);
        accessibilityButton = view.findViewById(R.id.btn_barrier_free);
        accessibilityImage = view.findViewById(R.id.img_barrier_free);
        overlayButton = view.findViewById(R.id.btn_suspended);
        overlayImage = view.findViewById(R.id.img_suspended);
        jumpOverButton.setOnClickListener(this);
        accessibilityButton.setOnClickListener(this);
        overlayButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // For example, with accessibility on and overlay on, this branch is taken: both buttons
        // become images and the guide finishes a second later. With only one granted, a later
        // branch swaps just that pair and the guide stays open.
        if (PermissionHelper.INSTANCE.isAccessibilityServiceEnabled() && PermissionHelper.INSTANCE.canDrawOverlay(getActivity())) {
            accessibilityButton.setVisibility(View.GONE);
            accessibilityImage.setVisibility(View.VISIBLE);
            overlayButton.setVisibility(View.GONE);
            overlayImage.setVisibility(View.VISIBLE);
            // The Handler is bound to the main looper, so the callback and dismiss() run on the UI
            // thread after the one-second pause. onPause drops it; the next resume posts it again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != listener)
                        listener.onGuideFinished();
                    dismiss();
                }
            }, 1000);
        } else if (PermissionHelper.INSTANCE.isAccessibilityServiceEnabled()) {
            accessibilityButton.setVisibility(View.GONE);
            accessibilityImage.setVisibility(View.VISIBLE);
        } else if (PermissionHelper.INSTANCE.canDrawOverlay(getActivity())) {
            overlayButton.setVisibility(View.GONE);
            overlayImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing every pending message drops the delayed finish task, so it cannot run while the
        // fragment is paused; a later resume with both permissions granted posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    public static AuthorityGuideDialogFragment newInstance() {
        // The creation event is logged each time a new instance is built, before the dialog is
        // shown.
        com.flurry.android.FlurryAgent.logEvent("apptrans_02");
        AuthorityGuideDialogFragment fragment = new AuthorityGuideDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Callbacks for the three buttons and for the automatic finish once both permissions are
     * granted.
     */
    public interface AuthorityGuideListener {
        void onJumpOverClicked();

        void onOverlayClicked();

        void onAccessibilityClicked();

        void onGuideFinished();
    }
}

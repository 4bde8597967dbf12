package com.mellaren;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.mellaren.utils.AlertDialog;
import com.mellaren.utils.ProgressAnimatedDialog;

/**
 * Base of the screens shown in ContentHolderActivity.
 */
public class UAEFragment extends Fragment {

    /** Duration of the fading "OK" mark, in milliseconds. */
    private static final long FADE_OK_DURATION = 1000;

    /** Called once the "OK" mark has faded out. */
    public interface FadeOkEndListener {
        void onEnd();
    }

    /** The host activity; kept after detach so late request callbacks still find it. */
    protected ContentHolderActivity contentHolderActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ContentHolderActivity) {
            contentHolderActivity = (ContentHolderActivity) context;
        }
    }

    public ContentHolderActivity getContentHolderActivity() {
        return contentHolderActivity;
    }

    public ProgressAnimatedDialog getDialog() {
        return contentHolderActivity != null ? contentHolderActivity.getProgressAnimatedDialog() : null;
    }

    public SpiceManager getSpiceManager() {
        return contentHolderActivity.getSpiceManager();
    }

    public SpiceManager getSyncSpiceManager() {
        return contentHolderActivity.getSyncSpiceManager();
    }

    /**
     * Shows the message with an OK button. May be called from any thread.
     */
    public void showErrorMessage(final int messageRes) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showErrorMessage(messageRes);
                }
            });
            return;
        }
        if (contentHolderActivity == null || contentHolderActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(contentHolderActivity)
                .setTitle(R.string.app_name)
                .setMessage(messageRes)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Shows an "OK" mark over the screen that fades out, then calls the listener (only while this
     * screen is still added).
     */
    public void showFadeOkImage(final FadeOkEndListener listener) {
        if (contentHolderActivity == null) {
            return;
        }
        final ViewGroup content = (ViewGroup) contentHolderActivity.findViewById(android.R.id.content);
        final TextView okMark = new TextView(contentHolderActivity);
        okMark.setText(R.string.ok);
        okMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        okMark.setTextColor(Color.WHITE);
        okMark.setBackgroundColor(0x99000000);
        okMark.setGravity(Gravity.CENTER);
        okMark.setClickable(true);
        content.addView(okMark, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(FADE_OK_DURATION);
        fade.setFillAfter(true);
        okMark.startAnimation(fade);
        // The end is timed by the handler rather than the animation listener, which only runs
        // while the view is drawn.
        okMark.postDelayed(new Runnable() {
            @Override
            public void run() {
                okMark.clearAnimation();
                content.removeView(okMark);
                if (listener != null && isAdded()) {
                    listener.onEnd();
                }
            }
        }, FADE_OK_DURATION);
    }

    public void startOtherFragment(Fragment fragment) {
        startOtherFragment(fragment, null);
    }

    /**
     * Replaces the content with the fragment, the tag naming both the fragment and its back stack
     * entry.
     */
    public void startOtherFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(MellaRenApplication.getEnterAnimation(), MellaRenApplication.getExitAnimation(),
                MellaRenApplication.getPopEnterAnimation(), MellaRenApplication.getPopExitAnimation());
        transaction.replace(R.id.contentFrame, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commitAllowingStateLoss();
    }

    public void hideBottomMenu() {
        setBottomMenuVisibility(View.GONE);
    }

    public void showBottomMenu() {
        setBottomMenuVisibility(View.VISIBLE);
    }

    private void setBottomMenuVisibility(int visibility) {
        if (contentHolderActivity != null && contentHolderActivity.getBottomFrame() != null) {
            contentHolderActivity.getBottomFrame().setVisibility(visibility);
        }
    }
}

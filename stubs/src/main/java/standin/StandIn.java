package standin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Part of the stand-ins for outside ad SDKs (com.qq.e, com.mintegral.msdk,
 * com.bytedance.sdk.openadsdk), shared by all three: which SDK was initialised, loads answered
 * later on the main looper, the banner's tap and close view, and the full-screen ad dialog.
 */
public final class StandIn {

    /** Error code of a load made before the SDK's init call. */
    public static final int NOT_INITIALISED = 1001;
    /** Error code of a load with an empty position or unit ID. */
    public static final int NO_AD_ID = 1002;
    /** Error code of a show before a successful load. */
    public static final int NOT_LOADED = 1003;

    private static final Set<String> initialised = new HashSet<>();

    /** Answers a failed load: a code and a message. */
    public interface Failure {
        void fail(int code, String message);
    }

    /** Answers the dialog's close: whether the video was played to its end. */
    public interface Closer {
        void close(boolean completed);
    }

    private StandIn() {
    }

    /** Marks the SDK (named by its package) initialised. */
    public static void init(String sdk) {
        initialised.add(sdk);
    }

    /** Posts fill when the SDK is initialised and id is not empty, else posts failure. */
    public static void load(String sdk, String id, Runnable fill, Failure failure) {
        if (!initialised.contains(sdk)) {
            post(() -> failure.fail(NOT_INITIALISED, sdk + " is not initialised"));
        } else if (id == null || id.isEmpty()) {
            post(() -> failure.fail(NO_AD_ID, "no ad ID"));
        } else {
            post(fill);
        }
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The placeholder art of a stand-in ad: a solid colour block with the word "Ad" on it in white. */
    private static TextView placeholder(TextView view, int color) {
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Makes banner a banner, a blue block at least 50dp high with "Ad" on it: a tap on it runs
     * onClick; a small view tagged "close" inside it removes the banner from its parent and runs
     * onClose. Returns that close view.
     */
    public static View banner(final FrameLayout banner, final Runnable onClick, final Runnable onClose) {
        banner.setOnClickListener(v -> onClick.run());
        TextView art = placeholder(new TextView(banner.getContext()), Color.rgb(0x15, 0x65, 0xC0));
        art.setMinHeight(Math.round(50 * banner.getResources().getDisplayMetrics().density));
        banner.addView(art, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(banner.getContext());
        close.setText("x");
        close.setTextColor(Color.WHITE);
        close.setTag("close");
        close.setContentDescription("close");
        close.setOnClickListener(v -> {
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            onClose.run();
        });
        banner.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return close;
    }

    /**
     * Opens the full-screen ad dialog on activity: a tap on the content (tag "content", a teal
     * block with "Ad" on it) runs onClick; "complete" plays the video to its end (onComplete); "skip" runs onSkip; each of
     * these two works once, until the video ended, and is left out when its action is null;
     * "close" dismisses the dialog and runs onClose. Each control's tag and content description
     * is its text.
     */
    public static Dialog dialog(Activity activity, Runnable onClick, Runnable onComplete, Runnable onSkip,
                                final Closer onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        FrameLayout root = new FrameLayout(activity);
        View content = placeholder(new TextView(activity), Color.rgb(0x00, 0x69, 0x5C));
        content.setTag("content");
        content.setOnClickListener(v -> onClick.run());
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(activity);
        // the end the video came to: "" while it plays, then "complete" or "skip"
        final String[] end = {""};
        addEndControl(bar, "complete", onComplete, end);
        addEndControl(bar, "skip", onSkip, end);
        addControl(bar, "close", () -> {
            dialog.dismiss();
            onClose.close(end[0].equals("complete"));
        });
        root.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.show();
        return dialog;
    }

    private static void addEndControl(LinearLayout bar, final String text, final Runnable action, final String[] end) {
        if (action != null) {
            addControl(bar, text, () -> {
                if (end[0].isEmpty()) {
                    end[0] = text;
                    action.run();
                }
            });
        }
    }

    private static void addControl(LinearLayout bar, String text, Runnable action) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        button.setTag(text);
        button.setContentDescription(text);
        button.setOnClickListener(v -> action.run());
        bar.addView(button);
    }

    /** One video ad's load state: the ad dialog opens once per filled load. */
    public static final class Video {
        private boolean loaded;

        /** As StandIn.load, and a fill makes the ad showable. */
        public void load(String sdk, String id, final Runnable fill, Failure failure) {
            loaded = false;
            StandIn.load(sdk, id, () -> {
                loaded = true;
                fill.run();
            }, failure);
        }

        /** Opens the dialog (see StandIn.dialog) and returns it, or null when no load filled since the last show. */
        public Dialog show(Activity activity, Runnable onClick, Runnable onComplete, Runnable onSkip, Closer onClose) {
            if (!loaded) {
                return null;
            }
            loaded = false;
            return dialog(activity, onClick, onComplete, onSkip, onClose);
        }
    }
}

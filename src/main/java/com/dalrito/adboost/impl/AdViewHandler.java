/*
 * Acts as the invocation handler of a proxy for an ad network's listener, spotting the shown,
 * click and failed callbacks by method name and forwarding every call to an optional target. Shown
 * reports go out through a delayed task and clicks through an immediate one, and both are posted
 * to the main thread. When a package prefix is given and setTargeting runs, an InterstitialTracker
 * takes over shown and click reporting for interstitials. captureView draws the ad view into a
 * downscaled JPEG for those reports.
 */
package com.dalrito.adboost.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalrito.adboost.AdNet;
import com.dalrito.adboost.storage.AdConfig;
import com.dalrito.adboost.storage.AdRequests;
import com.dalrito.adboost.storage.AdRequests.AdType;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy handler that reports ad network callbacks for banner and interstitial ad views.
 */
public class AdViewHandler implements ViewEventListener, InvocationHandler {

    /**
     * Bound to the main looper, so report tasks run on the UI thread whatever thread the callback
     * came from, and captureView draws the view there.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    protected Context context;
    protected View view;
    protected AdNet adNet;
    private Object target;
    protected AdConfig targeting;
    private String packagePrefix;
    private String shownMethodName;
    private String clickMethodName;
    private String failedMethodName;
    /**
     * Set only by setTargeting with a package prefix on API 14 or later, and its presence switches
     * reporting to the tracker. It is held weakly, but the tracker stays reachable through
     * InterstitialTracker's static map until a matching activity stops.
     */
    private WeakReference<Object> targetRef;
    protected AdType adType;

    public AdViewHandler(AdNet adNet, AdType adType, View view, String[] methodNames) {
        // The delegated constructor leaves view null, so it is stored afterwards.
        this(adNet, adType, view.getContext(), methodNames);
        this.view = view;
    }

    /**
     * methodNames must hold at least three entries: shown, failed and click method names, in
     * that order. An optional fourth entry is the package prefix used for interstitial tracking.
     */
    public AdViewHandler(AdNet adNet, AdType adType, Context context, String[] methodNames) {
        this.adNet = adNet;
        this.adType = adType;
        this.context = context;
        this.shownMethodName = methodNames[0];
        this.failedMethodName = methodNames[1];
        this.clickMethodName = methodNames[2];
        this.packagePrefix = methodNames.length > 3 ? methodNames[3] : null;
        this.target = null;
        this.targetRef = null;
        this.targeting = null;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setTargeting(AdConfig targeting) {
        this.targeting = targeting;
        if (packagePrefix != null) {
            // context must be an Activity whenever a package prefix is set, or this cast fails.
            Object target = createTracker((Activity)context, packagePrefix, adNet, targeting);
            if (target != null)
                targetRef = new WeakReference<Object>(target);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // Matching uses the method name only, so every overload sharing a name is handled the same
        // way.
        if (method.getName().equals(shownMethodName)) {
            // Interstitials with a tracker report when their activity resumes
            if (targetRef == null)
                reportShown(context, view, adNet, adType, targeting);
        } else
        if (method.getName().equals(clickMethodName)) {
            if (targetRef != null) {
                // Report through the interstitial tracker
                Object target = targetRef.get();
                if (target != null)
                    ((InterstitialTracker)target).reportClick();
            } else
                // Report the banner view right away
                onViewShown(view);
        } else
        if (method.getName().equals(failedMethodName)) {
            // Requires setTargeting to have run first, because targeting is null until then.
            AdRequests.send(context, adNet.name(), adType,
                    targeting.ageFor(adNet) != null, targeting.genderFor(adNet) != null);
        }
        // Every call, handled or not, is then forwarded to target when one is set; with no target
        // the proxy returns null.
        return (null != target ? method.invoke(target, args) : null);
    }

    @Override
    public void onViewShown(View view) {
        // Posts a PostShowTask, whose run sends a click report; invoke reports banner clicks
        // through this method.
        reportClick(context, view, adNet, adType, targeting);
    }

    public static void reportClick(Context context, View view, AdNet adNet, AdType adType, AdConfig targeting) {
        handler.post(new PostShowTask(targeting, view, adNet ,context , adType));
    }

    public static void reportShown(Context context, View view, AdNet adNet, AdType adType, AdConfig targeting) {
        // The DelayedShowTask runs 2000 ms later, so the view is captured as it is laid out then,
        // not at the callback.
        handler.postDelayed(new DelayedShowTask(targeting, view, adNet ,context, adType), 2000);
    }

    static byte[] captureView(View adView, AdNet adNet, AdConfig targeting) {
        byte contentBytes[];
        // A null view, or one not yet measured to a nonzero size, yields null bytes.
        if (adView != null && adView.getHeight() > 0 && adView.getWidth() > 0) {
            float maxSize = 480.0f;
            // The longer side is capped at 480 px, and the image never exceeds the view's size in
            // dp. A 1080x1920 view at density 3 gives min(0.25, 0.33) = 0.25, so 270x480; a 320x50
            // view at density 2 gives min(1.5, 0.5) = 0.5, so 160x25.
            float scale = Math.min(maxSize/Math.max(adView.getWidth(), adView.getHeight()), 1.0f/adView.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(
                    Math.round(adView.getWidth()*scale),
                    Math.round(adView.getHeight()*scale),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(scale, scale);
            // Lays the view out at its current bounds before drawing it into the scaled canvas.
            adView.layout(adView.getLeft(), adView.getTop(), adView.getRight(), adView.getBottom());
            adView.draw(canvas);

            ByteArrayOutputStream buf = null;
            try {
                buf = new ByteArrayOutputStream();
                // JPEG at quality 50; any exception during compression leaves null, and the bitmap
                // is recycled either way.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, buf);
                contentBytes = buf.toByteArray();
            } catch (Exception e) {
                contentBytes = null;
            } finally {
                bitmap.recycle();
                if (buf != null) {
                    try {
                        buf.close();
                    } catch (Exception e) {
                        // No action
                    }
                }
            }
        } else
            contentBytes = null;

        return contentBytes;
    }

    // Returns null on devices older than API 14.
    @TargetApi(14)
    public static Object createTracker(Activity activity, String packagePrefix, AdNet adNet, AdConfig targeting) {
        // Below API 14 this gives null, so targetRef stays unset and the handler reports shown and
        // click events itself.
        return Build.VERSION.SDK_INT >= 14 ? InterstitialTracker.getInstance(activity, packagePrefix, adNet, targeting) : null;
    }
}

/*
 * Loads a drawable resource on a new background thread and hands it, with the caller's tag, to a
 * loader-service callback. The callback is held only through a WeakReference, so the loader does
 * not keep the receiver alive.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import java.lang.ref.WeakReference;

import su.eldelio.eve.network.image.loaderService;

public class ResourceImageLoader {
    private WeakReference<loaderService.ILoaderServiceCallback> mCallback;
    private int mResourceId;
    private String mTag;

    public ResourceImageLoader(@DrawableRes int aResourceId, @Nullable loaderService.ILoaderServiceCallback aCallback, String aTag) {
        mResourceId = aResourceId;
        mTag = aTag;
        mCallback = new WeakReference<>(aCallback);
    }

    public void run(@NonNull final Context aContext) {
        // The callback runs on this worker thread, not the main thread; if the drawable is null or
        // the callback was already collected, nothing is reported.
        new Thread(() -> {
            Drawable newDrawable = AppCompatResources.getDrawable(aContext, mResourceId);

            if(null != newDrawable) {
                loaderService.ILoaderServiceCallback callback = mCallback.get();

                if(null != callback) {
                    callback.loaderServiceSuccess(newDrawable, mTag);
                }
            }
        }).start();
    }
}

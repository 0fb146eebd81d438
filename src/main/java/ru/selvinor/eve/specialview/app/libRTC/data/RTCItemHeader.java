/*
 * Carries an item's id, name and optional access object as a Parcelable: writeToParcel writes them
 * as an int, a string and a nested parcelable, and the Parcel constructor reads them back in that
 * same order, so the two must change together.
 */
package ru.selvinor.eve.specialview.app.libRTC.data;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RTCItemHeader implements Parcelable {
    public final int id;
    public final String name;
    @Nullable
    public final TranslationAccess access;

    public RTCItemHeader(final int aId, final String aName) {
        this(aId, aName, null);
    }

    public RTCItemHeader(final int aId, final String aName, @Nullable final TranslationAccess aAccess) {
        id = aId;
        name = aName;
        access = aAccess;
    }

    /**
     * API 33 and later use the typed readParcelable overload; older versions fall back to the
     * class-loader-only form. A null access written by writeToParcel reads back as null.
     */
    protected RTCItemHeader(Parcel in) {
        id = in.readInt();
        name = in.readString();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            access = in.readParcelable(TranslationAccess.class.getClassLoader(), TranslationAccess.class);
        } else {
            access = in.readParcelable(TranslationAccess.class.getClassLoader());
        }
    }

    /**
     * Used by the Android runtime to rebuild headers, and arrays of them, from a parcel.
     */
    public static final Creator<RTCItemHeader> CREATOR = new Creator<RTCItemHeader>() {
        @Override
        public RTCItemHeader createFromParcel(Parcel in) {
            return new RTCItemHeader(in);
        }

        @Override
        public RTCItemHeader[] newArray(int size) {
            return new RTCItemHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(access, flags);
    }
}

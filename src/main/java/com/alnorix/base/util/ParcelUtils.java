package com.alnorix.base.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

/**
 * Handle Android Parcelable Object Sequence or Deserialization.
 * 
 */
public class ParcelUtils {

    // Parcelable object serialization
    public static byte[] marshToByte(Parcelable object) {
        if (object == null) {
            return null;
        }

        // Uses write flags 0. The Parcel is recycled once its bytes are copied out by marshall.
        Parcel p = Parcel.obtain();
        object.writeToParcel(p, 0);
        byte[] bytes = p.marshall();
        p.recycle();
        return bytes;
    }

    // Parcelable object deserialization to T
    public static <T> T unmarsh(Parcelable.Creator<T> creator, byte[] data) {
        if (creator == null) {
            return null;
        }

        // Null or empty data returns null without touching the creator.
        if (data == null || data.length == 0) {
            return null;
        }

        Parcel p = Parcel.obtain();
        p.unmarshall(data, 0, data.length);
        p.setDataPosition(0); // Start from the head of the part, it must be to call unmarshall() method after.
        T object = creator.createFromParcel(p);
        p.recycle();
        return object;
    }

    // Parcelable object string serialization
    public static String marshToStr(Parcelable object) {
        byte[] data = marshToByte(object);
        if (data == null) {
            return null;
        }

        // NO_WRAP gives a single line without newlines; decoding must use the same flag.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    // Parcelable deserialization from string
    public static <T> T unmarsh(Parcelable.Creator<T> creator, String data) {
        if (creator == null) {
            return null;
        }

        if (data == null || data.length() == 0) {
            return null;
        }

        // Base64.decode throws IllegalArgumentException on malformed input.
        return unmarsh(creator, Base64.decode(data, Base64.NO_WRAP));
    }
}

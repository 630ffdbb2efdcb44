/*
 * Holds a status code, an extras Bundle, an account and a FeatureInfo array, and writes them to a
 * Parcel under field ids 1 to 4 in the order extras, items, statusCode, account.
 */
package gms.client;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.p0_2;

import com.google.android.gms.internal.measurement.K1_2;

import common.FeatureInfo;
import parcel.ParcelableBase;

public final class ServiceResponse extends ParcelableBase {
    public int statusCode;
    public Bundle extras;
    public AccountInfo account;
    public FeatureInfo[] items;
    public static final Parcelable.Creator<ServiceResponse> CREATOR = new p0_2(20);

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // headerPosition from this first call is passed to the last call, so every field write
        // must stay between the two.
        int headerPosition = K1_2.D(dest, 20293);
        K1_2.r(dest, 1, this.extras);
        K1_2.z(dest, 2, this.items, flags);
        int i2 = this.statusCode;
        K1_2.C(dest, 3, 4);
        dest.writeInt(i2);
        K1_2.v(dest, 4, this.account, flags);
        K1_2.H(dest, headerPosition);
    }
}

/*
 * Carries a product's numeric id, a separate string fid, an image URL, a title and a description,
 * and can be packed into an Android Parcel and rebuilt from one. writeToParcel and the Parcel
 * constructor move the five fields in the same order. CREATOR is the factory Android looks up by
 * that name to rebuild instances. The no-arg constructor leaves the strings null and id 0.
 */
package com.talravik.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ProductDataforFirebase implements Parcelable {
    /**
     * Parcelable requires a public static field named CREATOR; the null argument only selects the
     * public constructor.
     */
    public static final CREATOR CREATOR = new CREATOR(null);
    private String description;
    private String fid;
    private int id;
    private String imgurl;
    private String title;

    public ProductDataforFirebase() {
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getFid() {
        return this.fid;
    }

    public final int getId() {
        return this.id;
    }

    public final String getImgurl() {
        return this.imgurl;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setFid(String fid) {
        this.fid = fid;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final class CREATOR implements Creator<ProductDataforFirebase> {
        private CREATOR() {
        }

        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public ProductDataforFirebase createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new ProductDataforFirebase(parcel);
        }

        @Override
        public ProductDataforFirebase[] newArray(int size) {
            return new ProductDataforFirebase[size];
        }
    }

    public ProductDataforFirebase(Parcel parcel){
        this();
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The read order id, fid, imgurl, title, description must match writeToParcel exactly;
        // reading in another order would put values into the wrong fields.
        this.id = parcel.readInt();
        this.fid = parcel.readString();
        this.imgurl = parcel.readString();
        this.title = parcel.readString();
        this.description = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Intrinsics.checkNotNullParameter(dest, "parcel");
        // Adding a field means writing it here and reading it at the same position in the Parcel
        // constructor.
        dest.writeInt(this.id);
        dest.writeString(this.fid);
        dest.writeString(this.imgurl);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }
}

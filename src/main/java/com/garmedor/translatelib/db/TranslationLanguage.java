/*
 * Holds one language entry, made of a language name, a shorthand, a resource, a sort order, a
 * resource id and an optional row id, and lets it be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the six fields in one fixed order,
 * so a field added to one must be added to the other at the same position.
 */
package com.garmedor.translatelib.db;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslationLanguage implements Parcelable {
    /**
     * Boxed so it can stay null; written with writeValue so that null survives a parcel round
     * trip.
     */
    private Long id;
    private String language;
    private String shorthand;
    private String resource;
    private int orderId;
    private int resId;


    public TranslationLanguage() {
    }

    public Long getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }


    public void setShorthand(String shorthand) {
        this.shorthand = shorthand;
    }

    public int getResId() {
        return resId;
    }

    public String getResource() {
        return resource;
    }

    public String getShorthand() {
        return shorthand;
    }

    @Override
    public String toString() {
        return "TranslationLanguage{" +
                "id=" + id +
                ", language='" + language + '\'' +
                ", shorthand='" + shorthand + '\'' +
                ", resource='" + resource + '\'' +
                ", orderId=" + orderId +
                ", resId=" + resId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.language);
        dest.writeString(this.shorthand);
        dest.writeString(this.resource);
        // The primitive ints use writeInt and are read back with readInt in the Parcel
        // constructor.
        dest.writeInt(this.orderId);
        dest.writeInt(this.resId);
    }

    /**
     * Leaves id, language and resource null; callers must set them through the setters when they
     * need them.
     */
    public TranslationLanguage(String shorthand, int orderId, int resId) {
        this.shorthand = shorthand;
        this.orderId = orderId;
        this.resId = resId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    protected TranslationLanguage(Parcel in) {
        // Reads in the write order of id, language, shorthand, resource, orderId, resId; any
        // mismatch would shift every later value.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.language = in.readString();
        this.shorthand = in.readString();
        this.resource = in.readString();
        this.orderId = in.readInt();
        this.resId = in.readInt();
    }

    /**
     * Takes every field in declaration order, the same order the parcel methods use.
     */
    public TranslationLanguage(Long id, String language, String shorthand, String resource, int orderId, int resId) {
        this.id = id;
        this.language = language;
        this.shorthand = shorthand;
        this.resource = resource;
        this.orderId = orderId;
        this.resId = resId;
    }

    /**
     * Android finds this public static field by name when unparceling; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<TranslationLanguage> CREATOR = new Parcelable.Creator<TranslationLanguage>() {
        @Override
        public TranslationLanguage createFromParcel(Parcel source) {
            return new TranslationLanguage(source);
        }

        @Override
        public TranslationLanguage[] newArray(int size) {
            return new TranslationLanguage[size];
        }
    };
}

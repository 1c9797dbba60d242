/*
 * Holds one version record, made of a name, a step size, an update time and an optional row id,
 * which TranslateVersionDao persists and which can travel between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * id, versionName, updateStepSize, updateTime.
 */
package com.garmedor.translatelib.db;

import android.os.Parcel;
import android.os.Parcelable;

public class TranslateVersion implements Parcelable {
    /**
     * Null until the row is inserted; the DAO then writes the SQLite row id back through setId.
     */
    private Long id;
    private String versionName;
    private int updateStepSize;
    /**
     * Boxed, so it can be null in memory, but the DAO binds it as a NOT NULL long, so it must be
     * set before saving.
     */
    private Long updateTime;


    public TranslateVersion() {
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setUpdateStepSize(int updateStepSize) {
        this.updateStepSize = updateStepSize;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public TranslateVersion(Long id, String versionName, int updateStepSize, Long updateTime) {
        this.id = id;
        this.versionName = versionName;
        this.updateStepSize = updateStepSize;
        this.updateTime = updateTime;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getUpdateStepSize() {
        return updateStepSize;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "TranslateVersion{" +
                "id=" + id +
                ", versionName='" + versionName + '\'' +
                ", updateStepSize=" + updateStepSize +
                ", updateTime=" + updateTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and updateTime go through writeValue so a null survives the round trip; writeValue
        // also boxes updateStepSize to an Integer.
        dest.writeValue(this.id);
        dest.writeString(this.versionName);
        dest.writeValue(this.updateStepSize);
        dest.writeValue(this.updateTime);
    }

    protected TranslateVersion(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.versionName = in.readString();
        // readValue returns the Integer written above and the cast unboxes it; reading in any
        // other order than writeToParcel would shift every later value.
        this.updateStepSize = (int) in.readValue(int.class.getClassLoader());
        this.updateTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel.
     */
    public static final Creator<TranslateVersion> CREATOR = new Creator<TranslateVersion>() {
        @Override
        public TranslateVersion createFromParcel(Parcel source) {
            return new TranslateVersion(source);
        }

        @Override
        public TranslateVersion[] newArray(int size) {
            return new TranslateVersion[size];
        }
    };
}

/*
 * Holds one push message and lets it travel between activities as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order: messageId, title, content, time, then
 * isCheck as a byte, 1 for true and 0 for false. Changing the order on either side corrupts the
 * read.
 */
package com.garmedor.translate.feature.push

import android.os.Parcel
import android.os.Parcelable

data class PushMessageEntity(
    val messageId: String,
    val title: String,
    val content: String,
    val time: Long,
    var isCheck: Boolean = false
) : Parcelable {
	constructor(parcel: Parcel) : this(
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readString()!!,
		parcel.readLong(),
		parcel.readByte() != 0.toByte()) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(messageId)
		parcel.writeString(title)
		parcel.writeString(content)
		parcel.writeLong(time)
		parcel.writeByte(if (isCheck) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<PushMessageEntity> {
		override fun createFromParcel(parcel: Parcel): PushMessageEntity {
			return PushMessageEntity(parcel)
		}

		override fun newArray(size: Int): Array<PushMessageEntity?> {
			return arrayOfNulls(size)
		}
	}
}

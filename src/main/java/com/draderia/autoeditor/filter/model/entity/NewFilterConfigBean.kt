/*
 * Parcelable holder of a filter pack's name, id and subscription status. It is written and read
 * back as two strings and then an int, in that fixed order.
 */
package com.draderia.autoeditor.filter.model.entity

import android.os.Parcel
import android.os.Parcelable

data class NewFilterConfigBean(val packName: String, val packID: String, val subscibeStatus: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packName)
        parcel.writeString(packID)
        parcel.writeInt(subscibeStatus)
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewFilterConfigBean> = NewFilterConfigBeanCreator()
    }

    class NewFilterConfigBeanCreator : Parcelable.Creator<NewFilterConfigBean> {
        override fun newArray(size: Int): Array<NewFilterConfigBean?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(`in`: Parcel): NewFilterConfigBean {
            // Reads in the writeToParcel order. A null string in either position fails the
            // non-null assertion and throws.
            return NewFilterConfigBean(`in`.readString()!!, `in`.readString()!!, `in`.readInt())
        }

    }
}

/*
 * Carries a makeup name and numeric id between Android components as a Parcelable. writeToParcel
 * and createFromParcel must agree on field order: the string first, then the int.
 */
package com.draderia.autoeditor.edit.makeup.entity

import android.os.Parcel
import android.os.Parcelable

data class NewMakeupBean(val makeupName: String, val makeupId: Int) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(makeupName)
        parcel.writeInt(makeupId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewMakeupBean> = NewMakeupBeanCreator()
    }

    class NewMakeupBeanCreator : Parcelable.Creator<NewMakeupBean> {
        override fun newArray(size: Int): Array<NewMakeupBean?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(`in`: Parcel): NewMakeupBean {
            // Reads the fields in the order writeToParcel wrote them. A null name fails the
            // non-null assertion and throws.
            return NewMakeupBean(`in`.readString()!!, `in`.readInt())
        }

    }

}

/*
 * Carries one offered upgrade between components as a Parcelable. writeToParcel and CREATOR must
 * handle the eight fields in the same order, or the values shift into the wrong fields.
 */
package com.daltedex.ezdist.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The version the upgrade server offers and how to present it (dialog_type 1: the user may skip).
 */
data class UpgradeDataBean(
        val rule_id: Int?,
        val app_name: String?,
        val apk_download_url: String?,
        val apk_version_code: Int?,
        val apk_version_name: String?,
        val display_number: Int?,
        val dialog_type: Int?,
        val upgrade_content: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable Ints go through writeValue, which writes a type marker so that null survives
        // the round trip. Strings use writeString, which handles null itself.
        parcel.writeValue(rule_id)
        parcel.writeString(app_name)
        parcel.writeString(apk_download_url)
        parcel.writeValue(apk_version_code)
        parcel.writeString(apk_version_name)
        parcel.writeValue(display_number)
        parcel.writeValue(dialog_type)
        parcel.writeString(upgrade_content)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UpgradeDataBean> {
            override fun createFromParcel(parcel: Parcel): UpgradeDataBean {
                // Boxed Integers and null need no app class loader, so this loader only has to
                // fill readValue's parameter.
                val loader = Int::class.java.classLoader
                return UpgradeDataBean(
                        parcel.readValue(loader) as Int?,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readValue(loader) as Int?,
                        parcel.readString(),
                        parcel.readValue(loader) as Int?,
                        parcel.readValue(loader) as Int?,
                        parcel.readString())
            }

            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            override fun newArray(size: Int): Array<UpgradeDataBean?> = arrayOfNulls(size)
        }
    }
}

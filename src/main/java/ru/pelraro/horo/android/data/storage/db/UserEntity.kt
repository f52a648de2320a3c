/*
 * Room entity for the friends table, used both for signed-in account rows and for their friends. A
 * friend points to its account through account_ref, and FriendsDao uses that column to list,
 * replace or delete one account's friends.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "friends")
class UserEntity(

    @PrimaryKey @ColumnInfo(name = "user_id") val userId: String,
    @ColumnInfo(name = "name") val name: String? = "",
    @ColumnInfo(name = "name_lower") val nameLower: String?,
    @ColumnInfo(name = "image") val imageHref: String?,
    @ColumnInfo(name = "bdate") val birthday: String?,
    @ColumnInfo(name = "bitmap") val bitmap: ByteArray?,
    @ColumnInfo(name = "bdate_day") val birthdayDay: Int?,
    @ColumnInfo(name = "bdate_month") val birthdayMonth: Int?,
    @ColumnInfo(name = "bdate_year") val birthdayYear: Int?,
    @ColumnInfo(name = "auth_type") val authType: String?,
    @ColumnInfo(name = "is_account") val isAccount: Boolean?,
    @ColumnInfo(name = "account_ref") val accountRef: String?,
    @ColumnInfo(name = "account_ref_type") val accountRefType: String?,
    @ColumnInfo(name = "force_zodiac_sign") val forcedZodiacSign: Int?,
    @ColumnInfo(name = "COLUMN_ZODIAC_NAME") val zodiacName: String?,
    @ColumnInfo(name = "COLUMN_BDSEX") val birthdayString: String?,
    @ColumnInfo(name = "COLUMN_SEX") val gender: Int?
) {

}

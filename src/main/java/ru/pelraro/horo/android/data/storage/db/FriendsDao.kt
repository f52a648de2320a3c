/*
 * Room data access for the friends table, which holds both account rows and their friends linked
 * through account_ref, and for the tokens table. The transactional methods combine the plain
 * queries: putFriends replaces one account's whole friend list, and deleteUserAndFriends removes
 * an account together with its friends and stored token.
 */
package ru.pelraro.horo.android.data.storage.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
abstract class FriendsDao {

    @Query("SELECT * from friends")
    abstract fun getFriends(): List<UserEntity>
    @Transaction
    open fun putFriends(userId: String, friends: List<UserEntity>) {
        // Every row linked to the account is deleted first, so friends missing from the new list
        // disappear. Because the insert uses IGNORE, a friend whose user_id already exists keeps
        // its old row.
        deleteFriends(getFriendsByAccountId(userId))
        insertFriends(friends)

    }

    @Query("SELECT * from friends where account_ref=:userId")
    abstract fun getFriendsByAccountId(userId: String): List<UserEntity>

    @Query("SELECT * from friends where user_id=:userId")
    abstract fun getFriends(userId: String): List<UserEntity>

    /**
     * The name goes straight into LIKE, so the caller supplies any wildcards, e.g. "ann%".
     */
    @Query("SELECT * from friends where name_lower like :name ANd account_ref=:userId")
    abstract fun getFriends(userId: String, name: String): List<UserEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertFriends(friendList: List<UserEntity>)

    @Delete
    abstract fun deleteFriends(friendList: List<UserEntity>)

    @Query("SELECT * from tokens")
    abstract fun getTokens(): List<TokenEntity>

    @Query("SELECT * from friends where user_id=:userId")
    abstract fun getUser(userId: String): List<UserEntity>

    @Update(onConflict = OnConflictStrategy.REPLACE)
    abstract fun putTokens(users: List<TokenEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertUser(user: UserEntity)

    @Query("SELECT * from users")
    abstract fun getUsers(): List<UserEntity>

    @Delete
    abstract fun deleteToken(user: TokenEntity)

    @Transaction
    open fun deleteUserAndFriends(user: UserEntity) {
        var list = getFriendsByAccountId(user.userId)
        var tokens = getTokens()
        // The user's token is removed only if one is stored; friends and user are removed regardless.
        if (tokens.isNotEmpty())
            tokens.filter { it.userId == user.userId }.firstOrNull()?.let { deleteToken(it) }
        deleteFriends(list)
        deleteUser(user)

    }


    @Delete
    abstract fun deleteUser(user: UserEntity)
}

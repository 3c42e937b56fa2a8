package io.moj.mobile.android.motion.data.database

import android.accounts.AccountManager
import android.content.Context
import io.moj.mobile.android.motion.util.AccountUtils
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * Opens the helper's SQLCipher database with the database key kept in the signed-in account; with
 * no account or key the empty password is used.
 */
class CipherDatabaseFactory(private val context: Context, private val helper: SQLiteOpenHelper) {

    fun getWritableDatabase(): SQLiteDatabase = helper.getWritableDatabase(databaseKey() ?: "")

    private fun databaseKey(): String? {
        val accounts = AccountManager.get(context).getAccountsByType(AccountUtils.getMojioAccountType(context))
        return AccountUtils.getDatabaseKey(context, accounts.firstOrNull())
    }
}

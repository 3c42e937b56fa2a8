package io.moj.mobile.android.motion.start

import android.app.Activity
import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.widget.ArrayAdapter
import android.widget.ListView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The phone's contacts: a few people of its own, the contacts app's picker of phone numbers (ACTION_PICK on
 * [Phone.CONTENT_URI]: it lists them, and a tapped name is the pick, handed back as that number's URI) and the
 * contacts provider, which answers a query of that URI with the name and number.
 */
object PhoneContacts {

    /** Name and number of each contact, the row id being its place in the list plus one. */
    val people = listOf(
        "Bob Tran" to "+1 206-555-0100",
        "Carol Diaz" to "+1 206-555-0111",
        "Dev Patel" to "+1 425-555-0122"
    )

    /** The contacts app and its provider, installed on the phone. */
    fun install() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val picker = ComponentName("com.android.contacts", Picker::class.java.name)
        packageManager.addActivityIfNotPresent(picker)
        packageManager.addIntentFilterForActivity(picker, IntentFilter(Intent.ACTION_PICK).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("content")
            addDataAuthority(ContactsContract.AUTHORITY, null)
        })
        Robolectric.setupContentProvider(Provider::class.java, ContactsContract.AUTHORITY)
    }

    /** The contacts app's pick screen: the people by name; a tap picks one. */
    class Picker : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            title = "Choose a contact"
            setContentView(ListView(this).apply {
                adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, people.map { it.first })
                setOnItemClickListener { _, _, position, _ ->
                    setResult(RESULT_OK, Intent().setData(ContentUris.withAppendedId(Phone.CONTENT_URI, position + 1L)))
                    finish()
                }
            })
        }
    }

    /** The contacts provider: a picked number's URI gives its contact's name and number, in the columns asked. */
    class Provider : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            val columns = projection ?: arrayOf(Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER)
            val cursor = MatrixCursor(columns)
            val id = uri.lastPathSegment?.toIntOrNull() ?: return cursor
            val (name, number) = people.getOrNull(id - 1) ?: return cursor
            cursor.addRow(columns.map {
                when (it) {
                    Phone.DISPLAY_NAME -> name
                    Phone.NUMBER -> number
                    Phone._ID -> id
                    else -> null
                }
            })
            return cursor
        }

        override fun getType(uri: Uri) = Phone.CONTENT_ITEM_TYPE
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}

/*
 * Looks up contacts in the Android contacts provider: it turns a display name or phone number into
 * a contact id, finds a contact's first raw contact id, checks for a stored photo and loads a
 * photo bitmap. The name-based photo loader feeds the name lookup into the id-based loader. It
 * passes -1 as the "no contact" id, which the id-based loader maps to the launcher icon. Each
 * query method closes its cursor before it returns.
 */
package com.telsara.drive.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import whatsapp.messenger.drive.freehands.car.R;

public class ContactUtils {

    public static Bitmap getPhoneContactImage(ContentResolver cr, Resources res, String name) {
        // The id comes back as a string and is parsed to long. A null result means no contact
        // matched the name.
        String contactId = getIdFromName(cr, name);
        // Unknown contacts fall back to the default image
        return getPhoneContactImage(cr, res, contactId == null ? -1 : Long.parseLong(contactId));
    }

    public static Bitmap getPhoneContactImage(ContentResolver cr, Resources res, long contactId) {

        Bitmap photo;
        // -1 marks an unknown contact and skips the provider query entirely.
        if (contactId == -1) {
            photo = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        } else {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
            // A null stream means the contact has no photo, so it also gets the launcher icon.
            if (input == null) {
                photo = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
            } else {
                photo = BitmapFactory.decodeStream(input);
                try {
                    input.close();
                } catch (IOException e) {
                    // The photo has been decoded already.
                }
            }
        }
        return photo;
    }

    /**
     * This is used to get the raw contact ID from the phone contacts
     * @return raw contact ID
     *
     */
    public static int getRawContactId(Context context, long contactId) {
        // Selects raw contacts whose CONTACT_ID equals the given id. If there are several, the
        // first row the provider returns is used, and -1 means none was found.
        String[] projection = new String[]{ContactsContract.RawContacts._ID};
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(contactId)};
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);

        int rawContactId = -1;

        try {
            if (cursor.moveToFirst()) {
                rawContactId = cursor.getInt(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
            }

        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rawContactId;

    }

    private static Uri getPhotoUri(Context ctx, long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // This photo URI is returned only when a Data row with the photo MIME type exists for the
        // contact. Otherwise the result is null, which hasImage turns into false.
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

        Cursor photoCursor;

        photoCursor = ctx.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + "=" + contactId + " AND "
                        + ContactsContract.Data.MIMETYPE + "='"
                        + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        + "'", null, null);

        if (photoCursor != null && photoCursor.moveToFirst()) {
            photoCursor.close();
        } else {
            if (photoCursor != null) {
                photoCursor.close();
            }
            photoUri = null;
        }
        return photoUri;
    }

    public static boolean hasImage(Context ctx, long id) {
        return getPhotoUri(ctx, id) != null;
    }


    public static String getIdFromName(ContentResolver contentResolver, String name) {
        String phoneNumber = null;

        // The trimmed, URL-encoded name goes into the contacts filter URI, which matches on the
        // provider side. The _id of the first match is returned as a string, or null when nothing
        // matches.
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                Uri.encode(name.toString().trim()));
        String projection[] = new String[]{ContactsContract.CommonDataKinds.Phone._ID};


        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        if (cursor.moveToNext()) {
            phoneNumber = cursor.getString(cursor.getColumnIndex(projection[0]));
        }
        cursor.close();

        return phoneNumber;
    }

    public static String getIdFromNumber(Context context, String num) {
        // PhoneLookup matches the number against stored numbers. Column 0 is the contact _id, and
        // the other two columns are read only for the debug log.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.Contacts.DISPLAY_NAME
        };
        String contactID = null;
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                contactID = cursor.getString(0);
                Log.d("elKsa", "Num: " + cursor.getString(1) + " - Name: " + cursor.getString(2));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactID;
    }
}

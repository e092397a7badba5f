/*
 * Tests ContactUtils against a fake contacts provider registered under ContactsContract.AUTHORITY,
 * so every query ContactUtils makes lands in Contacts.query. The provider matches only the URIs
 * and selections that point at Ann and answers them with one row; anything else gets an empty
 * cursor. setUp encodes a 3 by 2 PNG as her photo before registering the provider. The tests check
 * that lookups by name, number, contact id and raw contact id find Ann, and that other input gives
 * the default picture, null, -1 or false.
 */
package com.telsara.drive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import whatsapp.messenger.drive.freehands.car.R;

@RunWith(RobolectricTestRunner.class)
public class ContactUtilsTest {

    private static final String NUMBER = "+34600111222";
    /**
     * Static because Robolectric builds the provider from its class, and the provider reads the
     * photo from here rather than through the test instance.
     */
    private static byte[] photo;

    /** Knows one contact, Ann: contact 7, raw contact 70, with a photo. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection the cursor gets a lone _id column. MatrixCursor's row builder
            // skips values for columns not in the projection, so one row suits every query.
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            String path = uri.getPath();
            boolean raw = path.equals("/raw_contacts");
            if (path.equals("/contacts/filter/Ann") || path.equals("/phone_lookup/" + NUMBER)
                    || path.equals("/contacts/7/photo") || (raw && args[0].equals("7"))
                    || (path.equals("/data")
                        && selection.equals("contact_id=7 AND mimetype='vnd.android.cursor.item/photo'"))) {
                // Raw contact queries get _id 70 and all others 7, so getRawContactId(app, 7)
                // yields 70 while getIdFromNumber yields "7".
                cursor.newRow().add("_id", raw ? 70 : 7).add("number", NUMBER)
                        .add("display_name", "Ann").add("data15", photo);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver cr = app.getContentResolver();
    private final Resources res = app.getResources();

    @Before
    public void setUp() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        photo = png.toByteArray();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void unknownNameGetsTheDefaultPictureAndAKnownOneItsPhoto() {
        Bitmap launcher = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
        Bitmap unknown = ContactUtils.getPhoneContactImage(cr, res, "Zed");
        // The provider answers only the exact path /contacts/filter/Ann, so this match shows the
        // spaces around the name are dropped before the lookup.
        Bitmap known = ContactUtils.getPhoneContactImage(cr, res, " Ann ");
        // The found photo is the 3 by 2 PNG, so sameAs tells it apart from the launcher icon.
        assertTrue(unknown.sameAs(launcher));
        assertFalse(known.sameAs(launcher));
    }

    @Test
    public void numberRawContactAndPhotoFlagComeBackRight() {
        assertEquals("7", ContactUtils.getIdFromNumber(app, NUMBER));
        assertNull(ContactUtils.getIdFromNumber(app, "+34600999999"));
        assertEquals(70, ContactUtils.getRawContactId(app, 7));
        // Contact 8 is unknown to the provider, giving -1 for the raw id here and false for the
        // photo flag below.
        assertEquals(-1, ContactUtils.getRawContactId(app, 8));
        assertTrue(ContactUtils.hasImage(app, 7));
        assertFalse(ContactUtils.hasImage(app, 8));
    }
}

package it.melvaro.android.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import it.melvaro.claim.mobile.CitrusConstants;
import it.melvaro.claim.mobile.bean.CitrusStrutturaSanitaria;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that find, save and remove a facility in the address book, matched on its phone
 * number. Without the contacts permissions they ask for them on the calling fragment, with the
 * CitrusConstants.PERMISSION_CONTACT_* code of the action, and return false: the fragment's
 * onRequestPermissionsResult repeats the action once granted.
 */
public class ContactUtils {

    private static final String[] PERMISSIONS = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

    public static boolean esisteContatto(Fragment caller, String telefono) {
        if (telefono == null || !verificaPermessi(caller, CitrusConstants.PERMISSION_CONTACT_EXISTS)) {
            return false;
        }
        return !cercaContatti(caller.getActivity().getContentResolver(), telefono).isEmpty();
    }

    /**
     * Saves the facility as a new contact with its name, phone and address.
     * @param verificaEsistenza when true a contact that already has the facility's number is kept
     *                          and no second one is created
     */
    public static boolean salvaContatto(Fragment caller, CitrusStrutturaSanitaria struttura, boolean verificaEsistenza) {
        if (!verificaPermessi(caller, CitrusConstants.PERMISSION_CONTACT_SAVE)) {
            return false;
        }
        ContentResolver cr = caller.getActivity().getContentResolver();
        String telefono = struttura.getDenTelefono();
        if (verificaEsistenza && telefono != null && !cercaContatti(cr, telefono).isEmpty()) {
            return true;
        }

        ContentValues values = new ContentValues();
        values.putNull(RawContacts.ACCOUNT_TYPE);
        values.putNull(RawContacts.ACCOUNT_NAME);
        Uri rawContact = cr.insert(RawContacts.CONTENT_URI, values);
        if (rawContact == null) {
            return false;
        }
        long id = ContentUris.parseId(rawContact);

        values = dati(id, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, struttura.getDenRagioneSociale());
        cr.insert(Data.CONTENT_URI, values);

        if (telefono != null) {
            values = dati(id, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, telefono);
            values.put(Phone.TYPE, Phone.TYPE_WORK);
            cr.insert(Data.CONTENT_URI, values);
        }

        values = dati(id, StructuredPostal.CONTENT_ITEM_TYPE);
        values.put(StructuredPostal.STREET, struttura.getDenIndirizzo());
        values.put(StructuredPostal.POSTCODE, struttura.getCodCap());
        values.put(StructuredPostal.CITY, struttura.getDenLocalita());
        values.put(StructuredPostal.REGION, struttura.getDenProvincia());
        values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
        cr.insert(Data.CONTENT_URI, values);

        return true;
    }

    /**
     * Removes every contact that has this phone number; true when at least one was removed.
     */
    public static boolean rimuoviContatto(Fragment caller, String telefono) {
        if (telefono == null || !verificaPermessi(caller, CitrusConstants.PERMISSION_CONTACT_REMOVE)) {
            return false;
        }
        ContentResolver cr = caller.getActivity().getContentResolver();
        int rimossi = 0;
        for (Long id : cercaContatti(cr, telefono)) {
            rimossi += cr.delete(RawContacts.CONTENT_URI, RawContacts._ID + " = ?", new String[]{String.valueOf(id)});
        }
        return rimossi > 0;
    }

    private static ContentValues dati(long rawContactId, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        return values;
    }

    /**
     * Ids of the raw contacts holding this phone number.
     */
    private static List<Long> cercaContatti(ContentResolver cr, String telefono) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cursor = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID},
                Data.MIMETYPE + " = ? AND " + Phone.NUMBER + " = ?",
                new String[]{Phone.CONTENT_ITEM_TYPE, telefono}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return ids;
    }

    private static boolean verificaPermessi(Fragment caller, int requestCode) {
        for (String permesso : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(caller.getContext(), permesso) != PackageManager.PERMISSION_GRANTED) {
                caller.requestPermissions(PERMISSIONS, requestCode);
                return false;
            }
        }
        return true;
    }
}

/*
 * Turns the device's contacts into ContactsInfo entries by querying ContentResolver. readContacts
 * first lists every contact id, then for each id calls queryContactValues three times, once each
 * for phone, name and email rows. Contacts with no phone number are skipped. Each remaining phone
 * number gets its own entry, all sharing the contact's id, name, first email and an index letter
 * taken from the name's pinyin.
 */
package com.prinofen.fyoung.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.prinofen.fyoung.entities.userhome.ContactsInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactsReader {

	public static List<ContactsInfo> readContacts(Context context) {
		ContentResolver contentResolver = context.getContentResolver();

		// Only the _ID column is read here; if the query returns null, the method returns an empty
		// list.
		Cursor cursorId = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID }, null, null, null);
		List<ContactsInfo> contactsList = new ArrayList<ContactsInfo>();
		if (cursorId != null) {
			if (cursorId.getCount() > 0) {
				if (cursorId.moveToFirst()) {
					do {
						String id = cursorId.getString(cursorId.getColumnIndex(ContactsContract.Contacts._ID));

						List<String> phoneNumbers = queryContactValues(contentResolver, id, "vnd.android.cursor.item/phone_v2");
						// Inside a do-while, continue jumps to the moveToNext() condition, so the
						// cursor still advances past the skipped contact.
						if(phoneNumbers.isEmpty()){
					       continue;
					    }
						
						List<String> names = queryContactValues(contentResolver, id, "vnd.android.cursor.item/name");
						List<String> emails = queryContactValues(contentResolver, id, "vnd.android.cursor.item/email_v2");
						
						// A contact with no name row is labelled with its first phone number
						// instead.
						String name = names.isEmpty() ? phoneNumbers.get(0) : names.get(0);
						// Stays empty when the contact has no email. queryContactValues never
						// returns empty strings, so the loop takes the first email found.
						String email = "";
						for(String e: emails) {
							if(!TextUtils.isEmpty(e)) {
								email = e;
								break;
							}
						}
						
						for(String phoneNum: phoneNumbers) {
							ContactsInfo info = new ContactsInfo();
							info.contactId = id;
							info.name = name;
							info.phone = phoneNum;
							info.email = email;
							
							String pinyin = PinyinSorter.toPinyin(name, "");
							// Only the first character after trimming counts: a pinyin starting
							// with "b" gives "B", while one starting with a digit or a symbol
							// falls through to "#".
							String firstLetter = pinyin.trim().substring(0, 1).toUpperCase();
							if (firstLetter.matches("[A-Z]")) {
								info.letter = firstLetter;
							} else {
								info.letter = "#";
							}
							
							contactsList.add(info);
						}
						
						
					} while (cursorId.moveToNext());
				}
			}
			cursorId.close();
		}

		return contactsList;
	}

	private static List<String> queryContactValues(ContentResolver resolver, String id, String mimeType) {
		List<String> names = new ArrayList<String>();
		// The contact id is bound as a selection argument, and the MIME type is inlined into the
		// selection. Phone.NUMBER is the generic data1 column, so this one projection returns the
		// display name for name rows and the address for email rows.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, "contact_id=? AND mimetype='" + mimeType + "'", new String[] { String.valueOf(id) }, null);
		
		if (cursor != null) {
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {  
		        do {
		        	int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		        	// Null and non-string values are ignored, and empty strings are dropped below.
		        	// The result can therefore be empty but never holds blanks.
		        	if(cursor.getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
		        		String name = cursor.getString(columnIndex);
		        		if(!TextUtils.isEmpty(name)){
		        			names.add(name);
		        		}
		        	}
		        } while (cursor.moveToNext());
			}  
			// The cursor is closed after each query, so the three calls per contact don't leak
			// cursors.
			cursor.close();
		}
		
		
		return names;  
	}
}

/*
 * Wraps the device contacts app and the contacts provider. The form-opening methods first ask for
 * the contacts permission; once it is granted they start an insert-or-edit or edit activity, and
 * otherwise they show a denial toast. createSubscriberLookup stores in the app database the lookup
 * key of every device contact matching a number, and updateFavouriteStatus writes a contact's
 * starred flag. Both of those run only when the permission is already held and never ask for it.
 * Database and lookup work runs on the Executor, and UI work is posted back through Gui.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberLookUpRepo;
import com.elvalio.material.R;

public class NativeContactUtil {

	public static void startCreateContactAction(Activity activity) {
		DangerousPermission.ContactsPermission
				.getAccess(activity)
				.requestPermission(activity, new AppPermissionListener() {


					@Override
					public void onPermissionGranted() {
						// The activity is started from the application context, so
						// FLAG_ACTIVITY_NEW_TASK is required; Android refuses to start an activity
						// from a non-activity context without it.
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.getApplicationContext().startActivity(intent);
					}

					@Override
					public void onPermissionRejected() {
						Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
					}
				});

	}

	public static void saveContact(Activity activity, final String phoneNo) {
		DangerousPermission.ContactsPermission
				.getAccess(activity)
				.requestPermission(activity, new AppPermissionListener() {

					@Override
					public void onPermissionGranted() {
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Prefills the phone field of the insert-or-edit form.
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNo);
						activity.getApplicationContext().startActivity(intent);
					}

					@Override
					public void onPermissionRejected() {
						Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
					}
				});
	}

	public static void saveContactFromDirectory(Activity activity, final String phoneNo, final String name) {
		DangerousPermission.ContactsPermission
				.getAccess(activity)
				.requestPermission(activity, new AppPermissionListener() {

					@Override
					public void onPermissionGranted() {
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNo);
						// The name is optional; when it is null, only the phone field is
						// prefilled.
						if (name != null)
							intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
						activity.getApplicationContext().startActivity(intent);
					}

					@Override
					public void onPermissionRejected() {
						Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
					}
				});
	}

	public static void editContact(Activity activity, final String phoneNumber) {
		DangerousPermission.ContactsPermission
				.getAccess(activity)
				.requestPermission(activity, new AppPermissionListener() {

					@Override
					public void onPermissionGranted() {
						// The contact id is read from the database off the main thread, and the
						// editor or the toast is then run through Gui.
						Executor.ex(() -> {
							long contactId = Long.parseLong(AppDatabase.get().contactDao().getContactIdByFlatNumber(phoneNumber));
							Gui.get().run(() -> {
								// An id of -1 shows the error toast instead of opening the editor.
								if (contactId != -1) {
									// INITIALIZE THE INTENT:
									Intent editIntent = new Intent(Intent.ACTION_EDIT);

									// point the edit intent at the contact to edit
									Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
									// Appending the id to the Contacts URI points ACTION_EDIT at
									// that one contact; for example, id 42 yields a URI ending in
									// /42.
									editIntent.setData(contactUri);
									// START ACTIVITY:
									activity.startActivity(editIntent);
								} else {
									I.toast(activity.getString(R.string.somethingWentWrong));
								}
							});
						});

					}

					@Override
					public void onPermissionRejected() {
						Toast.makeText(activity, activity.getString(R.string.contact_permission_denied), Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * @param number can be null or chat_id, any one ! when the chat_id is not set it should be null
	 */
	public static void addToContact(Activity activity, String number) {

		// TextUtils.isEmpty covers both null and "", so either case opens a blank contact form
		// instead of a prefilled one.
		if (!TextUtils.isEmpty(number))
			NativeContactUtil.saveContact(activity, number);
		else
			NativeContactUtil.startCreateContactAction(activity);
	}

	/**
	 * Uri.encode escapes characters such as + or # so the number stays a single path segment. Only
	 * the display name and lookup key columns are requested.
	 */
	private static Cursor getContactLookupKeyCursor(Context context, String flat_number) {
		Uri searchContactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI
				, Uri.encode(flat_number));
		String[] lookUpProjection = new String[]{
				ContactsContract.PhoneLookup.DISPLAY_NAME
				, ContactsContract.PhoneLookup.LOOKUP_KEY
		};
		return context.getContentResolver().query(
				searchContactUri, lookUpProjection, null, null, null
		);
	}

	public static void createSubscriberLookup(Context context, final String flat_number) {
		// Unlike the form methods, this never requests the permission, so nothing is recorded
		// without it.
		if (DangerousPermission.ContactsPermission.getAccess(context).hasPermission()) {
			Executor.ex(() -> {
				// query contact content provider with phone number and get lookup key
				Cursor cursor = getContactLookupKeyCursor(context, flat_number);
				// if the phone number matches with a contact saved in device address book
				if (cursor != null && cursor.moveToFirst()) {
					// One number can belong to several contacts, so every row is visited, and each
					// new lookup key gets its own row with the same number.
					do {
						String lookup_key = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.LOOKUP_KEY));
						// if lookup key does not already exist in subscriber_lookUp table
						if (!SubscriberLookUpRepo.get().checkForSubscriberLookupInLookupTable(lookup_key)) {
							// insert lookup key and corresponding phone number to table
							SubscriberLookUp subscriberLookUp = SubscriberLookUp.newBuilder()
									.lookUpKey(lookup_key)
									.number(flat_number).build();
							// Lookup keys already in the table are skipped, so repeated calls for
							// the same number add no duplicates.
							AppDatabase.get().subscriberLookUpDao().insert(subscriberLookUp);
							android.util.Log.i("datahelper", "createSubscriberLookup subsciber added " + flat_number);
						}

						// loop for each contact entry that has the queried phone number
					} while (cursor.moveToNext());
				}
				// The cursor is closed after the loop, and also when the query returned no rows.
				if (cursor != null)
					cursor.close();
			});
		}
	}

	/**
	 * Runs the provider update on the calling thread, unlike createSubscriberLookup, and does
	 * nothing without the contacts permission.
	 */
	public static void updateFavouriteStatus(Context context, String lookUpKey, int status) {
		if (DangerousPermission.ContactsPermission.getAccess(context).hasPermission()) {
			ContentResolver contentResolver = context.getContentResolver();
			// The lookup URI finds the contact by its lookup key instead of its row id.
			Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI,
					lookUpKey);
			ContentValues contentValues = new ContentValues();
			contentValues.put(ContactsContract.Contacts.STARRED, status); // true = 1, false = 0
			contentResolver.update(lookupUri, contentValues, null, null);
		}
	}
}

package com.elvalio.itelmobiledialer.service.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/** J5: the phone book's contacts are loaded into the app's database and listed; the picker offers the app contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerServiceTest {
    /** A phone book of three people, answering the phone-number queries the service makes. */
    public static class PhoneBook extends ContentProvider {
        private static final Object[][] PEOPLE = {{"1", "Ann", "+8801711000002"}, {"2", "Bob", "01711000003"}, {"3", "Cy", "5550100"}};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] p : PEOPLE) {
                List<Object> row = new ArrayList<>();
                for (String column : projection)
                    row.add(column.equals(Phone.CONTACT_ID) || column.equals(Phone._ID) ? p[0] : column.equals(Phone.DISPLAY_NAME) ? p[1]
                            : column.equals(Phone.NUMBER) ? p[2] : column.equals(Phone.LOOKUP_KEY) ? "key" + p[0]
                            : column.equals(Phone.PHOTO_URI) ? null : 0);
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thePhoneBookIsLoadedIntoTheDatabase() throws Exception {
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.buildService(ContactManagerService.class).create();
        List<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < 200 && contacts.size() < 3; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            contacts = ContactRepo.get().getAll();
        }
        TreeSet<String> names = new TreeSet<>();
        for (Contact c : contacts) names.add(c.name + " " + c.processedNumber);
        assertEquals("[Ann 8801711000002, Bob 01711000003, Cy 5550100]", names.toString());

        // the contact list shows them
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ContactListFragment.newInstance(ContactType.ALL)).commitNow();
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 3; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals(3, list.getAdapter().getItemCount());

        // a subscriber among them is an app contact, the one the picker offers
        SubscriberRepo.get().createSubscriber("8801711000002");
        List<String> picked = new ArrayList<>();
        ContactPickerActivity.startPicker(host, ContactType.APP, null, 1, true, false, (numbers, items) -> picked.addAll(numbers));
        ContactPickerActivity picker = Robolectric.buildActivity(ContactPickerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView offered = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.etSearch).getParent()).getChildAt(1);
        for (int i = 0; i < 100 && offered.getAdapter().getItemCount() < 1; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        assertEquals(1, offered.getAdapter().getItemCount());
        offered.measure(0, 0);
        offered.layout(0, 0, 360, 640);
        offered.getChildAt(0).performClick();
        assertEquals(List.of("8801711000002"), picked);
    }
}

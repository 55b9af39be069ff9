package com.elvalio.itelmobiledialer.service.contact;

import static com.elvalio.itelmobiledialer.util.Wait.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.ContactsContract;
import android.view.ViewGroup;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListFragment;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.material.R;
import com.elvalio.standin.PhoneBookProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/** The phone book's contacts are loaded into the app's database and listed; the picker offers the app contacts. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerServiceTest {
    @Test
    public void thePhoneBookIsLoadedIntoTheDatabase() throws Exception {
        PhoneBookProvider book = Robolectric.buildContentProvider(PhoneBookProvider.class).create(ContactsContract.AUTHORITY).get();
        book.add("Ann", "+8801711000002");
        book.add("Bob", "01711000003");
        book.add("Cy", "5550100");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.buildService(ContactManagerService.class).create();
        waitWithClock("the contacts loaded", () -> ContactRepo.get().getAll().size() >= 3);
        TreeSet<String> names = new TreeSet<>();
        for (Contact c : ContactRepo.get().getAll()) names.add(c.name + " " + c.processedNumber);
        assertEquals("[Ann 8801711000002, Bob 01711000003, Cy 5550100]", names.toString());

        // the contact list shows them
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, ContactListFragment.newInstance(ContactType.ALL)).commitNow();
        RecyclerView list = (RecyclerView) host.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        waitWithClock("the list shows them", () -> list.getAdapter().getItemCount() == 3);

        // a subscriber among them is an app contact, the one the picker offers
        SubscriberRepo.get().createSubscriber("8801711000002");
        List<String> picked = new ArrayList<>();
        ContactPickerActivity.startPicker(host, ContactType.APP, null, 1, true, false, (numbers, items) -> picked.addAll(numbers));
        tapTheOneOffered(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get());
        assertEquals(List.of("8801711000002"), picked);

        // a single pick replaces a preselected number, also on a picker recreated (as on rotation) before the tap
        picked.clear();
        ContactPickerActivity.startPicker(host, ContactType.APP, List.of("8801711000003"), 1, true, false, (numbers, items) -> picked.addAll(numbers));
        tapTheOneOffered(Robolectric.buildActivity(ContactPickerActivity.class, shadowOf(host).getNextStartedActivity()).setup().recreate().get());
        assertEquals(List.of("8801711000002"), picked);
    }

    private static void tapTheOneOffered(ContactPickerActivity picker) throws Exception {
        RecyclerView offered = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.etSearch).getParent()).getChildAt(1);
        waitWithClock("the picker offers one", () -> offered.getAdapter().getItemCount() == 1);
        offered.measure(0, 0);
        offered.layout(0, 0, 360, 640);
        offered.getChildAt(0).performClick();
    }
}

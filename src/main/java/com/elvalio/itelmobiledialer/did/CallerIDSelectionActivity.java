package com.elvalio.itelmobiledialer.did;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

import java.util.ArrayList;

/**
 * Chooses the number shown to the called party: the user's own number or one of the DIDs still
 * valid. The choice is stored as the user's phone number and registration is sent again, as the
 * dashboard does after fetching the DIDs.
 */
public class CallerIDSelectionActivity extends AppCompatActivity implements UserDIDResponseListener {
    private ArrayAdapter<String> adapter;
    private final ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.callerIdSelection);
        ListView list = new ListView(this);
        list.setId(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        numbers.add(UserDataManager.getUserName());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, numbers);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> select(numbers.get(position)));
        setContentView(list);
        markCurrent(list);
        new DIDAsyncTask(DIDAsyncTask.REQUEST_USERS_DID_LIST, 1, "", this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void markCurrent(ListView list) {
        int current = numbers.indexOf(UserDataManager.getUserPhoneNo());
        list.setItemChecked(current < 0 ? 0 : current, true);
    }

    void select(String number) {
        UserDataManager.setUserPhoneNo(number);
        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        i.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        Toast.makeText(this, getString(R.string.callerIdSelected, number), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUsersDidListResponse(ArrayList<DID> didArrayList) {
        for (DID did : didArrayList) {
            if (did.getExpireAfterInSec() > 0 && !numbers.contains(did.getDidNumber())) numbers.add(did.getDidNumber());
        }
        adapter.notifyDataSetChanged();
        markCurrent((ListView) findViewById(R.id.list));
    }
}

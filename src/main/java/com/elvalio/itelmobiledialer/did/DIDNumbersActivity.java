package com.elvalio.itelmobiledialer.did;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the DID numbers the user holds with their expiry, as the DID API reports them.
 */
public class DIDNumbersActivity extends AppCompatActivity implements UserDIDResponseListener {
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.didNumbers);
        ListView list = new ListView(this);
        list.setId(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        setContentView(list);
        new DIDAsyncTask(DIDAsyncTask.REQUEST_USERS_DID_LIST, 1, "", this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUsersDidListResponse(ArrayList<DID> didArrayList) {
        List<String> rows = new ArrayList<>();
        for (DID did : didArrayList) {
            rows.add(did.getExpireAfterInSec() > 0
                    ? getString(R.string.didValidUntil, did.getDidNumber(), did.getExpireDate())
                    : getString(R.string.didExpired, did.getDidNumber()));
        }
        if (rows.isEmpty()) rows.add(getString(R.string.noDidNumber));
        adapter.clear();
        adapter.addAll(rows);
    }
}

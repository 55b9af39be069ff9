package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every call with one number, newest data from CallLogDetailsViewModel, one row per call.
 */
public class CallLogDetailsActivity extends AppCompatActivity {
    private static final String KEY_NUMBER = "KEY_NUMBER", KEY_NAME = "KEY_NAME";

    public static void start(Context context, String number, String name) {
        Intent intent = new Intent(context, CallLogDetailsActivity.class);
        intent.putExtra(KEY_NUMBER, number);
        intent.putExtra(KEY_NAME, name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra(KEY_NUMBER);
        String name = getIntent().getStringExtra(KEY_NAME);
        setTitle(name == null ? number : name);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        CallLogDetailsAdapter adapter = new CallLogDetailsAdapter();
        list.setAdapter(adapter);
        setContentView(list);
        CallLogDetailsViewModel model = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new CallLogDetailsViewModel(number);
            }
        }).get(CallLogDetailsViewModel.class);
        model.getData().observe(this, adapter::swapData);
    }
}

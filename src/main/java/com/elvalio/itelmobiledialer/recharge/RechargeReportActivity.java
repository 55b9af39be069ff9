/*
 * Lists the user's recharge history, newest first. setViewData asks RechargeHandler for the
 * history from the billing server using the stored username and password. Each returned string is
 * split on commas into amount, millisecond date and optional info, then added to the list the
 * adapter shows. Records with any other field count, or with a date that cannot be parsed, are
 * skipped. getLayout picks an Amber or base layout for both the screen and its rows.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Log;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class RechargeReportActivity extends BaseActivity implements GuiConfiguarable {

    /**
     * Starts this screen; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeReportActivity.class));
    }

    /**
     * The adapter holds this same list object, so change it here and then call
     * notifyDataSetChanged.
     */
    ArrayList<ReportObj> data = new ArrayList<>();
    ReportAdapter reportAdapter;
    ListView lv;
    TextView tvNoItem;

    private String mRechargeServerUri = DialerService.BILLING_URL + "/api/rechargeHistoryAPI.jsp?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        ViewSetup.setUpToolbar(this, getString(R.string.recharge_report), true);

        initViews();
        setViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the history has not arrived yet, the list is still empty and the no-item text shows;
        // setViewData sets the state again when its callback runs.
        if (reportAdapter.getCount() > 0)
            tvNoItem.setVisibility(View.GONE);
        else
            tvNoItem.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        lv = (ListView) findViewById(R.id.lv);
        tvNoItem = (TextView) findViewById(R.id.tvNOitem);
        reportAdapter = new ReportAdapter(data);
        lv.setAdapter(reportAdapter);
    }

    /*
     * Handling action bar items*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setViewData() {
        // Cleared first so that reloading does not duplicate rows.
        data.clear();
        RechargeHandler rechargeHandler = new RechargeHandler(this);

        // The callback gets the record strings and a status code. A null record list leaves the
        // list and the empty-state text as they were.
        rechargeHandler.getRechargeHistory(mRechargeServerUri,
                UserDataManager.getUserName(),
                UserDataManager.getUserPassword(), 1,
                (transaction, uiStatus) -> {
                    Log.e("recharge", "status code: " + uiStatus);
                    if (transaction != null) {
                        //parsing and data update
                        for (String value : transaction) {
                            Log.e("recharge", value);
                            // For example, "10.00,5000,Card" gives amount 10.00, date 5000 and
                            // info Card, and "10.00,5000" gets the noAdditionInfo text. split
                            // drops trailing empty fields, so "10.00,5000," also has two fields.
                            // Records with one field or four fields are dropped.
                            String[] report = value.split(",");
                            try {
                                if (report.length == 3) {
                                    ReportObj ro = new ReportObj(report[0], report[1], report[2]);
                                    data.add(ro);
                                } else if (report.length == 2) {
                                    ReportObj ro = new ReportObj(report[0], report[1], getString(R.string.noAdditionInfo));
                                    data.add(ro);
                                }
                            } catch (NumberFormatException e) {
                                // Thrown by Long.parseLong in ReportObj when the second field is
                                // not a plain whole number, e.g. " 5000" with a leading space.
                                Log.e("recharge", "skipped record with unparsable date: " + value);
                            }
                        }

                        //sorting by date, newest first
                        Collections.sort(data,
                                (ReportObj o1,
                                 ReportObj o2) -> Long.compare(o2.date, o1.date));

                        // An empty list here, whether no records came back or all were skipped,
                        // shows the no_data text.
                        if (data.isEmpty()) {
                            tvNoItem.setVisibility(View.VISIBLE);
                            tvNoItem.setText(getString(R.string.no_data));
                        } else {
                            tvNoItem.setVisibility(View.GONE);
                        }

                        reportAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The Amber style uses its own screen layout; every other GuiType falls back to the base
     * layout.
     */
    @Override
    public int getLayout() {
        if (ViewConfig.getRechargeReport() == GuiType.Amber) {
            return R.layout.activity_recharge_report_amber;
        } else {
            return R.layout.activity_recharge_report_base;
        }
    }


    // adapter class for the recharge report list view
    private class ReportAdapter extends BaseAdapter implements GuiConfiguarable {
        /**
         * The same list object as the activity's data, so getCount and getItem always agree.
         */
        ArrayList<ReportObj> reports;

        public ReportAdapter(ArrayList<ReportObj> reports) {
            this.reports = reports;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return reports.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        /**
         * Reuses a recycled row when one is given, and inflates one from getLayout otherwise.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(RechargeReportActivity.this).inflate(getLayout(), null);
            }
            TextView tvType = (TextView) view.findViewById(R.id.rechargeType);
            TextView tvDate = (TextView) view.findViewById(R.id.date);
            TextView tvAmount = (TextView) view.findViewById(R.id.amount);

            if (!TextUtils.isEmpty(reports.get(i).getInfo())) {
                tvType.setText(reports.get(i).getInfo());
            }
            tvDate.setText(reports.get(i).getDate());
            tvAmount.setText(reports.get(i).getAmount());
            // Amber rows alternate by position, e.g. rows 0 and 2 are gray and row 1 is
            // transparent. Transparency is set explicitly because recycled views keep their old
            // background.
            if (ViewConfig.getRechargeReport()==GuiType.Amber) {
                if (i%2==0){
                    view.setBackgroundColor(Supplier.getColor(R.color.brandGray));
                } else {
                    view.setBackgroundColor(Supplier.getColor(android.R.color.transparent));
                }

            }
            return view;
        }

        @Override
        public int getLayout() {
            if (ViewConfig.getRechargeReport() == GuiType.Amber) {
                return R.layout.recharge_card_number_individual_amber;
            } else {
                return R.layout.recharge_card_number_individual_base;
            }

        }
    }

    /**
     * One parsed history record; its constructor throws NumberFormatException when the date text
     * is not a long.
     */
    class ReportObj {

        private String info = "";
        private String amount = "";

        /**
         * Milliseconds since the epoch, as java.util.Date expects; 0 or less means there is no
         * date.
         */
        private long date = 0;

        public ReportObj(String amount, String date, String info) {
            this.info = info;
            this.date = Long.parseLong(date);
            this.amount = amount;
        }


        public String getInfo() {
            return info;
        }

        public String getAmount() {
            return amount;
        }

        /**
         * Formats the date as yyyy-MM-dd in the device's default time zone, and gives "Not found"
         * instead for 0 or a negative value.
         */
        public String getDate() {
            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(date));
            return (date > 0) ? dateString : "Not found";
        }
    }
}

/*
 * Adapts the shared subscribed-package list to a RecyclerView with two row kinds. An empty list is
 * shown as one placeholder row whose text depends on the loading flag the fragment sets. A
 * non-empty list gives one row per package. getItemCount, getItemViewType and onBindViewHolder all
 * branch on list size, so they agree on which holder a position gets. Package rows format validity
 * dates and remaining credit or minutes by package type, and show icons according to config flags.
 */
package com.elvalio.itelmobiledialer.packageselection.MyAccount;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.material.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SubscribedPackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int EMPTY_VIEW = 1;
    private static final int PACKAGE_VIEW = 2;

    Context context;
    /**
     * The same list object the caller passed in, so the caller's changes appear after a notify
     * call.
     */
    private ArrayList<PackageSelectionObject> arrayListSelectedPackages;
    private boolean isLoadingData = false;

    /**
     * Affects only the placeholder text; callers must notify the adapter for the change to show.
     */
    void setLoadingStatus(boolean isLoadingData) {
        this.isLoadingData = isLoadingData;
    }

    public SubscribedPackageListAdapter(Context cxt, ArrayList<PackageSelectionObject> packageSelectionObjects) {
        this.context = cxt;
        arrayListSelectedPackages = packageSelectionObjects;
    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvValidity, tvDescription, tvMinutesLeft;
        ImageView ivPackageImage;
        View ivStaticIcon;

        PackageViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.textview_title);
            tvValidity = itemView.findViewById(R.id.textview_validity);
            tvMinutesLeft = itemView.findViewById(R.id.textview_minutes_left);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            ivPackageImage = itemView.findViewById(R.id.ivPackageImage);
            ivStaticIcon = itemView.findViewById(R.id.ivStaticIcon);
        }

        public void bindView(int position) {

            PackageSelectionObject actualObject = arrayListSelectedPackages.get(position);

            // The title is set only for a non-empty name; otherwise the view keeps its current
            // text.
            if (actualObject.getPackageName() != null && actualObject.getPackageName().length() != 0) {
                tvTitle.setText(actualObject.getPackageName());
            }

            // Both times must be non-empty; each is parsed as epoch milliseconds and formatted by
            // getDate.
            if (actualObject.getActivationTime() != null && actualObject.getActivationTime().length() != 0 && actualObject.getDeactivationTime() != null && actualObject.getDeactivationTime().length() != 0) {
                tvValidity.setText(Supplier.getString(R.string.valid_for) + "("+ getDate(Long.parseLong(actualObject.getActivationTime())) + " " + Supplier.getString(R.string.to) + " " + getDate(Long.parseLong(actualObject.getDeactivationTime())) + ")");
            }



            String subtitle = actualObject.getSubtitle();
            if (TextUtils.isEmpty(subtitle)) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(subtitle);
            }

            // The type is trimmed and compared as text, so " 1 " counts as type 1.
            if (actualObject.getPackageType().trim().equalsIgnoreCase("1")) {
                if (actualObject.getCreditLeft() != null && actualObject.getCreditLeft().length() != 0) {
                    // Credit is parsed as a double and shown with at most two decimals, e.g.
                    // "10.126" gives 10.13 and "3.0" gives 3.
                    tvMinutesLeft.setText(Supplier.getString(R.string.credit_left) + " " + new DecimalFormat("##.##").format(Double.parseDouble(actualObject.getCreditLeft())));
                }
            } else if (actualObject.getPackageType().trim().equalsIgnoreCase("3")) {
                tvMinutesLeft.setText(Supplier.getString(R.string.unlimited));
            } else {
                if (actualObject.getUnUsedMinutes() != null && actualObject.getUnUsedMinutes().length() != 0) {
                    // Every run of non-digits is removed, e.g. "120 min" gives 120.
                    tvMinutesLeft.setText(Supplier.getString(R.string.minutes_left) + " " + actualObject.getUnUsedMinutes().replaceAll("\\D+", ""));
                } else {
                    tvMinutesLeft.setText("");
                }
            }

            if (KhuchraConfig.isShowStaticIconInPackageList()) {
                ivStaticIcon.setVisibility(View.VISIBLE);
            } else {
                ivStaticIcon.setVisibility(View.GONE);
            }

            if (KhuchraConfig.isShowImageFromServerInPackageList()) {
                ivPackageImage.setVisibility(View.VISIBLE);
                // R.drawable.ic_logo is passed as the default image for the thumbnail.
                ImageUtil.setImageButDefaultOnException(actualObject.getThumbnail(), ivPackageImage, R.drawable.ic_logo);
            } else {
                ivPackageImage.setVisibility(View.GONE);
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rcv;
        // EMPTY_VIEW only occurs when the list is empty, per getItemViewType.
        if (viewType == EMPTY_VIEW) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_description, parent, false);
            EmptyViewHolder vh = new EmptyViewHolder(v);
            rcv = vh;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribed_package_item, parent, false);
            PackageViewHolder vh = new PackageViewHolder(v);
            rcv = vh;
        }
        return rcv;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Decided by list size, the same test getItemViewType uses, so each cast matches the
        // holder created for that position's type.
        if (arrayListSelectedPackages.size() == 0) {
            EmptyViewHolder vh = (EmptyViewHolder) holder;
            vh.bindView();
        } else {
            PackageViewHolder vh = (PackageViewHolder) holder;
            vh.bindView(position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so the placeholder row is drawn; e.g. 0 packages
        // give count 1, 3 packages give 3.
        if (arrayListSelectedPackages.size() == 0) {
            return 1;
        }
        return arrayListSelectedPackages.size();
    }

    @Override
    public int getItemViewType(int position) {
        return arrayListSelectedPackages.size() == 0 ? EMPTY_VIEW : PACKAGE_VIEW;
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mEmptyDescription;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyDescription = itemView.findViewById(R.id.empty_description);
        }

        public void bindView() {

            // Loading text while a fetch is in progress, a fixed message once the flag is cleared.
            if (isLoadingData) {
                mEmptyDescription.setText(R.string.loading_data);
            } else {
                mEmptyDescription.setText("No item Found");
            }
        }
    }

    private String getDate(long milliSeconds) {
        Date date = new Date(milliSeconds);
        // A new formatter per call, using the device's default time zone and English month names.
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);
        return formatter.format(date);
    }
}

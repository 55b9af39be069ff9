/*
 * Shows purchasable package groups as an expandable accordion list and starts a purchase from a
 * chosen package. Adapter positions come in pairs: an even position is a group's header row, and
 * the odd position after it is a container that holds every package of that group plus an optional
 * footer. arrayListItemVisibility holds one flag per position and decides the view type of each
 * odd row. Clicking a header collapses its row, or expands it, closes every other group and loads
 * the group's packages. A package's buy button checks the balance, asks for confirmation, then
 * hands the package ID to PurchasesFragment to choose a payment gateway.
 */
package com.elvalio.itelmobiledialer.packageselection.Purchase;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.GlobalCallingCreditAmount;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageGroupSelectionObject;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder both
     * branch on them, so the three methods must stay in step.
     */
    private static final int EMPTY_VIEW = 1;
    private static final int PACKAGE_VIEW = 2;
    private static final int PACKAGE_MENU = 3;
    private static final int NO_ITEM_FOUND_VIEW = 4;


    ArrayList<PackageGroupSelectionObject> packageGroupList;
    private Context context;
    private PurchasesFragment purchasesFragment;
    /**
     * A single instance that is reused: every purchase overwrites its fields rather than creating
     * a new object.
     */
    PackageSelectionObject currentPackageForTransaction;
    /**
     * Source of view IDs for inflated package rows; it is shared by all holders and only grows, so
     * every row ever inflated gets a distinct ID, starting at 10000.
     */
    int idCounterForDynamicRecyclerView = 10000;

    /**
     * One flag per adapter position: index 2g is group g's header (always true) and index 2g+1 is
     * its package row (true when expanded); must stay exactly twice the size of packageGroupList.
     */
    private ArrayList<Boolean> arrayListItemVisibility;
    /**
     * Flag values as they stood when each position was last animated; setAnimation compares them
     * with arrayListItemVisibility to animate only rows whose state changed.
     */
    private ArrayList<Boolean> arrayListIPreviousItemVisibility;

    private ArrayList<Integer> groupNameColours;

    /**
     * The adapter starts with its own empty group list, so the initial visibility pass adds no
     * flags and groups arrive only through addGroup.
     */
    public PackageListAdapter(Context context, PurchasesFragment purchasesFragment, ArrayList<PackageGroupSelectionObject> packageGroupList) {
        this.context = context;
        arrayListItemVisibility = new ArrayList<>();
        arrayListIPreviousItemVisibility = new ArrayList<>();
        setGroupNameColour();
        this.packageGroupList = new ArrayList<>();
        this.purchasesFragment = purchasesFragment;
        setListItemsInitialVisibility();
        currentPackageForTransaction = new PackageSelectionObject();
    }

    /**
     * Appends a group collapsed: header flag true, package flag false, in both flag lists, keeping
     * index 2g+1 aligned with group g.
     */
    public void addGroup(PackageGroupSelectionObject packageGroup) {
        Log.v("addGroup", packageGroup.getGroupID());
        packageGroupList.add(packageGroup);
        arrayListItemVisibility.add(true);
        arrayListItemVisibility.add(false);

        arrayListIPreviousItemVisibility.add(true);
        arrayListIPreviousItemVisibility.add(false);
    }

    public PackageGroupSelectionObject getGroup(int i) {
        return packageGroupList.get(i);
    }

    private void setGroupNameColour() {
        groupNameColours = new ArrayList<>();
        groupNameColours.add(R.color.appBlue);
        groupNameColours.add(R.color.appGreen);
    }

    private void setListItemsInitialVisibility() {
        for (int i = 0; i < packageGroupList.size(); i++) {
            arrayListItemVisibility.add(true);
            arrayListItemVisibility.add(false);

            arrayListIPreviousItemVisibility.add(true);
            arrayListIPreviousItemVisibility.add(false);
        }
    }

    /**
     * Expands the first group's package row (index 1) and collapses every other package row,
     * leaving header flags as they are. The refresh is posted 50 ms later on the main looper, so
     * it runs on the UI thread even when called from elsewhere.
     */
    public void setGlobalCallingCreditMenuItemsVisible() {
        for (int i = 0; i < arrayListItemVisibility.size(); i++) {
            if (i % 2 == 0) {
                // menu rows keep their visibility
            } else if (i == 1) {
                arrayListItemVisibility.set(i, true);
            } else {
                arrayListItemVisibility.set(i, false);
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyDataSetChanged(), 50);



    }

    /**
     * Holder for an odd position; its container is rebuilt on every bind with one row per package
     * of the group.
     */
    public class PackageViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup mLinearLayout;
        Context context;

        public PackageViewHolder(View itemView, int viewType, Context context) {
            super(itemView);
            this.context = context;
            mLinearLayout = (ViewGroup) itemView.findViewById(R.id.container);

        }

        /**
         * Inflates one package row, appends it to the container and wires its buy button. Rows are
         * added in package order, so a row's index inside the container equals the package's index
         * within the group.
         */
        private void addLayout(PackageSelectionObject packageItem) {

            View layout1 = LayoutInflater.from(context).inflate(R.layout.available_packages_package_item, mLinearLayout, false);
            layout1.setId(idCounterForDynamicRecyclerView++);
            ViewGroup viewGroup = (ViewGroup) layout1;
            TextView textViewTitle = (TextView) layout1.findViewById(R.id.textview_title);
            TextView textViewValidFor = (TextView) layout1.findViewById(R.id.textview_valid_for);
            Button buttonPurchase = (Button) layout1.findViewById(R.id.buttonPurchaseItem);
            mLinearLayout.addView(layout1);

            // Validity text has three cases: groups with ID "-1111" show the package's valid-till
            // value, package type "4" shows the lftme_validity string, and others show "Valid for
            // N days" when a period is present, else nothing.
            if (packageItem.getGroupID().equalsIgnoreCase("-1111")) {
                textViewValidFor.setText(packageItem.getValidTill());
            } else if (packageItem.getPackageType().trim().equalsIgnoreCase("4")) {
                textViewValidFor.setText(purchasesFragment.getActivity().getString(R.string.lftme_validity));
            } else {
                if (packageItem.getPeriod() != null && packageItem.getPeriod().length() != 0) {
                    textViewValidFor.setText("Valid for " + packageItem.getPeriod() + " days");
                } else {
                    textViewValidFor.setText("");
                }
            }


            if (packageItem.getActivationTime() != null && packageItem.getActivationTime().length() != 0) {

                if (packageItem.getDeactivationTime() != null && packageItem.getDeactivationTime().length() != 0) {

                }
            }

            buttonPurchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finds this row's index among the container's children by matching the unique
                    // view ID; that index is later used as the package index in the group, e.g.
                    // the third row gives 2.
                    int currentClicked = -1;
                    ViewGroup viewGroupParent = (ViewGroup) viewGroup.getParent();
                    Log.d("PurchaseFragment", "Parent Size: " + viewGroupParent.getChildCount());
                    for (int i = 0; i < viewGroupParent.getChildCount(); i++) {
                        Log.d("PurchaseFragment", "Item: " + viewGroupParent.getChildAt(i).getId());
                        if (viewGroupParent.getChildAt(i).getId() == layout1.getId()) {
                            currentClicked = i;
                            break;
                        }
                    }

                    // Balance and price are both strings parsed with Double.parseDouble, so a
                    // non-numeric value throws NumberFormatException; purchase is offered only
                    // when balance is at least the price.
                    double userAvailableBalance = Double.parseDouble(UserDataManager.getBalance());
                    double packageCost = Double.parseDouble(packageItem.getPackageValue());
                    if (userAvailableBalance >= packageCost) {
                        // The confirmation text reuses what the row shows: title, validity line
                        // and the button's price label.
                        String packageDescription = textViewTitle.getText().toString() + "\n" + textViewValidFor.getText().toString() + "\nPrice : " + buttonPurchase.getText().toString();
                        final String alertMessageText = String.format(
                                context.getResources().getString(R.string.purchase_package_description),
                                packageDescription);

                        int finalCurrentClicked = currentClicked;
                        DialogFactory.getDialogBuilder(context)
                                .setTitle(R.string.purchase_package)
                                .setMessage(alertMessageText)
                                .setPositiveButton(R.string.ok, (dialog1, which) -> {
                                    // getAdapterPosition() of this container row divided by 2
                                    // gives the group index, e.g. position 5 gives group 2.
                                    StartPurchaseProcedure(getAdapterPosition() / 2, finalCurrentClicked);
                                    dialog1.dismiss();
                                })
                                .setNegativeButton(R.string.cancel, (dialog1, which) -> dialog1.dismiss())
                                .show();

                    } else {
                        showErrorDialog("Error", "You do not have sufficient balance to purchase this package");
                    }

                }
            });


            textViewTitle.setText(packageItem.getPackageName());
            // Price label is the package value, prefixed by the currency type when one is set,
            // e.g. "$" and "9.99" give "$9.99".
            if (TextUtils.isEmpty(packageItem.getCurrencyType())) {
                buttonPurchase.setText(packageItem.getPackageValue());
            } else {
                buttonPurchase.setText(packageItem.getCurrencyType() + packageItem.getPackageValue());
            }
        }

        /**
         * Appends a footer below the packages with the group's subtitle and logo; the logo is
         * fetched asynchronously by Glide as a bitmap and set when ready.
         */
        private void addFooterLayout(int position) {
            Log.d("Marek", "Adding footer");
            View layout1 = LayoutInflater.from(context).inflate(R.layout.package_group_footer, mLinearLayout, false);

            TextView textViewSubtitle = (TextView) layout1.findViewById(R.id.textview_subtitle);
            ImageView imageViewLogo = (ImageView) layout1.findViewById(R.id.imageView);

            mLinearLayout.addView(layout1);


            if (packageGroupList.get(position).getThumbnail() != null && packageGroupList.get(position).getThumbnail().length() != 0) {
                Glide.with(context)
                        .load(packageGroupList.get(position).getThumbnail())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                                  @Override
                                  public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                      imageViewLogo.setImageBitmap(resource);
                                  }
                              }
                        );
            }

            if (packageGroupList.get(position).getSubTitle() != null && packageGroupList.get(position).getSubTitle().length() != 0) {
                textViewSubtitle.setText(packageGroupList.get(position).getSubTitle());
            }
        }

        private void addNoItemFoundLayout() {
            Log.d("Marek", "Adding No Item Found Layout");
            View layout1 = LayoutInflater.from(context).inflate(R.layout.item_not_found, mLinearLayout, false);
            mLinearLayout.addView(layout1);
        }

        /**
         * Rebuilds the container for adapter position `position`; its group is position / 2.
         */
        public void bindItem(int position) {

            for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
                View currentChild = mLinearLayout.getChildAt(i);
                mLinearLayout.removeView(currentChild);
            }

            // Clears the container so a recycled holder does not keep rows from the group it
            // showed before.
            mLinearLayout.removeAllViews();
            int groupPosition = position / 2;

            Log.d("Marek", "Position: " + position + "GroupPosition: " + groupPosition + "ChilidViewCount: " + mLinearLayout.getChildCount());
            // A group with zero packages shows only the not-found layout and no footer.
            if (packageGroupList.get(groupPosition).getTotalPackageCount() == 0) {
                addNoItemFoundLayout();
                return;
            }
            if (mLinearLayout.getChildCount() == 0 && mLinearLayout.getChildCount() != packageGroupList.get(groupPosition).getTotalPackageCount()) {
                for (int i = 0; i < packageGroupList.get(groupPosition).getTotalPackageCount(); i++) {
                    addLayout((PackageSelectionObject) packageGroupList.get(groupPosition).getPackageSelectionObjects().get(i));
                }
            }

            Log.d("Marek", packageGroupList.get(groupPosition).getThumbnail() + "  " + packageGroupList.get(groupPosition).getSubTitle());
            // The footer is added when either the thumbnail or the subtitle is non-empty.
            if ((packageGroupList.get(groupPosition).getThumbnail() != null && packageGroupList.get(groupPosition).getThumbnail().length() != 0) || (packageGroupList.get(groupPosition).getSubTitle() != null && packageGroupList.get(groupPosition).getSubTitle().length() != 0)) {
                addFooterLayout(groupPosition);
            }
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public TextView mEmptyDescription;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mEmptyDescription = (TextView) itemView.findViewById(R.id.empty_description);
        }
    }

    /**
     * Holder for a collapsed package row; it binds nothing.
     */
    public class VisibilityGoneViewHolder extends RecyclerView.ViewHolder {
        public VisibilityGoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row of a group; clicking it toggles that group's package row.
     */
    public class PackageMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private View container;
        private View dottedLine;
        private ImageView imageViewExpand;
        /**
         * Per-holder value that is only logged; the icon and divider are driven by
         * arrayListItemVisibility in bindMenu.
         */
        private boolean isExpanded = false;


        public PackageMenuViewHolder(View itemView, int viewType) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.textview_title);
            imageViewExpand = (ImageView) itemView.findViewById(R.id.imageViewExpand);
            container = itemView.findViewById(R.id.container);
            container.setOnClickListener(view -> {
                Log.d("Marek", " Position Clicked: " + getAdapterPosition());
                setPackageListVisibility(getAdapterPosition());
            });
            dottedLine = itemView.findViewById(R.id.view_dotted_line);
        }

        /**
         * The clicked position is halved to get the group index, while the unhalved adapter
         * position locates the package flag at position + 1. Collapsing only clears that flag.
         * Expanding clears every other odd flag so one group is open at a time, sets this one, and
         * loads packages once: the "-1111" group gets fixed amounts, other groups are requested
         * from the fragment.
         */
        private void setPackageListVisibility(int menuPosition) {
            Log.d("Marek", "menu Position Clicked: " + menuPosition);
            menuPosition = menuPosition / 2;
            int positionOfMenu = getAdapterPosition();
            if (arrayListItemVisibility.get(positionOfMenu + 1)) {
                Log.d("Marek", "menu minimizing");
                isExpanded = false;
                imageViewExpand.setImageResource(R.drawable.ic_add);
                arrayListItemVisibility.set(positionOfMenu + 1, false);

            } else {
                Log.d("Marek", "menu expanding");
                isExpanded = true;
                imageViewExpand.setImageResource(R.drawable.ic_remove);

                for (int i = 0; i < arrayListItemVisibility.size(); i++) {
                    if (i != positionOfMenu + 1)
                        if (i % 2 == 1) {
                            arrayListItemVisibility.set(i, false);
                        }
                }
                arrayListItemVisibility.set(positionOfMenu + 1, true);
                // isDataRetrieved stops a second load of the same group on later expands.
                if (packageGroupList.get(menuPosition).isDataRetrieved()) {
                    // packages of this group are already loaded
                } else if (packageGroupList.get(menuPosition).getGroupID().equalsIgnoreCase("-1111")) {
                    addPackagesToGlobalCallingCreditsGroup(menuPosition);
                } else {

                    purchasesFragment.getPackageForGroup(menuPosition);
                }
            }
            // Scrolls so the clicked header is in view after either change.
            purchasesFragment.scrollToPosition(getAdapterPosition());
        }


        /**
         * Reads the package flag after this header to choose the icon and divider: expanded hides
         * the dotted line and shows the remove icon, collapsed shows the line and the add icon.
         */
        public void bindMenu(int position) {
            Log.d("Marek", "Binding menu Item: " + position / 2 + " Is Expanded Value: " + isExpanded);
            mTitle.setText(packageGroupList.get(position / 2).getGroupName());
            if (arrayListItemVisibility.get(position + 1)) {
                dottedLine.setVisibility(View.GONE);
                imageViewExpand.setImageResource(R.drawable.ic_remove);
            } else {
                dottedLine.setVisibility(View.VISIBLE);
                imageViewExpand.setImageResource(R.drawable.ic_add);

            }
        }
    }

    /**
     * Fills the group at menuPosition with four fixed amounts, pairing the label and value arrays
     * by index, tagged with group ID "-1111" and package type "4". It also renames the group and
     * marks it retrieved, so expanding it again does not add duplicates.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int menuPosition) {

        String[] PackageNames = new String[0];
        String[] packageValues = new String[0];

        PackageNames = new String[]{"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};
        packageValues = new String[]{"4.99", "9.99", "19.99", "100"};

        for (int i = 0; i < packageValues.length; i++) {

            packageGroupList.get(menuPosition).addPackageToGroup(new PackageSelectionObject("0", PackageNames[i], "", packageValues[i], "", "", "", "", "", "", context.getString(R.string.lftme_validity), "", "-1111", "Global Calling Credits", "$", "4"));
            packageGroupList.get(menuPosition).setGroupName("Global Calling Credits");
            packageGroupList.get(menuPosition).setDataRetrieved(true);
        }
    }

    /**
     * Empties the groups and both flag lists together so their sizes stay matched.
     */
    public void clear() {
        packageGroupList.clear();
        arrayListItemVisibility.clear();
        arrayListIPreviousItemVisibility.clear();
    }

    /**
     * Adds one package per supplied amount, labelled "US $ " plus the amount. With an empty list
     * nothing is added and the group is neither renamed nor marked retrieved.
     */
    public void addPackagesToGlobalCallingCreditsGroup(int menuPosition, ArrayList<GlobalCallingCreditAmount> globalCallingCreditAmounts) {

        String[] PackageNames = new String[0];
        String[] packageValues = new String[0];

        PackageNames = new String[]{"US $ 4.99", "US $ 9.99", "US $ 19.99", "US $ 100"};
        packageValues = new String[]{"4.99", "9.99", "19.99", "100"};


        for (int i = 0; i < globalCallingCreditAmounts.size(); i++) {

            packageGroupList.get(menuPosition).addPackageToGroup(new PackageSelectionObject("0", "US $ " + globalCallingCreditAmounts.get(i).getAmount(), "", globalCallingCreditAmounts.get(i).getAmount(), "", "", "", "", "", "", context.getString(R.string.lftme_validity), "-1111", "Global Calling Credits", "$"));
            packageGroupList.get(menuPosition).setGroupName("Global Calling Credits");
            packageGroupList.get(menuPosition).setDataRetrieved(true);

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View v;
        // EMPTY_VIEW rows are collapsed package rows, NO_ITEM_FOUND_VIEW is the single placeholder
        // shown when there are no groups, and any other type gets a container holder.
        if (viewType == EMPTY_VIEW) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_item, parent, false);
            vh = new VisibilityGoneViewHolder(v);
        } else if (viewType == PACKAGE_MENU) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.available_packages_menu_item, parent, false);
            vh = new PackageMenuViewHolder(v, viewType);

        } else if (viewType == NO_ITEM_FOUND_VIEW) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_description, parent, false);
            vh = new EmptyViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.linear_layout_container, parent, false);
            vh = new PackageViewHolder(v, viewType, this.context);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Returns before setAnimation, whose flag lists are empty when there are no groups.
        if (packageGroupList.size() == 0) {
            // nothing to bind when no package group is available
            return;
        } else {
            // The casts rely on getItemViewType: even positions are headers and visible odd
            // positions are containers; hidden odd rows need no binding.
            if (position % 2 == 0) {
                PackageMenuViewHolder vh = (PackageMenuViewHolder) holder;
                vh.bindMenu(position);

            } else if (arrayListItemVisibility.get(position)) {
                PackageViewHolder vh = (PackageViewHolder) holder;

                vh.bindItem(position);
            }
        }

        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // With no groups one placeholder row is shown; otherwise two rows per group, e.g. 3 groups
        // give 6 rows with headers at 0, 2 and 4.
        if (packageGroupList.size() == 0) {
            return 1;
        }
        return packageGroupList.size() * 2;
    }

    /**
     * When a position's flag differs from its last animated value, the row slides in from the left
     * and the value is recorded, so it animates once per change. For example, expanding the group
     * at position 2 sets flag 3 true while its previous value is false, so row 3 animates on its
     * next bind.
     */
    private void setAnimation(View viewToAnimate, int position) {
        {
            // animate rows whose visibility changed since the last bind
            if (arrayListIPreviousItemVisibility.get(position) != arrayListItemVisibility.get(position)) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
                viewToAnimate.startAnimation(animation);
                arrayListIPreviousItemVisibility.set(position, arrayListItemVisibility.get(position));
            }

        }
    }


    public int getGroupCount() {
        return packageGroupList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (packageGroupList.size() == 0) {
            return NO_ITEM_FOUND_VIEW;
        } else {
            if (position % 2 == 0) {
                return PACKAGE_MENU;
            } else if (arrayListItemVisibility.get(position)) {
                return PACKAGE_VIEW;
            } else {
                return EMPTY_VIEW;
            }
        }
    }

    /**
     * Formats epoch milliseconds as dd/MM/yyyy in the device's default time zone.
     */
    private String getDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = formatter.format(date);
        return formattedDate;
    }

    /**
     * Shows nothing when there is no context.
     */
    private void showErrorDialog(String title, String message) {
        if (context != null) {
            DialogFactory.getDialogBuilder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.ok_button, (dialog1, which) -> dialog1.dismiss())
                    .create().show();
        }
    }

    private void showTimedOutDialog(String title, String message) {

        final AlertDialog.Builder alert = DialogFactory.getDialogBuilder(context)
                .setTitle(title)
                .setMessage(message);

        alert.setPositiveButton(R.string.ok_button, (dialog1, which) -> dialog1.dismiss());
        alert.create().show();
    }


    /**
     * Without a connection, shows a dialog and stops; otherwise goes on to payment for the package
     * at itemPosition in group menuPosition.
     */
    private void StartPurchaseProcedure(int menuPosition, int itemPosition) {
        if (!Util.hasConnection(purchasesFragment.getActivity())) {
            showTimedOutDialog(purchasesFragment.getString(R.string.limited_connectivity), purchasesFragment.getString(R.string.error_title_no_internet));
            return;
        }
        startPaymentForPackage(menuPosition, itemPosition);

    }

    /**
     * Copies the selected package's fields into currentPackageForTransaction, then sends its
     * package ID with every character except digits, '?', '!' and '.' removed, e.g. "PKG_105"
     * becomes "105".
     */
    private void startPaymentForPackage(int menuPosition, int itemPosition) {
        Log.d("PurchaseFragment", "Selected Package MenuPosition: " + menuPosition + " ItemPosition: " + itemPosition + " PackType: " + ((PackageSelectionObject) packageGroupList.get(menuPosition).getPackageSelectionObjects().get(itemPosition)).getPackageType());
        PackageSelectionObject p = (PackageSelectionObject) packageGroupList.get(menuPosition).getPackageSelectionObjects().get(itemPosition);
        currentPackageForTransaction.setPackageName(p.getPackageName());
        currentPackageForTransaction.setPackageID(p.getPackageID());
        currentPackageForTransaction.setPackageValue(p.getPackageValue());
        currentPackageForTransaction.setGroupID(p.getGroupID());
        currentPackageForTransaction.setAvailableMins(p.getAvailableMins());
        currentPackageForTransaction.setThumbnail(p.getThumbnail());
        currentPackageForTransaction.setPeriod(p.getPeriod());
        currentPackageForTransaction.setSubtitle(p.getSubtitle());
        currentPackageForTransaction.setGroupName(p.getGroupName());
        currentPackageForTransaction.setCurrencyType(p.getCurrencyType());
        currentPackageForTransaction.setPackageValueInClientCurrency(p.getPackageValueInClientCurrency());
        currentPackageForTransaction.setGroupName(p.getGroupName());
        currentPackageForTransaction.setPackageType(p.getPackageType());
        Log.d("PurchaseFragment", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));
        Log.e("Purchase", "Starting package payment for: " + currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));
        purchasesFragment.requestForPaymentGatewayType(currentPackageForTransaction.getPackageID().replaceAll("[^0-9?!\\.]", ""));


    }

    /**
     * Copies fewer fields than startPaymentForPackage and sends the package value rather than the
     * ID, stripped the same way, e.g. "$4.99" becomes "4.99".
     */
    private void startPaymentForGlobalCallingCredit(int menuPosition, int itemPosition) {
        Log.d("PurchaseFragment", "Selected Package MenuPosition: " + menuPosition + " ItemPosition: " + itemPosition);
        PackageSelectionObject p = (PackageSelectionObject) packageGroupList.get(menuPosition).getPackageSelectionObjects().get(itemPosition);
        currentPackageForTransaction.setPackageName(p.getPackageName());
        currentPackageForTransaction.setPackageID(p.getPackageID());
        currentPackageForTransaction.setPackageValue(p.getPackageValue());
        currentPackageForTransaction.setGroupID(p.getGroupID());
        currentPackageForTransaction.setGroupName(p.getGroupName());
        currentPackageForTransaction.setPackageType(p.getPackageType());
        Log.d("Marek", "GroupName: " + p.getGroupName());
        purchasesFragment.requestForPaymentGatewayType(currentPackageForTransaction.getPackageValue().replaceAll("[^0-9?!\\.]", ""));


    }

}

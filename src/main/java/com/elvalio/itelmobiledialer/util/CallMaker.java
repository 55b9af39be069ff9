/*
 * Starts voice, video and paid calls to a dialed number and fires the start intent through
 * IntentUtil. Before that, each path runs connectivity checks and dialogs. handleAllTypesOfCall
 * offers a three-item chooser. The paid path may first offer a local-access-number option, then
 * either fetches and shows a per-minute rate or starts the call directly, as KhuchraConfig flags
 * decide. Numbers pass through Util.translateNumber, sometimes more than once along one path.
 * Without a connection most entry points show a no-network dialog instead of calling.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.KhuchraConfig;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.material.R;

import java.util.HashMap;
import java.util.Objects;

public class CallMaker {
    public static void handleAllTypesOfCall(final Activity activity, final String number) {

        Resources res = activity.getResources();
        final String transformedNumber = Util.translateNumber(number);

        if (Util.hasConnection(activity)) {

            final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);
            // Item order matters: the click index 0, 1 and 2 maps to voice, video and paid in the
            // switch below.
            builder.setItems(new String[]{
                    res.getString(R.string.voice_call),
                    res.getString(R.string.video_call),
                    res.getString(R.string.appOutCall)
            }, new AlertDialog.OnClickListener() {
                @SuppressWarnings("incomplete-switch")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            makeFreeAudioCall(activity, transformedNumber);
                            break;
                        case 1:
                            // The video option passes the raw number, because makeVideoCall
                            // translates it itself.
                            makeVideoCall(activity, number);
                            break;
                        case 2:
                            //paid call
                            makePaidCall(activity, transformedNumber);
                            break;
                    }
                }


            });
            builder.create().show();
        } else {
            // No chooser appears offline; the no-network dialog takes its place.
            Util.showNoNetworkDialog(activity);
        }

    }

    public static void makeAudioCallFromNotification(String number) {
        number = Util.translateNumber(number);
        // The translated number is compared with the stored user name, so a call to one's own
        // number is refused before the call state is checked.
        if (UserDataManager.getUserName().equals(number)) {
            I.toast(Supplier.getString(R.string.youCannotMakeCallToYourself));
            return;
        }
        // Only one voice call at a time: while SIPProvider reports a voice call running, a toast
        // is shown instead of dialing.
        if (shouldMakeCall())
            IntentUtil.Dialer.throughIntent(Controllable.RequestType.AUDIO_CALL, number);
        else showCallRunningText();
    }

    private static void showCallRunningText() {
        I.toast(Supplier.getString(R.string.already_running_call));
    }

    private static boolean shouldMakeCall() {
        return !SIPProvider.voiceRunning;
    }

    public static void makeVideoCall(Activity activity, String number) {
        String transformedNumber = Util.translateNumber(number);
        if (Util.hasConnection(activity)) {
            IntentUtil.sendStartVideoCallIntent(activity, transformedNumber);
        } else {
            Util.showNoNetworkDialog(activity);
        }

    }

    // VIDEO CALL Options start from here
    public static void makeVideoCall(String number) {
        // This overload has no Activity, so it uses the application context and shows a toast
        // rather than the no-network dialog.
        String transformedNumber = Util.translateNumber(number);
        if (Util.hasConnection(AppContext.getAccess().getContext())) {
            IntentUtil.sendStartVideoCallIntent(AppContext.getAccess().getContext(), transformedNumber);
        } else {
            I.toast(Supplier.getString(R.string.network_dialog_content));
        }
    }

    /**
     * Shows a non-cancelable progress dialog while the rate is fetched. Both onSuccess and
     * onFailed dismiss it and then show the confirmation dialog, so the user can still call when
     * no rate is known.
     */
    public static void makePaidCallWithShowingCallRate(Activity activity, final String transformedNumber) {
        if (Util.hasConnection(activity)) {
            Resources res = activity.getResources();
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.setTitle(res.getString(R.string.fetchingRate));
            pd.setMessage(res.getString(R.string.please_wait));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("dialedNumber", Util.translateNumber(transformedNumber));

            API.getAccess().getRate(params, new ApiResponseListener() {

                @Override
                public void onSuccess(String result) {
                    pd.dismiss();
                    String rate;

                    if (result != null && result.contains("<br/>")) {
                        // Only the text before the first <br/> is kept as the rate; for example
                        // "0.05 USD<br/>extra" yields "0.05 USD". A response without <br/> is
                        // treated as no rate.
                        rate = result.substring(0, result.indexOf("<br/>"));

                        showRateAndCallConfirmDialog(activity, rate, transformedNumber);
                    } else {
                        showRateAndCallConfirmDialog(activity, null, transformedNumber);
                    }
                }

                @Override
                public void onFailed(String reason) {
                    I.err(reason);
                    pd.dismiss();
                    showRateAndCallConfirmDialog(activity, null, transformedNumber);
                }
            });
        } else {
            Util.showNoNetworkDialog(activity);
        }
    }

    public static void makePaidNotShowingCallRate(Activity activity, String transformedNumber) {
        if (Util.hasConnection(activity)) {
            IntentUtil.sendStartPaidCallIntent(activity, transformedNumber);
        } else {
            Util.showNoNetworkDialog(activity);
        }
    }

    /**
     * With the local-access option enabled, a chooser picks either an access-number call, which
     * needs the phone permission, or a VoIP paid call. Otherwise the VoIP paid path is taken
     * directly.
     */
    public static void makePaidCall(final Activity activity, final String transformedNumber) {
        if (KhuchraConfig.isShowLocalAccessCallOptionOnMakingAudioCall()) {
            showAccessNumberCallOption(activity, new AccessOptionListener() {
                @Override
                public void onAccessCallRequest() {
                    // Without the phone permission, it is requested first. The call happens only
                    // in onPermissionGranted, and a rejection just shows a toast.
                    if (DangerousPermission.PhonePermission.getAccess(activity).hasPermission()) {
                        makeCallWithAccessNumber(transformedNumber);
                    } else {
                        DangerousPermission.PhonePermission.getAccess(activity)
                                .requestPermission(activity, new AppPermissionListener() {
                                    @Override
                                    public void onPermissionGranted() {
                                        makeCallWithAccessNumber(transformedNumber);
                                    }

                                    @Override
                                    public void onPermissionRejected() {
                                        I.toast(Supplier.getString(R.string.call_permission_msg), true);
                                    }
                                });
                    }
                }

                @Override
                public void onVoipCallRequest() {
                    // Inside the VoIP branch, the same rate flag decides whether the rate is shown
                    // before calling.
                    if (KhuchraConfig.isShowCallRateBeforePaidCall())
                        makePaidCallWithShowingCallRate(activity, transformedNumber);
                    else
                        makePaidNotShowingCallRate(activity, transformedNumber);
                }
            });
        } else if (KhuchraConfig.isShowCallRateBeforePaidCall())
            makePaidCallWithShowingCallRate(activity, transformedNumber);
        else
            makePaidNotShowingCallRate(activity, transformedNumber);
    }

    /**
     * Checks the connection again before asking for confirmation. The dialog cannot be cancelled
     * with back, only closed by its two buttons.
     */
    private static void showRateAndCallConfirmDialog(final Activity activity, final String rate, final String number) {

        Resources res = activity.getResources();
        // The number is translated once more here before it goes into the paid call intent.
        final String transformedNumber = Util.translateNumber(number);

        if (Util.hasConnection(activity)) {

            AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);
            if (rate == null) {
                builder.setMessage(res.getString(R.string.noRateFound) + " ");
            } else {
                builder.setMessage(res.getString(R.string.rate_for_this_user) + " " + rate + " " + res.getString(R.string.per_min));
            }
            builder.setPositiveButton(res.getString(R.string.call), (dialog, which) ->
                    IntentUtil.sendStartPaidCallIntent(activity, transformedNumber));
            builder.setCancelable(false);
            builder.setNegativeButton(res.getString(R.string.neverMind), (dialog, which) -> dialog.dismiss());

            // Posting to the main looper keeps the dialog creation on the UI thread, whichever
            // thread calls this method.
            new Handler(Looper.getMainLooper()).post(() -> builder.create().show());


        } else {
            Util.showNoNetworkDialog(activity);
        }
        I.log("exiting");
    }

    public static void makeAudioCall(Activity activity, final String number) {
        // Public entry for a free audio call; it adds nothing beyond makeFreeAudioCall.
        makeFreeAudioCall(activity, number);
    }

    private static void makeFreeAudioCall(Activity activity, final String number) {
        String transformedNumber = Util.translateNumber(number);
        if (Util.hasConnection(activity)) {
            IntentUtil.sendStartCallIntent(activity, transformedNumber);

        } else {
            Util.showNoNetworkDialog(activity);
        }
    }

    /**
     * Callback for the access-number chooser; each button tap invokes one of its two methods.
     */
    private interface AccessOptionListener {
        void onAccessCallRequest();

        void onVoipCallRequest();
    }

    private static void showAccessNumberCallOption(Activity activity, final AccessOptionListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.vertex_customized_call_option_dialog);
        // The window is stretched to full screen with a transparent background, so the layout
        // draws its own frame.
        WindowManager.LayoutParams lp = Objects.requireNonNull(dialog.getWindow()).getAttributes();
        dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View ivCall = dialog.findViewById(R.id.ivCall);
        // Each view lookup is null-checked, so a layout lacking a button simply omits that option.
        // A tapped button calls the listener first and then dismisses the dialog.
        if (ivCall != null) {
            ivCall.setOnClickListener(v -> {
                listener.onVoipCallRequest();
                dialog.dismiss();
            });
        }

        View ivLocalAccessCall = dialog.findViewById(R.id.ivLocalAccessCall);
        if (ivLocalAccessCall != null) {
            ivLocalAccessCall.setOnClickListener(v -> {
                listener.onAccessCallRequest();
                dialog.dismiss();
            });
        }

        View ivCross = dialog.findViewById(R.id.ivClose);
        if (ivCross != null) {
            ivCross.setOnClickListener(v -> dialog.dismiss());
        }

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Translates the number and sends the access-number call intent with the application context,
     * with no connection check.
     */
    public static void makeCallWithAccessNumber(String number) {
        number = Util.translateNumber(number);
        IntentUtil.sendStartCallThroughAccessNumberIntent(AppContext.getAccess().getContext(), number);
    }
}

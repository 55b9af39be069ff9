package com.elvalio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.RemoteInput;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.elvalio.itelmobiledialer.saas.ReveAppConfig;
import com.elvalio.itelmobiledialer.saas.ReveSaaS;
import com.elvalio.itelmobiledialer.util.ReveSaaSApplication;
import com.elvalio.standin.ChatServiceStandIn;
import com.elvalio.standin.DriveStandIn;
import com.elvalio.standin.OperatorHttpApi;
import com.elvalio.standin.PhoneBookProvider;
import com.elvalio.standin.RoomServerStandIn;
import com.elvalio.standin.SipPeer;
import com.elvalio.standin.SipSwitchServer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way Android does (not a test: surefire's patterns don't match it):
 *   mvn -q test-compile exec:exec@start -Dsteps="type:id/etPhone=0171; click:id/btnNext; wait:2000; shot:next"
 * Creates the Application from the manifest, starts the LAUNCHER activity, prints the visible texts
 * and saves target/screens/start.png. Steps, separated by ';', are listed in README.md. After each
 * step the activities the app started become the current screen (a finished one is left), the
 * permissions it asked for are granted, and the screen, the latest toast, the open dialog and the
 * posted notifications are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = ReveSaaSApplication.class,
        shadows = {GoogleSignInStandIn.class, GoogleSignInStandIn.Token.class, StartApp.BindCreates.class, StartApp.SelfStops.class}, instrumentedPackages = "com.google.android.gms.auth")
public class StartApp {
    private static OperatorHttpApi billing;
    private static SipSwitchServer sipSwitch;
    private static RoomServerStandIn room;
    private static final Map<String, String> groupIds = new java.util.concurrent.ConcurrentHashMap<>(); // group name to id, as the switch made them
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Map<String, SipPeer> peers = new HashMap<>();
    private Activity current;
    /** The last activity the app started outside itself (a picker), answered by result: */
    private Intent picker;
    private static StartApp running; // the bindService shadow asks it for the bound service
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>(); // one running instance per service, as Android keeps
    private final Map<ServiceConnection, String> bound = new HashMap<>(); // the app's open connections: the service each binds
    private final Map<ServiceConnection, Object> boundBy = new HashMap<>(); // and the context that bound it
    private final java.util.Set<String> stopping = new java.util.HashSet<>(); // services stopped while bound: destroyed at the last unbind
    private final java.util.Queue<Map.Entry<Object, Boolean>> serviceCalls = new java.util.concurrent.ConcurrentLinkedQueue<>(); // the app's service starts (true) and stops, in order
    private int toasts;
    private Object permissionRequest;
    private String notifications = "";

    /** Puts parts[1..] into the intent: key=value (a string), key=b:true, key=i:3, key=l:5. */
    private static Intent extras(Intent intent, String[] parts) {
        for (int i = 1; i < parts.length; i++) {
            String[] kv = parts[i].split("=", 2);
            String v = kv[1].length() > 1 && kv[1].charAt(1) == ':' ? kv[1].substring(2) : kv[1];
            if (kv[1].startsWith("b:")) intent.putExtra(kv[0], Boolean.parseBoolean(v));
            else if (kv[1].startsWith("i:")) intent.putExtra(kv[0], Integer.parseInt(v));
            else if (kv[1].startsWith("l:")) intent.putExtra(kv[0], Long.parseLong(v));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    /** The stand-in servers run on 127.0.0.1 and the app's address settings point at them. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        if (Boolean.getBoolean("log")) System.setProperty("robolectric.logging", "stdout");
        // -Dagent=offline: the support chat has no agent online
        if (!System.getProperty("agent", "").isEmpty()) System.setProperty("revechatsdk.standin.agent", System.getProperty("agent"));
        billing = new OperatorHttpApi();
        System.setProperty("elvalio.url.203.0.113.10", billing.start());
        System.setProperty("elvalio.host.203.0.113.10", "127.0.0.1");
        System.setProperty("elvalio.host.157.240.7.26", "127.0.0.1");
        System.setProperty("elvalio.host.pool.ntp.org", "127.0.0.1");
        ChatServiceStandIn.startAndConfigure();
        // the chat backup's Drive; -Dgoogle=EMAIL: the Google account the sign-in page picks
        String drive = new DriveStandIn().rootUrl();
        System.setProperty("elvalio.url.www.googleapis.com", drive.substring(0, drive.length() - 1));
        if (!System.getProperty("google", "").isEmpty()) GoogleSignInStandIn.account = System.getProperty("google");
        sipSwitch = new SipSwitchServer(0);
        // -Daccount=USER:PASSWORD[:BALANCE[:NAME]],...: subscribers the operator already has
        for (String account : System.getProperty("account", "").split(",")) {
            String[] f = account.trim().split(":");
            if (f.length < 2) continue;
            OperatorHttpApi.Account held = billing.addAccount(f[0], f[1]);
            if (f.length > 2) held.balance = Double.parseDouble(f[2]);
            if (f.length > 3) held.profile.put("name", f[3]);
        }
        // -Dblocked=USER>NUMBER,...: numbers a subscriber has already blocked at the switch
        for (String pair : System.getProperty("blocked", "").split(",")) {
            String[] f = pair.trim().split(">");
            if (f.length == 2) sipSwitch.block(f[0], f[1]);
        }
        // -Daccessnumbers=NUMBER;CITY;STATE;COUNTRY;ENABLED,...: the switch's provisioning answer
        if (!System.getProperty("accessnumbers", "").isEmpty()) sipSwitch.setAccessNumbers(Arrays.asList(System.getProperty("accessnumbers").split(",")));
        sipSwitch.setCallThrough(Boolean.getBoolean("callthrough")); // -Dcallthrough=true: the answer offers call-through
        sipSwitch.setPasswordSource(billing::passwordOf);
        sipSwitch.setBalanceSource(billing::balanceOf);
        sipSwitch.setDirectory(() -> { java.util.Map<String, String> d = new java.util.HashMap<>(); billing.accounts.forEach((u, a) -> d.put(u, a.profile.getOrDefault("name", u))); return d; });
        // the video conference room server knows the groups the switch knows
        room = new RoomServerStandIn();
        System.setProperty("elvalio." + com.elvalio.itelmobiledialer.signalling.SIPProvider.VIDEO_SERVER_SETTING, room.url());
        SipSwitchServer.GroupListener groups = (id, name, members) -> { groupIds.put(name, id); billing.addGroup(id, name, members); room.setGroup(id, name, members); };
        sipSwitch.setGroupListener(groups);
        sipSwitch.setRateSource(billing::callRate); // the rate INFO answers from the operator's tariff (-Drates)
        billing.setSwitchRecords(sipSwitch::callRecords, sipSwitch::smsRecords); // call and SMS history: what the switch carried
        // -Dgroups=GROUPID:NAME:MEMBER;MEMBER,...: chat groups the switch, the operator and the room server already have
        for (String group : System.getProperty("groups", "").split(",")) {
            String[] f = group.trim().split(":");
            if (f.length != 3) continue;
            sipSwitch.addGroup(f[0], f[1], Arrays.asList(f[2].split(";")));
            groups.groupChanged(f[0], f[1], Arrays.asList(f[2].split(";")));
        }
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + sipSwitch.getPort());
        billing.seed(System.getProperties()); // -Drates, -Dpackages, -Dtopup; card and top-up stand-ins
        System.out.println("== stand-ins: billing " + System.getProperty("elvalio.url.203.0.113.10")
                + ", support chat " + System.getProperty(ChatServiceStandIn.URL_PROPERTY)
                + " (agent " + System.getProperty("revechatsdk.standin.agent", "online") + ")"
                + ", SIP switch " + System.getProperty("elvalio.switch_address"));
        for (Map.Entry<String, OperatorHttpApi.Account> a : billing.accounts.entrySet())
            System.out.println("== subscriber " + a.getKey() + " balance " + a.getValue().balance);
    }

    @Test
    public void start() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // the device's phone book: -Dcontacts="NAME=NUMBER,..."
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        PhoneBookProvider book = Robolectric.buildContentProvider(PhoneBookProvider.class).create(info).get();
        for (String contact : System.getProperty("contacts", "").split(",")) {
            String[] nv = contact.split("=", 2);
            if (nv.length == 2) book.add(nv[0].trim(), nv[1].trim());
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        System.out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== launcher " + found.get(0).activityInfo.name);
        running = this;
        open(main.setClassName(pkg, found.get(0).activityInfo.name));
        settle("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            try {
                if (!step.isEmpty()) step(step);
            } catch (Throwable e) {
                System.out.println("== step " + step + " failed: " + e + (e.getStackTrace().length > 0 ? " at " + e.getStackTrace()[0] : ""));
            }
        }
    }

    private void step(String step) throws Exception {
        System.out.println("== step " + step);
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "type": {
                // type:dialog=TEXT fills the text field of the open dialog
                String[] kv = arg.split("=", 2);
                Dialog d = ShadowDialog.getLatestDialog();
                TextView field = kv[0].equals("dialog") && d != null && d.isShowing()
                        ? all(d.getWindow().getDecorView(), android.widget.EditText.class, new ArrayList<>()).get(0)
                        : (TextView) find(current.getWindow().getDecorView(), kv[0]);
                field.setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "click": press(find(current.getWindow().getDecorView(), arg)); break;
            case "longclick": {
                // a list row takes the long press (a message, a chat), else the nearest view that does
                View v = find(current.getWindow().getDecorView(), arg), row = null;
                for (View p = v; p != null && row == null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                    if (p.isLongClickable() && p.getParent() instanceof ViewGroup && (p.getParent() instanceof AdapterView || p.getParent().getClass().getName().endsWith("RecyclerView"))) row = p;
                while (row == null && !v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                (row != null ? row : v).performLongClick();
                break;
            }
            case "result": {
                // result:PATH or result:content://...: the picker the screen opened answers with that item
                if (picker == null) throw new IllegalStateException("the screen opened no picker");
                Uri item = arg.contains("://") ? Uri.parse(arg) : Uri.fromFile(new File(arg).getAbsoluteFile());
                System.out.println("== " + picker.getAction() + " answered with " + item);
                Intent answer = new Intent().setData(item);
                // a ringtone picker answers in its own extra
                answer.putExtra(android.media.RingtoneManager.EXTRA_RINGTONE_PICKED_URI, item);
                Shadows.shadowOf(current).receiveResult(picker, Activity.RESULT_OK, answer);
                picker = null;
                break;
            }
            case "dialog": {
                Dialog d = ShadowDialog.getLatestDialog();
                if (d == null || !d.isShowing()) throw new IllegalArgumentException("no dialog is open");
                View v = byText(d.getWindow().getDecorView(), arg);
                if (v != null) press(v);
                else if (!pickListItem(d.getWindow().getDecorView(), arg) && !pickItem(d.getWindow().getDecorView(), arg))
                    throw new IllegalArgumentException("the dialog shows no \"" + arg + "\"");
                break;
            }
            case "tab": tab(arg); break;
            case "back": current.onBackPressed(); break;
            case "menu": {
                RoboMenuItem item = new RoboMenuItem(id(arg));
                if (current instanceof NavigationView.OnNavigationItemSelectedListener) {
                    ((NavigationView.OnNavigationItemSelectedListener) current).onNavigationItemSelected(item);
                } else {
                    current.onOptionsItemSelected(item);
                }
                break;
            }
            case "option": option(arg); break;
            case "wait": pass(Long.parseLong(arg)); break;
            case "start": {
                String[] parts = arg.split(",");
                open(extras(new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]), parts));
                break;
            }
            case "local": {
                // local:ACTION,key=value,...: the app's own in-process broadcast (LocalBroadcastManager), which no outside app can send
                String[] parts = arg.split(",");
                System.out.println("== local broadcast " + parts[0]);
                LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(extras(new Intent(parts[0]), parts));
                break;
            }
            case "share": {
                // share:TYPE,TEXT or share:TYPE,file:PATH as another app's share sheet sends it
                String[] p = arg.split(",", 2);
                Intent send = new Intent(Intent.ACTION_SEND).setType(p[0]).setPackage(RuntimeEnvironment.getApplication().getPackageName());
                if (p[1].startsWith("file:")) send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(p[1].substring(5)).getAbsoluteFile()));
                else send.putExtra(Intent.EXTRA_TEXT, p[1]);
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
                String cls = target != null ? target.activityInfo.name : "com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity";
                if (target == null) System.out.println("== no activity takes ACTION_SEND " + p[0] + " in the manifest; sent to " + cls);
                open(send.setClassName(RuntimeEnvironment.getApplication(), cls));
                break;
            }
            case "broadcast": {
                Intent b = new Intent(arg);
                List<String> to = new ArrayList<>();
                for (BroadcastReceiver r : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(b)) to.add(r.getClass().getName());
                System.out.println("== broadcast " + arg + " to " + to);
                RuntimeEnvironment.getApplication().sendBroadcast(b);
                break;
            }
            case "push": {
                // push:key=value,...: an FCM data message as the messaging service receives it
                Map<String, String> data = new HashMap<>();
                for (String kv : arg.split(",")) data.put(kv.split("=", 2)[0], kv.split("=", 2)[1]);
                ResolveInfo svc = RuntimeEnvironment.getApplication().getPackageManager().resolveService(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
                @SuppressWarnings("unchecked")
                Class<? extends FirebaseMessagingService> type = (Class<? extends FirebaseMessagingService>) Class.forName(svc.serviceInfo.name);
                System.out.println("== push to " + svc.serviceInfo.name + " " + data);
                Robolectric.buildService(type).create().get().onMessageReceived(new RemoteMessage.Builder("stand-in@fcm").setData(data).build());
                break;
            }
            case "notification": notification(arg); break;
            case "peer": {
                String[] up = arg.split(":", 2);
                SipPeer peer = new SipPeer(up[0], up[1], sipSwitch.getPort());
                peers.put(up[0], peer);
                System.out.println("== peer " + up[0] + (peer.register() ? " registered" : " not registered (is it in -Daccount?)"));
                break;
            }
            case "peermsg": {
                String[] a = arg.split(">", 2), m = a[1].split("=", 2);
                if (groupIds.containsKey(m[0])) peer(a[0]).groupMessage(groupIds.get(m[0]), m[1]);
                else peer(a[0]).message(m[0], m[1]);
                pass(1000);
                break;
            }
            case "peerseen": {
                peer(arg).seen();
                pass(1000);
                break;
            }
            case "peercall": {
                String[] a = arg.split(">", 2);
                peer(a[0]).call(a[1]);
                pass(1000);
                break;
            }
            case "peeranswer": case "peerhangup": {
                SipPeer peer = arg.isEmpty() ? peers.values().stream().filter(SipPeer::hasCall).findFirst()
                        .orElseThrow(() -> new IllegalStateException("no peer has a call")) : peer(arg);
                if (verb.equals("peeranswer")) peer.answer();
                else peer.hangUp();
                pass(1000);
                break;
            }
            case "conference": case "conferenceleave": {
                // conference:USER>GROUP (id or name) a group member starts the group's video conference; conferenceleave: leaves it
                String[] a = arg.split(">", 2);
                if (verb.equals("conference") && !room.start(a[0], a[1])) throw new IllegalArgumentException(a[0] + " is no member of group " + a[1]);
                if (verb.equals("conferenceleave")) room.leave(a[0], a[1]);
                pass(1000);
                break;
            }
            case "host": host(arg.split(":")); return;
            case "shot": show(current, arg); return;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        settle(null);
    }

    /**
     * What a host app writes to embed the dialer (host:USER:PASSWORD:NUMBER); the screens
     * each call opens are printed.
     */
    private void host(String[] a) throws Exception {
        ReveAppConfig config = ReveAppConfig.newBuilder().withUserName(a[0]).withPassword(a[1])
                .withOpCode("18692").withDefaultCountry("bd").build();
        ReveSaaS.configure(config);
        ReveSaaS.start(current);
        ReveSaaS.launchDashboard(current);
        settle("host-dashboard");
        ReveSaaS.makeAudioCall(current, a[2]);
        settle("host-call");
        ReveSaaS.openSingleChat(current, a[2]);
        settle("host-chat");
    }

    private SipPeer peer(String user) {
        SipPeer p = peers.get(user);
        if (p == null) throw new IllegalArgumentException("no peer " + user + " (step peer:" + user + ":PASSWORD first)");
        return p;
    }

    /** The looper's clock and real time both move on, so replies from the stand-ins arrive. */
    private static void pass(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Plays Android's part after a step, then prints what the user sees. */
    private void settle(String shot) throws Exception {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // e.g. a pager's scroll
        for (int round = 0; round < 10; round++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            hostServices();
            grantRequestedPermissions();
            Intent next = Shadows.shadowOf(current).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) continue; // answered above
            ResolveInfo r = next.getComponent() != null ? null : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
            if (next.getComponent() == null && (r == null || !r.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName()))) {
                System.out.println("== started outside the app: " + next);
                if ("tel".equals(next.getScheme())) System.out.println("== dialled " + next.getData()); // a call-through call
                picker = next;
                continue;
            }
            if (r != null) next.setClassName(r.activityInfo.packageName, r.activityInfo.name);
            System.out.println("== " + (current.isFinishing() ? "the app" : current.getClass().getName()) + " started " + next.getComponent().getClassName()); // no screen left: e.g. a receiver
            open(next);
        }
        leaveFinished();
        hostServices(); // e.g. what a screen stopped as it was destroyed
        show(current, shot);
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // CLEAR_TASK finishes every screen, CLEAR_TOP the one of that class and those above it
        int clear = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : screens.size();
        for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < clear; i++) if (screens.get(i).get().getClass() == type) clear = i;
        for (int i = clear; i < screens.size(); i++) screens.get(i).get().finish();
        if (current != null && !current.isFinishing()) screens.get(screens.size() - 1).pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        try {
            current = controller.setup().get();
        } catch (RuntimeException crash) {
            // Android finishes a screen that crashes; the one that started it for a result gets RESULT_CANCELED
            System.out.println("== " + type.getName() + " crashed: " + crash.getMessage() + "; it is finished (RESULT_CANCELED)");
            current = controller.get();
            current.finish();
        }
        // the screens the intent cleared are destroyed once the new one shows (so before a splash goes on)
        for (int i = screens.size() - 2; i >= clear; i--) close(screens.remove(i));
        // a splash screen goes on after a short delay
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private void close(ActivityController<? extends Activity> done) {
        Activity a = done.get();
        try {
            // a screen already paused (it started the one above) is not paused twice
            if (ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(a) == Stage.RESUMED) done.pause();
            done.stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("== closing " + a.getClass().getName() + ": " + e);
        }
        // Android unbinds the connections a destroyed screen left open (a leaked ServiceConnection)
        Context base = a;
        while (base instanceof ContextWrapper) base = ((ContextWrapper) base).getBaseContext();
        for (ServiceConnection c : new ArrayList<>(bound.keySet())) if (boundBy.get(c) == base) unbound(c);
    }

    /** Finished activities leave the stack; the one below the top gets the result and resumes. */
    private void leaveFinished() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).get();
            if (!a.isFinishing()) continue;
            boolean top = i == screens.size() - 1;
            ShadowActivity finished = Shadows.shadowOf(a);
            close(screens.remove(i));
            if (!top || screens.isEmpty()) continue; // the last screen left is destroyed too
            current = screens.get(screens.size() - 1).get();
            try {
                Shadows.shadowOf(current).receiveResult(a.getIntent(), finished.getResultCode(), finished.getResultIntent());
            } catch (RuntimeException notForResult) {
                // the finished screen was not started for a result
            }
            screens.get(screens.size() - 1).resume();
            Shadows.shadowOf(Looper.getMainLooper()).idle(); // e.g. a service bound in onResume connects
            System.out.println("== back to " + current.getClass().getName());
        }
        if (current.isFinishing()) System.out.println("== " + current.getClass().getName() + " finished; no screen is left");
    }

    /**
     * Services: the app's starts and stops run in the order it made them, as on Android. One the app stopped (stopService,
     * stopSelf) is destroyed once nothing binds it; one it started is created if none runs, then started (onStartCommand).
     */
    private void hostServices() throws Exception {
        for (Map.Entry<Object, Boolean> call; (call = serviceCalls.poll()) != null; ) {
            Object what = call.getKey(); // the intent, or the service that stopped itself
            String name = what instanceof Intent ? ((Intent) what).getComponent().getClassName() : what.getClass().getName();
            if (call.getValue()) {
                stopping.remove(name); // started again: the last unbind no longer ends it
                service((Intent) what).get().onStartCommand((Intent) what, 0, 1);
            } else if (what instanceof Intent || services.containsKey(name) && services.get(name).get() == what) stop(name); // stopSelf stops only the instance that runs
        }
    }

    /** As on Android, a stopped service that something still binds lives on until the last unbind. */
    private void stop(String name) {
        if (bound.containsValue(name)) stopping.add(name);
        else destroy(name);
    }

    /** The connection goes; a service stopped while bound is destroyed when its last connection goes. */
    private void unbound(ServiceConnection connection) {
        String name = bound.remove(connection);
        boundBy.remove(connection);
        if (name != null && !bound.containsValue(name) && stopping.remove(name)) destroy(name);
    }

    /** The running instance of the intent's service, created if none runs. */
    private ServiceController<? extends Service> service(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> running = services.get(name);
        if (running == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            services.put(name, running = Robolectric.buildService(type, intent).create());
            System.out.println("== service " + name + " created");
        }
        return running;
    }

    private void destroy(String name) {
        ServiceController<? extends Service> stopped = services.remove(name);
        if (stopped == null) return;
        stopped.destroy();
        System.out.println("== service " + name + " destroyed");
    }

    /** Android runs the app's service starts and stops in order, and creates a service the app binds (after those made before) and connects the app to it. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class BindCreates extends ShadowContextImpl {
        @RealObject private Context context;

        private static boolean ours(Intent intent) {
            return running != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            if (ours(intent)) running.serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(intent, true));
            return super.startService(intent);
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            if (ours(intent)) running.serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(intent, false));
            return super.stopService(intent);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            if (ours(intent)) {
                try {
                    running.hostServices(); // the starts and stops the app made before
                    Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(intent.getComponent(), running.service(intent).get().onBind(intent));
                    running.bound.put(connection, intent.getComponent().getClassName());
                    running.boundBy.put(connection, context);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return super.bindService(intent, connection, flags);
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            if (running != null) running.unbound(connection);
            super.unbindService(connection);
        }
    }

    /** A service's stopSelf takes its place among the app's service starts and stops. */
    @Implements(Service.class)
    public static class SelfStops extends ShadowService {
        @RealObject private Service service;

        @Implementation
        @Override
        protected void stopSelf() {
            if (running != null) running.serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(service, false));
            super.stopSelf();
        }

        @Implementation
        @Override
        protected void stopSelf(int id) {
            if (running != null) running.serviceCalls.add(new java.util.AbstractMap.SimpleEntry<>(service, false));
            super.stopSelf(id);
        }
    }

    /** The user allows what the current screen asks for. */
    private void grantRequestedPermissions() {
        ShadowActivity.PermissionsRequest r = Shadows.shadowOf(current).getLastRequestedPermission();
        if (r == null || r == permissionRequest) return;
        permissionRequest = r;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        int[] granted = new int[r.requestedPermissions.length];
        System.out.println("== permissions granted: " + Arrays.toString(r.requestedPermissions));
        current.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, granted);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tab showing the text (of any TabLayout on the screen), or tab N of the first TabLayout / ViewPager. */
    private void tab(String arg) {
        View root = current.getWindow().getDecorView();
        int n = arg.matches("\\d+") ? Integer.parseInt(arg) : -1;
        for (TabLayout tabs : all(root, TabLayout.class, new ArrayList<>())) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                TabLayout.Tab t = tabs.getTabAt(i);
                if (i == n || arg.contentEquals(String.valueOf(t.getText())) || (n < 0 && byText(t.view, arg) != null)) {
                    t.select();
                    // a pager scrolls as it is drawn: the scroll runs to its end here
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    for (ViewPager pager : all(root, ViewPager.class, new ArrayList<>())) pager.computeScroll();
                    return;
                }
            }
        }
        List<ViewPager> pagers = all(root, ViewPager.class, new ArrayList<>());
        List<ViewPager2> pagers2 = all(root, ViewPager2.class, new ArrayList<>());
        if (n >= 0 && !pagers.isEmpty()) pagers.get(0).setCurrentItem(n);
        else if (n >= 0 && !pagers2.isEmpty()) pagers2.get(0).setCurrentItem(n);
        else throw new IllegalArgumentException("no tab " + arg + " on " + current.getClass().getName());
    }

    /** An options-menu item of the screen (and its fragments), or of a toolbar's own menu, by id/NAME or title. */
    private void option(String arg) {
        MenuBuilder menu = new MenuBuilder(current);
        current.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        current.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menuItem(menu, arg);
        if (item != null) {
            current.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            return;
        }
        for (Toolbar toolbar : all(current.getWindow().getDecorView(), Toolbar.class, new ArrayList<>())) {
            if (menuItem(toolbar.getMenu(), arg) != null) {
                toolbar.getMenu().performIdentifierAction(menuItem(toolbar.getMenu(), arg).getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no option " + arg + " on " + current.getClass().getName() + "; options: " + titles(menu));
    }

    private MenuItem menuItem(Menu menu, String arg) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            if (arg.startsWith("id/") ? m.getItemId() == id(arg) : arg.contentEquals(String.valueOf(m.getTitle()))) return m;
            MenuItem sub = m.hasSubMenu() ? menuItem(m.getSubMenu(), arg) : null;
            if (sub != null) return sub;
        }
        return null;
    }

    private static List<String> titles(Menu menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) out.add(String.valueOf(menu.getItem(i).getTitle()));
        return out;
    }

    /** Fires the action showing the text, else the content intent of the notification showing it. */
    private void notification(String text) throws Exception {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        String[] reply = text.split("=", 2); // ACTION=TEXT: TEXT is the action's RemoteInput reply
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (n.actions != null) {
                for (Notification.Action a : n.actions) {
                    if (text.contentEquals(a.title)) {
                        a.actionIntent.send();
                        return;
                    }
                    if (reply.length == 2 && reply[0].contentEquals(a.title) && a.getRemoteInputs() != null) {
                        Bundle typed = new Bundle();
                        for (RemoteInput input : a.getRemoteInputs()) typed.putCharSequence(input.getResultKey(), reply[1]);
                        Intent answer = new Intent();
                        RemoteInput.addResultsToIntent(a.getRemoteInputs(), answer, typed);
                        a.actionIntent.send(RuntimeEnvironment.getApplication(), 0, answer);
                        return;
                    }
                }
            }
        }
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (describe(n).contains(text) && n.contentIntent != null) {
                n.contentIntent.send();
                return;
            }
        }
        throw new IllegalArgumentException("no notification shows \"" + text + "\"");
    }

    private static String describe(Notification n) {
        StringBuilder b = new StringBuilder().append(n.extras.getCharSequence(Notification.EXTRA_TITLE))
                .append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (n.actions != null) for (Notification.Action a : n.actions) b.append(" [").append(a.title).append(']');
        android.app.NotificationChannel channel = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId());
        if (channel != null && channel.shouldVibrate()) b.append(" vibrate ").append(java.util.Arrays.toString(channel.getVibrationPattern()));
        if (channel != null) b.append(" sound ").append(channel.getSound() == null ? "none" : channel.getSound());
        return b.toString();
    }

    /** Clicks the view, or the nearest one above it that takes the click (a list row, a card). */
    private static void press(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView && !p.hasOnClickListeners()) { // a row with its own listener takes the click itself
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (p instanceof Checkable || p.hasOnClickListeners()) {
                if (!p.isEnabled()) throw new IllegalStateException("the view is disabled");
                p.performClick();
                return;
            }
        }
        if (!v.isEnabled()) throw new IllegalStateException("the view is disabled");
        v.performClick();
    }

    /** Item N (from 0) of the first list or RecyclerView under root, for items without text (icons). */
    private static boolean pickItem(View root, String n) {
        if (!n.matches("\\d+")) return false;
        int i = Integer.parseInt(n);
        List<AdapterView> lists = all(root, AdapterView.class, new ArrayList<>());
        List<RecyclerView> recyclers = all(root, RecyclerView.class, new ArrayList<>());
        if (!lists.isEmpty() && i < lists.get(0).getCount()) {
            lists.get(0).performItemClick(null, i, lists.get(0).getItemIdAtPosition(i));
            return true;
        }
        RecyclerView.ViewHolder item = recyclers.isEmpty() ? null : recyclers.get(0).findViewHolderForAdapterPosition(i);
        if (item != null) press(item.itemView);
        return item != null;
    }

    /** A list item not laid out as a view: picked through its adapter. */
    private static boolean pickListItem(View root, String text) {
        List<AdapterView> lists = all(root, AdapterView.class, new ArrayList<>());
        AdapterView<?> list = lists.isEmpty() ? null : lists.get(0);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return true;
            }
        }
        return false;
    }

    private View find(View root, String what) {
        View v = what.startsWith("id/") ? root.findViewById(id(what)) : byText(root, what);
        if (v == null && what.matches(".+#\\d+")) { // TEXT#N: the Nth view showing the text, from 0
            List<View> shown = byText(root, what.substring(0, what.lastIndexOf('#')), new ArrayList<>());
            int n = Integer.parseInt(what.substring(what.lastIndexOf('#') + 1));
            v = n < shown.size() ? shown.get(n) : null;
        }
        if (v == null) throw new IllegalArgumentException("no view " + (what.startsWith("id/") ? what : "shows \"" + what + "\"") + " on " + current.getClass().getName());
        return v;
    }

    public static View byText(View v, String text) {
        List<View> found = byText(v, text, new ArrayList<>());
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every view on screen showing the text, in the order they are drawn. */
    private static List<View> byText(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        // a text of several lines (a row's "name\nnumber") is found by its first line too
        if (v instanceof TextView && (text.contentEquals(((TextView) v).getText()) || ((TextView) v).getText().toString().startsWith(text + "\n"))) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (!offScreenPage(v, ((ViewGroup) v).getChildAt(i))) byText(((ViewGroup) v).getChildAt(i), text, out);
        return out;
    }

    /** Of a pager's pages only the one on screen is seen. */
    private static boolean offScreenPage(View parent, View child) {
        return parent instanceof ViewPager && !((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && child.getLeft() != parent.getScrollX();
    }

    private static <T> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private int id(String arg) {
        return current.getResources().getIdentifier(arg.replaceFirst("^id/", ""), "id", current.getPackageName());
    }

    private void show(Activity activity, String shot) throws Exception {
        System.out.println("== screen " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  text: " + t);
        if (ShadowToast.shownToastCount() > toasts) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.clear();
            collect(dialog.getWindow().getDecorView(), texts);
            System.out.println("  dialog: " + String.join(" | ", texts));
        }
        StringBuilder posted = new StringBuilder();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) posted.append("  notification: ").append(describe(n)).append('\n');
        if (!posted.toString().equals(notifications)) System.out.print(posted.length() == 0 ? "  notifications: none\n" : posted);
        notifications = posted.toString();
        if (shot == null) return;
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screens"));
        dir.mkdirs();
        File out = new File(dir, shot + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("== screenshot " + out.getAbsolutePath());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + t : t.toString());
        } else if (v.getContentDescription() != null) {
            out.add("[" + v.getClass().getSimpleName() + ": " + v.getContentDescription() + "]");
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getChildCount() == 0 && ((AdapterView<?>) v).getAdapter() != null) {
            for (int i = 0; i < ((AdapterView<?>) v).getAdapter().getCount(); i++) out.add("item: " + ((AdapterView<?>) v).getAdapter().getItem(i));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (!offScreenPage(v, ((ViewGroup) v).getChildAt(i))) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

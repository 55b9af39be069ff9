package com.elvalio;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.ReveSaaSApplication;
import com.elvalio.standin.ChatServiceStandIn;
import com.elvalio.standin.OperatorHttpApi;
import com.elvalio.standin.SipSwitchServer;
import com.google.android.material.navigation.NavigationView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;

/**
 * Starts the app the way Android does (not a test: surefire's patterns don't match it):
 *   mvn -q test-compile exec:exec@start -Dsteps="type:id/etPhone=0171; click:id/btnNext; wait:2000; shot:next"
 * Creates the Application from the manifest, starts the LAUNCHER activity, prints the visible texts
 * and saves target/screens/start.png. Steps, separated by ';':
 *   type:id/NAME=TEXT   click:id/NAME or click:TEXT   back   menu:id/NAME (drawer or options menu item)
 *   wait:MS   start:CLASS[,key=value...]   shot:NAME
 * After each step an activity the app started is started in turn and becomes the current screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = ReveSaaSApplication.class)
public class StartApp {
    private Activity current;
    private DialerService dialerService;

    /** The stand-in servers run on 127.0.0.1 and the app's address settings point at them. */
    @BeforeClass
    public static void startStandIns() throws Exception {
        OperatorHttpApi billing = new OperatorHttpApi();
        System.setProperty("elvalio.url.203.0.113.10", billing.start());
        System.setProperty("elvalio.host.203.0.113.10", "127.0.0.1");
        System.setProperty("elvalio.host.157.240.7.26", "127.0.0.1");
        System.setProperty("elvalio.host.pool.ntp.org", "127.0.0.1");
        // -Daccount=USER:PASSWORD: a subscriber the operator already has (for the login job)
        String[] subscriber = System.getProperty("account", "").split(":", 2);
        if (subscriber.length == 2) billing.addAccount(subscriber[0], subscriber[1]);
        ChatServiceStandIn.startAndConfigure();
        SipSwitchServer sipSwitch = new SipSwitchServer(0);
        sipSwitch.setPasswordSource(user -> {
            OperatorHttpApi.Account account = billing.accounts.get(user);
            return account == null ? null : account.password;
        });
        sipSwitch.setGroupListener(billing::addGroup);
        System.setProperty("elvalio.switch_address", "127.0.0.1:" + sipSwitch.getPort());
        System.out.println("== stand-ins: billing " + System.getProperty("elvalio.url.203.0.113.10")
                + ", support chat " + System.getProperty(ChatServiceStandIn.URL_PROPERTY)
                + ", SIP switch " + System.getProperty("elvalio.switch_address"));
    }

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String cls = found.get(0).activityInfo.name;
        System.out.println("== application " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("== launcher " + cls);
        show(open(cls, main), "start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (!step.isEmpty()) step(step);
        }
    }

    private void step(String step) throws Exception {
        System.out.println("== step " + step);
        hostServices();
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        switch (verb) {
            case "type": {
                String[] kv = arg.split("=", 2);
                ((TextView) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
                break;
            }
            case "click": {
                View v = find(arg);
                // a text inside a card or row: the click goes to the nearest view that takes it
                while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "back": current.onBackPressed(); break;
            case "menu": {
                RoboMenuItem item = new RoboMenuItem(menuId(arg));
                if (current instanceof NavigationView.OnNavigationItemSelectedListener) {
                    ((NavigationView.OnNavigationItemSelectedListener) current).onNavigationItemSelected(item);
                } else {
                    current.onOptionsItemSelected(item);
                }
                break;
            }
            case "wait": {
                // the looper's clock and real time both move on, so replies from the stand-ins arrive
                for (long left = Long.parseLong(arg); left > 0; left -= 100) {
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
                break;
            }
            case "start": {
                String[] parts = arg.split(",");
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), parts[0]);
                for (int i = 1; i < parts.length; i++) {
                    String[] kv = parts[i].split("=", 2);
                    intent.putExtra(kv[0], kv[1]);
                }
                open(parts[0], intent);
                break;
            }
            case "shot": show(current, arg); return;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = Shadows.shadowOf(current).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) open(next.getComponent().getClassName(), next);
        show(current, null);
    }

    /**
     * Plays Android's part for services: the app's background core is created so that screens can
     * bind to it, and services the app started are created and started.
     */
    private void hostServices() throws Exception {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        if (dialerService == null) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialerService.class);
            dialerService = Robolectric.buildService(DialerService.class, intent).create().get();
            app.setComponentNameAndServiceForBindService(intent.getComponent(), dialerService.onBind(intent));
        }
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            if (started.getComponent() == null) continue;
            String name = started.getComponent().getClassName();
            if (name.equals(DialerService.class.getName())) {
                dialerService.onStartCommand(started, 0, 1);
            } else {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                Robolectric.buildService(type, started).create().startCommand(0, 1);
            }
        }
    }

    private Activity open(String cls, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(cls);
        current = Robolectric.buildActivity(type, intent).setup().get();
        // a splash screen goes on after a short delay
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Shadows.shadowOf(current).getNextStartedActivity();
        if (next != null && next.getComponent() != null && current.isFinishing()) {
            System.out.println("== " + cls + " went on to " + next.getComponent().getClassName());
            return open(next.getComponent().getClassName(), next);
        }
        return current;
    }

    private View find(String what) {
        View root = current.getWindow().getDecorView();
        if (what.startsWith("id/")) {
            View v = root.findViewById(current.getResources().getIdentifier(what.substring(3), "id", current.getPackageName()));
            if (v == null) throw new IllegalArgumentException("no view " + what + " on " + current.getClass().getName());
            return v;
        }
        View v = byText(root, what);
        if (v == null) throw new IllegalArgumentException("no view shows \"" + what + "\"");
        return v;
    }

    private static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = byText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private int menuId(String arg) {
        return current.getResources().getIdentifier(arg.replaceFirst("^id/", ""), "id", current.getPackageName());
    }

    private static void show(Activity activity, String shot) throws Exception {
        System.out.println("== screen " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String t : texts) System.out.println("  text: " + t);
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
            if (t != null && t.length() > 0) out.add(t.toString());
        } else if (v.getContentDescription() != null) {
            out.add("[" + v.getClass().getSimpleName() + ": " + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}

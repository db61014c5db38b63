/*
 * Runs TravelService over a five-point trip heading north and feeds it location fixes through
 * TestSupport.fix. Progress is read from the local broadcasts it sends on "custom-event-name":
 * codes, going station and status names. It is also read from its foreground and posted
 * notifications and from the MediaPlayer shadows it creates. The tests cover reaching the transfer
 * and arrival, finishing after a passed deadline, the notification's finish action, and a trip
 * without location permission.
 */
package services;

import static com.ixrivik.TestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.ixrivik.objects.Waypoint;
import com.ixrivik.util.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.res.StringRes;

/** Trip alarm: following a trip along its waypoints, from the map's start to "Finish". */
@RunWith(RobolectricTestRunner.class)
public class TravelServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> statuses = new ArrayList<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * -9 marks that no broadcast has carried a goingStation yet.
     */
    private int going = -9;

    @Before
    public void setUp() {
        // Clearing the shared tracker makes each test start with a fresh LocationTracker.
        LocationTracker.instance = null;
        // the notifications' sounds: a short clip for any source
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra("code", 0));
                // A broadcast without goingStation keeps the last value seen.
                going = intent.getIntExtra("goingStation", going);
                if (intent.getStringExtra("status_name") != null) statuses.add(intent.getStringExtra("status_name"));
            }
        }, new IntentFilter("custom-event-name"));
    }

    /** A trip north along one meridian: departure, a stop, the transfer, a stop, the end, 1.1 km apart. */
    private ServiceController<TravelService> start() {
        ArrayList<Waypoint> waypoints = new ArrayList<>();
        int[] kinds = {4, 13, 6, 13, 7};
        for (int i = 0; i < kinds.length; i++) {
            // Latitudes step 0.01 degree, about 1.11 km, from 19.40 to 19.44. The last argument
            // grows by 1110 per point (0, 1110, 2220, 3330, 4440), in step with that spacing.
            waypoints.add(new Waypoint("P" + i, "", new LatLng(19.40 + 0.01 * i, -99.13), kinds[i], 1110f * i));
        }
        Intent intent = new Intent(app, TravelService.class).putParcelableArrayListExtra("TRAVEL_MAP", waypoints);
        // startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(TravelService.class, intent).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private String title(Notification notification) {
        // A notification without a title makes this throw NullPointerException.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void followingTheTripPostsTransferAndArrivalAndFinishStopsIt() throws Exception {
        // The permission is granted before the service starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TravelService service = start().get();
        assertEquals(app.getString(StringRes.alarm_travel), title(shadowOf(service).getLastForegroundNotification()));

        fix(app, 19.400, -99.13);
        // Two fixes 0.002 degree apart, about 220 m, move the trip to going station 1 and
        // broadcast codes 1, 2 and 4.
        fix(app, 19.402, -99.13);
        assertEquals(1, going);
        assertTrue(codes.containsAll(Arrays.asList(1, 2, 4)));

        // within a kilometre of the transfer (the third point) the transfer notification replaces the travel one
        for (double lat = 19.404; lat <= 19.4121; lat += 0.002) fix(app, lat, -99.13);
        assertEquals(2, going);
        // The foreground notification is replaced under id 2.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(app.getString(StringRes.alarm_travel_transfer), title(shadowOf(service).getLastForegroundNotification()));

        // near the end the arrival notification comes, and the next fix finishes the trip
        for (double lat = 19.414; lat <= 19.4361; lat += 0.002) fix(app, lat, -99.13);
        assertEquals(4, going);
        // Arrival is posted through NotificationManager under id 1, not as the foreground
        // notification.
        assertEquals(app.getString(StringRes.alarm_travel_finish), title(shadowOf(notifications()).getNotification(1)));
        assertEquals(app.getString(StringRes.map_finishing_trip), statuses.get(statuses.size() - 1));
        // One more fix, about 220 m short of the end, sends code 3 and stops the service.
        fix(app, 19.438, -99.13);
        assertEquals(3, (int) codes.get(codes.size() - 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the transfer and arrival sounds were released once played
        assertEquals(2, players.size());
        for (ShadowMediaPlayer player : players) assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void aTripOverThreeHoursAnnouncesItsFinish() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TravelService service = start().get();
        // The private deadline Calendar is moved back four hours, so it is already past.
        Field deadline = TravelService.class.getDeclaredField("deadline");
        deadline.setAccessible(true);
        ((Calendar) deadline.get(service)).add(Calendar.HOUR, -4);

        // A single fix is enough for the service to notice the passed deadline and finish.
        fix(app, 19.400, -99.13);

        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(3, (int) codes.get(codes.size() - 1));
    }

    @Test
    public void finishActionOfTheNotificationStopsTheService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TravelService service = start().get();

        // The first action of the foreground notification is the finish action. Sending its
        // PendingIntent leads to a stopService call, recorded on the application shadow.
        shadowOf(service).getLastForegroundNotification().actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(TravelService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void withoutLocationPermissionTheTripShowsButDoesNotMove() {
        // Without the fine location permission, fixes produce no broadcasts, and the notification
        // stays on the plain travel title.
        TravelService service = start().get();
        fix(app, 19.400, -99.13);
        fix(app, 19.402, -99.13);

        assertEquals(app.getString(StringRes.alarm_travel), title(shadowOf(service).getLastForegroundNotification()));
        assertTrue(codes.isEmpty());
    }
}

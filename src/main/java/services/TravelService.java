/*
 * Follows the user along the Waypoint route given in the start intent and alerts near a transfer
 * and near the end. onStartCommand reads the route, posts the foreground notification and
 * subscribes to LocationTracker; each fix is relayed on the local "custom-event-name" broadcast
 * while findNearestStop, then findNextStopIndex, then advanceStop track the stop index being
 * approached. These share the cached nearestStopDistance and nextStopDistance from the previous
 * fix, which is why that order matters. notifyProgress turns the remaining distance into status
 * broadcasts and swaps trip notification 1 with transfer notification 2. Arrival, a three-hour
 * deadline or the notification's finish button stops the service.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.ixrivik.objects.Waypoint;
import com.ixrivik.util.LocationPermissions;
import com.ixrivik.util.LocationTracker;

import app.res.DrawableRes;
import app.res.RawSounds;
import app.res.StringRes;

import app.helpers.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class TravelService extends Service {

    /**
     * Created lazily by getNotificationManager; isNotificationActive reads this field directly and
     * so sees null until that getter has run.
     */
    private android.app.NotificationManager notificationManager;
    private LocalBroadcastManager broadcastManager;
    /**
     * Channel created in onStartCommand on Android 8 and later; the Android 8 builders in this
     * class post to it.
     */
    private final String CHANNEL_ID = "my_channel_travel";
    /**
     * True until the first location fix, which only seeds nearestStopIndex and the two distance
     * caches.
     */
    private boolean firstFix = true;
    /**
     * Set once findNextStopIndex has picked the first target; from then on each fix goes through
     * advanceStop.
     */
    private boolean routeStarted = false;
    /**
     * Distance in metres from the previous fix to the current target stop; a fresh distance larger
     * than this means the user is moving away from that stop.
     */
    private float nearestStopDistance = 0;
    /**
     * Previous-fix distance to the stop after the target. Zero marks that no such stop lies before
     * the last waypoint, and findNextStopIndex then jumps straight to the last index.
     */
    private float nextStopDistance = 0;
    /**
     * Assigned only on the first fix and not updated afterwards; it seeds findNextStopIndex until
     * routeStarted is set.
     */
    private int nearestStopIndex;
    /**
     * Index in travelMap of the waypoint the user is heading to; -1 means the end was reached, and
     * the next fix then sends the finish event and stops the service.
     */
    private int currentStopIndex;
    /**
     * Also the divisor that turns metres into the kilometre figure in notifyProgress; beyond it
     * statuses are in kilometres, within it the transfer alert fires.
     */
    private int transferDistanceMeters = 1000;// cantidad de m para cambiar notificación
    /**
     * Within this distance of the last waypoint advanceStop raises the finish alert and returns
     * -1, and notifyProgress switches to the finishing status.
     */
    private int finishDistanceMeters = 600;// cantidad de m para cambiar notificación
    private Location originLocation;
    private Location destinationLocation;
    /**
     * Route waypoints in travel order, replaced from the TRAVEL_MAP extra on each start; every
     * stop index in this class points into it.
     */
    private ArrayList<Waypoint> travelMap = new ArrayList<>();
    /**
     * Make each alert sound once: finishNotified is never reset, while transferNotified is cleared
     * whenever the user is again farther than transferDistanceMeters from a transfer.
     */
    private boolean finishNotified = false;
    private boolean transferNotified = false;
    /**
     * busIds and busStops are only carried from the start intent into the map-activity extras of
     * the trip notification.
     */
    private ArrayList<Integer> busIds = new ArrayList<>();
    private ArrayList<Integer> busStops = new ArrayList<>();
    /**
     * Three hours after onCreate; it is checked on each fix, so the timeout only fires when a
     * location arrives.
     */
    private Calendar deadline;
    private boolean travelEnded = false;

    public TravelService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before any send method runs, because each of them silently skips its
        // broadcast while this is null.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        deadline = Calendar.getInstance();
        deadline.add(Calendar.HOUR, 3);
    }

    @Override
    public void onDestroy() {
        // Location updates stop first so no further fix posts notifications or broadcasts while
        // the service is torn down.
        LocationTracker.stopUpdates();
        // Only the timeout sets travelEnded, and it announces the finish itself, so every other
        // stop, including the notification's finish button, announces the finish here.
        if(!travelEnded) {
            sendFinishEvent();
            sendStatus(getString(StringRes.map_finishing_trip));
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }


    // Broadcast para enviar evento cuando detecta que se ha terminado el recorrido
    public void sendFinishEvent() {
        if (broadcastManager != null) {
            // All four events share this action and are told apart by the code extra: 1 location,
            // 2 status, 3 finish, 4 stop.
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("code", 3);
            intent.putExtra("finish_travel", true);
            broadcastManager.sendBroadcast(intent);
        }
    }

    // Broadcast para enviar evento cuando el estado ha cambiado y se quiere mostrar en pantalla
    public void sendStatus(String status) {
        Log.e("TravelService", "NAME " + status);
        if (broadcastManager != null) {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("code", 2);
            intent.putExtra("status_name", status);
            broadcastManager.sendBroadcast(intent);
        }
    }

    // Broadcast para enviar evento cada vez que cambia la ubicación del usuario
    public void sendLocationEvent(LatLng latLng) {
        if (broadcastManager != null) {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("code", 1);// Valor 1 para ubicación
            intent.putExtra("location", latLng);
            broadcastManager.sendBroadcast(intent);
        }
    }

    // Broadcast para enviar la ubicación del usuario junto con la parada hacia la que va
    public void sendStopEvent(LatLng latLng, int targetStopIndex) {
        if (broadcastManager != null) {
            Intent intent = new Intent("custom-event-name");
            intent.putExtra("code", 4);
            intent.putExtra("location", latLng);
            // goingStation carries the travelMap index of the waypoint being approached.
            intent.putExtra("goingStation", targetStopIndex);

            broadcastManager.sendBroadcast(intent);
        }
    }

    public void cancelAllNotifications() {
        // Removes both the trip (1) and transfer (2) notifications before the finish alert is
        // posted.
        getNotificationManager().cancelAll();
    }

    public void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * Returns the waypoint index to head for after this fix, or -1 once the user is within
     * finishDistanceMeters of the last waypoint. Fresh distances to currentStop and currentStop+1
     * are compared with the cached ones: cached 120 m and 400 m, now 150 m and 350 m, means the
     * stop was passed, so the index moves up by one; growing distance to both means the user left
     * the expected path, and the index is rebuilt through findNearestStop and findNextStopIndex.
     */
    public int advanceStop(Location userCurrentLocation, int currentStop) {
        Location stopLocation = new Location("GPS");
        // These locals shadow the cache fields; the fields are reached through this and still hold
        // the previous fix.
        float nearestStopDistance = 0;
        float nextStopDistance = 0;

        stopLocation.setLatitude(travelMap.get(currentStop).getLocation().latitude);
        stopLocation.setLongitude(travelMap.get(currentStop).getLocation().longitude);
        nearestStopDistance = userCurrentLocation.distanceTo(stopLocation);

        // Each index before the last waypoint takes this branch and returns from it; indexes from
        // the last onward reach the arrival check below.
        if (currentStop < travelMap.size() - 1) {

            if ((currentStop + 1) <= travelMap.size() - 1) {
                Location nextLocation = new Location("GPS");
                nextLocation.setLatitude(travelMap.get(currentStop + 1).getLocation().latitude);
                nextLocation.setLongitude(travelMap.get(currentStop + 1).getLocation().longitude);
                nextStopDistance = userCurrentLocation.distanceTo(nextLocation);
            }

            // A next distance of exactly 0 skips the comparison and leaves the index as it is.
            if (nextStopDistance != 0) {
                if (nearestStopDistance > this.nearestStopDistance && nextStopDistance < this.nextStopDistance) {
                    // The index never goes past the last waypoint.
                    if ((currentStop + 1) < (travelMap.size() - 1)) {
                        currentStop = currentStop + 1;
                    } else
                        currentStop = travelMap.size() - 1;
                } else if (nearestStopDistance > this.nearestStopDistance && nextStopDistance > this.nextStopDistance) {
                    currentStop = findNextStopIndex(userCurrentLocation, findNearestStop(userCurrentLocation));
                }
            }

            // si se alcanzó el final del recorrido
            if (currentStop == -1) {
                // A -1 from findNextStopIndex leaves no target, so the cache is measured to the
                // last waypoint.
                stopLocation.setLatitude(travelMap.get(travelMap.size() - 1).getLocation().latitude);
                stopLocation.setLongitude(travelMap.get(travelMap.size() - 1).getLocation().longitude);
                this.nearestStopDistance = userCurrentLocation.distanceTo(stopLocation);
            } else {
                // The caches are refreshed for the chosen index so the next call compares against
                // this fix; a target that is the last waypoint stores 0.
                if (currentStop < travelMap.size() - 1) {
                    stopLocation.setLatitude(travelMap.get(currentStop).getLocation().latitude);
                    stopLocation.setLongitude(travelMap.get(currentStop).getLocation().longitude);
                    this.nearestStopDistance = userCurrentLocation.distanceTo(stopLocation);
                } else {
                    this.nearestStopDistance = 0;
                }

                // nextStopDistance keeps its old value when the stop after the target is the last
                // waypoint or beyond.
                if ((currentStop + 1) < travelMap.size() - 1) {
                    stopLocation.setLatitude(travelMap.get(currentStop + 1).getLocation().latitude);
                    stopLocation.setLongitude(travelMap.get(currentStop + 1).getLocation().longitude);
                    this.nextStopDistance = userCurrentLocation.distanceTo(stopLocation);
                }
            }

            return currentStop;
        }

        // si ya ha llegado al final
        if (currentStop == travelMap.size() - 1) {

            // Arrival needs the target to be the last index and the user within 600 m of it; until
            // then the index stays on the last waypoint.
            if (nearestStopDistance < finishDistanceMeters) {
                // The alarm setting and finishNotified only gate the sound and notification, which
                // play at most once; the finishing status and the -1 result happen either way.
                if (AppUtils.isAlarmSoundEnabled(TravelService.this) && !finishNotified) {
                    finishNotified = true;
                    cancelAllNotifications();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        showFinishNotification(this, StringRes.alarm_travel_finish);
                    } else {
                        showLegacyFinishNotification(this, StringRes.alarm_travel_finish);
                    }
                }

                sendStatus(getString(StringRes.map_finishing_trip));
                // Returning -1 makes the next fix send the finish event and stop the service from
                // the location callback.
                currentStop = -1;
            }

        } else if (nearestStopDistance > this.nearestStopDistance) {
            currentStop = findNextStopIndex(userCurrentLocation, findNearestStop(userCurrentLocation));
        }

        return currentStop;
    }

    /**
     * A -1 from distanceToTransfer means no transfer waypoint remains, so the distance to the end
     * is used instead. Beyond 1000 m it reports kilometres and makes sure trip notification 1 is
     * showing; within it, it raises the transfer alert once, or near the end reports metres down
     * to 600 m and then the finishing status.
     */
    public void notifyProgress(Location userCurrentLocation, int targetStopIndex) {
        float userTransferDist = distanceToTransfer(userCurrentLocation, targetStopIndex);
        if (userTransferDist != -1) {
            // cuando todavia vamos por bus
            if (userTransferDist > transferDistanceMeters) {
                // Dividing by transferDistanceMeters gives kilometres because it is 1000: 2345 m
                // is shown as 2.35. The format follows the default locale, so the decimal
                // separator may be a comma.
                sendStatus(getString(StringRes.map_transfer_km, String.format("%.2f", (userTransferDist / transferDistanceMeters))));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    // getActiveNotifications exists from Android 6, so older versions re-post
                    // notification 1 on every such fix.
                    boolean travelNotificationShown = isNotificationActive(1);
                    // Cleared here so approaching a later transfer sounds the alert again.
                    transferNotified = false;
                    Log.e("TravelService", "NOTIFICATION MOVE: " + travelNotificationShown);

                    // When notification 1 is not among the active ones, for instance after the
                    // transfer alert took over, id 2 is cancelled and the trip notification is
                    // made foreground again.
                    if (!travelNotificationShown) {
                        cancelNotification(2);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForeground(1, buildNotification(StringRes.alarm_travel, false));
                        } else {
                            startForeground(1, buildLegacyNotification(StringRes.alarm_travel, false));
                        }
                    }
                } else {
                    transferNotified = false;
                    startForeground(1, buildLegacyNotification(StringRes.alarm_travel, false));
                }
            } else {
                // si estamos cerca del transbordo
                if (AppUtils.isAlarmSoundEnabled(this) && !transferNotified) {
                    // The transfer alert becomes the foreground notification under id 2;
                    // transferNotified keeps it from replaying on later fixes within range.
                    transferNotified = true;
                    cancelNotification(1);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForeground(2, buildNotification(StringRes.alarm_travel_transfer, true));
                    } else {
                        startForeground(2, buildLegacyNotification(StringRes.alarm_travel_transfer, true));
                    }
                }

                // The metre status is sent on every fix near the transfer, whether or not the
                // alert was shown.
                sendStatus(getString(StringRes.map_transfer_m, Math.round(userTransferDist)));
            }
        } else {
            // Measured from the same target index the transfer distance would have used.
            float userFinishDist = distanceToEnd(userCurrentLocation, targetStopIndex);
            Log.e("TravelService", "DISTANCIA: " + userFinishDist);
            // cuando todavia vamos por bus
            if (userFinishDist > transferDistanceMeters) {
                // Unlike the transfer branch, transferNotified is not reset here.
                sendStatus(getString(StringRes.map_finishing_km, String.format("%.2f", (userFinishDist / transferDistanceMeters))));
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    boolean travelNotificationShown = isNotificationActive(1);

                    Log.e("TravelService", "NOTIFICATION MOVE: " + travelNotificationShown);
                    if (!travelNotificationShown) {
                        cancelNotification(2);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForeground(1, buildNotification(StringRes.alarm_travel, false));
                        } else {
                            startForeground(1, buildLegacyNotification(StringRes.alarm_travel, false));
                        }
                    }
                } else {
                    startForeground(1, buildLegacyNotification(StringRes.alarm_travel, false));
                }
            } else {
                // si ya se esta por bajar
                if (userFinishDist > finishDistanceMeters) {
                    // Between 600 and 1000 m the status counts metres; closer than 600 m it says
                    // the trip is finishing, which advanceStop also sends on arrival.
                    sendStatus(getString(StringRes.map_finishing_m, Math.round(userFinishDist)));
                } else {
                    sendStatus(getString(StringRes.map_finishing_trip));
                }
            }
        }
    }

    /**
     * Scans every waypoint for the smallest straight-line distance and seeds both caches for the
     * next fix: nearestStopDistance with that distance, and nextStopDistance with the distance to
     * the following waypoint when it lies before the last one. An empty travelMap returns 0.
     */
    public int findNearestStop(Location userPosition) {
        Location location = new Location("GPS");
        float nearestDistance = 0;
        int nearestIndex = 0;
        int count = 0;
        for (Waypoint point : travelMap) {
            location.setLatitude(point.getLocation().latitude);
            location.setLongitude(point.getLocation().longitude);

            // A running nearest distance of 0 means no waypoint has been measured yet.
            if (nearestDistance == 0) {
                nearestDistance = userPosition.distanceTo(location);
                nearestIndex = count;
            }
            float pivotDistance = userPosition.distanceTo(location);
            if (pivotDistance < nearestDistance) {
                nearestDistance = pivotDistance;
                nearestIndex = count;
            }
            count++;
        }

        // nextStopDistance is left unchanged when the nearest waypoint is the last or
        // second-to-last one.
        if ((nearestIndex + 1) < travelMap.size() - 1) {
            Location nextLocation = new Location("GPS");
            nextLocation.setLatitude(travelMap.get(nearestIndex + 1).getLocation().latitude);
            nextLocation.setLongitude(travelMap.get(nearestIndex + 1).getLocation().longitude);
            nextStopDistance = nextLocation.distanceTo(userPosition);
        }

        this.nearestStopDistance = nearestDistance;

        return nearestIndex;
    }

    /**
     * Walks forward from currentBus, inclusive, to the first waypoint whose getIndex() is 6,
     * returning -1 if none; distanceToTransfer measures to that waypoint.
     */
    private int findNextBusIndex(int currentBus) {
        boolean found = false;

        while (currentBus < travelMap.size() && !found) {
            if (travelMap.get(currentBus).getIndex() == 6) {
                found = true;
            } else {
                currentBus++;
            }
        }

        return !found ? -1 : currentBus;
    }

    /**
     * Picks the waypoint the user is heading to, starting from nearestStop, by comparing fresh
     * distances with the caches from the previous fix (findNearestStop's on the route's first
     * call). Moving away from nearestStop while closing on the one after gives nearestStop+1 and
     * refreshes both caches; otherwise nearestStop is kept and the caches stay as they are. If
     * either next distance is 0, marking that no stop remains before the last waypoint, the last
     * index is returned.
     */
    public int findNextStopIndex(Location userPosition, int nearestStop) {

        Location location = new Location("GPS");
        // Stays -1 only if the passing test holds but nearestStop+1 is not before the last index.
        int nextStop = -1;
        float stopsDistance = 0;
        float nextStopDistance = 0;

        location.setLatitude(travelMap.get(nearestStop).getLocation().latitude);
        location.setLongitude(travelMap.get(nearestStop).getLocation().longitude);
        stopsDistance = userPosition.distanceTo(location);

        if ((nearestStop + 1) < travelMap.size() - 1) {
            Location nextLocation = new Location("GPS");
            nextLocation.setLatitude(travelMap.get(nearestStop + 1).getLocation().latitude);
            nextLocation.setLongitude(travelMap.get(nearestStop + 1).getLocation().longitude);
            nextStopDistance = userPosition.distanceTo(nextLocation);
        }

        if (nextStopDistance != 0 && this.nextStopDistance != 0) {
            if (stopsDistance > nearestStopDistance && nextStopDistance < this.nextStopDistance) {
                if ((nearestStop + 1) < travelMap.size() - 1) {
                    nextStop = nearestStop + 1;
                    location.setLatitude(travelMap.get(nextStop).getLocation().latitude);
                    location.setLongitude(travelMap.get(nextStop).getLocation().longitude);
                    nearestStopDistance = userPosition.distanceTo(location);

                    if (nextStop + 1 < travelMap.size() - 1) {
                        location.setLatitude(travelMap.get(nextStop + 1).getLocation().latitude);
                        location.setLongitude(travelMap.get(nextStop + 1).getLocation().longitude);
                        this.nextStopDistance = userPosition.distanceTo(location);
                    } else {
                        // A 0 here makes the following call jump to the last waypoint.
                        this.nextStopDistance = 0;
                    }
                }
            } else
                nextStop = nearestStop;
        } else {
            nextStop = travelMap.size() - 1;
        }

        return nextStop;
    }

    /**
     * Returns the metres left to the next transfer waypoint, or -1 when findNextBusIndex finds
     * none from targetWaypointIndex on. If the target is itself the transfer, it is the
     * straight-line distance; otherwise it is the gap between the two waypoints' getDistance()
     * values, plus the user's distance to the target while it is still ahead, minus it once
     * passed. Values 5000 and 3000 with the target 200 m ahead give 2200 m.
     */
    private float distanceToTransfer(Location userCurrentLocation, int targetWaypointIndex) {
        // obtenemos el índice del siguiente tramo de bus
        int nextBus = findNextBusIndex(targetWaypointIndex);
        float distance = 0;
        if (nextBus != -1) {
            // si ya se va a bajar, se calcula desde su posición hasta la parada
            Location stopLocation = new Location("GPS");
            float nearestStopDistance = 0;
            float nextStopDistance = 0;

            stopLocation.setLatitude(travelMap.get(targetWaypointIndex).getLocation().latitude);
            stopLocation.setLongitude(travelMap.get(targetWaypointIndex).getLocation().longitude);
            if (nextBus == targetWaypointIndex) {
                distance = stopLocation.distanceTo(userCurrentLocation);
            } else {
                // This local holds the transfer waypoint's getDistance(), not a user distance; the
                // cached field is read through this.
                nearestStopDistance = travelMap.get(nextBus).getDistance();

                float userDistance = userCurrentLocation.distanceTo(stopLocation);

                if ((targetWaypointIndex + 1) < (travelMap.size() - 1)) {
                    Location nearestLocation = new Location("GPS");

                    nearestLocation.setLatitude(travelMap.get(targetWaypointIndex + 1).getLocation().latitude);
                    nearestLocation.setLongitude(travelMap.get(targetWaypointIndex + 1).getLocation().longitude);
                    nextStopDistance = userCurrentLocation.distanceTo(nearestLocation);
                }

                // With a next-stop reading on both fixes, passing is judged as in advanceStop;
                // without one, only whether the target got closer is checked.
                if (nextStopDistance != 0 && this.nextStopDistance != 0) {
                    if (userDistance > this.nearestStopDistance && nextStopDistance < this.nextStopDistance) {
                        distance = nearestStopDistance - travelMap.get(targetWaypointIndex).getDistance() - userDistance;
                    } else {
                        distance = nearestStopDistance - travelMap.get(targetWaypointIndex).getDistance() + userDistance;
                    }
                } else {
                    if (userDistance < this.nearestStopDistance) {
                        distance = nearestStopDistance - travelMap.get(targetWaypointIndex).getDistance() + userDistance;
                    } else {
                        distance = nearestStopDistance - travelMap.get(targetWaypointIndex).getDistance() - userDistance;
                    }
                }
            }
        } else {
            distance = -1;
        }

        return distance;
    }

    /**
     * Same scheme as distanceToTransfer towards the last waypoint: straight-line distance when the
     * target is the last waypoint, otherwise the last waypoint's getDistance() minus the target's,
     * adjusted by the user's distance to the target. An index past the end returns 0, which
     * notifyProgress reports as the trip finishing.
     */
    private float distanceToEnd(Location userCurrentLocation, int targetWaypointIndex) {
        float distance = 0;
        if (targetWaypointIndex < travelMap.size()) {
            Location currentLocation = new Location("GPS");
            currentLocation.setLatitude(travelMap.get(targetWaypointIndex).getLocation().latitude);
            currentLocation.setLongitude(travelMap.get(targetWaypointIndex).getLocation().longitude);
            if (targetWaypointIndex == travelMap.size() - 1) {
                distance = currentLocation.distanceTo(userCurrentLocation);
            } else {
                float nextStopDistance = 0;
                if (targetWaypointIndex + 1 < travelMap.size() - 1) {
                    Location nextLocation = new Location("GPS");

                    nextLocation.setLatitude(travelMap.get(targetWaypointIndex + 1).getLocation().latitude);
                    nextLocation.setLongitude(travelMap.get(targetWaypointIndex + 1).getLocation().longitude);
                    nextStopDistance = userCurrentLocation.distanceTo(nextLocation);
                }

                float nearestStopDist = userCurrentLocation.distanceTo(currentLocation);
                float endDistance = travelMap.get(travelMap.size() - 1).getDistance();
                // si el destino mas cercano esta a la izquierda o a la derecha
                if (nextStopDistance != 0) {
                    // nearestStopDistance here is the field, since the local is named
                    // nearestStopDist.
                    if (nearestStopDist > nearestStopDistance && nextStopDistance < this.nextStopDistance) {
                        distance = endDistance - travelMap.get(targetWaypointIndex).getDistance() - nearestStopDist;
                    } else {
                        distance = endDistance - travelMap.get(targetWaypointIndex).getDistance() + nearestStopDist;
                    }
                } else {
                    // advanceStop has just cached the distance to this target, so an equal one
                    // means the target is still ahead.
                    if (nearestStopDist <= nearestStopDistance) {
                        distance = endDistance - travelMap.get(targetWaypointIndex).getDistance() + nearestStopDist;
                    } else {
                        distance = endDistance - travelMap.get(targetWaypointIndex).getDistance() - nearestStopDist;
                    }
                }
            }
        }

        return distance;
    }

    /**
     * Looks for the id among this app's active notifications; returns false while the field is
     * still null, without fetching the manager.
     */
    public boolean isNotificationActive(int id) {
        boolean active = false;
        if (notificationManager != null) {
            StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification notif : notifications) {
                if (notif.getId() == id) {
                    active = true;
                    break;
                }
            }
        }

        return active;
    }

    /**
     * Fetches the system service once and keeps it in the field.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }

    /**
     * Android 8 arrival alert: plays the bundled destination sound at once, then posts an
     * auto-cancelling, non-ongoing notification with notify under id 1, the id the trip
     * notification uses. context only supplies the title string.
     */
    public void showFinishNotification(Context context, int title) {

        Class homeClass = null;

        try {
            // The home activity is looked up by name under the package; if it cannot be loaded,
            // tapping the notification opens nothing.
            homeClass = Class.forName(getPackageName() + ".Home");
        } catch (ClassNotFoundException e) {
        }
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(DrawableRes.ic_travel_finish_notification)
                .setOngoing(false);

        if (homeClass != null) {
            Intent myIntent = new Intent(this, homeClass);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
            builder.setContentIntent(pendingIntent);
        }

        // The player releases itself when playback completes, so no reference is kept.
        MediaPlayer player = MediaPlayer.create(this, RawSounds.destino_transmisitp);
        player.setVolume(100, 100);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();

        // The pattern alternates wait and vibrate milliseconds from no initial delay: 200 ms
        // pulses with gaps shrinking from 800 to 50 ms.
        builder.setVibrate(new long[]{
                0,
                200,
                800,
                200,
                600,
                200,
                400,
                200,
                200,
                200,
                100,
                200,
                50,
                200,
                50,
                200,
                50,
                200,
                50,
                200});

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(title));
        builder.setChannelId(CHANNEL_ID);
        // Posted without startForeground, so it is not tied to the service's foreground state.
        getNotificationManager().notify(1, builder.build());
    }

    /**
     * Pre-Android-8 counterpart of showFinishNotification built with NotificationCompat and no
     * channel; the high priority set on Jelly Bean and later plays the role of channel importance.
     */
    public void showLegacyFinishNotification(Context context, int title) {

        Class homeClass = null;

        try {
            homeClass = Class.forName(getPackageName() + ".Home");
        } catch (ClassNotFoundException e) {
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(DrawableRes.ic_travel_finish_notification);
        builder.setOngoing(false);

        if (homeClass != null) {
            Intent myIntent = new Intent(this, homeClass);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, 0);
            builder.setContentIntent(pendingIntent);
        }

        MediaPlayer player = MediaPlayer.create(this, RawSounds.destino_transmisitp);
        player.setVolume(100, 100);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();

        builder.setVibrate(new long[]{
                0,
                200,
                800,
                200,
                600,
                200,
                400,
                200,
                200,
                200,
                100,
                200,
                50,
                200,
                50,
                200,
                50,
                200,
                50,
                200});

        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setAutoCancel(true);

        builder.setContentTitle(context.getString(title));

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        getNotificationManager().notify(1, builder.build());
    }

    /**
     * Builds the ongoing Android 8 trip notification. Its finish button broadcasts to
     * ActionReceiver with action "finish", which stops this service; tapping the body reopens the
     * map activity with the route extras and FROM_NOTIFICATION. With isTransfer it also plays the
     * transfer sound and vibrates.
     */
    public Notification buildNotification(int message, boolean isTransfer) {

        Class baseMapActivity=null;

        try {
            //Verificar si la actividad que usamos es la que sigue existiendo
            baseMapActivity = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
        }

        Intent intent = new Intent(this, ActionReceiver.class);
        intent.putExtra("action", "finish");
        // Request code 0 with no flags returns the same PendingIntent on each rebuild, which is
        // enough because its extra never changes.
        PendingIntent pendingBtn = PendingIntent.getBroadcast(this, 0, intent, 0);

        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(DrawableRes.ic_travel_init_notification)
                .setOngoing(true)
                .addAction(new Notification.Action.Builder(DrawableRes.ic_finish, getString(StringRes.button_finish_career), pendingBtn).build());

        if (isTransfer) {
            MediaPlayer player = MediaPlayer.create(this, RawSounds.transbordo_transmisitp);
            player.setVolume(100, 100);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setVibrate(new long[]{
                    0,
                    200,
                    800,
                    200,
                    600,
                    200,
                    400,
                    200,
                    200,
                    200,
                    100,
                    200,
                    50,
                    200,
                    50,
                    200,
                    50,
                    200,
                    50,
                    200});
        }

        // Skipped if the map activity class cannot be loaded, leaving a notification that opens
        // nothing when tapped.
        if (baseMapActivity != null) {
            Intent myIntent = new Intent(this, baseMapActivity);
            myIntent.putExtra("TYPE", 12);
            myIntent.putExtra("BUS_IDS", busIds);
            myIntent.putExtra("BUS_STOPS", busStops);
            myIntent.putExtra("LOCATION_ORIGEN", originLocation);
            myIntent.putExtra("LOCATION_DESTINO", destinationLocation);
            myIntent.putExtra("FROM_NOTIFICATION", true);

            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // FLAG_UPDATE_CURRENT replaces the extras of the existing PendingIntent, so each
            // rebuilt notification carries the current route lists.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        builder.setContentTitle(getString(message));

        return builder.build();
    }

    /**
     * Pre-Android-8 version of buildNotification using NotificationCompat, with the same button,
     * content intent and transfer sound.
     */
    public Notification buildLegacyNotification(int message, boolean isTransfer) {
        Class baseMapActivity = null;

        try {
            //Verificar si la actividad que usamos es la que sigue existiendo
            baseMapActivity = Class.forName("com.ixrivik.base.activity.BaseIxrivikMap");
        } catch (ClassNotFoundException e) {
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(DrawableRes.ic_travel_init_notification);
        builder.setOngoing(true);

        Intent intent = new Intent(this, ActionReceiver.class);
        intent.putExtra("action", "finish");
        PendingIntent pendingBtn = PendingIntent.getBroadcast(this, 0, intent, 0);

        builder.addAction(new NotificationCompat.Action.Builder(DrawableRes.ic_finish, getString(StringRes.button_finish_career), pendingBtn).build());

        if (baseMapActivity != null) {
            Intent myIntent = new Intent(this, baseMapActivity);
            myIntent.putExtra("TYPE", 12);
            myIntent.putExtra("BUS_IDS", busIds);
            myIntent.putExtra("BUS_STOPS", busStops);
            myIntent.putExtra("LOCATION_ORIGEN", originLocation);
            myIntent.putExtra("LOCATION_DESTINO", destinationLocation);
            myIntent.putExtra("FROM_NOTIFICATION", true);

            myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }


        if (isTransfer) {
            MediaPlayer player = MediaPlayer.create(this, RawSounds.transbordo_transmisitp);
            player.setVolume(100, 100);
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();

            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            builder.setVibrate(new long[]{
                    0,
                    200,
                    800,
                    200,
                    600,
                    200,
                    400,
                    200,
                    200,
                    200,
                    100,
                    200,
                    50,
                    200,
                    50,
                    200,
                    50,
                    200,
                    50,
                    200});

        }

        // On Android 6 and earlier the title is the app_name string looked up by name and the
        // message becomes the body text; later versions use the message as the title.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
            builder.setContentTitle(getString(getResources().getIdentifier("app_name", "string", getPackageName())));
            builder.setContentText(getString(message));
        } else {
            builder.setContentTitle(getString(message));
        }

        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as when the system recreates the service after killing it, stops the
        // service, since the route cannot be rebuilt.
        if (intent != null) {
            // Each start replaces the route and lists, while the caches, firstFix and routeStarted
            // keep their values from earlier starts.
            travelMap = intent.getParcelableArrayListExtra("TRAVEL_MAP");
            busIds = intent.getIntegerArrayListExtra("BUS_IDS");
            busStops = intent.getIntegerArrayListExtra("BUS_STOPS");

            // Origin and destination are only replaced when present, so a later start without them
            // keeps the earlier ones.
            if (intent.getParcelableExtra("LOCATION_ORIGEN") != null)
                originLocation = intent.getParcelableExtra("LOCATION_ORIGEN");
            if (intent.getParcelableExtra("LOCATION_DESTINO") != null)
                destinationLocation = intent.getParcelableExtra("LOCATION_DESTINO");

            // The channel must exist before startForeground posts to it on Android 8 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID, getString(getResources().getIdentifier("app_name", "string", getPackageName())), android.app.NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                this.getNotificationManager()
                        .createNotificationChannel(notificationChannel);
                startForeground(1, buildNotification(StringRes.alarm_travel, false));
            } else {
                startForeground(1, buildLegacyNotification(StringRes.alarm_travel, false));
            }
            // getInstance is called before startUpdates; its return value is not kept.
            LocationTracker.getInstance(this);
            LocationTracker.startUpdates(null, new LocationPermissions.LocationCallback() {

                @Override
                public void onLocationChanged(Location location) {
                    // Every fix is broadcast as code 1 before any route logic, even after arrival.
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    sendLocationEvent(latLng);
                    // The first fix only seeds; no stop event or status goes out until the second.
                    if (firstFix) {
                        firstFix = false;
                        nearestStopIndex = findNearestStop(location);
                    } else {
                        if (nearestStopIndex != -1) {
                            if (!routeStarted) {
                                // Until a target is known, each fix retries from the index found
                                // on the first fix.
                                currentStopIndex = findNextStopIndex(location, nearestStopIndex);
                                if (currentStopIndex != -1) {
                                    routeStarted = true;
                                }
                            } else {
                                if (currentStopIndex != -1) {
                                    currentStopIndex = advanceStop(location, currentStopIndex);
                                } else {
                                    // Reached on the fix after advanceStop returned -1.
                                    sendFinishEvent();
                                    TravelService.this.stopSelf();
                                }
                            }

                            // Stop events and progress go out only while a target index is set.
                            if (currentStopIndex != -1) {
                                sendStopEvent(latLng, currentStopIndex);
                                notifyProgress(location, currentStopIndex);
                            }
                        }
                    }

                    // si ha tardado mas de tres horas, se cierra el servicio
                    if (deadline.before(Calendar.getInstance())) {
                        // Checked after the route logic, so a fix past the deadline still sends
                        // its events first.
                        travelEnded = true;
                        sendFinishEvent();
                        TravelService.this.stopSelf();
                    }
                }
            });
        } else {
            TravelService.this.stopSelf();
        }

        // Returns the base Service result, which asks the system to recreate the service after it
        // is killed; that restart arrives with a null intent and stops it.
        return super.onStartCommand(intent, flags, startId);
    }
}

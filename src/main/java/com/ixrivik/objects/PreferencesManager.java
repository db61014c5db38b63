/*
 * Stores user settings in the app's default SharedPreferences: profile fields, purchase and
 * premium state, sync flags, favorites strings, home, work and saved places, and dated exception
 * messages. All instances share that one preference file. Saved places are one JSON array string
 * under "places" that addPlace, updatePlace and removePlace each read back through getPlaces and
 * rewrite whole. toJson packs home, work and places into a three-element array that
 * restoreFromJson reads back in the same order. Setters call apply(), which updates values in
 * memory at once and on disk later, except setClear and setSyncDate, which call commit().
 */
package com.ixrivik.objects;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesManager {
    /**
     * Kept only so getUserImage can fetch the default preferences again; every other method goes
     * through the preferences field.
     */
    private Context context;
    private SharedPreferences preferences;

    public PreferencesManager(Context context){
        this.context = context;
        context.getResources().getIdentifier("appID","integer",context.getPackageName());
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reads a sync flag under "isFavoritesStation", not the favorites string that
     * getFavoritesStation reads under "favorites_station"; markAllSynced sets this flag and
     * isSyncComplete needs it true.
     */
    public boolean isFavoritesStation(){
        return preferences.getBoolean("isFavoritesStation",false);
    }

    public void setFavoritesStation(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isFavoritesStation", b);
        spEditor.apply();
    }

    public boolean isSyncProfileToken(){
        return preferences.getBoolean("isSyncProfileToken",false);
    }

    public void setSyncProfileToken(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncProfileToken", b);
        spEditor.apply();
    }

    /**
     * This class has no setter for "link_images"; an unset key gives the empty string.
     */
    public String getLinkImages(){
        return preferences.getString("link_images","");
    }

    public void setPhone(String phone){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("phone",phone);
        spEditor.apply();
    }

    public String getPhone(){
        return preferences.getString("phone","");
    }

    /**
     * Appends one place by reading the current list, rebuilding the array text from each place's
     * toJson and writing it back under "places". With stored places A and B the result is
     * "[A,B,new]"; with none it is "[new]". Nothing checks for a place already stored at the same
     * coordinates, so adding the same place twice stores it twice.
     */
    public void addPlace(Place2 place){
        ArrayList<Place2> places = getPlaces();
        String jsonResponse = "";
        if(!places.isEmpty()){
            boolean isFirst = false;
            jsonResponse += "[";
            for (Place2 b : places){
                if(!isFirst){
                    jsonResponse +=  b.toJson();
                    isFirst = true;
                } else {
                    jsonResponse +=  "," + b.toJson();
                }
            }
            jsonResponse += "," + place.toJson() + "]";

        } else {
            jsonResponse += "["+place.toJson()+"]";
        }
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("places", jsonResponse);
        spEditor.apply();
    }

    /**
     * Parses the "places" string into Place2 objects, one per array element, passing each
     * element's JSON text to the Place2 constructor; a missing key gives an empty list.
     */
    public ArrayList<Place2> getPlaces(){
        ArrayList<Place2> places = new ArrayList<>();
        String json = preferences.getString("places","");

        if(!json.isEmpty()){
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String placeJson = jsonArray.getJSONObject(i).toString();
                    places.add(new Place2(placeJson));
                }
            } catch (JSONException e) {
                // On a JSONException the list holds only the elements read before the bad one, and
                // an unparsable top-level string yields an empty list; writers that start from
                // this list then rewrite "places" with only what was read.
                e.printStackTrace();
            }
        }
        return  places;
    }

    /**
     * Passing false removes the key rather than storing false; since isPremium defaults to false,
     * readers see the same value either way.
     */
    public void setPremium(boolean isPremium){
        SharedPreferences.Editor spEditor = preferences.edit();
        if(isPremium)
            spEditor.putBoolean("isPremium",isPremium);
        else
            spEditor.remove("isPremium");
        spEditor.apply();
    }

    public boolean isPremium(){
        return preferences.getBoolean("isPremium",false);
    }


    public void setPurchaseValidated(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("purchaseValidated",b);
        spEditor.apply();
    }

    public boolean isPremiumByHours(){
        return preferences.getBoolean("isPremiumByHours",false);
    }

    /**
     * Storage is inverted: true removes the key and false stores false. isShowRewardedAlert
     * defaults to true, so an absent key means the alert is shown.
     */
    public void setShowRewardedAlert(boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        if(b)
            spEditor.remove("showRewardedAlert");
        else
            spEditor.putBoolean("showRewardedAlert",b);
        spEditor.apply();
    }

    /**
     * Gives -1 when no purchase date is stored; this class never writes the key, and clearPremium
     * removes it.
     */
    public Long getPurchaseDate(){
        return preferences.getLong("purchaseDate", -1);
    }

    public void setTokenNotificationAndroid(String token){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("tokenNotificationAndroid", token);
        spEditor.apply();
    }

    public String getOrderId(){
        return preferences.getString("orderId","");
    }

    public void setName(String name){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("name", name);
        spEditor.apply();
    }

    public String getProductId(){
        return preferences.getString("productId","");
    }

    public void setWork(boolean isWork){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isWork", isWork);
        spEditor.apply();
    }

    public String getPurchaseToken(){
        return preferences.getString("purchaseToken","");
    }

    public void setWorkPlace(Place2 place){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("workPlace", place.toJson());
        spEditor.apply();
    }

    public String getTransactionId(){
        return preferences.getString("transactionId","");
    }

    /**
     * Finds the first stored place whose latitude and longitude equal oldPlace's, copies
     * newPlace's name, address and coordinates onto it, and rewrites the whole list. When nothing
     * matches the list is written back unchanged, and an empty list is written as "[]".
     */
    public void updatePlace(Place2 oldPlace, Place2 newPlace){
        ArrayList<Place2> places = getPlaces();
        for (int i = 0; i< places.size(); i++){
            // Doubles are compared with ==, so the coordinates must be exactly the stored values,
            // such as ones read back through getPlaces.
            if(places.get(i).getLatitude() == oldPlace.getLatitude() && places.get(i).getLongitude() == oldPlace.getLongitude() ){
                places.get(i).setName(newPlace.getName());
                places.get(i).setAddress(newPlace.getAddress());
                places.get(i).setLatitude(newPlace.getLatitude());
                places.get(i).setLongitude(newPlace.getLongitude());
                break;
            }
        }
        String jsonResponse = "";
        boolean isFirst = false;
        jsonResponse += "[";
        for (Place2 b : places){
            if(!isFirst){
                jsonResponse +=  b.toJson();
                isFirst = true;
            } else {
                jsonResponse +=  "," + b.toJson();
            }
        }
        jsonResponse += "]";
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("places", jsonResponse);
        spEditor.apply();
    }

    public boolean isPurchaseValidated(){
        return preferences.getBoolean("purchaseValidated",false);
    }

    public boolean isShowRewardedAlert(){
        return preferences.getBoolean("showRewardedAlert",true);
    }

    public String getTokenNotificationAndroid(){
        return preferences.getString("tokenNotificationAndroid","");
    }

    /**
     * Falls back to a built-in web address when the key is unset; this class has no setter for it.
     */
    public String getRecargaUrlTullave(){
        return preferences.getString("recargaUrlTullave","http://recargasweb.tullaveplus.gov.co");
    }

    public String getName(){
        return preferences.getString("name","");
    }

    /**
     * Always builds a Place2, even when "workPlace" was never set and the stored text is empty;
     * toJson checks isWork before calling this.
     */
    public Place2 getWorkPlace(){
        String placeJson = preferences.getString("workPlace","");
        Place2 place = new Place2(placeJson );
        return place;
    }


    public boolean isAuthenticated(){
        return preferences.getBoolean("isAuthenticated",false);
    }

    public boolean isClear(){
        return preferences.getBoolean("isClear",false);
    }

    public boolean isFirstHome(){
        return preferences.getBoolean("isFirstHome",false);
    }

    public boolean isFirstSelectTransportNew(){
        return preferences.getBoolean("isFirstSelectTransportNew",false);
    }

    public boolean isHome(){
        return preferences.getBoolean("isHome",false);
    }

    public boolean isNewUpdateImages(){
        return preferences.getBoolean("newUpdateImages",false);
    }

    public boolean isWork(){
        return preferences.getBoolean("isWork",false);
    }

    /**
     * Wipes every key but carries the exception-day data across the wipe. Both exception values
     * are read before clear() because afterwards they would read as empty; apply() updates the
     * in-memory values at once, so the setters that follow are not undone by the earlier clear.
     */
    public void clearSession(){
        String exceptionDays = getExceptionDays();
        String exceptionDaysMessage = getExceptionDaysMessage();
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.clear();
        spEditor.apply();
        clearPremium();

        // The message is put back only together with non-empty exception days; a message stored
        // without days is lost.
        if(!exceptionDays.isEmpty()){
            setExceptionDays(exceptionDays);
            setExceptionDaysMessage(exceptionDaysMessage);
        }
    }

    public boolean isBuscarPorTodosBuses(){
        return preferences.getBoolean("buscar_por_todos_buses",false);
    }

    /**
     * Deletes only the first place at exactly the given coordinates, then rewrites the list the
     * same way updatePlace does; with no match the list is rewritten unchanged.
     */
    public void removePlace(Place2 place){
        ArrayList<Place2> places = getPlaces();
        for (int i = 0; i< places.size(); i++){
            if(places.get(i).getLatitude() == place.getLatitude() && places.get(i).getLongitude() == place.getLongitude() ){
                places.remove(i);
                break;
            }
        }
        String jsonResponse = "";
        boolean isFirst = false;
        jsonResponse += "[";
        for (Place2 b : places){
            if(!isFirst){
                jsonResponse +=  b.toJson();
                isFirst = true;
            } else {
                jsonResponse +=  "," + b.toJson();
            }
        }
        jsonResponse += "]";
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("places", jsonResponse);
        spEditor.apply();
    }

    /**
     * Drops only the hour-based premium flag and the yearly no-ads expiry, leaving the other
     * purchase keys; clearPremium removes both of these as well.
     */
    public void clearPremiumByHours(){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.remove("isPremiumByHours");
        spEditor.remove("expirationNoAdsYear");
        spEditor.apply();
    }

    /**
     * Reads the array built by toJson: element 0 is home, 1 is work and 2 is an object holding a
     * "places" array. An element without a "home" (or "work") key is taken as a real place,
     * stored, and its flag set true; the {"home": null} placeholder leaves the current home
     * untouched rather than clearing it.
     */
    public void restoreFromJson(String json){
        try {
            JSONArray array = new JSONArray(json);
            JSONObject document = array.getJSONObject(0);
            if(!document.has("home")){
                Place2 home = new Place2(document.toString());
                setHomePlace(home);
                setHome(true);
            }
            document = array.getJSONObject(1);
            if(!document.has("work")){
                Place2 work = new Place2(document.toString());
                setWorkPlace(work);
                setWork(true);
            }
            document = array.getJSONObject(2);
            JSONArray jsonArray = document.getJSONArray("places");
            // Each entry goes through addPlace, which rereads and rewrites "places" every time,
            // and the existing list is kept, so restoring the same data twice duplicates every
            // place.
            for (int i = 0; i < jsonArray.length(); i++) {
                String placeJson = jsonArray.getJSONObject(i).toString();
                Place2 place = new Place2(placeJson);
                addPlace(place);
            }

        } catch (JSONException e) {
            // Any JSONException, including fewer than three elements or a missing "places" array,
            // ends the restore here; home, work or places already written stay written.
            Crashlytics.logException(e);
        }
    }

    /**
     * Removes every premium and purchase key, so isPremium, isPremiumByHours, isPremiumFirebase
     * and isPurchaseValidated read false, getPurchaseDate and getExpirationNoAdsYear read -1, and
     * the purchase string getters read empty.
     */
    public void clearPremium(){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.remove("isPremiumByHours");
        spEditor.remove("isPremium");
        spEditor.remove("isPremiumFirebase");
        spEditor.remove("orderId");
        spEditor.remove("productId");
        spEditor.remove("purchaseDate");
        spEditor.remove("purchaseToken");
        spEditor.remove("purchaseValidated");
        spEditor.remove("transactionId");
        spEditor.remove("expirationNoAdsYear");
        spEditor.remove("purchaseValidated");
        spEditor.apply();
    }

    public void setBuscarPorTodosBuses(boolean buscarPorTodosBuses){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("buscar_por_todos_buses",buscarPorTodosBuses);
        spEditor.apply();
    }

    /**
     * Builds the backup string that restoreFromJson reads. With no home, no work and no places it
     * returns [{"home": null},{"work":null},{"places":[]}]; otherwise each placeholder is replaced
     * by that place's toJson.
     */
    public String toJson () {
        String homeJson = isHome() ? getHomePlace().toJson() : "{\"home\": null}";
        String workJson = isWork() ? getWorkPlace().toJson() : "{\"work\":null}";
        String placesArray = "";
        ArrayList<Place2> places = getPlaces();

        boolean isFirst = false;
        placesArray += "[";
        for (Place2 b : places){
            if(!isFirst){
                placesArray +=  b.toJson();
                isFirst = true;
            } else {
                placesArray +=  "," + b.toJson();
            }
        }
        placesArray += "]";
        String placesJson = "{\"places\":"+placesArray+"}";
        String json = "[";
        json += homeJson+",";
        json += workJson+",";
        json += placesJson;
        json += "]";
        return json;
    }

    public void setClear(boolean isClear){
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("isClear",isClear);
        ed.commit();
    }

    /**
     * Stored as an int and widened to long on return; 0 when never set.
     */
    public long getDatabaseVersion(){
        return preferences.getInt("databaseVersion",0);
    }

    public void setDatabaseVersion(int databaseVersion){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putInt("databaseVersion",databaseVersion);
        spEditor.apply();
    }

    /**
     * Parses "syncDate" with the same pattern setSyncDate writes, in the device's default time
     * zone. An absent or unparsable value leaves the Unix epoch from new Date(0).
     */
    public Date getSyncDate(){
        Date date = new Date(0L);
        String stringDate = preferences.getString("syncDate","");

        if(!stringDate.isEmpty()){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                date = dateFormat.parse(stringDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Writes exactly the pattern getSyncDate parses, in the default time zone, so the two
     * round-trip to the second.
     */
    public void setSyncDate(Date date){
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString("syncDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date));
        ed.commit();
    }

    public String getEmail(){
        return preferences.getString("email","");
    }

    public void setEmail(String email){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("email", email);
        spEditor.apply();
    }

    public String getExceptionDays() {
        return preferences.getString("exception_days","");
    }

    public void setExceptionDays(String exceptionDays){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("exception_days", exceptionDays);
        spEditor.apply();
    }

    /**
     * Looks up today's entry in "exception_days", a list of "yyyy-MM-dd,value" entries joined by
     * '|', and returns its value, or "" when the list is empty or no entry carries today's date.
     * Today is formatted in the device's default time zone.
     */
    public String getTodayException(){
        if(!getExceptionDays().isEmpty()){
            String[] exceptions = getExceptionDays().split("\\|");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dateDay = new Date();
            String day = dateFormat.format(dateDay);

            for (String exception : exceptions) {
                // An entry whose date equals today must also have a value after the comma, or
                // dataException[1] throws ArrayIndexOutOfBoundsException; entries for other days
                // are never indexed past [0].
                String[] dataException = exception.split(",");
                if(day.equals(dataException[0]))
                    return dataException[1];
            }
        }
        return  "";
    }

    public void setExceptionDaysMessage(String exceptionDaysMessage){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("exception_days_message", exceptionDaysMessage);
        spEditor.apply();
    }

    public String getExceptionDaysMessage(){
        return preferences.getString("exception_days_message", "");
    }

    /**
     * -1 means no expiry and removes the key; getExpirationNoAdsYear then returns its default of
     * -1 again.
     */
    public void setExpirationNoAdsYear(long expirationNoAdsYear){
        SharedPreferences.Editor spEditor = preferences.edit();
        if(expirationNoAdsYear != -1)
            spEditor.putLong("expirationNoAdsYear", expirationNoAdsYear);
        else
            spEditor.remove("expirationNoAdsYear");
        spEditor.apply();
    }

    /**
     * Fills the stored message template for today: "$1" becomes today's weekday name in Spanish
     * and "$2" the day type from today's exception entry. Returns "" when the message is empty, no
     * entry is for today, or today's value is neither "2" nor "3".
     */
    public String getExceptionMessage(){
        String exceptionDaysMessage = getExceptionDaysMessage();
        if(!exceptionDaysMessage.isEmpty()) {
            String[] exceptions = getExceptionDays().split("\\|");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dateDay = new Date();
            String day = dateFormat.format(dateDay);
            String typeDay = "";

            for (String exception : exceptions) {
                String[] dataException = exception.split(",");
                if (day.equals(dataException[0])) {
                    if (dataException[1].equals("2"))
                        typeDay = "sábado";
                    else if (dataException[1].equals("3"))
                        typeDay = "domingo";
                    // The loop stops at the first entry for today, so a later entry with the same
                    // date is ignored.
                    break;
                }
            }

            if (!typeDay.isEmpty()) {
                String dayName = "";
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateDay);
                // Calendar.getInstance uses the default time zone, the same one used to format
                // today's date for the lookup above.
                int dow = calendar.get(Calendar.DAY_OF_WEEK);
                if (dow == Calendar.SUNDAY)
                    dayName = "domingo";
                else if (dow == Calendar.MONDAY)
                    dayName = "lunes";
                else if (dow == Calendar.TUESDAY)
                    dayName = "martes";
                else if (dow == Calendar.WEDNESDAY)
                    dayName = "miércoles";
                else if (dow == Calendar.THURSDAY)
                    dayName = "jueves";
                else if (dow == Calendar.FRIDAY)
                    dayName = "viernes";
                else if (dow == Calendar.SATURDAY)
                    dayName = "sábado";
                // String.replace swaps literal text and every occurrence, so '$' needs no
                // escaping. With the template "$1 se opera como $2", a Monday and the value "3",
                // the result is "lunes se opera como domingo".
                exceptionDaysMessage = exceptionDaysMessage.replace("$1", dayName);
                exceptionDaysMessage = exceptionDaysMessage.replace("$2", typeDay);
                return exceptionDaysMessage;
            }
        }
        return  "";
    }

    public void setFavorites(String favorites){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("favorites", favorites);
        spEditor.apply();
    }

    public long getExpirationNoAdsYear(){
        return preferences.getLong("expirationNoAdsYear",-1L);
    }

    public void setFavoritesStationList(String favorites){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("favorites_station", favorites);
        spEditor.apply();
    }

    public String getFavorites(){
        return preferences.getString("favorites","");
    }

    public void setFirstHome(boolean isFirstHome){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isFirstHome", isFirstHome);
        spEditor.apply();
    }

    public String getFavoritesStation(){
        return preferences.getString("favorites_station","");
    }

    public void setFirstSelectTransportNew(boolean isFirstSelectTransportNew){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isFirstSelectTransportNew", isFirstSelectTransportNew);
        spEditor.apply();
    }

    public String getFirebaseUserId(){
        return preferences.getString("firebaseUserId","");
    }

    /**
     * Reads and writes use the same key text "hisrtoryRoute"; changing it in only one of the two
     * would lose the stored history.
     */
    public void setHistoryRoute(String historyRoute){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("hisrtoryRoute", historyRoute);
        spEditor.apply();
    }

    public String getHistoryRoute(){
        return preferences.getString("hisrtoryRoute", "");
    }

    public void setHome(boolean isHome){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isHome", isHome);
        spEditor.apply();
    }

    /**
     * Like getWorkPlace, it builds a Place2 even when "homePlace" is unset; toJson guards it with
     * isHome.
     */
    public Place2 getHomePlace(){
        String placeJson = preferences.getString("homePlace","");
        Place2 place = new Place2(placeJson);
        return place;
    }

    public void setHomePlace(Place2 place){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putString("homePlace", place.toJson());
        spEditor.apply();
    }

    /**
     * Decodes a Base64 image stored under "imgUser"; an absent or empty value gives null.
     * Base64.decode throws IllegalArgumentException on bad Base64, and BitmapFactory returns null
     * for bytes that are not an image.
     */
    public Bitmap getUserImage(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String userImage = sharedPref.getString("imgUser","");
        Bitmap icon = null;

        if (!userImage.equals("")) {
            byte[] decodedBytes = Base64.decode(
                    userImage,
                    Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        }
        return icon;
    }

    /**
     * Sets seven of the nine flags that isSyncComplete checks; isSyncProfileToken and
     * isSyncProfileCustomAds are left as they are, so sync counts as complete only once their own
     * setters have stored true.
     */
    public void markAllSynced(){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncProfileNameEmail",true);
        spEditor.putBoolean("isFavoritesBuses",true);
        spEditor.putBoolean("isFavoritesStation",true);
        spEditor.putBoolean("isPlaces",true);
        spEditor.putBoolean("isHistory",true);
        spEditor.putBoolean("isPremiumFirebase",true);
        spEditor.putBoolean("isSyncProfileEmail",true);
        spEditor.apply();
    }

    /**
     * True only when all nine flags are true; each defaults to false, so any flag never written
     * keeps the result false.
     */
    public boolean isSyncComplete(){
        return  preferences.getBoolean("isSyncProfileNameEmail",false) &&
                preferences.getBoolean("isFavoritesBuses",false) &&
                preferences.getBoolean("isFavoritesStation",false) &&
                preferences.getBoolean("isPlaces",false) &&
                preferences.getBoolean("isHistory",false) &&
                preferences.getBoolean("isPremiumFirebase",false) &&
                preferences.getBoolean("isSyncProfileEmail",false) &&
                preferences.getBoolean("isSyncProfileToken",false) &&
                preferences.getBoolean("isSyncProfileCustomAds",false);
    }

    public void setSyncPaymentPurchase(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncPaymentPurchase",b);
        spEditor.apply();
    }

    /**
     * Defaults to true when never set, unlike most flags here.
     */
    public boolean isSyncPaymentPurchase(){
        return  preferences.getBoolean("isSyncPaymentPurchase",true);
    }

    /**
     * Turning this on also stores isPremiumByHours as false in the same edit, so both land
     * together; turning it off leaves isPremiumByHours unchanged.
     */
    public void setPremiumFirebase(boolean isPremiumFirebase){
        SharedPreferences.Editor spEditor = preferences.edit();
        if(isPremiumFirebase)
            spEditor.putBoolean("isPremiumByHours",false);
        spEditor.putBoolean("isPremiumFirebase", isPremiumFirebase);
        spEditor.apply();
    }

    public boolean isPremiumFirebase(){
        return preferences.getBoolean("isPremiumFirebase",false);
    }

    public void setFavoritesBuses(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isFavoritesBuses",b);
        spEditor.apply();
    }

    public boolean isFavoritesBuses(){
        return  preferences.getBoolean("isFavoritesBuses",false);
    }

    public void setSyncProfileCustomAds(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncProfileCustomAds",b);
        spEditor.apply();
    }

    public boolean isSyncProfileEmail(){
        return preferences.getBoolean("isSyncProfileEmail",false);
    }

    /**
     * Sets five flags; unlike markAllSynced it leaves both favorites flags alone, so
     * isSyncComplete also waits on those, besides the token and custom-ads flags.
     */
    public void markSomeSynced(){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncProfileNameEmail",true);
        spEditor.putBoolean("isPlaces",true);
        spEditor.putBoolean("isHistory",true);
        spEditor.putBoolean("isPremiumFirebase",true);
        spEditor.putBoolean("isSyncProfileEmail",true);
        spEditor.apply();
    }

    public boolean isHistory(){
        return  preferences.getBoolean("isHistory",false);
    }

    public void setHistory(boolean isHistory){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isHistory", isHistory);
        spEditor.apply();
    }

    public boolean isSyncProfileNameEmail(){
        return  preferences.getBoolean("isSyncProfileNameEmail",false);
    }

    public void setSyncProfileNameEmail(Boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isSyncProfileNameEmail",b);
        spEditor.apply();
    }

    public boolean isPlaces(){
        return preferences.getBoolean("isPlaces",false);
    }

    public void setPlaces(boolean b){
        SharedPreferences.Editor spEditor = preferences.edit();
        spEditor.putBoolean("isPlaces", b);
        spEditor.apply();
    }
}

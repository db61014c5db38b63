/*
 * Shows a news list made of a fixed message item followed by entries fetched as JSON, and offers
 * menu actions to refresh or to open a prefilled post link. onAttach keeps the context that
 * onCreate needs to resolve resources by name, and onViewCreated prepares the views and starts the
 * first NewsLoadTask. The task runs fetchNews in the background and builds the adapter on the main
 * thread. The helper's connected flag is shared state: fetchNews skips the request when it is
 * false and sets it to false on every failure, and only ever sets it to false.
 */
package app.bus.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TransportListAdapter;
import app.helpers.AppUtils;
import app.helpers.DividerItemDecoration;
import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.MenuIds;
import app.res.ResourceIds;
import app.res.StringRes;
import app.ui.FragmentHostActivity;

import com.ixrivik.objects.NewsItem;
import com.ixrivik.objects.Token;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private Context context;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView progressText;

    private String newsMessage;
    private String twitterHashTag;
    private String twitterAccount;
    private String newsUrl;
    private String twitterAppUrl;
    private String twitterWebUrl;
    private AppUtils helper;
    private int appId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() instanceof FragmentHostActivity) {

            ((FragmentHostActivity)getActivity()).setScreenName(getActivity(), "News");
            ((FragmentHostActivity)getActivity()).showBanner((LinearLayout)getView().findViewById(ResourceIds.lytFrgMainNews));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Resources are looked up by name at runtime, so the same code reads whatever appID the
        // installed package defines; an unknown name gives id 0 and getInteger then throws
        // Resources.NotFoundException.
        int appIDResID = getResources().getIdentifier("appID", "integer", context.getPackageName());
        appId = getResources().getInteger(appIDResID);

        int webPageNewsResID = getResources().getIdentifier("web_page_news", "string", context.getPackageName());
        // A saved "web_page_news" preference overrides the URL from resources, which is only the
        // default.
        newsUrl = PreferenceManager.getDefaultSharedPreferences(context).getString("web_page_news", getString(webPageNewsResID));

        int twitterMsgInResID = getResources().getIdentifier("twitter_msg_in", "string", context.getPackageName());
        twitterAppUrl = getString(twitterMsgInResID);

        int twitterMsgResID = getResources().getIdentifier("twitter_msg", "string", context.getPackageName());
        twitterWebUrl = getString(twitterMsgResID);

        int twitterAccountResID = getResources().getIdentifier("twitterAccount", "string", context.getPackageName());
        twitterAccount = getString(twitterAccountResID);

        int twitterHashResID = getResources().getIdentifier("twitterHashTag", "string", context.getPackageName());
        twitterHashTag = getString(twitterHashResID);

        // The color comes as an ARGB int, so its hex string carries the alpha byte first; for
        // opaque 0xFF3F51B5 the string is "ff3f51b5" and dropping two characters leaves "3f51b5".
        int primaryColor = getResources().getColor(ColorIds.primaryColor);
        String hexColor = Integer.toHexString(primaryColor);
        hexColor = hexColor.substring(2, hexColor.length());
        // The hashtag and the six-digit color are format arguments of the newsMsg string, which
        // becomes the first list item on every load.
        newsMessage = getString(StringRes.newsMsg, twitterHashTag, hexColor);

        // fetchNews reads and clears the connected flag on this helper, so it must exist before
        // any load task runs.
        helper = new AppUtils(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The two items handled in onOptionsItemSelected, report and refresh, come from this menu.
        inflater.inflate(MenuIds.news, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.tab_fragment_news, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemResID = item.getItemId();

        if(itemResID == ResourceIds.action_reportar){

            reportNews();
        }
        else if(itemResID == ResourceIds.action_refresh){

            reloadNews();
        }

        // Handled items still return the superclass result, so this method never itself reports an
        // item as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebuilding the options menu makes the activity add this fragment's items once its view
        // exists.
        getActivity().supportInvalidateOptionsMenu();

        progressBar = view.findViewById(ResourceIds.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(ColorIds.primaryColor), PorterDuff.Mode.MULTIPLY);

        progressLayout = view.findViewById(ResourceIds.lytProgress);
        progressText = view.findViewById(ResourceIds.TextProgress);

        recyclerView = view.findViewById(ResourceIds.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        // Only the top padding is cleared; left, right and bottom keep their layout values.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The first load starts as soon as the views it touches in onPreExecute and onPostExecute
        // have been looked up.
        NewsLoadTask task = new NewsLoadTask();
        task.execute();
    }

    // procedures
    private void reloadNews(){

        // An AsyncTask instance runs only once, so each refresh needs a new one. Earlier tasks are
        // not cancelled, so overlapping loads each replace the adapter when they finish.
        NewsLoadTask task = new NewsLoadTask();
        task.execute();
    }

    // tasks
    public class NewsLoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

        public NewsLoadTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before fetchNews, so the progress views show while the
            // request is in flight.
            progressLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getResources().getString(StringRes.charge_news_twitter));
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {

            // The result is null when the helper was already offline, and an empty or partial list
            // when the request or parsing failed after the list was created.
            return fetchNews();
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            // The task can outlive the fragment, so nothing is touched unless the fragment is
            // still attached to an activity.
            if(isAdded() && getActivity() != null) {

                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);

                List<Object> items = new ArrayList<>();
                // The message item always comes first, so the list shows it even when no news
                // arrived.
                Token textItem = new Token(newsMessage);
                items.add(textItem);

                if (result != null) {

                    NewsItem newsItem;

                    for (HashMap<String, String> element : result) {

                        // These keys match the ones fetchNews writes for each entry.
                        String user = element.get("user");
                        String status = element.get("status");
                        String date = element.get("date");

                        newsItem = new NewsItem(user, status, date);
                        items.add(newsItem);
                    }
                }

                // Each load builds a fresh adapter that replaces the one from the previous load.
                TransportListAdapter adapter = new TransportListAdapter(getActivity(), items);
                if (recyclerView != null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    // support

    private ArrayList<HashMap<String, String>> fetchNews() {

        ArrayList<HashMap<String, String>> listNews = null;

        // Once the flag is false this method returns null without making a request.
        if (helper.connected) {

            try {

                // With appId 3 the final request is newsUrl followed by
                // "?sParam=ochrndwfd&sVer=1&appId=3".
                String request = "";
                request += "?sParam=" + "ochrndwfd";
                request += "&sVer=" + "1";
                request += "&appId=" + appId;

                request = newsUrl + request;
                HashMap<String, String> newsItem;
                // The list exists before the fetch, so a later failure returns it empty or partly
                // filled instead of null.
                listNews = new ArrayList<>();
                JSONArray elements = AppUtils.fetchJsonArray(request);
                JSONObject element;

                if(elements != null) {

                    try {

                        // A JSONException, for example a missing key, ends the loop and keeps the
                        // entries parsed before it.
                        for (int i = 0; i < elements.length(); i++) {

                            element = elements.getJSONObject(i);
                            newsItem = new HashMap<>();
                            // The user name gets an "@" prefix, so "bus" is stored as "@bus".
                            String user = "@" + element.getString("user");
                            String status = element.getString("status");
                            String date = element.getString("date");
                            newsItem.put("user", user);
                            newsItem.put("status", status);
                            newsItem.put("date", date);
                            listNews.add(newsItem);
                        }
                    } catch (JSONException ex) {

                        helper.connected = false;
                    }
                } else {

                    // A null array is treated as a lost connection.
                    helper.connected = false;
                }

            } catch (Exception e) {

                // Any other error during the request, including one from fetchJsonArray, also
                // marks the helper offline.
                helper.connected = false;
            }

        } else {

            helper.connected = false;
        }

        return listNews;
    }

    private void reportNews() {

        try {

            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            // The account, hashtag and a trailing space are percent-encoded after the app URL
            // prefix, so spaces become %20 and the user's own text starts after the hashtag.
            String callUri = twitterAppUrl + Uri.encode(twitterAccount + " " + twitterHashTag + " ");
            twitterIntent.setData(Uri.parse(callUri));
            startActivity(twitterIntent);

        } catch (Exception e) {

            // If starting the app URL throws, for example when no activity can handle it, the same
            // text is sent to the web URL instead. This second call has no handler of its own.
            Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
            String callUri = twitterWebUrl + Uri.encode(twitterAccount + " " + twitterHashTag + " ");
            twitterIntent.setData(Uri.parse(callUri));
            startActivity(twitterIntent);
        }
    }

}

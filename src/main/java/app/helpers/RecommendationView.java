/*
 * Inflates a recommendation card with a text, a content area and travel, map and share buttons,
 * and lets callers set the text, add content views and attach click listeners. Views passed to the
 * one-argument addView go into the content area, not this layout.
 */
package app.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class RecommendationView extends LinearLayout {

    private TextView recommendationText;
    private LinearLayout contentLayout;
    private TextView travelButton;
    private TextView mapButton;
    private TextView shareButton;
    private Context context;

    public RecommendationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        // Kept for setShareClick, which casts it to AppCompatActivity, so the view must be built
        // with an activity context.
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(LayoutRes.recomendacion_layout, this);
        recommendationText = this.findViewById(ResourceIds.txtRecomendacion);
        contentLayout = this.findViewById(ResourceIds.lytContentRec);
        travelButton = this.findViewById(ResourceIds.tvTravel);
        mapButton = this.findViewById(ResourceIds.tvMap);
        shareButton = this.findViewById(ResourceIds.tvShare);
    }

    public void addView(View v) {
        contentLayout.addView(v);
    }

    public void hideTravelButton(){
        // GONE also removes the button's space from the layout.
        travelButton.setVisibility(GONE);
    }

    public void setMapClick(View.OnClickListener listener){
        mapButton.setOnClickListener(listener);
    }

    public void setRecomendacionText(String recomendacionText) {
        this.recommendationText.setText(recomendacionText);
    }

    public void setShareClick(final View.OnClickListener listener){
        AppCompatActivity activity = (AppCompatActivity)context;
        // Posts the listener assignment to the UI thread, so this may be called from a background
        // thread; the other setters assign listeners directly.
        activity.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                if(shareButton!=null)
                    shareButton.setOnClickListener(listener);
            }

        });
    }

    public void setTravelClick(View.OnClickListener listener){
        travelButton.setOnClickListener(listener);
    }

}

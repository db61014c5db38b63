/*
 * Inflates an information layout with one text view and one image view, letting callers set the
 * image resource and span-styled text and read the text back.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.LayoutRes;
import app.res.ResourceIds;

public class InfoView extends LinearLayout {

    private TextView infoText;
    private ImageView infoImage;

    public InfoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.information_layout, this);
        infoText = this.findViewById(ResourceIds.txtInfo);
        infoImage = this.findViewById(ResourceIds.imgInfo);
    }

    public String getInfoText() {
        // Returns plain text; any spans are dropped.
        return infoText.getText().toString();
    }

    public void setImgInfo(int resId) {
        this.infoImage.setImageResource(resId);
    }

    public void setInfoText(SpannableString infoText) {
        this.infoText.setText(infoText);
        // LinkMovementMethod makes clickable spans in the text respond to taps; the transparent
        // highlight hides the tap highlight.
        this.infoText.setMovementMethod(LinkMovementMethod.getInstance());
        this.infoText.setHighlightColor(Color.TRANSPARENT);
    }

}

/*
 * Shows an about screen built from the about_us layout. The labels, links and logo id are stored
 * in fields through the setters, and onCreate reads them once while it binds views, so values set
 * later do not reach the screen. onCreate sizes the text from the display height, picks a logo or
 * a text title, and hides the rows that have no data. It then wires click handlers that open the
 * brand site, the configured url, a share chooser, the developer's store page and the rate-us
 * link, plus a close button that finishes the activity.
 */
package app.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import library.base.R;

public class AboutActivity extends AppCompatActivity {


    /**
     * Static pixel sizes shared by every instance; each onCreate overwrites them from the current
     * display height before any view uses them.
     */
    private static float mTitleSize;
    private static float mBodyTextSize;

    private TextView mVersionView;
    private TextView mDevelopedView;
    private TextView mUrlView;
    private TextView mBrandView;
    private TextView mShareView;
    private TextView mProjectsView;
    private TextView mRateUsView;
    private ImageView mLogoView;
    private ImageView mShareButton;
    private ImageView mProjectsButton;
    private ImageView mRateUsButton;
    private Button mCloseButton;
    /**
     * Shown underlined as the brand link, and compared in onCreate to decide whether the url row
     * is shown.
     */
    private String mBrand = "NovaApps";
  /**
   * Zero means no logo, so the app name is shown as text instead.
   */
  private int logoResourceId=0;
    private String appName;
    private TextView mAppName;
    private String developed;
    private String version;
    private String closeLabel;
    private String shareLabel;
    private String browseLabel;
    private String rateUsLabel;
    private String shareTitle;
    private String shareMessage;
    private String shareSubject;
    private int appId;
    private String webUrl;
    private String playUrl;
    private String url;
    private TextView mIndependentView;
    private String independentLabel;
    /**
     * Zero keeps the close button's background from the layout.
     */
    private int mCloseBackground;
    private LinearLayout mShareWrapper;
    private LinearLayout mBrowseWrapper;


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDevelopedText(String developed) {
        this.developed = developed;
    }
    public void setAppVersion(String version) {
        this.version = version;
    }
    public void setCloseLabel(String closeLabel) {
        this.closeLabel = closeLabel;
    }
    public void setShareLabel(String shareLabel) {
        this.shareLabel = shareLabel;
    }
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }
    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }
    public void setShareSubject(String shareSubject) {
        this.shareSubject = shareSubject;
    }
    public void setIndependentLabel(String independentLabel) {
        this.independentLabel = independentLabel;
    }

    public void setWebUrl(String webUrl) {
    this.webUrl = webUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public void setBrowseLabel(String browseLabel) {
        this.browseLabel = browseLabel;
    }

    public void setRateUsLabel(String rateUsLabel) {
        this.rateUsLabel = rateUsLabel;
    }

    /**
     * A non-zero id replaces the text title with this image in onCreate.
     */
    public void setLogoResourceId(int logoResourceId) {
        this.logoResourceId = logoResourceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A window feature must be requested before content is set, so this precedes
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_us);
        FirebaseAnalytics.getInstance(this);

        // Text sizes scale with the screen height
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // From API 13, getSize fills the Point; older versions read the height directly, using the
        // same ratios. For example, a 1920 px tall display gives a title of 76.8 px and body text
        // of 57.6 px.
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(size);
            mTitleSize = size.y * 0.04f;
            mBodyTextSize = size.y * 0.03f;
        } else {
            mTitleSize = display.getHeight() * 0.04f;
            mBodyTextSize = display.getHeight() * 0.03f;
        }
        // Finds the integer resource named appID in this app's package; getIdentifier returns 0
        // when no such resource exists, and getInteger then throws Resources.NotFoundException.
        appId = getResources().getInteger(getResources().getIdentifier("appID","integer",getPackageName()));

        //Locating views
        mLogoView = findViewById(R.id.imgSplashLogo);
        mShareButton = findViewById(R.id.btnShare);
        mProjectsButton = findViewById(R.id.btnProjects);
        mRateUsButton = findViewById(R.id.btnRateUs);
        mCloseButton = findViewById(R.id.btnClose);
        if (mCloseBackground!=0) {
            mCloseButton.setBackgroundResource(mCloseBackground);
        }


        mAppName = findViewById(R.id.txtAppName);
        mIndependentView = findViewById(R.id.txtIndependent);
        mVersionView = findViewById(R.id.txtVersionApp);
        mDevelopedView = findViewById(R.id.txtDeveloped);
        mBrandView = findViewById(R.id.txtLeosites);
        mUrlView = findViewById(R.id.txtUrl);
        mShareView = findViewById(R.id.txtShare);
        mProjectsView = findViewById(R.id.txtProjects);
        mRateUsView = findViewById(R.id.txtRateUs);

        mShareWrapper = findViewById(R.id.wrapperShareApp);
        mBrowseWrapper = findViewById(R.id.linearLayoutprojects);

        // compareTo returning 0 means the strings are equal, so with the brand at its initial
        // value the url row is hidden.
        if (mBrand.compareTo("NovaApps") == 0) {
            mUrlView.setVisibility(View.GONE);
        }

        // Either the logo or the text name is shown, never both; the text name is the only one
        // sized with mTitleSize.
        if (logoResourceId !=0) {
            mLogoView.setImageResource(logoResourceId);
            mAppName.setVisibility(View.GONE);
        } else {
            mLogoView.setVisibility(View.GONE);
            mAppName.setText(appName);
            mAppName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize);
        }

        // A null label hides the row instead of showing empty text.
        if (independentLabel !=null) {
            mIndependentView.setText(independentLabel);
        } else {
            mIndependentView.setVisibility(View.GONE);
        }


        // Underlines the whole brand string, from 0 to its length, so it reads as a link.
        SpannableString content = new SpannableString(mBrand);
        content.setSpan(new UnderlineSpan(), 0, mBrand.length(), 0);
        mBrandView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBodyTextSize);
        mBrandView.setText(content);
        mBrandView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The brand link always opens the same fixed address, whatever mBrand holds.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://novaapps.example"));
                startActivity(intent);
            }
        });

        // url must be non-null here because url.length() is called on it, even when the row is
        // hidden.
        SpannableString urlContent = new SpannableString(url);
        urlContent.setSpan(new UnderlineSpan(), 0, url.length(), 0);
        mUrlView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBodyTextSize);
        mUrlView.setText(urlContent);
        mUrlView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The click target is the span's plain text, which is the url string itself.
                intent.setData(Uri.parse(urlContent.toString()));

                startActivity(intent);
            }
        });

        mVersionView.setText(version);
        mVersionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBodyTextSize);

        mDevelopedView.setText(developed);
        mDevelopedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBodyTextSize);


        mShareView.setText(shareLabel);
        mProjectsView.setText(browseLabel);
        // When the appID resource equals 4, the browse section is hidden and the share wrapper's
        // weight sum is set to 2 for the buttons that remain.
        if (appId==4) {
            mShareWrapper.setWeightSum(2f);
            mProjectsView.setVisibility(View.GONE);
            mProjectsButton.setVisibility(View.GONE);
            mBrowseWrapper.setVisibility(View.GONE);
        }
        mRateUsView.setText(rateUsLabel);
        mCloseButton.setText(closeLabel);

        // Sends the subject and message as plain text through a chooser titled shareTitle.
        mShareButton.setOnClickListener((l)-> {
                Intent share = new Intent(Intent.ACTION_SEND);

                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);

                startActivity(Intent.createChooser(share, shareTitle));
        });

        mProjectsButton.setOnClickListener((l)-> {
                Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                // Tries the store app's market scheme first; if starting it throws any exception,
                // the same developer page opens over https.
                try {
                    goToMarket.setData(Uri.parse("market://dev?id=DEVELOPER_ID"));
                    startActivity(goToMarket);
                } catch (Exception e) {
                    goToMarket.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                    startActivity(goToMarket);
                }
        });

        mRateUsButton.setOnClickListener((l)-> {
                // Only ActivityNotFoundException triggers the fallback to webUrl, for when no app
                // handles playUrl.
                try {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW);
                    goToMarket.setData(Uri.parse(playUrl));
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
                }
        });



        // Finishing returns to the activity that opened this screen.
        mCloseButton.setOnClickListener((l)-> {
            finish();
        });


    }


}

/*
 * Turns a compiled XML font resource into either a font provider request or a list of bundled font
 * entries. parse moves the pull parser to the first start tag and hands it to readFamilies, which
 * requires a font-family element. readFamily then reads the family's attributes: if authority,
 * package and query are all present it builds a ProviderResult with certificates from
 * loadCertificates, otherwise it walks the child font tags through readFont into a FamilyResult.
 * readFont and skip each leave the parser on the closing tag of the element they were given, which
 * the calling loops rely on to stop at the family's own end tag.
 */
package androidx.core.content.res;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourcesParser {

    /**
     * parse returns either a ProviderResult or a FamilyResult through this type, or null when a
     * family names no provider and holds no font tags.
     */
    public interface ParserResult {}

    /**
     * Result of a font-family tag that points to a font provider request.
     */
    public static final class ProviderResult implements ParserResult {
        /**
         * Holds the provider authority, package, query and the decoded certificate sets.
         */
        private final FontRequest mRequest ;
        /**
         * Set by readFamily to 1 when the family does not give a fetch strategy.
         */
        private final int mFetchStrategy;
        /**
         * Set by readFamily to 500 milliseconds when the family does not give a fetch timeout.
         */
        private final int mTimeoutMs;

        public ProviderResult(FontRequest request, int fetchStrategy, int timeoutMs) {
            mRequest = request;
            mFetchStrategy = fetchStrategy;
            mTimeoutMs = timeoutMs;
        }

        public FontRequest getRequest() {
            return mRequest;
        }

        public int getFetchStrategy() {
            return mFetchStrategy;
        }

        public int getTimeout() {
            return mTimeoutMs;
        }
    }

    /**
     * A single font entry read from a font tag.
     */
    public static final class FontFile {
        /**
         * Set by readFont to 400 when neither the app nor the android weight attribute is present.
         */
        private final int mWeight;
        /**
         * True only when the style attribute equals 1; any other value or no value means upright.
         */
        private final boolean mItalic;
        /**
         * Index of the face inside a font collection file, 0 when not given.
         */
        private final int mTtcIndex;
        /**
         * Null when neither variation settings attribute is present.
         */
        private final String mVariationSettings;
        /**
         * String form of the font attribute, which can be null when the tag has no font attribute.
         */
        private final String mFileName;
        /**
         * Resource id from the font attribute, 0 when the attribute is missing or is not a
         * reference.
         */
        private int mResourceId;

        public FontFile(String fileName, int weight, boolean italic,String variationSettings, int ttcIndex, int resourceId) {
            mFileName = fileName;
            mWeight = weight;
            mItalic = italic;
            mVariationSettings = variationSettings;
            mTtcIndex = ttcIndex;
            mResourceId = resourceId;
        }

        public String getName() {
            return mFileName;
        }

        public boolean isItalic() {
            return mItalic;
        }

        public int getWeight() {
            return mWeight;
        }

        public int getTtcIndex() {
            return mTtcIndex;
        }

        public String getVariationSettings() {
            return mVariationSettings;
        }

        public int getResourceId() {
            return mResourceId;
        }
    }

    /**
     * This is the result of parsing node at FontFamily level tag.
     */
    public static final class FamilyResult implements ParserResult {
        /**
         * Fonts in document order; readFamily never builds this from an empty list.
         */
        private final FontFile[] mFonts;

        public FamilyResult(FontFile[] fonts) {
            mFonts = fonts;
        }

        public FontFile[] getFonts() {
            return mFonts;
        }
    }

    public static ParserResult parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Passes over start-of-document, text and other events until the root element or the end
        // of input.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        // Reaching END_DOCUMENT here means the input holds no element at all.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFamilies(parser, resources);
    }

    /**
     * This just loads a cert array that is pointed to by the resId.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int certResId) {
        // Stays null when certResId is 0, which makes the last line return an empty list.
        List<List<byte[]>> certs = null;
        if (certResId != 0) {
            final TypedArray typedArray = resources.obtainTypedArray(certResId);
            try {
                // An empty array gives an empty list rather than a list holding one empty set.
                if (typedArray.length() == 0) {
                    return Collections.emptyList();
                }

                certs = new ArrayList<>();
                // The type of the first entry decides the layout: a reference means every entry
                // names its own string array and forms one set, otherwise the array itself is the
                // single set of base64 strings.
                if (getType(typedArray, 0) == TypedValue.TYPE_REFERENCE) {
                    // certs are split into sets
                    for (int i = 0; i < typedArray.length(); i++) {
                        final int certSetId = typedArray.getResourceId(i, 0);
                        // Entries that resolve to 0 are dropped, so the result can have fewer sets
                        // than the array has entries.
                        if (certSetId != 0) {
                            final String[] certSet = resources.getStringArray(certSetId);
                            certs.add(toByteArrayList(certSet));
                        }
                    }
                } else {
                    // certs are given as one set;
                    final String[] certSet = resources.getStringArray(certResId);
                    certs.add(toByteArrayList(certSet));
                }
            } finally {
                // In a finally block so the TypedArray is recycled even when a string array lookup
                // or a base64 decode throws.
                typedArray.recycle();
            }
        }
        return certs != null ? certs : Collections.<List<byte[]>>emptyList();
    }

    /**
     * TypedArray.getType is only available from API 21; older versions read the full TypedValue
     * and take its type field.
     */
    private static int getType(TypedArray array, int index) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final TypedValue value = new TypedValue();
            array.getValue(index, value);
            return value.type;
        }

        return array.getType(index);
    }

    private static ParserResult readFamilies(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Throws unless the current event is a start tag named font-family, so a root with any
        // other name fails here.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        }
        skip(parser);
        return null;
    }

    private static ParserResult readFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Must run while the parser is still on the font-family start tag, because the attribute
        // set is read from the current event.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                500);

        // Recycled as soon as every value has been copied into locals.
        array.recycle();

        // A provider needs all three strings; if any is missing the font children are read
        // instead, and the certificate, strategy and timeout values go unused.
        if (authority == null || providerPackage == null || query == null) {
            // no provider given, read the font tags instead
            List<FontFile> fonts = new ArrayList<>();
            // Ends at the family's own END_TAG because readFont and skip each consume their
            // child's end tag; events that are not start tags are passed over.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if (tag.equals("font")) {
                    fonts.add(readFont(parser, resources));
                } else skip(parser);
            }
            if (fonts.isEmpty()) {
                // No fallback fonts found.
                return null;
            }
            return new FamilyResult(fonts.toArray(new FontFile[fonts.size()]));
        }

        // Children of a provider family are not read; this moves the parser past them before the
        // certificates are loaded.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }

        // A certsId of 0 gives an empty certificate list.
        final List<List<byte[]>> certs = loadCertificates(resources, certsId);
        return new ProviderResult(
                new FontRequest(authority, providerPackage, query, certs),
                strategy, timeoutMs);
    }

    private static FontFile readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                    R.styleable.FontFamilyFont);
        // Each attribute is looked up in the app namespace first and falls back to the android
        // one, so either spelling in the XML is accepted.
        final int weightAttr = array.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight
                : R.styleable.FontFamilyFont_android_fontWeight;
        final int weight = array.getInt(weightAttr, 400);

        final int styleAttr = array.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle
                : R.styleable.FontFamilyFont_android_fontStyle;
        final boolean isItalic = (1 == array.getInt(styleAttr, 0));

        final int ttcIndexAttr = array.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex
                : R.styleable.FontFamilyFont_android_ttcIndex;

        final int variationAttr = array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings
                : R.styleable.FontFamilyFont_android_fontVariationSettings;

        final String variationSettings = array.getString(variationAttr);

        final int ttcIndex = array.getInt(ttcIndexAttr, 0);

        final int resourceAttr = array.hasValue(R.styleable.FontFamilyFont_font)
                ? R.styleable.FontFamilyFont_font
                : R.styleable.FontFamilyFont_android_font;

        // The same font attribute supplies both the resource id and its string value, which
        // becomes the FontFile name.
        final int resourceId = array.getResourceId(resourceAttr, 0);
        final String filename = array.getString(resourceAttr);

        array.recycle();

        // Consumes any nested content so the parser ends on this font's END_TAG, which the
        // readFamily loop depends on.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }

        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Skip to the tag that closes the current tag being parsed
     */
    private static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Starts at 1 because the current event must be the START_TAG to be skipped; nested start
        // tags add depth and the matching end tag brings it to 0. For <a><b/></a> entered at <a>,
        // depth goes 1, 2, 1, 0; text and other events leave it unchanged.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Decodes each string with default base64 flags; a malformed string makes Base64.decode throw
     * IllegalArgumentException, which escapes to the caller.
     */
    private static List<byte[]> toByteArrayList(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for (final String c : array) {
            result.add(Base64.decode(c, Base64.DEFAULT));
        }
        return result;
    }
}

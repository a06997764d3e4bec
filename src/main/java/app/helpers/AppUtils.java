/*
 * Static helpers shared across screens: turning ISO-8601 UTC timestamps into display strings and
 * relative "posted ..." labels, hiding the soft keyboard, throttling taps, validating email text,
 * checking connectivity, chaining EditText boxes for code entry, and launching Instagram, the Play
 * Store or a share chooser. timeAgo parses with parseIsoTime and falls back to formatDate for
 * older posts, and linkEditTexts wires autoAdvanceOnLength and linkBackspaceFocus together. The
 * only shared state is lastClickTime, used by isClickAllowed.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ShareCompat;

import com.dorlanix.MyApplication;
import com.dorlanix.data.model.AppVersionDtls;
import com.dorlanix.data.model.Dependencies;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class AppUtils {
    /**
     * Elapsed time since boot at the latest isClickAllowed call, so wall-clock changes do not
     * affect the throttle; 0 until the first call.
     */
    private static long lastClickTime;

    /**
     * Parses dateString with the fixed pattern below and re-formats it with dateFormat in
     * Locale.US. Output is in UTC only when setUtcTimeZone is true; otherwise the device zone
     * applies and can shift the day. On a parse failure the stack trace is printed and timestamp 0
     * is formatted instead of throwing.
     */
    public static String formatDate(String dateString, String dateFormat, boolean setUtcTimeZone) {
        // The trailing Z is matched as a literal and marks UTC, so parsing is set to UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat displayFormat = new SimpleDateFormat(dateFormat, Locale.US);
        java.util.Date date = null;
        try {
            date = simpleDateFormat.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        long timeStamp = 0;
        if (date != null) {
            timeStamp = date.getTime();
            if (setUtcTimeZone) {
                displayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
        }
        Date parsedDate = new Date(timeStamp);

        return displayFormat.format(parsedDate);

    }

    /**
     * Returns epoch milliseconds read as UTC, or 0 on any exception, including null or malformed
     * input.
     */
    private static long parseIsoTime(String isoDate) {

        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso8601DateFormat.parse(isoDate).getTime();
        } catch (Exception pe) {
            pe.printStackTrace();
            return 0;
        }
    }

    /**
     * Falls back to the bundled asset page when the app data or its about-page field is null.
     */
    public static String getAboutUrl() {
        AppVersionDtls data = Dependencies.getAppData();

        String url = "file:///android_asset/about_us.html";
        if (data != null && data.getAboutUsPage() != null) {
            url = data.getAboutUsPage();
        }

        return url;
    }

    /**
     * Both instants are truncated to whole minutes before subtracting. Ranges: 0–1 gives just now,
     * 2–60 minutes, 61–1440 hours by integer division (150 gives 2 hours), 1441–7200 days (3000
     * gives 2 days). Anything else, including a negative result for a future time or the huge gap
     * from an unparsable date that became 0, shows the date via formatDate in UTC.
     */
    public static String timeAgo(String isoDate) {
        if (isoDate == null || isoDate.isEmpty())
            return "";

        long timeStamp = parseIsoTime(isoDate);
        long now = System.currentTimeMillis();
        long convTime = TimeUnit.MILLISECONDS.toMinutes(timeStamp);
        long currentTime = TimeUnit.MILLISECONDS.toMinutes(now);
        long min = currentTime - convTime;
        String timeAgoStr = "";
        if (min == 0 || min == 1) {
            timeAgoStr = "posted just now";
        } else if (min > 1 && min <= 60) {
            timeAgoStr = "posted " + min + " minutes ago";
        } else if (min > 60 && min <= 60 * 24) {
            timeAgoStr = "posted " + (min / 60) + " hours ago";
        } else if (min > (60 * 24) && min <= (60 * 24 * 5)) {
            timeAgoStr = "posted " + (min / (60 * 24)) + " days ago";
        } else {
            timeAgoStr = "posted on " + formatDate(isoDate, "dd MMM, yyyy", true);
        }
        return timeAgoStr;
    }

    /**
     * context must be an Activity or the cast throws; does nothing when no view has focus.
     */
    public static void hideKeyboardFromFocus(Context context) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && ((Activity) context).getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                ((Activity) context).getCurrentFocus().clearFocus();
            }
        }
    }

    /**
     * With a view, hides the keyboard via its window token and leaves focus as is; with null,
     * defers to hideKeyboardFromFocus.
     */
    public static void hideKeyboard(Context context, View winView) {
        if (context != null) {
            if (winView != null) {
                InputMethodManager imm = (InputMethodManager) ((Activity) context).getSystemService(Activity.INPUT_METHOD_SERVICE);

                if (imm != null) {

                    imm.hideSoftInputFromWindow(winView.getWindowToken(), 0);
                }
            } else {
                hideKeyboardFromFocus(context);
            }
        }
    }

    // Returns false when called again within 500 ms of the previous call.
    public static boolean isClickAllowed() {
        // A rejected call still refreshes lastClickTime, so taps kept under 500 ms apart stay
        // rejected until a 500 ms gap occurs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            lastClickTime = SystemClock.elapsedRealtime();

            return false;
        } else {
            lastClickTime = SystemClock.elapsedRealtime();

            return true;
        }
    }

    /**
     * email must not be null. String.matches needs the whole string to match, so surrounding
     * spaces make an address invalid.
     */
    public static boolean isInvalidEmail(String email) {
        if (email.isEmpty()) {
            return true;
        } else {
            Pattern p = Patterns.EMAIL_ADDRESS;
            return !email.matches(p.toString());
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Each box but the last moves focus forward once it holds length characters, and each box but
     * the first moves focus back on delete while empty. With four boxes and length 1, typing fills
     * boxes 0 to 3 in turn, and backspace in an empty box 3 returns to box 2.
     */
    public static void linkEditTexts(int length, EditText... editTexts) {
        for (int i = 0; i < editTexts.length - 1; i++) {
            autoAdvanceOnLength(editTexts[i], editTexts[i + 1], length);
        }
        for (int i = 1; i < editTexts.length; i++) {
            linkBackspaceFocus(editTexts[i], editTexts[i - 1]);
        }
    }

    /**
     * When the Instagram package is found, the intent is restricted to it; otherwise
     * getPackageInfo throws and any handler may open it.
     */
    public static void openInstagram(Context context) {
        AppVersionDtls data = Dependencies.getAppData();

        String instaHandle = "sample_handle";
        if (data != null && data.getInstaHandle() != null) {
            instaHandle = data.getInstaHandle();
        }
        String urlInstagram = "https://www.instagram.com/" + instaHandle + "/";

        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (context.getPackageManager().getPackageInfo("com.instagram.android", 0) != null) {
                intent.setData(Uri.parse("http://instagram.com/_u/" + instaHandle));
                intent.setPackage("com.instagram.android");
            }

        } catch (PackageManager.NameNotFoundException e) {
            // Instagram app not installed
        }
        // Runs in both cases and replaces the data set above, so the intent carries the web
        // profile URL.
        intent.setData(Uri.parse(urlInstagram));
        context.startActivity(intent);

    }

    /**
     * Falls back to the web listing when nothing handles the market: scheme.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void shareApp(Context context) {
        ShareCompat.IntentBuilder.from((Activity) context)
                .setType("text/plain")
                .setChooserTitle("Share via")
                .setText("hey! check this app out:\nplay store:\nhttps://play.google.com/store/apps/details?id=com.example.app")
                .startChooser();
    }

    /**
     * context must be an Activity; the fact is wrapped in a fixed heading and store links.
     */
    public static void shareFact(Context context, String fact) {
        String textToShare = "Did you know?\n" + fact + "\n\nDownload FOTD from Play Store:\nhttps://play.google.com/store/apps/details?id=com.example.app\n\nDownload FOTD from App Store:\nhttps://itunes.apple.com/az/app/sample-app/id0000000000?mt=8";
        ShareCompat.IntentBuilder.from((Activity) context)
                .setType("text/plain")
                .setChooserTitle("Share via")
                .setText(textToShare)
                .startChooser();
    }

    /**
     * Focus moves only when the whole text is exactly length long: with length 1, typing one
     * character moves it, pasting two does not, and deleting from two back to one also moves it.
     */
    public static void autoAdvanceOnLength(final EditText source, final EditText target, int length) {
        source.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (source.getText().toString().length() == length) {
                    target.requestFocus();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static void linkBackspaceFocus(final EditText source, final EditText previous) {
        source.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Replaces any earlier OnKeyListener on source. Returning false leaves the key
                // unconsumed, so the default delete still runs.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (source.getText().toString().isEmpty()) {
                        previous.requestFocus();
                    }
                }
                return false;
            }
        });
    }
}

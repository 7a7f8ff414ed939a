/*
 * Static helpers shared by the app's screens: they show a date picker and two custom dialogs,
 * drive the bottom navigation and drawer of whichever host activity the context is, run a
 * RecyclerView entry animation, check connectivity and open the app's store page. The
 * host-activity helpers cast the context to AppCompatActivity and act only when it is a
 * TabActivity or DrawerActivity, calling that activity's own methods. showUpdateDialog's button
 * leads to openAppInStore. No state is kept between calls.
 */
package architecture.app.com.apparchitecture.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import com.govpk.durustdaam.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.InetAddress;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    /**
     * Maps the stored language choice to a code: "ar" gives "ur", and any other value gives "en".
     */
    public static String getLanguageCode(){
        if(LanguagePrefs.getSelectedLanguage().equals("ar"))
            return "ur";
        else
            return "en";
    }


    /**
     * Month follows Calendar's zero-based numbering. The activity must implement
     * DatePickerDialog.OnDateSetListener, or the cast below throws ClassCastException; it receives
     * the chosen date.
     */
    public static void showDatePicker( Activity activity, FragmentManager manager , Context context , int year, int month, int day ) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // This changes the process-wide default locale to English, not just the locale of this
        // dialog.
        Locale.setDefault(Locale.ENGLISH);


        // A year of 0 means no preset date, so all three values are replaced with today's; a call
        // with (0, 0, 0) opens on the current day.
        if(year==0 ) {

            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);

        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance((DatePickerDialog.OnDateSetListener) activity, year,
                month,
                day);
        datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
        datePickerDialog.setCancelText(context.getString(R.string.cancel_en));
        datePickerDialog.setOkText(context.getString(R.string.ok_en));

        // calendar still holds the current moment, so dates after today cannot be picked.
        datePickerDialog.setMaxDate( calendar );

        datePickerDialog.show(manager, "Datepickerdialog");
    }

    /**
     * Shows a non-cancelable dialog with the given title and icon; its close button finishes the
     * given activity.
     */
    public static void showInfoDialog(Activity activity, Context mContext , String title , int iconResId ) {

        Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_info);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the custom dialog components - text, image and button
        TextView tvTitle = dialog.findViewById( R.id.title );
        tvTitle.setText(   title );
        TextView tvExtra = dialog.findViewById(  R.id.extra  );

        ImageView imageView = dialog.findViewById( R.id.icon );
        imageView.setImageResource( iconResId );
        // The layout's extra text line is not used here, so it is hidden.
        tvExtra.setVisibility( View.GONE );
        // if button is clicked, finish the activity
        TextView dialogButton = dialog.findViewById( R.id.tv_close );
        dialogButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                activity.finish();
            }
        });

        dialog.setCancelable( false );
        // Any exception from show() is ignored, and the dialog then simply does not appear.
        try {
            dialog.show();
        } catch ( Exception e ) { }
    }

    /**
     * Context must be an AppCompatActivity or the cast throws. A TabActivity hides its bottom
     * navigation and a DrawerActivity locks its drawer closed before the replace; any other
     * activity does nothing.
     */
    public static void showFragment ( Context context , android.support.v4.app.Fragment fragment ) {
        AppCompatActivity activity = (AppCompatActivity) context;
        if ( activity instanceof TabActivity ) {
            ((TabActivity)activity).hideBottomNav();
            ((TabActivity)activity).replaceFragment( fragment );
        } else if ( activity instanceof DrawerActivity ) {
            ((DrawerActivity)activity).lockDrawerClosed();
            ((DrawerActivity)activity).replaceFragment( fragment );
        }
    }

    /**
     * Shows a non-cancelable dialog with title and icon whose button sends the user to the store
     * through openAppInStore; the click leaves the dialog open.
     */
    public static void showUpdateDialog(  Context mContext , String title , int iconResId ) {

        Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_update);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the custom dialog components - text, image and button
        TextView tvTitle = dialog.findViewById( R.id.title );
        tvTitle.setText(   title );

        ImageView imageView = dialog.findViewById( R.id.icon );
        imageView.setImageResource( iconResId );
        // if button is clicked, open the app's store page
        TextView dialogButton = dialog.findViewById( R.id.tv_update );
        dialogButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                openAppInStore( mContext );
            }
        });

        dialog.setCancelable( false );
        try {
            dialog.show();
        } catch ( Exception e ) { }
    }

    /**
     * Shows or hides the bottom navigation only when context is a TabActivity; other
     * AppCompatActivity types are left untouched.
     */
    public static void setNavigationVisible( Context context , boolean show ) {

        AppCompatActivity activity = (AppCompatActivity) context;
        if ( activity instanceof TabActivity ) {
            if ( show ) {
                ((TabActivity) activity).showBottomNav();
            }else {
                ((TabActivity) activity).hideBottomNav();
            }
        }
    }

    /**
     * Setting the layout animation and then scheduling it makes the items animate in on the
     * RecyclerView's next layout pass.
     */
    public static void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * context or no active network gives false.
     */
    public static boolean isNetworkAvailable( Context context ) {
        if ( context == null ) return false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    /**
     * Locks the drawer closed or unlocks it only when context is a DrawerActivity.
     */
    public static void setDrawerLocked( Context context , boolean locked ) {

        AppCompatActivity activity = (AppCompatActivity) context;
        if ( activity instanceof DrawerActivity ) {
            if ( locked ) {
                ((DrawerActivity) activity).lockDrawerClosed();
            }else {
                ((DrawerActivity) activity).unlockDrawer();
            }
        }
    }

    /**
     * InetAddress.getByName performs a blocking lookup, so this belongs off the main thread; any
     * exception gives false.
     */
    public static boolean isOnline( ) {

        try {
            InetAddress ipAddr = InetAddress.getByName("https://www.google.com.pk/" );

            return !ipAddr.equals("");

        } catch ( Exception e ) {
            return false;
        }
    }

    /**
     * Unlike isNetworkAvailable, this only checks that an active network exists, without requiring
     * a connection, and does not check context for null.
     */
    public static boolean hasActiveNetwork( Context context ) {
        return ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * Tries the store app's market: link first and falls back to the web store page for the same
     * package if starting it throws. NEW_TASK lets a non-activity context start either one.
     */
    public static void openAppInStore( Context context ) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity( intent );
        } catch ( Exception anfe ) {
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName() ))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

/*
 * Shows the home grid. Six image buttons open the category, kitchen and complaint screens, and two
 * radio buttons switch the language between the codes "ar" and "en". On start, the language from
 * LanguagePrefs decides which radio button is checked and whether the plain or _ur image set is
 * shown. A switch calls LocaleHelper.setLocale and swaps the images at once, and this activity
 * does not recreate itself.
 */
package architecture.app.com.apparchitecture.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import architecture.app.com.apparchitecture.utils.LocaleHelper;
import architecture.app.com.apparchitecture.prefs.LanguagePrefs;

import com.govpk.durustdaam.R;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener
{
    ImageView commoditiesView;
    ImageView vegetablesView;
    ImageView poultryView;
    ImageView fruitsView;
    ImageView complaintsView;
    /**
     * Set first in onCreate, and read by setLanguage, setHomeImages and onClick.
     */
    Context context;
    RadioButton urduRadio;
    RadioButton englishRadio;
    ImageView kitchenView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        context = this;
        bindViews();
        // Runs after bindViews, because it checks the radio buttons and sets drawables on the
        // image views that bindViews looks up.
        updateLanguageSelection();
    }

    private void setLanguage(String langCode)
    {
        LocaleHelper.setLocale(context, langCode);
    }

    /**
     * true selects the plain drawables and false the _ur ones, and all six image views change
     * together so the grid never mixes the two sets.
     */
    private void setHomeImages(boolean english)
    {
        if (english)
        {
            commoditiesView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_1));
            vegetablesView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_2));
            fruitsView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_3));
            poultryView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_4));
            complaintsView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_5));
            kitchenView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_6));
        }
        else
        {
            commoditiesView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_1_ur));
            vegetablesView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_2_ur));
            fruitsView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_3_ur));
            poultryView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_4_ur));
            complaintsView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_5_ur));
            kitchenView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_btn_6_ur));
        }
    }

    /**
     * Only a stored value of exactly "ar" takes the Urdu branch, and any other value shows
     * English. Both radio buttons are set explicitly, so the pair agrees whatever the layout's
     * initial checked state was.
     */
    private void updateLanguageSelection()
    {
        if (LanguagePrefs.getSelectedLanguage().equals("ar"))
        {
            urduRadio.setChecked(true);
            englishRadio.setChecked(false);
            setHomeImages(false);
        }
        else
        {
            urduRadio.setChecked(false);
            englishRadio.setChecked(true);
            setHomeImages(true);
        }
    }

    private void bindViews()
    {
        commoditiesView = this.findViewById(R.id.ivCommodities);
        vegetablesView = this.findViewById(R.id.ivVegetables);
        poultryView = this.findViewById(R.id.ivPoultary);
        fruitsView = this.findViewById(R.id.ivFruits);
        complaintsView = this.findViewById(R.id.ivComplaints);
        final TextView urduText = this.findViewById(R.id.tvUrdu);
        final TextView englishText = this.findViewById(R.id.tvEnglish);
        final TextView titleText = this.findViewById(R.id.title);
        urduRadio = this.findViewById(R.id.rbUrdu);
        englishRadio = this.findViewById(R.id.rbEnglish);
        kitchenView = this.findViewById(R.id.ivKitchen);
        commoditiesView.setOnClickListener(this);
        vegetablesView.setOnClickListener(this);
        poultryView.setOnClickListener(this);
        fruitsView.setOnClickListener(this);
        complaintsView.setOnClickListener(this);
        // The radio buttons get click listeners, not checked-change listeners, so a language
        // switch runs on every tap, even on a button that is already checked.
        urduRadio.setOnClickListener(this);
        englishRadio.setOnClickListener(this);
        kitchenView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;
        // Navigation cases build an intent and break out to the single startActivity below. The
        // language cases and unknown ids return early, so nothing is started for them. The three
        // ProductListActivity cases differ only in their title and ItemCategoryId extras;
        // vegetables, for example, sends 1.
        switch (v.getId())
        {
            case R.id.ivCommodities:
                intent = new Intent(this, CommoditiesActivity.class);
                intent.putExtra("title", context.getString(R.string.essential_commodities));
                intent.putExtra("ItemCategoryId", 4);
                break;
            case R.id.ivVegetables:
                intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("title", context.getString(R.string.vegetables));
                intent.putExtra("ItemCategoryId", 1);
                break;
            case R.id.ivFruits:
                intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("title", context.getString(R.string.fruits));
                intent.putExtra("ItemCategoryId", 2);
                break;
            case R.id.ivPoultary:
                intent = new Intent(this, ProductListActivity.class);
                intent.putExtra("title", context.getString(R.string.poultry));
                intent.putExtra("ItemCategoryId", 3);
                break;
            case R.id.ivKitchen:
                intent = new Intent(this, KitchenActivity.class);
                break;
            case R.id.ivComplaints:
                intent = new Intent(this, ComplaintGuidActivity.class);
                break;
            case R.id.rbUrdu:
                // Passes "ar", the same code updateLanguageSelection treats as Urdu, so the radio
                // state and images stay consistent on the next start.
                setLanguage("ar");
                setHomeImages(false);
                return;
            case R.id.rbEnglish:
                setLanguage("en");
                setHomeImages(true);
                return;
            default:
                return;
        }
        startActivity(intent);
    }
}

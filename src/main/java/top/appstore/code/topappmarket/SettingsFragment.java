/*
 * Lets the user pick a country from Countries.list and saves its country and language codes to the
 * host's preferences; AppDetailFragment reads that language for its requests. On creation the
 * spinner is preselected from the saved country code, with "us" as the fallback, and native ads
 * are loaded into the screen's container.
 */
package top.appstore.code.topappmarket;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

@SuppressLint("ValidFragment")
public class SettingsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_layout, container, false);
    }

    @Override
    public String getTitle() {
        return "Settings";
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);
        final Spinner countrySpinner = (Spinner) getActivity().findViewById(R.id.spinnerSettingCountry);

        Button btnSave = (Button) getActivity().findViewById(R.id.btnSettingSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position works as an index into Countries.list because the adapter
                // is built over that same list.
                Country country = Countries.list.get(countrySpinner.getSelectedItemPosition());
                SharedPreferences prefs = getHostActivity().getPrefs();
                SharedPreferences.Editor editor = prefs.edit();
                // Both codes are written in one synchronous commit before the toast and the ad
                // refresh.
                editor.putString("default_country_code", country.code);
                editor.putString("default_lang_code", country.langCode);
                editor.commit();
                AppUtils.showToast(getHostActivity(), "Success!", false);
                MainActivity activity = getHostActivity();
                activity.refreshAds();
            }
        });

        Button btnRate = (Button) getActivity().findViewById(R.id.btnSettingRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(getHostActivity());
            }
        });

        CountryAdapter adapter = new CountryAdapter(getActivity(), Countries.list);
        countrySpinner.setAdapter(adapter);
        // An empty or missing saved code falls back to "us". Matching is case-insensitive, and
        // when nothing matches the spinner keeps its first entry.
        String countryCode = "us";
        String country = getHostActivity().getPrefs().getString("default_country_code", "");
        if (!country.equalsIgnoreCase("")) {
            countryCode = country;
        }

        for (int i = 0; i < Countries.list.size(); i++) {
            if (countryCode.equalsIgnoreCase(Countries.list.get(i).code)) {
                countrySpinner.setSelection(i, true);
                break;
            }
        }

        MainActivity activity = getHostActivity();
        activity.loadNativeAds((ViewGroup) activity.findViewById(R.id.setting_native_ads), 2);
        // Resets adShown over the host's shared list, as the search screen does.
        for (int i = 0; i < activity.appData.items.size(); i++) {
            activity.appData.items.get(i).adShown = false;
        }
    }
}

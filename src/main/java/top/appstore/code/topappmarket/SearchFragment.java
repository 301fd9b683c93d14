/*
 * Shows a search box whose button opens a search path for the typed keyword, loads native ads into
 * the screen's own container and clears the adShown flag on each item of the host's app list.
 */
package top.appstore.code.topappmarket;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class SearchFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_layout, container, false);
    }

    @Override
    public String getTitle() {
        return "Search Apps";
    }

    @Override
    public void onViewCreated(Bundle state) {
        super.onViewCreated(state);

        // The box is emptied and focused each time the view is created, so a returning screen
        // starts blank.
        final EditText searchInput = (EditText) getActivity().findViewById(R.id.input_search);
        searchInput.setText("");
        searchInput.requestFocus();
        Button btnSearch = (Button) getActivity().findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty keyword shows an alert. Otherwise the keyword is form-encoded with the
                // platform default charset, so "photo editor" becomes "search?q=photo+editor", a
                // relative path passed to openUrl.
                String keyword = searchInput.getText().toString();
                if (keyword.length() < 1) {
                    AppUtils.showAlert(getActivity(), "Error", "Please enter keyword!");
                } else {
                    String searchUrl = "search?q=" + URLEncoder.encode(keyword);
                    AppUtils.openUrl(getActivity(), searchUrl);
                }
            }
        });

        MainActivity activity = getHostActivity();
        activity.loadNativeAds((ViewGroup) activity.findViewById(R.id.search_native_ads), 2);
        // Clears the adShown flag on each app in the host's shared list, as the developer list
        // does after each page.
        for (int i = 0; i < activity.appData.items.size(); i++) {
            activity.appData.items.get(i).adShown = false;
        }
    }
}

package top.appstore.code.topappmarket;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.devtopmarket.topappsmarket.view.MainActivity;
import com.ms.newmarketmobile.R;

public class BaseFragment extends Fragment {
    String title;

    public MainActivity getHostActivity() {
        return (MainActivity) getActivity();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getBackStackName() {
        // Back-stack name and tag are the class name, so two screens of one class share them.
        return getClass().getSimpleName();
    }

    /** Called each time the fragment's view is in the activity, so its views can be looked up there. */
    public void onViewCreated(Bundle state) {
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // The home list's floating buttons belong to the home list alone.
        getHostActivity().findViewById(R.id.fabMenu).setVisibility(this instanceof HomeFragment ? View.VISIBLE : View.GONE);
        // Runs before setTitle, so a title that the hook sets is the one shown.
        onViewCreated(state);
        getHostActivity().setTitle(getTitle());
    }
}
